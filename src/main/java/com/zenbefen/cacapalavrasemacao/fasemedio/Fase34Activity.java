/*
 * Runs one word-search level: a 10x10 letter grid with eight hidden words, a five-minute
 * countdown, and a score upload once every word is found. onCreate loads stored ids and points,
 * sets up banner, rewarded and interstitial ads, starts the timer and registers the grid listener,
 * which marks each new word, counts it and, at eight, sends the score to the Facebook or the
 * plain-user endpoint depending on the stored idFacebook. The server reply is saved to
 * SharedPreferences and shown in the success dialog. The field timeLeftInMillis is shared by the
 * timer, the lifecycle methods, saved state and the ad callbacks. When the timer reaches its last
 * second, ShowPopup offers more time through an ad.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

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
import android.view.LayoutInflater;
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
import com.zenbefen.cacapalavrasemacao.MenuMedioActivity;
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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own rewarded-video listener; of these callbacks only the close callback
 * changes game state, by granting extra time.
 */
public class Fase34Activity extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Grid view that draws the letters, knows the word positions and reports each selection to the
     * listener set in onCreate.
     */
    ProcuraPalavraView wordsGrid;

    /**
     * At most one player is held: tocarSom releases the previous one before creating a new one,
     * and onDestroy releases the last.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The response handlers write to "FASES", "DADOSUSUARIO" and the points files using literal
     * names equal to these constants, so renaming a file needs both places changed.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    /**
     * Extra time in milliseconds, 30000 ms = 30 s, granted when a rewarded or interstitial ad is
     * closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Full round time, 300000 ms = 5 minutes, used on a fresh start and when no ad is loaded at
     * time-up.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    /**
     * Bundle key under which the remaining milliseconds survive a configuration change.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * pontosAjuda starts at 0 and only goes down, by 10 per help dialog opened, and is added into
     * the uploaded score; pontuacao is filled in when the request headers are built.
     */
    Long idUsuario = 0L, idFacebook = 0L, pontuacao = 0L, ptsNivelFacil = 0L, ptsNivelFacilUser = 0L, pontosAjuda = 0L;

    SharedPreferences sharedPreferencesFase34Concluida, sharedPreferencesDadosUsuario, sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser;

    Dialog myDialog;
    Dialog myDialogTempo;

    /**
     * Each word must be spelled exactly as it appears in the grid letters, including the accented
     * Í in PALAVRA6, because found words are matched by plain string comparison.
     */
    String PALAVRA1 = "ANOS", PALAVRA2 = "NATAL", PALAVRA3 = "JUNINA", PALAVRA4 = "REVEILLON", PALAVRA5 = "PAIS", PALAVRA6 = "ÍNDIO",
            PALAVRA7 = "AVOS", PALAVRA8 = "MAES";

    /**
     * Word-list labels; each is struck through and highlighted when its word is found.
     */
    TextView txtclose, palavra1, palavra2, palavra3, palavra4, palavra5, palavra6, palavra7, palavra8;
    TextView menuPrincipal;

    /**
     * Becomes true when the eighth word is found; it stops the countdown display and warnings and
     * keeps the score from being sent twice.
     */
    boolean faseConcluida;

    private Button avancar;

    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;

    private long timeLeftInMillis;

    /**
     * Number of distinct words found, from 0 to 8; a word counts only the first time its flag goes
     * from false to true.
     */
    int contadorAcerto = 0;

    /**
     * Milliseconds left on the timer at the moment the last word was found; its whole seconds
     * become the round points, e.g. 125000 ms gives 125.
     */
    private long timeFinal = 0;

    /**
     * Original countdown text colour, kept so the text can go back from red when time is above 10
     * s again after an extra-time grant.
     */
    private ColorStateList textColorDefaultCd;

    /**
     * Parser and Gson are used only in the response handlers to turn the server's JSON array into
     * Usuario objects.
     */
    private JsonParser jsonParser;
    private Gson gson;

    RequestQueue queue;

    List<Usuario> usuarios = new ArrayList<>();

    /**
     * One flag per word; together with contadorAcerto they keep a word from being counted, toasted
     * or sounded twice.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false,
            achoPalavra5 = false, achoPalavra6 = false, achoPalavra7 = false, achoPalavra8 = false;

    AdView mAdview;

    private Constantes constantes;

    /**
     * Rewarded video offered first when time runs out; its close callback restarts the timer with
     * extra time.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Interstitial used as the second choice at time-up when no rewarded video is loaded.
     */
    private InterstitialAd mInterstitialAdVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is loaded at start so it can be ready when time runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial dismisses the time-up dialog, grants 30 s and restarts
                // the timer from that value.
                myDialogTempo.dismiss();

                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                // Code to be executed when the interstitial ad is closed.
                AdRequest adRequest = new AdRequest.Builder().build();
                // A new ad is loaded right away so a later time-up can show one again.
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // myDialog is shared by the help and success popups; myDialogTempo is used only for the
        // time-up popup.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase34Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesFase34Concluida.contains("fase34")){
            String fase34 = sharedPreferencesFase34Concluida.getString("fase34", "");
        }

        // Previous points for each account type; one of them is added into the uploaded score and
        // shown as the old total in the success popup.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Volley queue used for both score uploads; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        // idUsuario is sent by the plain-user upload; idFacebook decides which upload runs and is
        // read again when the level ends.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Initialises the ads SDK before the banner and rewarded video are requested.
        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The activity registers itself as listener and starts loading the first rewarded video.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saves the default text colour before any red warning changes it.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);

        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full 5 minutes; after recreation the saved remaining time is
        // restored and only shown here, since the startCountDown call below starts the timer from
        // it.
        if(savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The main-menu label leaves the level for MenuMedioActivity, dismissing the time-up
        // dialog first if it is showing.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(myDialogTempo != null)
                    myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer before making a new one, so only one timer
        // ticks, starting from the current timeLeftInMillis.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        // The labels show the same constants used for matching, so the list and the checks stay in
        // step.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);


        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // In this grid the four numbers of each Word below match the first and last cell of that
        // word as row and column: ANOS runs from letters[5][1] 'A' up-right to letters[2][4] 'S',
        // and REVEILLON from letters[6][8] 'R' leftwards to letters[6][0] 'N'.
        final char[][] letters = {
                {'A','S', 'R', 'L', 'Y', 'P', 'N', 'F', 'I', 'R'},
                {'N','V', 'O', 'A', 'A', 'Q', 'B', 'V', 'T', 'N'},
                {'I','E', 'H', 'V', 'S', 'T', 'B', 'M', 'B', 'W'},
                {'N','R', 'Q', 'O', 'A', 'D', 'A', 'Í', 'C', 'L'},
                {'U','G', 'N', 'M', 'F', 'N', 'N', 'N', 'Y', 'R'},
                {'J','A', 'T', 'P', 'A', 'D', 'A', 'W', 'G', 'D'},
                {'N','O', 'L', 'L', 'I', 'E', 'V', 'E', 'R', 'S'},
                {'G','J', 'A', 'O', 'F', 'P', 'S', 'O', 'X', 'L'},
                {'S','I', 'A', 'P', 'L', 'L', 'S', 'K', 'N', 'L'},
                {'W','A', 'K', 'X', 'T', 'Z', 'D', 'Y', 'U', 'Z'},
        };

        wordsGrid.setLetters(letters);
        // Changing a word means changing its constant, these letters and its four coordinates
        // together, or the word can no longer be matched.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 5, 1, 2, 4),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 4, 7, 0, 3),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 5, 0, 0, 0),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 6, 8, 6, 0),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 8, 3, 8, 0),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 3, 7, 7, 3),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 3, 4, 0, 1),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 4, 3, 7, 6));

        if(contadorAcerto != 8) {

            // Every selection on the grid arrives here as a string; this listener does all the
            // counting and starts the score upload.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Words can be selected in either direction
                    String PALAVRA1_aux = (new StringBuilder(PALAVRA1)).reverse().toString();
                    String PALAVRA2_aux = (new StringBuilder(PALAVRA2)).reverse().toString();
                    String PALAVRA3_aux = (new StringBuilder(PALAVRA3)).reverse().toString();
                    String PALAVRA4_aux = (new StringBuilder(PALAVRA4)).reverse().toString();
                    String PALAVRA5_aux = (new StringBuilder(PALAVRA5)).reverse().toString();
                    String PALAVRA6_aux = (new StringBuilder(PALAVRA6)).reverse().toString();
                    String PALAVRA7_aux = (new StringBuilder(PALAVRA7)).reverse().toString();
                    String PALAVRA8_aux = (new StringBuilder(PALAVRA8)).reverse().toString();

                    // The count is forced to 8 only when all flags are already set, which agrees
                    // with the count since each flag added exactly one.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 &&
                       achoPalavra6 && achoPalavra7 && achoPalavra8)
                        contadorAcerto = 8;

                    // A selection counts when it ends with a word or its reverse, e.g. selecting
                    // "LATAN" matches PALAVRA2 reversed; the chain below takes the first match in
                    // word order.
                    if (
                            (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1_aux)) ||
                                    (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_aux)) ||
                                    (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_aux)) ||
                                    (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_aux)) ||
                                    (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_aux)) ||
                                    (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_aux)) ||
                                    (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_aux)) ||
                                    (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_aux))
                    ) {

                        if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1_aux)) {

                            // Only the first find of a word changes the count and the display; a
                            // repeat selection just sets the flag again.
                            if (!achoPalavra1) {
                                contadorAcerto += 1;

                                // OR-ing the strike-through flag keeps the label's other paint
                                // flags.
                                palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                palavra1.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA1);

                                somAcerto();
                            }

                            achoPalavra1 = true;

                        } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_aux)) {

                            if (!achoPalavra2) {
                                contadorAcerto += 1;

                                palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra2.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA2);

                                somAcerto();
                            }

                            achoPalavra2 = true;
                        } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_aux)) {

                            if (!achoPalavra3) {
                                contadorAcerto += 1;

                                palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra3.setBackgroundResource(R.color.colorAccent);


                                showToast(PALAVRA3);

                                somAcerto();
                            }

                            achoPalavra3 = true;
                        } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_aux)) {

                            if (!achoPalavra4) {
                                contadorAcerto += 1;

                                palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra4.setBackgroundResource(R.color.colorAccent);


                                showToast(PALAVRA4);

                                somAcerto();
                            }

                            achoPalavra4 = true;
                        } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_aux)) {

                            if (!achoPalavra5) {
                                contadorAcerto += 1;

                                palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra5.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA5);

                                somAcerto();
                            }

                            achoPalavra5 = true;
                        } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_aux)) {

                            if (!achoPalavra6) {
                                contadorAcerto += 1;

                                palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra6.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA6);

                                somAcerto();
                            }

                            achoPalavra6 = true;
                        } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_aux)) {

                            if (!achoPalavra7) {
                                contadorAcerto += 1;

                                palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra7.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA7);

                                somAcerto();
                            }

                            achoPalavra7 = true;
                        } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_aux)) {

                            if (!achoPalavra8) {
                                contadorAcerto += 1;

                                palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra8.setBackgroundResource(R.color.colorAccent);

                                showToast(PALAVRA8);

                                somAcerto();
                            }

                            achoPalavra8 = true;
                        }

                    }

                    // faseConcluida is set before the upload so further selections cannot start a
                    // second request.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        // Inserir informações sobre o usuário e quantidade de pontos
                        faseConcluida = true;

                        //Pegando o idFacebook para incluir o ponto nessa categoria

                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            // idFacebook is read again from preferences in case it was stored
                            // after onCreate ran.
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Snapshot of the time left, used by the upload's score and the success
                        // popup's round points.
                        timeFinal = timeLeftInMillis;

                        // A non-zero Facebook id sends the score to the Facebook endpoint;
                        // otherwise the plain user id is used.
                        if(idFacebook != 0){
                            atualizarDadosFacebook();

                        }else{
                            atualizarDadosUser();
                        }
                    }

                }
            });

        }

    }// onCreate

    /**
     * Plays the correct-answer sound through the shared player.
     */
    public void somAcerto(){

        tocarSom(R.raw.correct);
    }

    /**
     * Releasing the old player first keeps one player alive even when sounds repeat each second
     * during the last 10 s.
     */
    private void tocarSom(int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
        mediaPlayer.start();
    }

    /**
     * Builds a custom toast from toast_layout shown at the top of the screen with the found word's
     * text.
     */
    public void showToast(final String toast)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toastFinal = new Toast(getApplicationContext());
        toastFinal.setGravity(Gravity.TOP, 0, 0);
        toastFinal.setDuration(Toast.LENGTH_SHORT);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(toast);
        toastFinal.setView(layout);
        toastFinal.show();
    }

    /**
     * Loaded, opened, started, rewarded, left-application, failed and completed callbacks do
     * nothing; extra time comes only from the close callback, whether or not the video was watched
     * to the end.
     */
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
    public void onRewardedVideoAdClosed() {
        // Closing the rewarded video dismisses the time-up dialog, grants 30 s, restarts the timer
        // and loads the next video.
        myDialogTempo.dismiss();

        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The timer is restarted from the remaining time only when one was created before and time
        // is left, so a finished round stays at zero.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling the timer while paused keeps time from running out in the background;
        // timeLeftInMillis keeps the last tick for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * The back button is ignored, so the level is left only through the menu label or the dialogs.
     */
    @Override
    public void onBackPressed() {
        // No nothing!
    }

    /**
     * Posts the level result for a plain user account and, on a valid reply, saves the new id and
     * points and shows the success popup.
     */
    private void atualizarDadosUser(){//atualizar os dados do player puxando as informações da webService

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array; any other shape throws on the cast
                            // and ends in the catch with a toast.
                            JsonArray respostaJson = (JsonArray) jsonParser.parse(response);

                            // Each element with a non-null id is stored; an empty array stores
                            // nothing and shows no popup.
                            for(int i = 0; i < respostaJson.size(); i++){

                                Usuario u = gson.fromJson(respostaJson.get(i), Usuario.class);


                                if(u.getId() != null){

                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new "pontos" value just saved.
                                    SharedPreferences.Editor editor = getSharedPreferences("DADOSUSUARIO", MODE_PRIVATE).edit();
                                    editor.putLong("idUsuario",new Long(u.getId()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editor_NivelFacil = getSharedPreferences("PONTOSNIVELFACILUSER", MODE_PRIVATE).edit();
                                    editor_NivelFacil.putLong("ptsFacilUser", new Long(u.getPontos()));
                                    editor_NivelFacil.commit();

                                    SharedPreferences.Editor editor_Fase = getSharedPreferences("FASES", MODE_PRIVATE).edit();
                                    // Marks this level as done for plain users under the key
                                    // "fase34User".
                                    editor_Fase.putString("fase34User", "S");
                                    editor_Fase.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase34Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast; the level stays completed and is not
                // sent again.
                Toast.makeText(Fase34Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score = seconds left + 70 bonus + previous points + help penalty, e.g. 125000 ms
                // left, 400 previous points and two helps (-20) give 125 + 70 + 400 - 20 = 575.
                Long aux_timeMin = timeFinal / 1000;

                pontuacao = aux_timeMin + 70 + ptsNivelFacilUser + pontosAjuda;

                // These values are sent as HTTP headers, since they are returned from getHeaders.
                Map<String, String> params = new HashMap<String, String>();

                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Same flow as atualizarDadosUser but for a Facebook account: it sends ID_FACEBOOK and the
     * Facebook points, and stores idFacebook, ptsFacil and "fase34".
     */
    private void atualizarDadosFacebook(){//atualizar os dados do player puxando as informações da webService
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray respostaJson = (JsonArray) jsonParser.parse(response);

                            for(int i = 0; i < respostaJson.size(); i++){

                                Usuario u = gson.fromJson(respostaJson.get(i), Usuario.class);


                                if(u.getId() != null){

                                    SharedPreferences.Editor editor = getSharedPreferences("DADOSUSUARIO", MODE_PRIVATE).edit();
                                    // The stored Facebook id is replaced by the one in the reply.
                                    editor.putLong("idFacebook",new Long(u.getId_facebook()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editor_NivelFacil = getSharedPreferences("PONTOSNIVELFACIL", MODE_PRIVATE).edit();
                                    editor_NivelFacil.putLong("ptsFacil", new Long(u.getPontos()));
                                    editor_NivelFacil.commit();

                                    SharedPreferences.Editor editor_Fase = getSharedPreferences("FASES", MODE_PRIVATE).edit();
                                    editor_Fase.putString("fase34", "S");
                                    editor_Fase.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase34Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase34Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Long aux_timeMin = timeFinal / 1000;

                // Same formula as the plain-user upload, but using the Facebook points.
                pontuacao = aux_timeMin + 70 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();

                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // A fixed set of level flags is sent with the score: all twenty FACIL and MEDIO1
                // to MEDIO14 as "S", the rest of MEDIO and all DIFICIL as "N".
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
                params.put("FACIL6", "S");
                params.put("FACIL7", "S");
                params.put("FACIL8", "S");
                params.put("FACIL9", "S");
                params.put("FACIL10", "S");
                params.put("FACIL11", "S");
                params.put("FACIL12", "S");
                params.put("FACIL13", "S");
                params.put("FACIL14", "S");
                params.put("FACIL15", "S");
                params.put("FACIL16", "S");
                params.put("FACIL17", "S");
                params.put("FACIL18", "S");
                params.put("FACIL19", "S");
                params.put("FACIL20", "S");

                params.put("MEDIO1", "S");
                params.put("MEDIO2", "S");
                params.put("MEDIO3", "S");
                params.put("MEDIO4", "S");
                params.put("MEDIO5", "S");
                params.put("MEDIO6", "S");
                params.put("MEDIO7", "S");
                params.put("MEDIO8", "S");
                params.put("MEDIO9", "S");
                params.put("MEDIO10", "S");
                params.put("MEDIO11", "S");
                params.put("MEDIO12", "S");
                params.put("MEDIO13", "S");
                params.put("MEDIO14", "S");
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

        queue.add(stringRequest);
    }

    /**
     * Opening the help popup costs 10 points each time, so three openings leave pontosAjuda at -30
     * in the uploaded score.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10L;

        // Only the X label closes the popup, since touches outside are ignored.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtcloseFase.setText("X");

        txtcloseFase.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Shows the result: round seconds, the fixed 70 bonus, the help penalty, the old points and
     * the new total the server returned.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        final TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        Long pts = 0L;

        txtajuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // "pontos" was written by the response handler just before this popup opens, so it holds
        // the server's total.
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pts = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }


        // Round points are whole seconds left, e.g. 125000 ms shows 125.
        pontosRodada.setText((Long.valueOf(timeFinal / 1000)).toString());
        totalPontos.setText(pts.toString());
        bonus.setText("70");

        // The old total comes from the points file of the account type used for the upload.
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());

        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());

        }

        // Both the X label and the advance button go back to MenuMedioActivity.
        txtcloseFase.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Only one timer exists at a time; the new timer starts from timeLeftInMillis and ticks once a
     * second.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick stores the remaining time so pause, resume and saved state continue
                // from it.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets zero explicitly, since the last tick may be left above zero.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {

        // Whole seconds split into minutes and seconds, e.g. 74500 ms gives 74 s and shows
        // "01:14".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After the level is completed the display freezes and no warnings or time-up dialog
        // appear.
        if(!faseConcluida) {

            textViewCountDown.setText(timeFormatted);
            if (timeLeftInMillis < 10000) {
                // In the last 10 s the text turns red and the wrong sound plays on each tick,
                // until the display reads "00:01" or the time reaches zero, when the time-up
                // dialog opens.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }

            } else {
                // Above 10 s the default colour is set again, undoing red after extra time is
                // granted.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Releases the ad, stops pending requests, cancels the timer and frees the player so no
        // callback touches the closed screen.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Time-up dialog offering more time; the dialog is created here if it does not exist yet.
     */
    public void ShowPopup() {

        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");

        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        // Closing the dialog gives up the level and opens MenuMedioActivity.
        txtclose.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        btnfollow.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                myDialogTempo.dismiss();

                // The rewarded video is preferred, then the interstitial; in both cases the time
                // is granted by the ad's close callback, not here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();

                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    // With no ad loaded, the player gets the full 5 minutes again at once.
                    myDialogTempo.dismiss();

                    timeLeftInMillis = COUNTDOWN_TEMPO;

                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }

                    startCountDown();

                }

            }
        });

        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();

    }

    /**
     * Both save overloads store the remaining milliseconds under the same key that onCreate reads
     * back.
     */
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
     * Loads the next rewarded video; called at start and after each close so one can be ready at
     * time-up.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

}
