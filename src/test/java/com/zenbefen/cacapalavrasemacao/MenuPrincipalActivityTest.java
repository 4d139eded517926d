package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalActivityTest {

    @Before
    public void iniciarServico() throws Exception {
        Servico.iniciar();
    }

    @Test
    public void primeiroInicioRegistraUmVisitante() throws Exception {
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        SharedPreferences dados = menu.getSharedPreferences("DADOSUSUARIO", 0);
        Servico.esperar(() -> dados.contains("idUsuario"));

        String nome = dados.getString("nomeUsuario", "");
        assertTrue(nome.startsWith("GAME"));
        assertEquals(nome, ((TextView) menu.findViewById(R.id.profile_name)).getText().toString());
        String jogador = Servico.pedir("getJogadorUserCacaEmAcao.php",
                "PATH", "getJogadorUser", "ID_USER", String.valueOf(dados.getLong("idUsuario", 0)));
        assertTrue(jogador.contains("\"nome_user\":\"" + nome + "\""));
    }
}
