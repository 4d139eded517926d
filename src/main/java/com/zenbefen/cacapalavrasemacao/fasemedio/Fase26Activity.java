/*
 * Runs one timed word-search level. A 10 by 10 letter grid hides eight words, and each word the
 * player traces is checked forwards and backwards against the list, then struck out once. A
 * CountDownTimer that starts at five minutes drives the clock text; in the last ten seconds the
 * clock turns red and plays a sound on each tick, and at the end a dialog offers a rewarded or
 * interstitial ad that restarts the clock. When the eighth word is found, the remaining time is
 * frozen and the score is posted to one of two web-service endpoints, chosen by whether a Facebook
 * id is stored. A reply carrying a user id updates shared preferences and opens the success
 * dialog, with timeLeftInMillis, faseConcluida and contadorAcerto shared by the timer, the grid
 * listener and the request callbacks.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
 * Also listens to rewarded-video events, so closing a video can hand the player extra clock time.
 */
public class Fase26Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Counts the distinct words struck out so far; reaching 8 triggers the score submission once.
     */
    int contadorAcerto;
    /**
     * Set once the eighth word is found. It blocks a second submission and stops
     * updateCountDownText from touching the clock text or opening the time-up dialog, although the
     * timer itself keeps ticking.
     */
    boolean faseConcluida;

    /**
     * Shared by the help popup and the success popup; each call replaces its content view.
     */
    Dialog myDialog;

    /**
     * Time-up dialog; the menu link and both ad-closed callbacks dismiss it before the clock
     * restarts.
     */
    Dialog myDialogTempo;
    /*
     * Variaveis de persistencia de Dados para mostrar a fase
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    /**
     * onCreate opens four preference files, and the response handlers reopen them by name to
     * write, so the names below must stay in step with those writes.
     */
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFase26Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Holds the level completion flags: "fase26" for Facebook accounts and "fase26User" for plain
     * accounts.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";

    /**
     * Starting clock value in milliseconds; it is also restored when the time-up dialog's button
     * finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000; // 5 minutos
    /**
     * Length of the extra time; the ad-close handlers pass the same 30000 as a literal.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000; // 30 segundos tempo extra

    /*
     * Objetos para Contagem de Tempo
     */
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;

    private MediaPlayer mediaPlayer;


    /**
     * Original clock text colors, kept so the clock can go back from red when time is added after
     * the warning period.
     */
    private ColorStateList textColorDefaultCd;

    /**
     * Remaining clock time, updated on every tick. It is read when the timer is rebuilt, saved
     * into the instance state and copied into timeFinal on completion.
     */
    private long timeLeftInMillis;
    /**
     * Remaining time frozen at the moment the eighth word is found; its whole seconds become the
     * round points, e.g. 125000 ms gives 125.
     */
    private long timeFinal = 0;

    /**
     * Bundle key under which the remaining time survives recreation of the activity.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    TextView menuPrincipal;
    private Button avancar;

    /**
     * Stored ids default to zero; an idFacebook of zero selects the plain-account endpoint on
     * completion.
     */
    Long idUsuario = (long) 0;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server, recomputed inside each request's getHeaders.
     */
    private Long pontuacao = (long) 0;
    /**
     * Starts at zero and drops by 10 each time the help popup opens, so it is zero or negative and
     * lowers the submitted score.
     */
    private Long pontosAjuda = (long) 0;

    Long idFacebook = (long) 0;
    /**
     * Previous point totals for each account type; they are shown as the old score in the success
     * popup and added into the new score.
     */
    Long ptsNivelFacil = (long) 0;
    Long ptsNivelFacilUser = (long) 0;

    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;

    /**
     * One flag per entry in PALAVRA1 to PALAVRA8; once a flag is true, a repeated find of the same
     * word does not count twice.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;


    /**
     * Volley queue for the score submission; onDestroy stops it.
     */
    RequestQueue queue;

    /*
     * Variaveis para montar a webservice
     * */

    private JsonParser jsonParser;
    /**
     * Gson maps each element of the server's JSON array onto a Usuario.
     */
    private Gson gson;

    private Constantes constantes;

    /**
     * Fallback ad for extra time, used when the rewarded video is not loaded.
     */
    private InterstitialAd mInterstitialAdVideo;
    /**
     * Tried first on time-up; this activity receives its events.
     */
    private RewardedVideoAd mRewardedVideoAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();
        /*INTERSTITIAL ANUNCIO*/
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestInters = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInters);

        // Closing the interstitial dismisses the time-up dialog, gives 30 seconds and loads a new
        // interstitial, so the next time-up has one ready.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                // 30000 ms here equals COUNTDOWN_TEMPO_EXTRA; startCountDown builds a new timer
                // from it, so the clock reads 00:30.
                timeLeftInMillis = 30000;
                startCountDown();

                AdRequest adRequestInters = new AdRequest.Builder().build();

                mInterstitialAdVideo.loadAd(adRequestInters);

            }
        });

        myDialog = new Dialog(this);

        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase26Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        String fase26 = "";

        // Each value is loaded only if its key exists; otherwise the field keeps its zero default.
        if (sharedPreferencesFase26Concluida.contains("fase26")) {
            fase26 = sharedPreferencesFase26Concluida.getString("fase26", "");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Created before any word can be found, so the completion path always has a queue to post
        // to.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        /*ANUNCIOS*/
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // ANUNCIO COM RECOMPENSA
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registers this activity for the rewarded-video callbacks below before the first load.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);

        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved remaining time is
        // restored and shown.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            // If the key is absent, getLong returns 0, and the timer started below would then
            // finish at once.
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Returns to the medium-level menu from any point, closing the time-up dialog first if it
        // exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // Runs on every create. Because startCountDown cancels any running timer first, a fresh
        // start simply restarts from the full value, and a recreated activity resumes from the
        // restored value.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        // The side list shows the same eight strings the listener compares against, so the
        // struck-out label always matches the word found.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        // Custom view that draws the grid and reports traced strings through the listener set
        // below.
        wordsGrid = findViewById(R.id.wordsGrid);

        Typeface poynter = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(poynter);
        wordsGrid.setLetters(letters);
        // The four numbers match each word's place in letters. For example, AMAZONAS reads
        // diagonally from row 8, column 8 up to row 1, column 1, and TOCANTINS runs along row 9
        // from column 1 to 9.
        wordsGrid.setWords(
                new Word("AMAZONAS", Constantes.MOSTRAR_RESULTADO, 8, 8, 1, 1),
                new Word("ACRE", Constantes.MOSTRAR_RESULTADO, 3, 5, 0, 8),
                new Word("RORAIMA", Constantes.MOSTRAR_RESULTADO, 0, 6, 0, 0),
                new Word("TOCANTINS", Constantes.MOSTRAR_RESULTADO, 9, 1, 9, 9),
                new Word("PERNAMBUCO", Constantes.MOSTRAR_RESULTADO, 0, 9, 9, 0),
                new Word("SERGIPE", Constantes.MOSTRAR_RESULTADO, 2, 9, 8, 3),
                new Word("BAHIA", Constantes.MOSTRAR_RESULTADO, 6, 2, 2, 2),
                new Word("ALAGOAS", Constantes.MOSTRAR_RESULTADO, 2, 0, 8, 0)
        );

        // contadorAcerto is still zero here, so the listener is attached on every create.
        if (contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {

                @Override
                public void wordFound(String word) {

                    // Grid words can run backwards, as RORAIMA does in row 0 from column 6 down to
                    // 0, so the traced string is compared with both the word and its reverse.
                    String invertidaPalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String invertidaPalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String invertidaPalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String invertidaPalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String invertidaPalavra5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String invertidaPalavra6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String invertidaPalavra7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String invertidaPalavra8 = new StringBuilder(PALAVRA8).reverse().toString();

                    // This check runs before the current word is handled, so it only applies when
                    // earlier finds had already set every flag.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // Apenas a primeira palavra correspondente é marcada
                    if (word.endsWith(PALAVRA1) || word.endsWith(invertidaPalavra1)) {
                        // Only the first find of a word counts: it bumps the counter, strikes the
                        // label through, highlights it, shows the word in a toast and plays the
                        // success sound. Because endsWith is used, a traced run that ends with the
                        // word, such as one extra letter followed by ACRE, also matches. Branches
                        // are tried in order and the first match wins.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        // Setting the flag outside the inner if has no effect on repeats; later
                        // finds of the same word fall through without counting.
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(invertidaPalavra2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(invertidaPalavra3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(invertidaPalavra4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(invertidaPalavra5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(invertidaPalavra6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(invertidaPalavra7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(invertidaPalavra8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // Fires once: faseConcluida flips before any request is sent, so further
                    // traced words cannot post a second score.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        // Rereads the Facebook id from preferences in case the stored value
                        // changed since onCreate.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the clock value used for scoring and for the success popup,
                        // while timeLeftInMillis keeps changing with each tick.
                        timeFinal = timeLeftInMillis;
                        // A nonzero Facebook id sends the score to the Facebook endpoint;
                        // otherwise the plain-account endpoint with idUsuario is used.
                        if (idFacebook != 0) {
                            atualizarDadosFacebook();
                        } else {
                            atualizarDadosUser();
                        }
                    }

                }
            });
        }
    }

    /**
     * Ten rows of ten letters, with rows indexed from 0 at the top and columns from 0 at the left.
     */
    private char[][] letters = new char[][]{
            "AMIARORMEP".toCharArray(),
            "XSSKCXMREP".toCharArray(),
            "ALAGEECRMS".toCharArray(),
            "LJINEANEEN".toCharArray(),
            "ALHVOAERDJ".toCharArray(),
            "GNALMZGASC".toCharArray(),
            "OZBBJIAIUJ".toCharArray(),
            "AXUIPZWMDX".toCharArray(),
            "SCJETTMHAX".toCharArray(),
            "OTOCANTINS".toCharArray(),
    };

    /**
     * Uppercase like the grid letters, so comparison with the traced string is exact.
     */
    String PALAVRA1 = "AMAZONAS"; //Amazonas
    String PALAVRA2 = "ACRE"; // Acre
    String PALAVRA3 = "RORAIMA"; // Roraima
    String PALAVRA4 = "TOCANTINS"; // Tocantins
    String PALAVRA5 = "PERNAMBUCO"; // Pernambuco
    String PALAVRA6 = "SERGIPE"; // Sergipe
    String PALAVRA7 = "BAHIA"; // Bahia
    String PALAVRA8 = "ALAGOAS"; // Alagoas

    /**
     * Releases the previous player before creating a new one, so this field holds at most one
     * player at a time.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word at the top of the screen in a custom layout, for the short duration.
     */
    public void showToast(String letraEncontrada) {
        // Inflate the Layout
        LayoutInflater layoutInflater
                = getLayoutInflater();

        // The layout is inflated with the view found by R.id.toast_root as its parent.
        View customToastroot =
                layoutInflater.inflate(R.layout.toast_layout,
                        (ViewGroup) findViewById(R.id.toast_root));

        // Using Toast class to display message
        Toast customtoast = new Toast(getApplicationContext());

        customtoast.setGravity(Gravity.TOP, 0, 0);

        // Set the duration of Toast
        customtoast.setDuration(Toast.LENGTH_SHORT);
        TextView textToast = customToastroot.findViewById(R.id.toast_text);
        textToast.setText(letraEncontrada);
        customtoast.setView(customToastroot);

        // Finally display the toast message
        customtoast.show();
    }

    private ProcuraPalavraView wordsGrid;

    AdView mAdview;

    /**
     * Left empty; extra time is granted in onRewardedVideoAdClosed instead, so closing the video
     * restarts the clock whether or not a reward was reported.
     */
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Mirrors the interstitial close handler: dismiss the dialog, give 30 seconds and restart
        // the timer.
        myDialogTempo.dismiss();
        timeLeftInMillis = 30000;
        startCountDown();
        // Requests a new rewarded video for the next time-up.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }


    /**
     * Rebuilds the timer from the remaining time after onPause cancelled it. The null check skips
     * this if no timer was ever created, and a remaining time of zero is not restarted.
     */
    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancelling here stops the clock while the activity is paused; timeLeftInMillis keeps the
     * last ticked value for onResume.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Empty, so the back button does nothing; the level is left only through the menu link or a
     * dialog button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Bound from the layout. Each open costs 10 help points even if the popup is closed at once,
     * e.g. opening it twice makes pontosAjuda -20.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtCloseAjuda = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseAjuda.setText("X");

        txtCloseAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Posts the score for a plain account; on a reply with a user id it stores the new totals and
     * the "fase26User" flag.
     */
    private void atualizarDadosUser() {
        String url = getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php";

        // Volley delivers both the response listener and the error listener on the main thread, so
        // they can touch views and dialogs directly.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The reply must be a JSON array; any other shape throws here, and the catch
                    // below turns it into a toast.
                    JsonArray usuariosJson = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < usuariosJson.size(); i++) {
                        Usuario usuario = gson.fromJson(usuariosJson.get(i), Usuario.class);

                        // Every array element with an id is processed, so a reply with two such
                        // elements would save twice and show the success popup twice.
                        if (usuario.getId() != null) {

                            // Stores the server's id and total, so the success popup reads the
                            // updated "pontos" value.
                            SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            editor1.putLong("idUsuario", new Long(usuario.getId()));
                            editor1.putLong("pontos", new Long(usuario.getPontos()));
                            editor1.commit();

                            // The server total becomes the previous score for the next level
                            // played with this account type.
                            SharedPreferences.Editor editor4 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                            editor4.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editor4.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            editor2.putString("fase26User", "S");
                            editor2.commit();


                            // Called after the three commits, so it reads the totals just written.
                            ShowPopupSucesso();

                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }
                } catch (Exception ex) {
                    // Catches both parse failures and a failed cast to JsonArray.
                    Toast.makeText(Fase26Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a toast; faseConcluida stays true, so finding
                // words again does not resend the score.
                Toast.makeText(Fase26Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            // The data travels in headers rather than in a body. The score is computed here, when
            // Volley asks for the headers, from the frozen timeFinal.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long segundos = timeFinal / 1000;
                // Example: 125 seconds left, the fixed bonus of 30, a previous total of 400 and
                // one help use of -10 give 125 + 30 + 400 - 10 = 545.
                pontuacao = segundos + 30 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());

                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by the Facebook id. It writes the Facebook-side
     * totals and the "fase26" flag, and also sends the level flags.
     */
    private void atualizarDadosFacebook() {
        String url = getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JsonArray usuariosJson = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < usuariosJson.size(); i++) {
                        Usuario usuario = gson.fromJson(usuariosJson.get(i), Usuario.class);

                        if (usuario.getId() != null) {

                            SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            // Stores the Facebook id returned by the server, not the internal user
                            // id.
                            editor1.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editor1.putLong("pontos", new Long(usuario.getPontos()));
                            editor1.commit();

                            // Updates the previous-total file read on the Facebook path, not the
                            // plain-account one.
                            SharedPreferences.Editor editor4 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                            editor4.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editor4.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            editor2.putString("fase26", "S");
                            editor2.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception ex) {
                    Toast.makeText(Fase26Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase26Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long segundos = timeFinal / 1000;
                // Same formula as the plain-account request, with ptsNivelFacil as the previous
                // total.
                pontuacao = segundos + 30 + ptsNivelFacil + pontosAjuda;

                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // The per-level flags are constant strings in this request: all FACIL levels and
                // MEDIO1 to MEDIO6 are "S", the rest "N". Nothing here reads them from stored
                // progress.
                headers.put("FACIL1", "S");
                headers.put("FACIL2", "S");
                headers.put("FACIL3", "S");
                headers.put("FACIL4", "S");
                headers.put("FACIL5", "S");
                headers.put("FACIL6", "S");
                headers.put("FACIL7", "S");
                headers.put("FACIL8", "S");
                headers.put("FACIL9", "S");
                headers.put("FACIL10", "S");
                headers.put("FACIL11", "S");
                headers.put("FACIL12", "S");
                headers.put("FACIL13", "S");
                headers.put("FACIL14", "S");
                headers.put("FACIL15", "S");
                headers.put("FACIL16", "S");
                headers.put("FACIL17", "S");
                headers.put("FACIL18", "S");
                headers.put("FACIL19", "S");
                headers.put("FACIL20", "S");
                headers.put("MEDIO1", "S");
                headers.put("MEDIO2", "S");
                headers.put("MEDIO3", "S");
                headers.put("MEDIO4", "S");
                headers.put("MEDIO5", "S");
                headers.put("MEDIO6", "S");
                headers.put("MEDIO7", "N");
                headers.put("MEDIO8", "N");
                headers.put("MEDIO9", "N");
                headers.put("MEDIO10", "N");
                headers.put("MEDIO11", "N");
                headers.put("MEDIO12", "N");
                headers.put("MEDIO13", "N");
                headers.put("MEDIO14", "N");
                headers.put("MEDIO15", "N");
                headers.put("MEDIO16", "N");
                headers.put("MEDIO17", "N");
                headers.put("MEDIO18", "N");
                headers.put("MEDIO19", "N");
                headers.put("MEDIO20", "N");
                headers.put("DIFICIL1", "N");
                headers.put("DIFICIL2", "N");
                headers.put("DIFICIL3", "N");
                headers.put("DIFICIL4", "N");
                headers.put("DIFICIL5", "N");
                headers.put("DIFICIL6", "N");
                headers.put("DIFICIL7", "N");
                headers.put("DIFICIL8", "N");
                headers.put("DIFICIL9", "N");
                headers.put("DIFICIL10", "N");
                headers.put("DIFICIL11", "N");
                headers.put("DIFICIL12", "N");
                headers.put("DIFICIL13", "N");
                headers.put("DIFICIL14", "N");
                headers.put("DIFICIL15", "N");
                headers.put("DIFICIL16", "N");
                headers.put("DIFICIL17", "N");
                headers.put("DIFICIL18", "N");
                headers.put("DIFICIL19", "N");
                headers.put("DIFICIL20", "N");


                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Builds the win dialog in myDialog, showing the round points, the fixed bonus, the help
     * points, the previous total and the new total from preferences.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo =  myDialog.findViewById(R.id.ptAntigo);

        TextView txtCloseSucesso = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseSucesso.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView textView2 = (TextView) myDialog.findViewById(R.id.bonus);
        TextView pontostotais = (TextView) myDialog.findViewById(R.id.totalPontos);

        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shows the help penalty as a number, zero or negative.
        ajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        // Falls back to zero if no total has been stored.
        Long pontostotal = (long) 0;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontostotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the whole seconds left at the win, e.g. 125000 ms shows 125.
        pontosRodada.setText(Long.valueOf(timeFinal / 1000).toString());
        pontostotais.setText(pontostotal.toString());
        // The same 30 that both requests add into pontuacao.
        textView2.setText("30");

        // The old total shown is the one used in the score for the chosen endpoint.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }


        // Both the close mark and the advance button lead to the medium-level menu.
        txtCloseSucesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Cancels any running timer first, so two timers never update the clock at once, then counts
     * down from timeLeftInMillis in one-second steps.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeping the field current lets onPause, onSaveInstanceState and the completion
                // path all see the latest value.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            // The last tick can arrive above zero, so onFinish sets the value to 0 and repaints,
            // which also opens the time-up dialog.
            @Override
            public void onFinish() {
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();
    }

    private void updateCountDownText() {
        // Example: 125000 ms is 125 seconds, which gives 2 minutes and 5 seconds, shown as 02:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the clock display stops updating.
        if (faseConcluida == false) {

            textViewCountDown.setText(timeFormatted);

            // Under ten seconds, each tick turns the clock red and plays the wrong sound, except
            // at the last second or zero, where the time-up dialog opens instead.
            if (timeLeftInMillis < 10000) {

                // Matches the tick that formats as 00:01 as well as the zero set in onFinish.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();

                }

            } else {
                // Restores the original colors once more than ten seconds remain, e.g. after an ad
                // has added 30 seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Cancels the timer so no tick touches views after destruction; queue.stop halts Volley's
     * dispatchers.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    TextView txtclose;

    /**
     * Builds the time-up dialog. The close mark goes to the menu; the button tries a rewarded
     * video first, then an interstitial, and with neither loaded restarts the full five minutes.
     */
    public void ShowPopup() {

        // Recreated only if missing; onCreate normally sets it.
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");

        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // When an ad is shown, the ad close callbacks restart the clock, not this handler.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        // With no ad available, the full COUNTDOWN_TEMPO is given back, not just
                        // the extra 30 seconds.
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

    /**
     * Saves the remaining time so onCreate can restore it after recreation, such as a rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Writes the same key for the persistable-state variant of the callback.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video with the same ad unit used in onCreate.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());
    }
}
