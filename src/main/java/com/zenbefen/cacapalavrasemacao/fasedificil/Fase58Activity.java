/*
 * Runs one timed word-search round. A 10x10 letter grid and twelve target words are handed to a
 * ProcuraPalavraView, whose wordFound callback matches each selection against the targets, strikes
 * found words through in the list and counts hits. A single CountDownTimer, sharing
 * timeLeftInMillis with every lifecycle method, drives the on-screen clock. When the clock nears
 * zero, a timeout dialog offers a rewarded or interstitial ad, and closing the ad restarts the
 * clock with 30 extra seconds. When the twelfth distinct word is found, the remaining time is
 * frozen in timeFinal and a Volley POST sends the score to one of two endpoints, chosen by whether
 * a Facebook id is stored; the JSON reply is written to SharedPreferences before the success
 * dialog reads it back.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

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
import com.zenbefen.cacapalavrasemacao.MenuActivity;
import com.zenbefen.cacapalavrasemacao.MenuDificilActivity;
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
 * Also acts as its own rewarded-video listener; of those callbacks only onRewardedVideoAdClosed
 * has a body, and all the others are empty.
 */
public class Fase58Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Preference file holding idUsuario, idFacebook and pontos; read in onCreate and
     * ShowPopupSucesso, written by both server replies.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Preference file where a completed round is marked by setting "fase58" (Facebook path) or
     * "fase58User" (other path) to "S".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Level points for the Facebook path under key "ptsFacil"; loaded into ptsNivelFacil only in
     * onCreate, so the write in the server reply does not change that field during this activity.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Same as the file above, but for the non-Facebook path and under key "ptsFacilUser".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Shared by ShowPopupSucesso and ShowPopupAjuda; each call replaces its content view, so it
     * shows whichever layout was set last.
     */
    Dialog myDialog;
    /**
     * Timeout dialog built by ShowPopup; dismissed when an ad closes or the menu button is tapped.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;
    /**
     * Bundle key under which onSaveInstanceState stores the remaining time and onCreate reads it
     * back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Full round length: 300000 ms = 5 minutes. It is also used when the timeout dialog's button
     * finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad closes: 30000 ms = 30 seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private TextView textViewCountDown;
    private Button avancar;
    /**
     * Captured before any red colouring so that updateCountDownText can restore the original
     * colour once 10 seconds or more remain.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * One player is reused for every sound; each play releases the previous instance first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only one timer ticks at a time, because startCountDown cancels the current one before
     * creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining time, updated on every tick. Pause/resume, rotation, the timeout check and the
     * final score all read this value.
     */
    private long timeLeftInMillis;
    SharedPreferences sharedPreferencesFase58Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    RequestQueue queue;
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Computed inside getHeaders of the update requests, which Volley calls while sending, not
     * when the request is queued.
     */
    private Long pontuacao = Long.valueOf(Long.valueOf("0"));
    /**
     * Help penalty. It starts at 0 and ShowPopupAjuda subtracts 10 per call, so it is zero or
     * negative and is added into the score.
     */
    private Long pontosAjuda = Long.valueOf(Long.valueOf("0"));
    /**
     * Loaded from DADOSUSUARIO in onCreate and sent as the ID header by atualizarDadosUser.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios=new ArrayList<>();
    /**
     * Level points already stored before this round; added into the Facebook-path score and shown
     * as the old points in the success dialog.
     */
    Long ptsNivelFacil = Long.valueOf(Long.valueOf("0"));
    Long ptsNivelFacilUser = Long.valueOf(Long.valueOf("0"));
    /**
     * A non-zero value selects the Facebook endpoint; it is re-read from preferences at completion
     * and again in ShowPopupSucesso.
     */
    Long idFacebook = Long.valueOf(Long.valueOf("0"));
    private Constantes constantes;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * One flag per target word, set on its first find so that selecting the same word again does
     * not count twice.
     */
    private boolean achoPalavra1 =false;
    private boolean achoPalavra2 =false;
    private boolean achoPalavra3 =false;
    private boolean achoPalavra4 =false;
    private boolean achoPalavra5 =false;
    private boolean achoPalavra6 =false;
    private boolean achoPalavra7 =false;
    private boolean achoPalavra8 =false;
    private boolean achoPalavra9 =false;
    private boolean achoPalavra10 =false;
    private boolean achoPalavra11 =false;
    private boolean achoPalavra12 =false;
    /**
     * Target words shown in the word list. wordFound compares selections against these and their
     * reverses, so each must match the letters in the grid exactly, accents included.
     */
    String PALAVRA1 = "PAULO";
    String PALAVRA2 = "CARLOS";
    String PALAVRA3 = "WILKERSON";
    String PALAVRA4 = "WICTOR";
    String PALAVRA5 = "ANDRADE";
    String PALAVRA6 = "JULIA";
    String PALAVRA7 = "AMANDA";
    String PALAVRA8 = "FABRÍCIO";
    String PALAVRA9 = "MANOELA";
    String PALAVRA10 = "ARIEL";
    String PALAVRA11 = "PATRÍCIA";
    String PALAVRA12 = "ANA";
    /**
     * Number of distinct words found; reaching exactly 12 triggers the score submission.
     */
    int contadorAcerto = 0;
    /**
     * Set when the twelfth word is found; it blocks further submissions and stops
     * updateCountDownText from changing the clock or opening the timeout dialog.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds copied at completion. The score and the success dialog use this
     * value, not timeLeftInMillis, which keeps changing while the timer runs.
     */
    private long timeFinal = 0;
    /**
     * The same 10x10 grid that onCreate passes to wordsGrid.setLetters, listed row by row.
     */
    private char[][] letters = new char[][] {
            "VHQOROTCIW".toCharArray(),
            "LLWZAOBOSJ".toCharArray(),
            "AAIPNIDLOX".toCharArray(),
            "SNLAACYULO".toCharArray(),
            "ADKTLÍJARA".toCharArray(),
            "NRERERUPAD".toCharArray(),
            "MARÍOBLFCN".toCharArray(),
            "RDSCNAITOA".toCharArray(),
            "TEOIAFAZZM".toCharArray(),
            "FINAMLEIRA".toCharArray() };
    private ProcuraPalavraView wordsGrid ;
    AdView mAdview;

    /**
     * Atenção! lembrar que no array começa a contar pela linha depois pela coluna
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,         WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();
        // The interstitial is the fallback for the timeout dialog's button when the rewarded video
        // is not loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        //GERANDO A AD VIDEO
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequests = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequests);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            // Closing the interstitial grants the same 30 extra seconds as the rewarded video. A
            // fresh ad is loaded because a loaded interstitial can be shown only once.
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                MODE_PRIVATE);
        sharedPreferencesFase58Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,
                MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                MODE_PRIVATE);
        if (sharedPreferencesFase58Concluida.contains("fase58")) {
            sharedPreferencesFase58Concluida.getString("fase58", "");
        }

        // Stored level points are read once here; each field stays 0 when its key is absent.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            Long pontosFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
            ptsNivelFacil = pontosFacil;
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            Long pontosFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
            ptsNivelFacilUser = pontosFacilUser;
        }

        // Queue used for both score updates; stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            Long idUsuarioR = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
            idUsuario = idUsuarioR;
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            Long idUsuarioFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            idFacebook = idUsuarioFacebook;
        }

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // This activity receives the video's listener callbacks; loading starts now so a video may
        // be ready when time runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full 5 minutes, while a recreation restores the saved remaining
        // time and shows it. startCountDown is also called a little further down, and because it
        // cancels the running timer, the net effect in both cases is one timer counting from
        // timeLeftInMillis.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis  = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Opens MenuDificilActivity without calling finish(); the timer keeps its value until
        // onPause cancels it.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent irParaMenu = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(irParaMenu);

            }
        });
        //INICIANDO O RELÓGIO PRA CONTAGEM REGRESSIVA
        startCountDown();
        //BUSCANDO OS ELEMENTOS DEFINIDOS NO XML
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
        palavra9 = (TextView) findViewById(R.id.tv_palavras9);
        palavra10 = (TextView) findViewById(R.id.tv_palavras10);
        palavra11 = (TextView) findViewById(R.id.tv_palavras11);
        palavra12 = (TextView) findViewById(R.id.tv_palavras12);
        //SETANDO AS PALAVRAS QUE SERÃO PROCURADAS NA CACA PALAVRA
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);
        palavra9.setText(PALAVRA9);
        palavra10.setText(PALAVRA10);
        palavra11.setText(PALAVRA11);
        palavra12.setText(PALAVRA12);
        //**INICIO- SETANDO A FONTE DE TODO O CACA PALAVRAS**
        wordsGrid = findViewById(R.id.wordsGrid);
        // Typeface loaded from assets through FontManager and applied to the grid letters.
        Typeface tf = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");

        wordsGrid.setTypeface(tf);

        //**FIM- SETANDO A FONTE DE TODO O CACA PALAVRAS**

        //Atenção! lembrar que no array começa a contar pela linha depois pela coluna
        wordsGrid.setLetters(new char[][]
                {
                        "VHQOROTCIW".toCharArray(),
                        "LLWZAOBOSJ".toCharArray(),
                        "AAIPNIDLOX".toCharArray(),
                        "SNLAACYULO".toCharArray(),
                        "ADKTLÍJARA".toCharArray(),
                        "NRERERUPAD".toCharArray(),
                        "MARÍOBLFCN".toCharArray(),
                        "RDSCNAITOA".toCharArray(),
                        "TEOIAFAZZM".toCharArray(),
                        "FINAMLEIRA".toCharArray()});
        // The four numbers of each Word line up with start row, start column, end row and end
        // column in the grid. For example, rows 5 up to 1 of column 7 spell PALAVRA1 from bottom
        // to top, and row 9 from column 9 back to column 5 spells PALAVRA10 from right to left.
        wordsGrid.setWords(
                new Word("PAULO", Constantes.MOSTRAR_RESULTADO,5,7,1,7),
                new Word("CARLOS", Constantes.MOSTRAR_RESULTADO,6,8,1,8),
                new Word("WILKERSON", Constantes.MOSTRAR_RESULTADO,1,2,9,2),
                new Word("WICTOR", Constantes.MOSTRAR_RESULTADO,0,9,0,4),
                new Word("ANDRADE", Constantes.MOSTRAR_RESULTADO,2,1,8,1),
                new Word("JULIA", Constantes.MOSTRAR_RESULTADO,4,6,8,6),
                new Word("AMANDA", Constantes.MOSTRAR_RESULTADO,9,9,4,9),
                new Word("FABRÍCIO", Constantes.MOSTRAR_RESULTADO,8,5,1,5),
                new Word("MANOELA", Constantes.MOSTRAR_RESULTADO,9,4,3,4),
                new Word("ARIEL", Constantes.MOSTRAR_RESULTADO,9,9,9,5),
                new Word("PATRÍCIA", Constantes.MOSTRAR_RESULTADO,2,3,9,3),
                new Word("ANA", Constantes.MOSTRAR_RESULTADO,1,4,3,4)
        );
        // contadorAcerto still holds its initial 0 here, so the listener is registered.
        if(contadorAcerto != 12) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a word count when the player drags from its last letter
                    // to its first.
                    String palavraReversa1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraReversa2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraReversa3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraReversa4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraReversa5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavraReversa6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavraReversa7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavraReversa8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String palavraReversa9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String palavraReversa10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String palavraReversa11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String palavraReversa12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // This runs before the current selection is processed, so it only has an
                    // effect on a later call after all twelve flags are already set. The usual way
                    // contadorAcerto reaches 12 is the per-word increments below.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5
                            && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10
                            && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }
                    // endsWith is used instead of equals, so a selection with extra leading
                    // letters still counts. The else-if chain credits only the first target that
                    // matches, and PALAVRA12, whose reverse equals itself, is checked last.
                    if(word.endsWith(PALAVRA1) || word.endsWith(palavraReversa1)) {
                        // Only a word's first find strikes it through, highlights it, shows the
                        // toast and plays the sound; the flag is set on every find.
                        if(!achoPalavra1) {
                            contadorAcerto ++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if(word.endsWith(PALAVRA2) || word.endsWith(palavraReversa2)) {
                        if(!achoPalavra2) {
                            contadorAcerto ++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if(word.endsWith(PALAVRA3) || word.endsWith(palavraReversa3)) {
                        if(!achoPalavra3) {
                            contadorAcerto ++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if(word.endsWith(PALAVRA4) || word.endsWith(palavraReversa4)) {
                        if(!achoPalavra4) {
                            contadorAcerto ++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if(word.endsWith(PALAVRA5) || word.endsWith(palavraReversa5)) {
                        if(!achoPalavra5) {
                            contadorAcerto ++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if(word.endsWith(PALAVRA6) || word.endsWith(palavraReversa6)) {
                        if(!achoPalavra6) {
                            contadorAcerto ++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if(word.endsWith(PALAVRA7) || word.endsWith(palavraReversa7)) {
                        if(!achoPalavra7) {
                            contadorAcerto ++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if(word.endsWith(PALAVRA8) || word.endsWith(palavraReversa8)) {
                        if(!achoPalavra8) {
                            contadorAcerto ++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if(word.endsWith(PALAVRA9) || word.endsWith(palavraReversa9)) {
                        if(!achoPalavra9) {
                            contadorAcerto ++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if(word.endsWith(PALAVRA10) || word.endsWith(palavraReversa10)) {
                        if(!achoPalavra10) {
                            contadorAcerto ++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    }else if(word.endsWith(PALAVRA11) || word.endsWith(palavraReversa11)) {
                        if(!achoPalavra11) {
                            contadorAcerto ++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    }else if(word.endsWith(PALAVRA12) || word.endsWith(palavraReversa12)) {
                        if(!achoPalavra12) {
                            contadorAcerto ++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }
                    // Runs when contadorAcerto reaches 12; faseConcluida lets this block run only
                    // once, even if more selections follow.
                    if(contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            Long idUsuarioFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                            idFacebook = idUsuarioFacebook;
                        }
                        // Snapshot taken here because the timer keeps ticking while the request is
                        // in flight.
                        timeFinal = timeLeftInMillis;
                        // A stored Facebook id selects the Facebook endpoint; otherwise the score
                        // goes to the user endpoint.
                        if(idFacebook != 0){
                            atualizarDadosFacebook();
                        }else {
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }
    }
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;
    TextView palavra9;
    TextView palavra10;
    TextView palavra11;
    TextView palavra12;
    /**
     * Releases any previous player before creating a new one, so at most one MediaPlayer is held;
     * the server replies and the timer text repeat this pattern inline.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }
    /**
     * Inflates toast_layout, puts the given text in toast_text and shows it briefly at the top of
     * the screen.
     */
    public void showToast(String texto) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(texto);

        toast.setView(layout);
        toast.show();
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

    /**
     * Extra time is granted whenever the video is closed. onRewarded does nothing, so watching the
     * video to the end is not required. The next video is then loaded so it can be shown again.
     */
    @Override
    public void onRewardedVideoAdClosed() {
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

    /**
     * Back presses are swallowed, so the player can leave only through the menu button or the
     * dialog buttons.
     */
    @Override
    public void onBackPressed() {
        //Não fazer nada!

    }

    /**
     * A CountDownTimer cannot be resumed, so startCountDown builds a new one from the remaining
     * time. The null check skips this before any timer has been created.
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
     * Cancelling leaves timeLeftInMillis at the last tick's value, which onResume restarts from.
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
     * Posts the non-Facebook score to updateJogadorUserCacaEmAcao.php on the webservice base URL
     * taken from resources. The reply is parsed as a JSON array of Usuario objects.
     */
    private void atualizarDadosUser(){
        //ATUALIZAR O PONTOS DO JOGADOR NO SERVIDOR
        StringRequest eventReq = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // A reply that is not a JSON array makes this cast throw, and the
                            // catch below turns that into a toast.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                            // Each element with a non-null id stores the server's id and points,
                            // marks the round done, shows the success dialog and plays the sound.
                            // An empty array therefore shows nothing, and several such elements
                            // would repeat the dialog and the sound.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement element = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(element, Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                                            MODE_PRIVATE)
                                            .edit();
                                    // The same points value goes into both DADOSUSUARIO and
                                    // PONTOSNIVELFACILUSER; ShowPopupSucesso reads the
                                    // DADOSUSUARIO copy as the total.
                                    editPontos.putLong("idUsuario", new Long(usuario.getId()));
                                    editPontos.putLong("pontos", new Long(usuario.getPontos()));
                                    editPontos.commit();
                                    SharedPreferences.Editor editPontosFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                                            MODE_PRIVATE)
                                            .edit();
                                    editPontosFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editPontosFacilUser.commit();

                                    SharedPreferences.Editor editarquivo = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            MODE_PRIVATE)
                                            .edit();
                                    editarquivo.putString("fase58User", "S");
                                    editarquivo.commit();
                                    // Called after the commits, so the dialog reads the pontos
                                    // value just written.
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase58Activity.this,"Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //em caso de erro
                Toast.makeText(Fase58Activity.this,"Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            // The values are returned from getHeaders, so Volley sends them as HTTP headers of the
            // POST, not as form fields.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempo = timeFinal / 1000;

                // Score = seconds left + fixed bonus 90 + stored level points + help penalty. For
                // example, timeFinal 125400 ms gives 125 seconds; with 500 stored points and two
                // help uses (-20), the total is 125 + 90 + 500 - 20 = 695.
                pontuacao = tempo+90+ptsNivelFacilUser+pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(eventReq);
    }

    /**
     * Facebook counterpart of atualizarDadosUser: it posts to updateJogadorFacebookCacaEmAcao.php
     * and identifies the player by ID_FACEBOOK.
     */
    private void atualizarDadosFacebook(){
        //ATUALIZAR O PONTOS DO JOGADOR NO SERVIDOR
        StringRequest eventReq = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement element = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(element, Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                                            MODE_PRIVATE)
                                            .edit();
                                    // Stores the reply's id_facebook and points in DADOSUSUARIO;
                                    // the level points go to PONTOSNIVELFACIL instead of the user
                                    // file.
                                    editPontos.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editPontos.putLong("pontos", new Long(usuario.getPontos()));
                                    editPontos.commit();
                                    SharedPreferences.Editor editPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                                            MODE_PRIVATE)
                                            .edit();
                                    editPontosFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editPontosFacil.commit();
                                    SharedPreferences.Editor editarquivo = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            MODE_PRIVATE)
                                            .edit();
                                    editarquivo.putString("fase58", "S");
                                    editarquivo.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase58Activity.this,"Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //em caso de erro
                Toast.makeText(Fase58Activity.this,"Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                //PEGANDO O TEMPO RESTANTE EM SEGUNDOS
                long tempo = timeFinal / 1000;

                // Same formula as the user path, but with ptsNivelFacil as the stored points.
                pontuacao = tempo+90+ptsNivelFacil+pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Phase flags sent with the score: every FACIL and MEDIO entry and DIFICIL1 to
                // DIFICIL18 are "S", while DIFICIL19 and DIFICIL20 are "N".
                params.put("FACIL1","S");
                params.put("FACIL2","S");
                params.put("FACIL3","S");
                params.put("FACIL4","S");
                params.put("FACIL5","S");
                params.put("FACIL6","S");
                params.put("FACIL7","S");
                params.put("FACIL8","S");
                params.put("FACIL9","S");
                params.put("FACIL10","S");
                params.put("FACIL11","S");
                params.put("FACIL12","S");
                params.put("FACIL13","S");
                params.put("FACIL14","S");
                params.put("FACIL15","S");
                params.put("FACIL16","S");
                params.put("FACIL17","S");
                params.put("FACIL18","S");
                params.put("FACIL19","S");
                params.put("FACIL20","S");
                params.put("MEDIO1","S");
                params.put("MEDIO2","S");
                params.put("MEDIO3","S");
                params.put("MEDIO4","S");
                params.put("MEDIO5","S");
                params.put("MEDIO6","S");
                params.put("MEDIO7","S");
                params.put("MEDIO8","S");
                params.put("MEDIO9","S");
                params.put("MEDIO10","S");
                params.put("MEDIO11","S");
                params.put("MEDIO12","S");
                params.put("MEDIO13","S");
                params.put("MEDIO14","S");
                params.put("MEDIO15","S");
                params.put("MEDIO16","S");
                params.put("MEDIO17","S");
                params.put("MEDIO18","S");
                params.put("MEDIO19","S");
                params.put("MEDIO20","S");
                params.put("DIFICIL1","S");
                params.put("DIFICIL2","S");
                params.put("DIFICIL3","S");
                params.put("DIFICIL4","S");
                params.put("DIFICIL5","S");
                params.put("DIFICIL6","S");
                params.put("DIFICIL7","S");
                params.put("DIFICIL8","S");
                params.put("DIFICIL9","S");
                params.put("DIFICIL10","S");
                params.put("DIFICIL11","S");
                params.put("DIFICIL12","S");
                params.put("DIFICIL13","S");
                params.put("DIFICIL14","S");
                params.put("DIFICIL15","S");
                params.put("DIFICIL16","S");
                params.put("DIFICIL17","S");
                params.put("DIFICIL18","S");
                params.put("DIFICIL19","N");
                params.put("DIFICIL20","N");
                return params;
            }
        };
        queue.add(eventReq);
    }

    /**
     * Fills the success dialog with the seconds left from timeFinal as round points, the fixed 90
     * bonus, the help penalty, the old level points loaded in onCreate and the total pontos
     * written by the server reply.
     */
    public void ShowPopupSucesso(){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtCloseFase.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView textAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        textAjuda.setText(pontosAjuda.toString());
        // idFacebook is re-read so the old-points field uses the same path's value as the endpoint
        // that was called.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            Long idUsuarioFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            idFacebook = idUsuarioFacebook;
        }
        Long pontos2 = Long.valueOf(Long.valueOf("0"));
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            Long pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
            pontos2 = pontos;
        }
        pontosRodada.setText(Long.valueOf(timeFinal /1000).toString());
        totalPontos.setText(pontos2.toString());
        bonus.setText("90");
        if(idFacebook!=0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // The close mark and the advance button behave the same: each dismisses the dialog and
        // opens MenuDificilActivity.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent irParaMenu = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(irParaMenu);
            }
        });
        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent irParaMenu = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(irParaMenu);

            }
        });
        // Replaces the default dialog window background with a transparent one, so only the
        // layout's own drawing shows.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Cancels any running timer, then counts down from timeLeftInMillis in 1-second ticks.
     * onFinish forces the value to 0, so the last update shows 00:00 and runs the timeout check.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Each call subtracts 10 with no lower bound, so three calls leave pontosAjuda at -30. It then
     * shows the help layout in the shared myDialog; the View parameter is not read.
     */
    public void ShowPopupAjuda(View v){
        pontosAjuda = pontosAjuda-Long.valueOf("10");
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseFase.setText("X");
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    /**
     * Example: 125400 ms becomes 125 s, giving minutes 2 and seconds 5, which formats as "02:05".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        // Once the round is complete, the clock text and timeout checks stop even though the timer
        // keeps ticking.
        if(!faseConcluida){
            textViewCountDown.setText(timeFormatted);
            // Under 10 s, the text "00:01" or exactly 0 opens the timeout dialog; any other value
            // turns the text red and plays the wrong sound on that tick. For example, 1500 ms
            // formats as "00:01" and opens the dialog.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Destroys the rewarded video, stops the Volley queue's dispatchers and cancels the timer.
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

    /**
     * Builds the timeout dialog, creating it if it is missing. Its button tries the rewarded video
     * first, then the interstitial, and with neither loaded it restarts the full 5 minutes at
     * once.
     */
    public void ShowPopup() {
        if(myDialogTempo==null){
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
                Intent irParaMenu = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(irParaMenu);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // When an ad is shown, that ad's close callback restarts the timer with 30 s; only
                // the branch with no ad loaded restarts it here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else {
                    if (mInterstitialAdVideo.isLoaded()){
                        mInterstitialAdVideo.show();
                    }else {
                        myDialogTempo.dismiss();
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
     * The saved remaining time is read back in onCreate when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable variant stores the same key in the regular bundle, so onCreate finds it
     * either way.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Called in onCreate and after each rewarded video closes, so a fresh video is loading for the
     * next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());
    }
}
