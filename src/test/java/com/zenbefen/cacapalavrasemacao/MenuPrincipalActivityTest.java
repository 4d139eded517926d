/*
 * Exercises the main menu under Robolectric against the game's web service: registering visitors,
 * showing the name and points of a returning player, unlocking the medium and hard levels from
 * phase flags, Facebook login and logout, and the screen each button opens. The tests read state
 * from DADOSUSUARIO and FASES preferences and from service requests, waiting with Servico.esperar
 * where the menu updates later.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalActivityTest {

    @Before
    public void iniciarServico() throws Exception {
        Servico.iniciar();
    }

    private static String texto(MenuPrincipalActivity menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * With no saved player, opening the menu must register a visitor named GAME-something, store
     * its id and name, show the name, and create the record on the server.
     */
    @Test
    public void primeiroInicioRegistraUmVisitante() throws Exception {
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        SharedPreferences dados = menu.getSharedPreferences("DADOSUSUARIO", 0);
        Servico.esperar(() -> dados.contains("idUsuario"));

        String nome = dados.getString("nomeUsuario", "");
        assertTrue(nome.startsWith("GAME"));
        assertEquals(nome, texto(menu, R.id.profile_name));
        String jogador = Servico.pedir("getJogadorUserCacaEmAcao.php",
                "PATH", "getJogadorUser", "ID_USER", String.valueOf(dados.getLong("idUsuario", 0)));
        assertTrue(jogador.contains("\"nome_user\":\"" + nome + "\""));
    }

    @Test
    public void visitanteQueVoltaVeSeuNomeEPontos() throws Exception {
        long id = Servico.novoVisitante();
        // The server record is given 120 points before the menu opens, and the menu must show them
        // with a leading space.
        Servico.pedir("updateJogadorUserCacaEmAcao.php", "PATH", "updateJogadorUser", "ID", String.valueOf(id), "PONTOS", "120");
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        Servico.esperar(() -> texto(menu, R.id.pontuacao).equals(" 120"));

        assertTrue(texto(menu, R.id.profile_name).startsWith("GAMETESTE"));
        // The stored id must stay the same, so a returning visitor is not registered again.
        assertEquals(id, Servico.preferencias("DADOSUSUARIO").getLong("idUsuario", 0));
    }

    @Test
    public void niveisMedioEDificilAbremDepoisDasFases20e40() throws Exception {
        Servico.novoVisitante();
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.telaMedio).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.telaMediobloq).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.telaDificil).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.telaDificilbloq).getVisibility());

        // Setting fase20User and fase40User unlocks both levels. A new menu is built because lock
        // state is read when the activity is set up.
        Servico.preferencias("FASES").edit().putString("fase20User", "S").putString("fase40User", "S").commit();
        menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.telaMedio).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.telaMediobloq).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.telaDificil).getVisibility());
        menu.findViewById(R.id.telaDificil).performClick();
        assertEquals(MenuDificilActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void entrarESairComFacebook() throws Exception {
        String idFacebook = String.valueOf(System.nanoTime());
        // The facebook.id property supplies the id this login must end up with, and it is cleared
        // at the end so later tests do not see it.
        System.setProperty("facebook.id", idFacebook);
        Servico.novoVisitante();
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        SharedPreferences dados = Servico.preferencias("DADOSUSUARIO");

        menu.findViewById(R.id.login_button).performClick();
        // The login is considered done once the FASES flag fase1 appears.
        Servico.esperar(() -> Servico.preferencias("FASES").contains("fase1"));
        String jogador = Servico.pedir("getJogadorFacebookCacaEmAcao.php", "PATH", "getJogadorFacebook", "ID_FACEBOOK", idFacebook);
        assertEquals("Jogador Facebook", JsonParser.parseString(jogador).getAsJsonArray().get(0)
                .getAsJsonObject().get("nome_facebook").getAsString());
        assertEquals("Jogador Facebook", texto(menu, R.id.profile_name));
        assertEquals(Long.parseLong(idFacebook), dados.getLong("idFacebook", 0));
        assertEquals("S", dados.getString("usuarioFacebook", ""));

        // A second click logs out: the token is cleared, the stored id returns to 0, the Facebook
        // flag becomes N, and the no-user view reappears.
        menu.findViewById(R.id.login_button).performClick();
        assertEquals(null, AccessToken.getCurrentAccessToken());
        assertEquals(0, dados.getLong("idFacebook", -1));
        assertEquals("N", dados.getString("usuarioFacebook", ""));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.semusuario).getVisibility());
        System.clearProperty("facebook.id");
    }

    @Test
    public void entradaFacebookGuardadaSemJogadorNoServicoAbreOMenu() throws Exception {
        // A stored token whose player is not on the server must still open the menu with the
        // no-user view hidden; the finally block clears the token so other tests start logged out.
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(System.nanoTime())));
        try {
            MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
            assertEquals(View.GONE, menu.findViewById(R.id.semusuario).getVisibility());
        } finally {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @Test
    public void botoesAbremCadaTela() throws Exception {
        Servico.novoVisitante();
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        Object[][] botoes = {
                {R.id.jogar, MenuActivity.class}, {"Ranking", RankingActivity.class},
                {"Hall da Fama", HallFamaActivity.class}, {"Batalha", BatalhaLoginActivity.class},
                {"Privacidade", Politica_PrivacidadeActivity.class},
                {"Configurações", ConfiguracoesActivity.class}, {"Atualizar", MenuPrincipalActivity.class}};
        for (Object[] botao : botoes) {
            (botao[0] instanceof Integer ? menu.findViewById((Integer) botao[0]) : Servico.botao(menu, (String) botao[0])).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // activity started by its own click.
            assertEquals(((Class<?>) botao[1]).getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        Servico.botao(menu, "Sair").performClick();
        // Sair must kill the app's own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
