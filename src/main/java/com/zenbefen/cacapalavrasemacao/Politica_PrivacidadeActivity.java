/*
 * Shows the privacy policy by loading a fixed web page into the activity's WebView when the
 * activity is created.
 */
package com.zenbefen.cacapalavrasemacao;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Politica_PrivacidadeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica__privacidade);

        WebView webView =findViewById(R.id.wv_content);
        webView.loadUrl("https://politica.example/privacidade/");


    }
}
