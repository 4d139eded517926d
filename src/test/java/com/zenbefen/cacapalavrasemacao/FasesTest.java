/*
 * Drives phase activities under Robolectric and checks that their results reach both local
 * preferences and the game's web service. Each test begins from Servico.iniciar, creates a visitor
 * or a Facebook player, opens phases through fase(n), solves them with
 * Servico.encontrarTodasAsPalavras, and waits with Servico.esperar for the completion flag before
 * asserting. The clock tests advance the main looper by whole seconds and read the countdown text
 * or the time-out dialog.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FasesTest {

    @Before
    public void iniciarServico() throws Exception {
        Servico.iniciar();
        Servico.prepararSons();
    }

    /**
     * Maps a phase number to its activity class: 1 is MainActivity, 2–20 are under fases, 21–40
     * under fasemedio and 41 onward under fasedificil, so 17 gives fases.Fase17Activity. The cast
     * is unchecked because Class.forName returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> fase(int n) throws ClassNotFoundException {
        String pacote = n == 1 ? "" : n <= 20 ? "fases." : n <= 40 ? "fasemedio." : "fasedificil.";
        return (Class<? extends Activity>) Class.forName("com.zenbefen.cacapalavrasemacao."
                + pacote + (n == 1 ? "MainActivity" : "Fase" + n + "Activity"));
    }

    /**
     * The field name chooses both the script and the PATH value. The first element of the returned
     * JSON array is the player, and an empty array fails the test.
     */
    private static JsonObject jogadorNoServico(String campo, long id) throws Exception {
        String script = campo.equals("ID_USER") ? "getJogadorUserCacaEmAcao.php" : "getJogadorFacebookCacaEmAcao.php";
        return JsonParser.parseString(Servico.pedir(script, "PATH", campo.equals("ID_USER") ? "getJogadorUser"
                : "getJogadorFacebook", campo, String.valueOf(id))).getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void visitanteJogaAs60Fases() throws Exception {
        long id = Servico.novoVisitante();
        SharedPreferences dados = Servico.preferencias("DADOSUSUARIO");
        SharedPreferences fases = Servico.preferencias("FASES");
        long pontos = 0;
        // Each of the 60 phases is played by the same visitor, so points accumulate across the
        // loop.
        for (int n = 1; n <= 60; n++) {
            ActivityController<? extends Activity> controle = Robolectric.buildActivity(fase(n)).setup();
            Servico.encontrarTodasAsPalavras(controle.get());
            String chave = "fase" + n + "User";
            // The completion flag is awaited by polling instead of being read at once; visitors'
            // keys end in User, for example fase7User.
            Servico.esperar(() -> fases.contains(chave));

            assertEquals("S", fases.getString(chave, ""));
            // The comparison is strict, so every phase must add points, and the server's total
            // must equal the local one.
            assertTrue("fase " + n, dados.getLong("pontos", 0) > pontos);
            pontos = dados.getLong("pontos", 0);
            assertEquals(String.valueOf(pontos), jogadorNoServico("ID_USER", id).get("pontos").getAsString());
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertNotNull(popup.findViewById(R.id.avancarFase));
            if (n == 40) {
                assertNotNull(popup.findViewById(R.id.txtcloseFaseDificil));
            }
            // Each phase is destroyed before the next one is built, so only one phase activity is
            // live at a time.
            controle.pause().stop().destroy();
        }
        String nome = jogadorNoServico("ID_USER", id).get("nome_user").getAsString();
        // Exceptions from the request are rethrown as AssertionError so that they fail the test.
        Servico.esperar(() -> {
            try {
                return Servico.pedir("listaHallFamaCacaEmAcao.php", "PATH", "getHallFama").contains(nome);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void jogadorFacebookEnviaAsFasesFeitas() throws Exception {
        long idFacebook = Servico.novoJogadorFacebook();
        SharedPreferences fases = Servico.preferencias("FASES");
        // Only phase 17 is solved. The server is then expected to mark easy phases 1–17 as S and
        // 18–20 as N, and the Facebook player's flag key has no User suffix.
        Servico.encontrarTodasAsPalavras(Robolectric.setupActivity(fase(17)));
        Servico.esperar(() -> fases.contains("fase17"));

        JsonObject jogador = jogadorNoServico("ID_FACEBOOK", idFacebook);
        for (int n = 1; n <= 20; n++) {
            assertEquals("facil" + n, n <= 17 ? "S" : "N", jogador.get("facil" + n).getAsString());
        }
        assertEquals(String.valueOf(Servico.preferencias("DADOSUSUARIO").getLong("pontos", 0)),
                jogador.get("pontos").getAsString());
    }

    @Test
    public void dicaTiraDezPontosDaRodada() throws Exception {
        long id = Servico.novoVisitante();
        // The hint button opens a dialog that must be closed through txtcloseFase before the board
        // is solved.
        MainActivity fase = Robolectric.setupActivity(MainActivity.class);
        fase.findViewById(R.id.btnfollow).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtcloseFase).performClick();
        Servico.encontrarTodasAsPalavras(fase);
        Servico.esperar(() -> Servico.preferencias("FASES").contains("fase1User"));

        // the seconds left, a bonus of 5, less 10 for the hint
        long segundos = Long.parseLong(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pontosRodada)).getText().toString());
        // With 280 seconds shown on the result popup, the server must hold 275 points.
        assertEquals(String.valueOf(segundos + 5 - 10), jogadorNoServico("ID_USER", id).get("pontos").getAsString());
    }

    @Test
    public void faseFeitaNaoEnviaPontosOutraVez() throws Exception {
        Servico.novoVisitante();
        MainActivity fase = Robolectric.setupActivity(MainActivity.class);
        Servico.encontrarTodasAsPalavras(fase);
        Servico.esperar(() -> Servico.preferencias("FASES").contains("fase1User"));
        long pontos = Servico.preferencias("DADOSUSUARIO").getLong("pontos", 0);

        // Ten seconds pass before the same board is solved again. The loop that follows gives
        // background work time to finish, and the point total must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Servico.encontrarTodasAsPalavras(fase);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(pontos, Servico.preferencias("DADOSUSUARIO").getLong("pontos", 0));
    }

    @Test
    public void girarATelaGuardaOTempoQueFalta() throws Exception {
        Servico.novoVisitante();
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class).setup();
        // After 61 seconds, recreating the activity must keep the clock in the 03:5x range rather
        // than starting it over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controle.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) controle.get().findViewById(R.id.text_view_countdown)).getText().toString().startsWith("03:5"));
    }

    @Test
    public void menuDuranteAFaseParaORelogioEVoltarOContinua() throws Exception {
        Servico.novoVisitante();
        ActivityController<MainActivity> controle = Robolectric.buildActivity(MainActivity.class).setup();
        TextView tempo = controle.get().findViewById(R.id.text_view_countdown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controle.get().findViewById(R.id.menuPrincipal).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(controle.get()).getNextStartedActivity().getComponent().getClassName());
        controle.pause().stop();
        // While the activity is stopped, 300 seconds pass without a time-out dialog, so the clock
        // must pause; after resuming it continues near 03:5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(null, ShadowDialog.getLatestDialog());
        controle.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tempo.getText().toString().startsWith("03:5"));
    }

    @Test
    public void tempoEsgotadoOfereceVideoESemAnuncioRecomecaORelogio() throws Exception {
        Servico.novoVisitante();
        MainActivity fase = Robolectric.setupActivity(MainActivity.class);
        // After 299 seconds the time-out dialog is showing; with no ad available, btnfollow closes
        // it and the clock starts over, reading 04:5x two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        Dialog tempo = ShadowDialog.getLatestDialog();
        assertTrue(tempo.isShowing());

        tempo.findViewById(R.id.btnfollow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(tempo.isShowing());
        assertTrue(((TextView) fase.findViewById(R.id.text_view_countdown)).getText().toString().startsWith("04:5"));
    }

    @Test
    public void fecharOTempoEsgotadoVoltaAoMapaDoNivel() throws Exception {
        Servico.novoVisitante();
        // Phase 41 belongs to the hard level, so closing its time-out dialog must open the hard
        // map.
        Activity fase = Robolectric.setupActivity(fase(41));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtclose).performClick();

        assertEquals(MenuDificilActivity.class.getName(),
                shadowOf(fase).getNextStartedActivity().getComponent().getClassName());
    }
}
