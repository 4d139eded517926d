package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import servidor.ServidorJogo;

/** The tests' way to the web service's stand-in, and to wait for the app's requests to it. */
class Servico {

    static void iniciar() throws Exception {
        ServidorJogo.iniciar(RuntimeEnvironment.getApplication().getString(R.string.webservice));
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
