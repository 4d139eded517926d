/*
 * Runs one timed word-search round in which the player finds five fish names hidden in a 10×10
 * letter grid. Each new find strikes the name through in the word list, shows a toast and plays a
 * sound. A CountDownTimer starting at five minutes drives the clock text. When the clock runs out,
 * a dialog offers more time through a rewarded video or an interstitial ad, and closing either ad
 * restarts the clock with thirty seconds. Finding all five words freezes the remaining time, posts
 * a score to a web service chosen by whether a Facebook id is stored, saves the returned id and
 * points in SharedPreferences, and shows a result dialog that leads back to the menu.
 */
package com.zenbefen.cacapalavrasemacao.fases;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenbefen.cacapalavrasemacao.Constantes;
import com.zenbefen.cacapalavrasemacao.FontManager;
import com.zenbefen.cacapalavrasemacao.MenuActivity;
import com.zenbefen.cacapalavrasemacao.ProcuraPalavraView;
import com.zenbefen.cacapalavrasemacao.R;
import com.zenbefen.cacapalavrasemacao.Usuario;
import com.zenbefen.cacapalavrasemacao.Word;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own rewarded video listener, so the rewarded ad callbacks further down are
 * called on this instance directly.
 */
public class Fase3Activity extends AppCompatActivity implements RewardedVideoAdListener {

    TextView txtclose;
    /**
     * myDialog hosts both the help popup and the success popup, reusing one Dialog by swapping its
     * content view; myDialogTempo is kept apart for the time-up popup so the ad callbacks can
     * dismiss it without touching the other.
     */
    Dialog myDialog;
    Dialog myDialogTempo;

    /**
     * Length of a fresh round in milliseconds: 300000 ms is five minutes. It is also what the
     * clock is reset to when the time-up dialog finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO                = 300000;
    /**
     * Bundle key under which the remaining milliseconds survive recreation; both
     * onSaveInstanceState overloads write it and onCreate reads it back.
     */
    private static final String KEY_MILLIS_LEFT              = "keyMillisLeft";

    private TextView textViewCountDown;
    private MediaPlayer mediaPlayer;
    /**
     * Milliseconds still on the clock; onTick rewrites it every second, onFinish sets it to zero,
     * and startCountDown uses it as the starting length of each new timer.
     */
    private long timeLeftInMillis;
    /**
     * Copy of timeLeftInMillis taken when the fifth word is found; its whole seconds become the
     * round's points, so later ticks do not change the score.
     */
    private long timeFinal = 0;
    private CountDownTimer countDownTimer;
    /**
     * Original text colours of the clock, kept so the red used in the last ten seconds can be
     * undone after extra time is granted.
     */
    private ColorStateList textColorDefaultCd;
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Preferences file holding idUsuario, idFacebook and pontos; the server response handlers
     * write it and onCreate and ShowPopupSucesso read it.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * Last total computed inside getHeaders; it is a field because the anonymous request subclass
     * assigns it.
     */
    private Long pontuacao = 0L;

    /**
     * Extra time granted after an ad closes: 30000 ms is thirty seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA          = 30000;
    TextView menuPrincipal;
    private Button avancar;

    /**
     * Preferences file that records finished phases under "fase3" or "fase3User".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preferences file with the stored easy-level score under "ptsFacil", used on the Facebook
     * path.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";

    SharedPreferences sharedPreferencesFase3Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Preferences file with the stored easy-level score under "ptsFacilUser", used on the path
     * without a Facebook id.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window settings come before setContentView because window features must be
        // requested before any content is installed.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Propaganda intesticial
        mInterstitialAdVideo = new InterstitialAd(Fase3Activity.this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest     = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // The interstitial can be shown only once per load, so after it closes a new one is
        // requested; closing it also removes the time-up dialog and restarts the clock at thirty
        // seconds.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest     = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // Both dialogs exist from the start because the ad callbacks call dismiss on myDialogTempo
        // without a null check.
        myDialog                                        = new Dialog(this);
        myDialogTempo                                   = new Dialog(this);


        // Shared Preferences
        sharedPreferencesPontosNivelFacil               = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser           = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                Context.MODE_PRIVATE);
        sharedPreferencesFase3Concluida                 = getSharedPreferences(ARQUIVO_PREFERENCIA,
                Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario                   = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if (sharedPreferencesFase3Concluida.contains("fase3")) {
            sharedPreferencesFase3Concluida.getString("fase3", "");
        }

        // Each stored score is read only when its key exists; otherwise the field keeps its
        // initial 0.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil           =  sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser           =  sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One queue serves both score updates and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());


        // idUsuario stays 0 when no user id has been saved yet.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario   = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // A nonzero idFacebook later selects the Facebook endpoint and its score field instead of
        // the plain user ones.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook   = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Propaganda banner
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview     = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2    = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);

        // Propaganda video
        mRewardedVideoAd    = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown                  = (TextView) findViewById(R.id.text_view_countdown);
        // Captured before any timer tick can turn the text red.
        textColorDefaultCd                 = textViewCountDown.getTextColors();
        menuPrincipal                      = (TextView) findViewById(R.id.menuPrincipal);
        avancar                            = (Button) findViewById(R.id.btnfollow);

        // On a fresh start the clock gets the full five minutes; after recreation it resumes from
        // the saved milliseconds and the text is refreshed right away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaving for the menu first dismisses the time-up dialog if it is showing, so the dialog
        // is not left attached to this activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });


        // startCountDown cancels any running timer first, so this call replaces the one started
        // above, and in both branches the clock runs from the current timeLeftInMillis.
        startCountDown();
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        // The list shows the five target words, which are the same strings given to the grid and
        // compared in wordFound.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        // Caça-palavras
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Ten rows of ten letters; the target words sit among filler letters.
        wordsGrid.setLetters(new char[][]{
                "SCAVALAZKN".toCharArray(),
                "HETBVMRQFE".toCharArray(),
                "NBACALHAUF".toCharArray(),
                "TFMUPYUQKY".toCharArray(),
                "QJIPXDNFTN".toCharArray(),
                "MCDKHECMZO".toCharArray(),
                "RSDWRATUMG".toCharArray(),
                "SEPABVKNGI".toCharArray(),
                "KMZIEYSYRT".toCharArray(),
                "SARDINHAFD".toCharArray()
        });

        // The four numbers line up with the grid as start row, start column, end row and end
        // column: ATUM is row 6, columns 5 to 8, and ARENQUE runs diagonally up from row 7 column
        // 3 to row 1 column 9.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 6, 5, 6, 8),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 7, 3, 1, 9),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 2, 1, 2, 8),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 0, 1, 0, 6),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 9, 0, 9, 7)
        );

        if (contadorAcerto != 5) {
            // wordFound receives the letters of each selection the grid reports as a found word.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Palavras também podem ser marcadas de trás para frente
                    String palavraInvertida1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraInvertida2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraInvertida3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraInvertida4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraInvertida5 = new StringBuilder(PALAVRA5).reverse().toString();
                    // Once all five flags are set, the counter is pinned at 5, so the completion
                    // check below holds even if it had drifted.
                    if (achoPalavra1 == true && achoPalavra2 == true  && achoPalavra3 == true
                            && achoPalavra4 == true && achoPalavra5 == true){
                        contadorAcerto = 5;
                    }

                    // endsWith accepts the reported string when it ends with the word or its
                    // reverse. The else-if chain means only the first matching word is credited
                    // per call.
                    if ((word.endsWith((PALAVRA1)))||  (word.endsWith(palavraInvertida1))){

                        // The flag guard makes a repeated find of the same word a no-op, so
                        // contadorAcerto counts distinct words and cannot pass 5 through repeats.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }
                    else if ((word.endsWith((PALAVRA2))) || (word.endsWith(palavraInvertida2))){

                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }
                    else if ((word.endsWith((PALAVRA3)))||  (word.endsWith(palavraInvertida3))){

                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    }
                    else if((word.endsWith((PALAVRA4)))||  (word.endsWith(palavraInvertida4))){

                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }
                    else if ((word.endsWith((PALAVRA5)))|| (word.endsWith(palavraInvertida5))){

                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }


                    // faseConcluida makes completion run once: it freezes the clock text in
                    // updateCountDownText and stops a second score upload.
                    if (contadorAcerto == 5 && !faseConcluida) {

                        faseConcluida = true;

                        // idFacebook is read again from preferences in case another screen stored
                        // it after onCreate ran.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook      = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // The score uses the time left at this moment; the timer keeps ticking
                        // afterwards, but timeFinal no longer follows it.
                        timeFinal = timeLeftInMillis;


                        // A nonzero Facebook id sends the score to the Facebook endpoint;
                        // otherwise the plain user endpoint is used with idUsuario.
                        if(idFacebook != 0){
                            atualizarDadosFacebook();
                        }
                        else{
                            atualizarDadosUser();
                        }

                    }
                }

            });
        }
    }

    /**
     * Opening the help popup costs points: each call lowers pontosAjuda by 10 before the dialog is
     * shown.
     */
    public void ShowPopupAjuda(View v) {
        // After two openings pontosAjuda is -20, and that amount is added to the score in
        // getHeaders, reducing it by 20.
        pontosAjuda                         = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView texto                      = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        texto.setText("X");

        texto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * A new MediaPlayer is created for each correct find so overlapping finds each get their own
     * sound.
     */
    public void somAcerto(){
        mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    public void showToast(String word) {
        // The toast uses an inflated custom layout whose text is set to the found word, and it is
        // pinned to the top of the screen.
        final View layout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        ((TextView) layout.findViewById(R.id.toast_text)).setText(word);

        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        // A rewarded video plays once per load, so the next one is requested straight away.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // CountDownTimer cannot pause, so it is cancelled here and onResume builds a new one from
        // timeLeftInMillis; the clock therefore stands still while the activity is paused.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Posts the score for a player without a Facebook id, then stores what the server returns and
     * shows the result popup.
     */
    private void atualizarDadosUser(){
        StringRequest request = new StringRequest(
                Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON array; any other shape makes the cast or
                            // parse throw, and the catch below shows a toast instead.
                            JsonArray ar        = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < ar.size(); i++) {
                                JsonElement jo  = ar.get(i);
                                Usuario usuario = gson.fromJson(jo, Usuario.class);
                                // Each element with a non-null id is stored and triggers the popup
                                // and sound, so an array with several such elements runs this
                                // block once for each.
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor prefsEditor                = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                                            Context.MODE_PRIVATE).edit();

                                    // The returned id and total points replace the local copies,
                                    // and ShowPopupSucesso reads the points back as the total.
                                    prefsEditor.putLong("idUsuario", new Long(usuario.getId()));
                                    prefsEditor.putLong("pontos", new Long(usuario.getPontos()));
                                    prefsEditor.commit();

                                    SharedPreferences.Editor prefsEditorPontosFacilUser =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                                                    Context.MODE_PRIVATE).edit();
                                    // The server's point total also becomes the stored easy-level
                                    // score read the next time a phase starts.
                                    prefsEditorPontosFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    prefsEditorPontosFacilUser.commit();


                                    SharedPreferences.Editor prefsEditor2                = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            Context.MODE_PRIVATE).edit();
                                    // This path records the phase as done under "fase3User",
                                    // separate from the "fase3" key written on the Facebook path.
                                    prefsEditor2.putString("fase3User", "S");
                                    prefsEditor2.commit();

                                    ShowPopupSucesso();

                                    //Som Acerto
                                    mediaPlayer = MediaPlayer.create(Fase3Activity.this.getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }catch(Exception e){
                            Toast.makeText(Fase3Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase3Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long pontos = (timeFinal / 1000);
                // With timeFinal 123456 ms, pontos is 123, and with ptsNivelFacilUser 200 and
                // pontosAjuda -10 the sent total is 123 + 15 + 200 - 10 = 328.
                pontuacao = pontos + 15 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String>  params = new HashMap();

                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Posts the score for a player with a Facebook id; the response handling mirrors
     * atualizarDadosUser but writes the Facebook keys.
     */
    private void atualizarDadosFacebook(){
        StringRequest request = new StringRequest(
                Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray ar        = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < ar.size(); i++) {
                                JsonElement jo  = ar.get(i);
                                Usuario usuario = gson.fromJson(jo, Usuario.class);
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor prefsEditor                = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                                            Context.MODE_PRIVATE).edit();

                                    // The Facebook id from the response is written under
                                    // idFacebook, which keeps later rounds on this path.
                                    prefsEditor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    prefsEditor.putLong("pontos", new Long(usuario.getPontos()));
                                    prefsEditor.commit();

                                    SharedPreferences.Editor prefsEditorPontosFacil =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                                                    Context.MODE_PRIVATE).edit();
                                    // The server's total becomes the stored "ptsFacil" score used
                                    // as the base on the next Facebook round.
                                    prefsEditorPontosFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    prefsEditorPontosFacil.commit();


                                    SharedPreferences.Editor prefsEditor2                = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            Context.MODE_PRIVATE).edit();
                                    // This path marks the phase under "fase3".
                                    prefsEditor2.putString("fase3", "S");
                                    prefsEditor2.commit();

                                    ShowPopupSucesso();

                                    //Som Acerto
                                    mediaPlayer = MediaPlayer.create(Fase3Activity.this.getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }catch(Exception e){
                            Toast.makeText(Fase3Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase3Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long pontos = (timeFinal / 1000);
                // Same formula as the plain user path, but based on ptsNivelFacil: seconds left
                // plus 15 plus the stored score plus the help penalty.
                pontuacao = pontos + 15 + ptsNivelFacil + pontosAjuda;

                Map<String, String>  params = new HashMap();

                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // The header set ends with fixed per-level flags: "S" for easy levels one to three
                // and "N" for every other easy, medium and hard level.
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "N");
                params.put("FACIL5", "N");
                params.put("FACIL6", "N");
                params.put("FACIL7", "N");
                params.put("FACIL8", "N");
                params.put("FACIL9", "N");
                params.put("FACIL10", "N");
                params.put("FACIL11", "N");
                params.put("FACIL12", "N");
                params.put("FACIL13", "N");
                params.put("FACIL14", "N");
                params.put("FACIL15", "N");
                params.put("FACIL16", "N");
                params.put("FACIL17", "N");
                params.put("FACIL18", "N");
                params.put("FACIL19", "N");
                params.put("FACIL20", "N");
                params.put("MEDIO1", "N");
                params.put("MEDIO2", "N");
                params.put("MEDIO3", "N");
                params.put("MEDIO4", "N");
                params.put("MEDIO5", "N");
                params.put("MEDIO6", "N");
                params.put("MEDIO7", "N");
                params.put("MEDIO8", "N");
                params.put("MEDIO9", "N");
                params.put("MEDIO10", "N");
                params.put("MEDIO11", "N");
                params.put("MEDIO12", "N");
                params.put("MEDIO13", "N");
                params.put("MEDIO14", "N");
                params.put("MEDIO15", "N");
                params.put("MEDIO16", "N");
                params.put("MEDIO17", "N");
                params.put("MEDIO18", "N");
                params.put("MEDIO19", "N");
                params.put("MEDIO20", "N");
                params.put("DIFICIL1", "N");
                params.put("DIFICIL2", "N");
                params.put("DIFICIL3", "N");
                params.put("DIFICIL4", "N");
                params.put("DIFICIL5", "N");
                params.put("DIFICIL6", "N");
                params.put("DIFICIL7", "N");
                params.put("DIFICIL8", "N");
                params.put("DIFICIL9", "N");
                params.put("DIFICIL10", "N");
                params.put("DIFICIL11", "N");
                params.put("DIFICIL12", "N");
                params.put("DIFICIL13", "N");
                params.put("DIFICIL14", "N");
                params.put("DIFICIL15", "N");
                params.put("DIFICIL16", "N");
                params.put("DIFICIL17", "N");
                params.put("DIFICIL18", "N");
                params.put("DIFICIL19", "N");
                params.put("DIFICIL20", "N");

                return params;
            }
        };

        queue.add(request);
    }

    @SuppressLint("SetTextI18n")
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo                       = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView texto                          = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar1                         = (Button)   myDialog.findViewById(R.id.avancarFase);
        texto.setText("X");
        TextView pontos                         = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus                          = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos                    = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajuda                          = (TextView) myDialog.findViewById(R.id.txtajuda);
        ajuda.setText((pontosAjuda).toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook      = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // "pontos" was just overwritten by the response handler, so this shows the server's new
        // total, or 0 if the key is absent.
        Long pontos2;
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos2      = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        else{
            pontos2      = 0L;
        }

        // Round points are whole seconds left when the last word was found; 47900 ms shows 47.
        pontos.setText((timeFinal / 1000L) + "");
        totalPontos.setText(pontos2.toString());
        bonus.setText("15");

        // The previous score comes from the field loaded in onCreate, picked by the same
        // Facebook-id test used for the upload.
        if(idFacebook != 0){
            ptAntigo.setText((ptsNivelFacil).toString());
        }
        else{
            ptAntigo.setText((ptsNivelFacilUser).toString());
        }

        // Both the close mark and the advance button dismiss the popup and open the menu.
        texto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });

        avancar1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Creates a new timer from timeLeftInMillis each time, cancelling any earlier one so two
     * timers never update the clock together.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A one-second interval keeps the mm:ss text and the warning sound in step with whole
        // seconds.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Setting zero before the update makes updateCountDownText show the time-up popup
                // through its zero test.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();
    }

    /**
     * Formats the remaining time as mm:ss and, while the round is unfinished, applies the
     * last-ten-seconds warning and the time-up popup.
     */
    private void updateCountDownText() {

        // Whole seconds are split into minutes and seconds: 125000 ms is 125 s, giving 2 and 5 and
        // the text "02:05".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // After completion the clock text and warnings stop, although the timer itself may keep
        // ticking.
        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Under 10000 ms the clock enters its warning phase; above it the default colour is
            // restored, which matters after extra time is added.
            if (timeLeftInMillis < 10000) {
                // The popup opens when the text reads "00:01" or the time is exactly zero; other
                // ticks in the last ten seconds only warn.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }
                else{
                    // Each warning tick turns the text red and plays the wrong-answer sound,
                    // roughly once a second.
                    textViewCountDown.setTextColor(Color.RED);
                    mediaPlayer = MediaPlayer.create(Fase3Activity.this.getApplicationContext(), R.raw.wrong);
                    // Each warning player releases itself when its sound ends, since a new one is
                    // created on every tick.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                }

            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows the time-up dialog: the close mark returns to the menu, and the advance button tries
     * to get more time.
     */
    public void ShowPopup() {
        // The dialog is created again only if it is null; otherwise the existing one gets a fresh
        // content view.
        if (myDialogTempo == null) {
            myDialogTempo                                   = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose         = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button avancar   = (Button)   myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });

        // More time comes from the rewarded video if loaded, else the interstitial; each ad's
        // close callback later restarts the clock with thirty seconds.
        avancar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        // With neither ad loaded, the clock is reset to the full five minutes and
                        // restarted at once.
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                        startCountDown();
                    }
                }
            }
        });

        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video; it is called at startup and again after each video closes.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {  }

    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    AdView mAdview;
    SharedPreferences sharedPreferencesDadosUsuario;
    RequestQueue queue;
    /**
     * Zero means no Facebook id is known; any nonzero value selects the Facebook endpoint.
     */
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    private ProcuraPalavraView wordsGrid;
    /**
     * One flag per target word, set on its first find and never reset, so a later find of the same
     * word is ignored.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    /**
     * The five target words; each must match the grid letters at its coordinates in setWords.
     */
    String PALAVRA1 = "ATUM";
    String PALAVRA2 = "ARENQUE";
    String PALAVRA3 = "BACALHAU";
    String PALAVRA4 = "CAVALA";
    String PALAVRA5 = "SARDINHA";
    /**
     * Number of distinct words found so far, from 0 to 5; reaching 5 triggers the score upload.
     */
    int contadorAcerto = 0;
    /**
     * Set once when all words are found; it guards the upload and freezes the clock text.
     */
    boolean faseConcluida = false;
    /**
     * Help penalty: starts at 0 and falls by 10 with each help popup, so it is never positive.
     */
    private Long pontosAjuda                        = 0L;

    /**
     * Holds the same ten rows that onCreate passes to setLetters.
     */
    private char[][] letters = new char[][]{
            "SCAVALAZKN".toCharArray(),
            "HETBVMRQFE".toCharArray(),
            "NBACALHAUF".toCharArray(),
            "TFMUPYUQKY".toCharArray(),
            "QJIPXDNFTN".toCharArray(),
            "MCDKHECMZO".toCharArray(),
            "RSDWRATUMG".toCharArray(),
            "SEPABVKNGI".toCharArray(),
            "KMZIEYSYRT".toCharArray(),
            "SARDINHAFD".toCharArray()
    };

    /**
     * The list entries for the five words; they are struck through and highlighted when their word
     * is found.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
}
