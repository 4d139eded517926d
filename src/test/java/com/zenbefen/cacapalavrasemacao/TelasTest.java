/*
 * Robolectric tests of the ranking, hall of fame, settings, splash and battle screens, run against
 * the game's HTTP service that Servico.iniciar starts before each test. Each test stores its data
 * with Servico.pedir, opens a screen, and idles the main looper through Servico.esperar until the
 * answer has been shown. It then checks rows built straight from the list's adapter. The service
 * keeps every player, hall entry and online player stored by earlier tests in the same process. So
 * checks such as the top-score ones rely on scores above any other test's, names made unique with
 * System.nanoTime, and the 50 entries the test itself adds.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TelasTest {

    @Before
    public void iniciarServico() throws Exception {
        // Only the first call in the process starts the server; later calls return at once, so
        // stored data carries over from test to test.
        Servico.iniciar();
    }

    private static ListAdapter lista(Activity tela) throws InterruptedException {
        // Idles the main looper up to about 100 times, with 50 ms pauses, until the list view
        // exists and has an adapter; otherwise the test fails.
        Servico.esperar(() -> tela.findViewById(R.id.listaJogadores) != null
                && ((ListView) tela.findViewById(R.id.listaJogadores)).getAdapter() != null);
        return ((ListView) tela.findViewById(R.id.listaJogadores)).getAdapter();
    }

    private static View linha(Activity tela, ListAdapter adapter, int posicao) {
        // With no view to reuse, the adapter inflates and fills a new row, so any position can be
        // checked without laying out or scrolling the list.
        return adapter.getView(posicao, null, tela.findViewById(R.id.listaJogadores));
    }

    private static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    private static JsonArray jogadores() throws Exception {
        // The service's full player list, best score first, used as the reference for counts and
        // positions.
        return JsonParser.parseString(Servico.pedir("listarTodosJogadoresCacaEmAcao.php", "PATH", "getJogadores")).getAsJsonArray();
    }

    @Test
    public void rankingListaOsMelhoresComMedalhasEDestacaOJogador() throws Exception {
        long id = Servico.novoVisitante();
        // 999999999 is above every score any test stores (the others use 0, 500 or 900000000), so
        // this visitor is row 0 whatever ran before.
        Servico.pedir("updateJogadorUserCacaEmAcao.php", "PATH", "updateJogadorUser", "ID", String.valueOf(id), "PONTOS", "999999999");
        RankingActivity ranking = Robolectric.setupActivity(RankingActivity.class);
        ListAdapter adapter = lista(ranking);

        View primeiro = linha(ranking, adapter, 0);
        assertEquals("999999999", texto(primeiro, R.id.txtPontos));
        assertEquals(View.VISIBLE, primeiro.findViewById(R.id.primeiroLugar).getVisibility());
        assertEquals(View.GONE, primeiro.findViewById(R.id.txtPosicao).getVisibility());
        // The yellow background marks the row whose player id matches the one novoVisitante saved
        // in DADOSUSUARIO.
        assertEquals(ranking.getColor(R.color.amarelo), ((ColorDrawable) primeiro.findViewById(R.id.nomeUser).getBackground()).getColor());
        // Rows 1 and 2 show the second and third place medals, and row 3 shows its written
        // position instead.
        assertEquals(View.VISIBLE, linha(ranking, adapter, 1).findViewById(R.id.segundolugar).getVisibility());
        assertEquals(View.VISIBLE, linha(ranking, adapter, 2).findViewById(R.id.terceirolugar).getVisibility());
        assertEquals(View.VISIBLE, linha(ranking, adapter, 3).findViewById(R.id.txtPosicao).getVisibility());
        // At most 49 rows are listed when the player is among them; Math.min covers a store
        // holding fewer players.
        assertEquals(Math.min(49, jogadores().size()), adapter.getCount());
    }

    @Test
    public void rankingAcrescentaALinhaDoJogadorAbaixoDos49() throws Exception {
        // Fifty players at 900000000 push the new visitor, who has 0 points, below the 49th place.
        for (int i = 0; i < 50; i++) {
            Servico.pedir("addJogadorCacaEmAcao.php", "PATH", "addJogadorUser", "NOME_FACEBOOK", "", "NOME_USER", "FORTE" + i,
                    "PONTOS", "900000000", "IMAGEM", "");
        }
        long id = Servico.novoVisitante();
        JsonArray todos = jogadores();
        int posicao = 0;
        // Finds the visitor's zero-based place in the service's order; for example, 57 players
        // ahead give posicao 57.
        while (todos.get(posicao).getAsJsonObject().get("id").getAsLong() != id) {
            posicao++;
        }
        RankingActivity ranking = Robolectric.setupActivity(RankingActivity.class);
        ListAdapter adapter = lista(ranking);

        // The 49 best rows, plus the visitor's own row appended at index 49.
        assertEquals(50, adapter.getCount());
        View propria = linha(ranking, adapter, 49);
        // The row shows the place counted from one, after seven spaces: with posicao 57 the text
        // is seven spaces and then 58.
        assertEquals("       " + (posicao + 1), texto(propria, R.id.txtPosicao));
        assertTrue(texto(propria, R.id.nomeUser).startsWith("GAMETESTE"));
    }

    @Test
    public void rankingSemJogadorGuardadoListaOs49() throws Exception {
        for (int i = 0; i < 50; i++) {
            Servico.pedir("addJogadorCacaEmAcao.php", "PATH", "addJogadorUser", "NOME_FACEBOOK", "", "NOME_USER", "FORTE" + i,
                    "PONTOS", "900000000", "IMAGEM", "");
        }
        // No visitor is registered here, and Robolectric starts each test with empty preferences,
        // so the app has no stored id to look for.
        RankingActivity ranking = Robolectric.setupActivity(RankingActivity.class);
        ListAdapter adapter = lista(ranking);

        // With at least 50 players stored, the list stops at 49 rows and adds no row of its own.
        assertEquals(49, adapter.getCount());
        // No row is highlighted, so row 0 has no background.
        assertNull(linha(ranking, adapter, 0).findViewById(R.id.nomeUser).getBackground());
    }

    /** Holds the screen's request on its way, as a slow network does, until the screen is gone. */
    @Test
    public void sairDoRankingEDoHallAntesDaRespostaNaoQuebra() throws Exception {
        ProxySelector padrao = ProxySelector.getDefault();
        try {
            for (Class<? extends Activity> tela : Arrays.asList(RankingActivity.class, HallFamaActivity.class)) {
                // pedido opens once the screen's request asks for a proxy; saida holds that
                // request until the screen is destroyed.
                CountDownLatch pedido = new CountDownLatch(1);
                CountDownLatch saida = new CountDownLatch(1);
                ProxySelector.setDefault(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        // Runs on the request's thread when its connection is opened, which tells
                        // the test that the screen has sent its request.
                        pedido.countDown();
                        try {
                            saida.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        // After release the request goes out directly, and its answer reaches a
                        // screen that is already gone.
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress endereco, IOException e) {
                    }
                });
                ActivityController<? extends Activity> controle = Robolectric.buildActivity(tela).setup();
                // Fails if the screen has not sent its request within 10 seconds.
                assertTrue(pedido.await(10, TimeUnit.SECONDS));
                controle.pause().stop().destroy();
                // Restored before the release so that connections opened afterwards do not pass
                // through this selector; the finally block also restores it when an assertion
                // fails.
                ProxySelector.setDefault(padrao);
                saida.countDown();
                // Gives the released request time to finish and its answer time to be posted;
                // idling then delivers it, and the test passes if nothing throws.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ProxySelector.setDefault(padrao);
        }
    }

    @Test
    public void voltarNaAberturaNaoAbreOMenuDepois() throws Exception {
        // The splash is created and destroyed at once, as when the user goes back during the
        // opening.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        // Waits 5.5 seconds and idles the main looper, so anything the splash left pending has had
        // its chance to run before the check that no activity was started.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void hallDaFamaListaAte49ComAFotoPadraoDoVisitante() throws Exception {
        for (int i = 0; i < 50; i++) {
            // Fifty entries with 1000 to 1049 points, each with its own picture address, make more
            // entries than the 49 rows listed.
            Servico.pedir("addHallFamaCacaEmAcao.php", "PATH", "addHall", "NOME", "HALL" + i, "FASE", "1",
                    "PONTOS", String.valueOf(1000 + i), "DATA", "17/12/2026", "IMAGEM", "http://localhost:18080/foto" + i + ".png");
        }
        // Only this test adds hall entries, so this one, with 999999999 points and an empty
        // IMAGEM, ranks first; its picture is the one checked.
        Servico.pedir("addHallFamaCacaEmAcao.php", "PATH", "addHall", "NOME", "VISITANTE", "FASE", "0",
                "PONTOS", "999999999", "DATA", "17/12/2026", "IMAGEM", "");
        HallFamaActivity hall = Robolectric.setupActivity(HallFamaActivity.class);
        ListAdapter adapter = lista(hall);

        assertEquals(49, adapter.getCount());
        View primeiro = linha(hall, adapter, 0);
        assertEquals("VISITANTE", texto(primeiro, R.id.nome));
        // The place is written counting from one, after seven spaces, as in the ranking.
        assertEquals("       1", texto(primeiro, R.id.txtPosicao));
        ImageView foto = primeiro.findViewById(R.id.fotoJogadorAdd);
        // Passes once the row's picture view has a drawable, even though the entry stored no
        // picture address.
        Servico.esperar(() -> foto.getDrawable() != null);
    }

    @Test
    public void configuracoesZeramAPontuacaoEAsFasesDoVisitante() throws Exception {
        long id = Servico.novoVisitante();
        // The visitor gets 500 points, and phases 1 and 60 are flagged S, so the reset has
        // something to clear both in the service and in FASES.
        Servico.pedir("updateJogadorUserCacaEmAcao.php", "PATH", "updateJogadorUser", "ID", String.valueOf(id), "PONTOS", "500");
        Servico.preferencias("FASES").edit().putString("fase1User", "S").putString("fase60User", "S").commit();
        ConfiguracoesActivity configuracoes = Robolectric.setupActivity(ConfiguracoesActivity.class);

        Servico.botao(configuracoes, "Reiniciar pontuação").performClick();
        // Waits for phase 60's flag and then checks phase 1's, so both flags set above are
        // covered.
        Servico.esperar(() -> Servico.preferencias("FASES").getString("fase60User", "").equals("N"));
        assertEquals("N", Servico.preferencias("FASES").getString("fase1User", ""));
        // The service returns the stored fields as JSON with pontos kept as text, so a reset to 0
        // reads as "pontos":"0".
        assertTrue(Servico.pedir("getJogadorUserCacaEmAcao.php", "PATH", "getJogadorUser", "ID_USER", String.valueOf(id))
                .contains("\"pontos\":\"0\""));
        Servico.botao(configuracoes, "Voltar").performClick();
        assertEquals(MenuPrincipalActivity.class.getName(), shadowOf(configuracoes).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main menu's battle button hands the lobby the player the menu loaded. */
    private static BatalhaLoginActivity abrirBatalha() throws Exception {
        MenuPrincipalActivity menu = Robolectric.setupActivity(MenuPrincipalActivity.class);
        // Waits until the menu shows the visitor registered by the test, whose name starts with
        // GAMETESTE, before pressing Batalha.
        Servico.esperar(() -> ((TextView) menu.findViewById(R.id.profile_name)).getText().toString().startsWith("GAMETESTE"));
        Servico.botao(menu, "Batalha").performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The lobby is built from the intent the menu started, so it receives whatever the menu
        // put in it.
        return Robolectric.buildActivity(BatalhaLoginActivity.class, intent).setup().get();
    }

    @Test
    public void batalhaSorteiaOutroJogadorOnLineEVoltarSaiDaLista() throws Exception {
        // ADVERSARIO goes into the online list with user id 777001 and Facebook id 0, the same
        // pair the delete below matches.
        Servico.pedir("addJogadorOnlineCacaEmAcao.php", "PATH", "addJogLine", "ID_FACEBOOK", "0", "ID_USER", "777001",
                "NOME_FACEBOOK", "", "NOME_USER", "ADVERSARIO", "ETAPA", "", "IMAGEM", "");
        Servico.novoVisitante();
        BatalhaLoginActivity batalha = abrirBatalha();
        TextView player2 = batalha.findViewById(R.id.nomePlayer2);
        // Passes once the lobby has drawn ADVERSARIO from the online list as player 2.
        Servico.esperar(() -> player2.getText().toString().equals("ADVERSARIO"));
        assertTrue(((TextView) batalha.findViewById(R.id.nomePlayer1)).getText().toString().startsWith("GAMETESTE"));

        batalha.onBackPressed();
        // The test removes the rival itself, so the online list can become empty only if leaving
        // the lobby also removed any entry the lobby added for this player.
        Servico.pedir("deleteJogadorOnlineCacaEmAcao.php", "PATH", "deleteJogLine", "ID_FACEBOOK", "0", "ID_USER", "777001");
        Servico.esperar(() -> {
            try {
                return Servico.pedir("listarJogadoresOnLineCacaEmAcao.php", "PATH", "allPlayerOnLine").equals("[]");
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void batalhaSemNinguemOnLineSoEspera() throws Exception {
        Servico.novoVisitante();
        BatalhaLoginActivity batalha = abrirBatalha();
        TextView player1 = batalha.findViewById(R.id.nomePlayer1);
        Servico.esperar(() -> player1.getText().length() > 0);
        // Ten single idles 50 ms apart, about half a second, give the lobby time to act on any
        // answer before the check that player 2 is still blank.
        for (int i = 0; i < 10; i++) {
            Servico.esperar(() -> true);
            Thread.sleep(50);
        }
        assertEquals("", ((TextView) batalha.findViewById(R.id.nomePlayer2)).getText().toString());
        batalha.onBackPressed();
    }
}
