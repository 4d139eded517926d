/*
 * Brings up the game server first, then the launcher activity, then the main menu it starts,
 * idling the main looper so that asynchronous loads can finish, and prints what the menu shows.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorJogo;

/**
 * The app's start in its host, Robolectric (README: mvn -B -q test -Dtest=IniciarApp): the web
 * service's stand-in, the launcher activity, and what the main menu shows after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        // The server is started at the address held in the webservice string resource, so the
        // app's requests reach it.
        ServidorJogo.iniciar(RuntimeEnvironment.getApplication().getString(R.string.webservice));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent proxima = null;
        // Polls every 100 ms, with no upper limit, until the splash screen starts its next
        // activity.
        while (proxima == null) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            proxima = shadowOf(splash).getNextStartedActivity();
        }
        // The menu is built from the splash screen's own intent, so any extras it set are carried
        // over.
        MenuPrincipalActivity menu = Robolectric.buildActivity(MenuPrincipalActivity.class, proxima).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Menu principal: " + ((TextView) menu.findViewById(R.id.profile_name)).getText()
                + ", pontos" + ((TextView) menu.findViewById(R.id.pontuacao)).getText());
        System.out.println("Nível fácil: aberto; médio: " + aberto(menu.findViewById(R.id.telaMedio))
                + "; difícil: " + aberto(menu.findViewById(R.id.telaDificil)));
    }

    /**
     * Only VISIBLE counts as open; GONE and INVISIBLE both report bloqueado.
     */
    private static String aberto(View botao) {
        return botao.getVisibility() == View.VISIBLE ? "aberto" : "bloqueado";
    }
}
