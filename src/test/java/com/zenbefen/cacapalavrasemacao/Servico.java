package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorJogo;

/** The tests' way to the web service's stand-in, to the app's preferences and to the board. */
class Servico {

    static void iniciar() throws Exception {
        ServidorJogo.iniciar(RuntimeEnvironment.getApplication().getString(R.string.webservice));
    }

    /** The host's part: makes the app's two sounds known to Robolectric's MediaPlayer. */
    static void prepararSons() {
        for (int som : new int[]{R.raw.correct, R.raw.wrong}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + som), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    static SharedPreferences preferencias(String arquivo) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(arquivo, Context.MODE_PRIVATE);
    }

    /** Registers a visitor as the main menu does, and keeps its id as the app does. */
    static long novoVisitante() throws Exception {
        long id = JsonParser.parseString(pedir("addJogadorCacaEmAcao.php", "PATH", "addJogadorUser",
                "NOME_USER", "GAMETESTE" + System.nanoTime(), "NOME_FACEBOOK", "", "PONTOS", "0", "IMAGEM", ""))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        preferencias("DADOSUSUARIO").edit().putLong("idUsuario", id).commit();
        return id;
    }

    /** Registers a Facebook player and keeps its Facebook id as the app does after sign-in. */
    static long novoJogadorFacebook() throws Exception {
        long idFacebook = System.nanoTime();
        pedir("addJogadorCacaEmAcao.php", "PATH", "addJogadorUser", "ID_FACEBOOK", String.valueOf(idFacebook),
                "NOME_FACEBOOK", "Jogador " + idFacebook, "NOME_USER", "", "PONTOS", "0",
                "IMAGEM", "http://localhost:18080/jogador.png");
        preferencias("DADOSUSUARIO").edit().putLong("idFacebook", idFacebook).putString("usuarioFacebook", "S").commit();
        return idFacebook;
    }

    /** Drags across every word the phase put on its board, from its first cell to its last. */
    @SuppressWarnings("unchecked")
    static void encontrarTodasAsPalavras(Activity fase) throws Exception {
        ProcuraPalavraView tabuleiro = fase.findViewById(R.id.wordsGrid);
        tabuleiro.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        tabuleiro.layout(0, 0, 1000, 1000);
        char[][] letras = (char[][]) campo("letras").get(tabuleiro);
        for (Word palavra : (List<Word>) campo("palavras").get(tabuleiro)) {
            tocar(tabuleiro, MotionEvent.ACTION_DOWN, palavra.startRow, palavra.startCol, letras);
            tocar(tabuleiro, MotionEvent.ACTION_UP, palavra.endRow, palavra.endCol, letras);
        }
    }

    private static Field campo(String nome) throws NoSuchFieldException {
        Field campo = ProcuraPalavraView.class.getDeclaredField(nome);
        campo.setAccessible(true);
        return campo;
    }

    private static void tocar(View tabuleiro, int acao, int linha, int coluna, char[][] letras) {
        MotionEvent evento = MotionEvent.obtain(0, 0, acao, (coluna + 0.5f) * 1000 / letras[0].length,
                (linha + 0.5f) * 1000 / letras.length, 0);
        tabuleiro.dispatchTouchEvent(evento);
        evento.recycle();
    }

    /** The button that shows that word. */
    static View botao(Activity tela, String palavra) {
        ArrayList<View> encontrados = new ArrayList<>();
        tela.getWindow().getDecorView().findViewsWithText(encontrados, palavra, View.FIND_VIEWS_WITH_TEXT);
        return encontrados.get(0);
    }

    /** Idles the main looper, where Volley delivers its answers, until the condition holds. */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the web service's answer did not arrive");
    }

    /** Sends one request as the app does: a POST with the data in headers, given as name, value pairs. */
    static String pedir(String script, String... cabecalhos) throws Exception {
        HttpURLConnection conexao = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.webservice) + script).openConnection();
        conexao.setRequestMethod("POST");
        for (int i = 0; i < cabecalhos.length; i += 2) {
            conexao.setRequestProperty(cabecalhos[i], cabecalhos[i + 1]);
        }
        try (InputStream resposta = conexao.getInputStream()) {
            return new String(resposta.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
