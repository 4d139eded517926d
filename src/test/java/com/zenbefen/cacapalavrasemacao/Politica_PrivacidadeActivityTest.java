/*
 * Opens the privacy policy screen and checks which address its WebView was last asked to load.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Politica_PrivacidadeActivityTest {

    @Test
    public void abreAPoliticaNoWebView() {
        Politica_PrivacidadeActivity activity = Robolectric.setupActivity(Politica_PrivacidadeActivity.class);
        WebView webView = activity.findViewById(R.id.wv_content);
        assertEquals("https://politica.example/privacidade/", shadowOf(webView).getLastLoadedUrl());
    }
}
