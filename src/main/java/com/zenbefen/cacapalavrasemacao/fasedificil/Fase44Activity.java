/*
 * Runs one timed word-search level: twelve words are placed on a 10×10 letter grid, the player's
 * selections are checked against them, and finding all twelve before the countdown ends posts a
 * score to a web service. onCreate wires everything together: ads, saved points read from
 * SharedPreferences, the countdown, the word labels, and a listener on ProcuraPalavraView whose
 * wordFound callback marks words, counts hits and, on the twelfth, copies the remaining time into
 * timeFinal. That copy feeds the score sent by atualizarDadosFacebook or atualizarDadosUser,
 * chosen by whether a nonzero Facebook id is stored; each parsed reply is written back to
 * preferences and then shown by ShowPopupSucesso. The countdown lives in startCountDown and
 * updateCountDownText, which share timeLeftInMillis with the pause, resume and state-save hooks;
 * near zero, ShowPopup offers an ad, and closing the ad restarts the clock.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

import android.app.Dialog;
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

public class Fase44Activity extends AppCompatActivity implements RewardedVideoAdListener  {
    /**
     * Handles to the preference files named by the constants below; onCreate opens all of them
     * with mode 0 before any score or user data is read.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    /**
     * Holds the per-level completion markers; the server replies store "fase44" (Facebook path) or
     * "fase44User" (plain user path) here as "S".
     */
    SharedPreferences sharedPreferencesFase44Concluida;
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    TextView txtclose;
    Dialog myDialog;
    Dialog myDialogTempo;
    RequestQueue queue;
    /**
     * Score sent to the server, recomputed inside getHeaders of each request rather than in
     * advance.
     */
    private Long pontuacao = 0L;
    /**
     * Running help penalty: ShowPopupAjuda subtracts 10 on every opening, so it is zero or
     * negative and is added into the score and shown in the success popup.
     */
    private Long pontosAjuda = 0L;
    /**
     * Loaded from DADOSUSUARIO in onCreate and sent as the ID header on the plain user path.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    private JsonParser jsonParser;
    List<Usuario> usuarios = new ArrayList<>();
    private Gson gson;
    /**
     * Previous points for the Facebook path, read from "ptsFacil"; used as the base of that score
     * and shown as the old score.
     */
    Long ptsNivelFacil = 0L;
    /**
     * Previous points for the plain user path, read from "ptsFacilUser"; used the same way as
     * ptsNivelFacil on that path.
     */
    Long ptsNivelFacilUser = 0L;
    /**
     * Nonzero means the player is linked to Facebook; it is re-read from preferences before
     * submitting so the right endpoint is chosen.
     */
    Long idFacebook = 0L;

    private RewardedVideoAd mRewardedVideoAd;
    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    private TextView textViewCountDown;
    TextView menuPrincipal;
    private Button avancar;

    /**
     * Full round length in milliseconds: 300000 ms is 300 s, shown as 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * 30 seconds; the ad-close handlers restart the clock with this same amount written as a
     * literal.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time shared by the timer ticks, the display, pause and resume, state saving and
     * the score snapshot.
     */
    private long timeLeftInMillis;

    private ProcuraPalavraView wordsGrid;

    /**
     * One found-flag per word; a flag turns true the first time its word is matched and keeps
     * repeated matches from counting again.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;
    private boolean achoPalavra9 = false;
    private boolean achoPalavra10 = false;
    private boolean achoPalavra11 = false;
    private boolean achoPalavra12 = false;



    private MediaPlayer mediaPlayer;

    /**
     * The twelve target words; the same strings fill the on-screen list, build the grid's Word
     * entries and are matched in wordFound.
     */
    String PALAVRA1 = "CAMA";
    String PALAVRA2 = "QUADRO";
    String PALAVRA3 = "ROUPA";
    String PALAVRA4 = "CHUVEIRO";
    String PALAVRA5 = "GARAGEM";
    String PALAVRA6 = "SMARTPHONE";
    String PALAVRA7 = "TECLA";
    String PALAVRA8 = "GELADEIRA";
    String PALAVRA9 = "XILOFONE";
    String PALAVRA10 = "MESA";
    String PALAVRA11 = "COPO";
    String PALAVRA12 = "MOUSER";

    /**
     * Number of distinct words found; reaching 12 triggers the one-time score submission.
     */
    int contadorAcerto = 0;

    /**
     * Set once the level is won; it stops a second submission and freezes the countdown display.
     */
    boolean faseConcluida = false;
    /**
     * Milliseconds that were left when the last word was found; divided by 1000 it becomes the
     * round points.
     */
    private long timeFinal = 0;
    private Constantes constantes;
    private char[][] letters = {
            "QKXVEGSKWM".toCharArray(), "UMMRNAMRGE".toCharArray(),
            "AEOOORAZES".toCharArray(), "DMRUFARXLA".toCharArray(),
            "ROIPOGTLAZ".toCharArray(), "OUEALEPWDA".toCharArray(),
            "QSVCIMHOEL".toCharArray(), "HEUAXLOPIC".toCharArray(),
            "SRHMHQNORE".toCharArray(), "JVCAUJECAT".toCharArray()
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;
    TextView palavra9 = null;
    TextView palavra10 = null;
    TextView palavra11 = null;
    TextView palavra12 = null;

    /**
     * The countdown's original colours, kept so the text can go back from red when more than 10
     * seconds remain.
     */
    private ColorStateList textColorDefaultCd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**Remover Barra**/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen with no title bar; requestWindowFeature has to run before setContentView for
        // the feature to apply.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        /**Remover Barra**/
        setContentView(R.layout.activity_main);

        // The parser and Gson are reused by both server-response handlers to turn the reply into
        // Usuario objects.
        jsonParser = new JsonParser();
        gson = new Gson();
        /** AdMob **/
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(interstitialRequest);
        // When the interstitial shown on timeout is closed, the player gets 30 more seconds and a
        // new ad is requested so another can be shown on a later timeout.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = 30000;
                startCountDown();
                AdRequest interstitialRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(interstitialRequest);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase44Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        // The stored "fase44" value is read here but not kept.
        if (sharedPreferencesFase44Concluida.contains("fase44")){
            sharedPreferencesFase44Concluida.getString("fase44","");
        }

        // Each stored value is read only if its key exists; otherwise the field keeps its 0
        // default.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);

        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }


        /** AdMob **/
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // This activity is the rewarded-ad listener; onRewardedVideoAdClosed is the callback that
        // restarts the clock.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        /** AdMob **/

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);


        // A fresh start uses the full 300000 ms; after recreation the saved remaining time is
        // restored under KEY_MILLIS_LEFT and drawn at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves for the hard-level menu, closing the timeout dialog first if it is open; this
        // activity is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer and starts a new one from timeLeftInMillis, so
        // in both branches above the clock ticks from whatever value was set.
        startCountDown();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);
        palavra9 = findViewById(R.id.tv_palavras9);
        palavra10 = findViewById(R.id.tv_palavras10);
        palavra11 = findViewById(R.id.tv_palavras11);
        palavra12 = findViewById(R.id.tv_palavras12);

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


        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        //Permite mudar a fonte da fase

        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // The grid is given the same ten rows of ten letters that the letters field holds.
        wordsGrid.setLetters(
                new char[][]{
                        "QKXVEGSKWM".toCharArray(),
                        "UMMRNAMRGE".toCharArray(),
                        "AEOOORAZES".toCharArray(),
                        "DMRUFARXLA".toCharArray(),
                        "ROIPOGTLAZ".toCharArray(),
                        "OUEALEPWDA".toCharArray(),
                        "QSVCIMHOEL".toCharArray(),
                        "HEUAXLOPIC".toCharArray(),
                        "SRHMHQNORE".toCharArray(),
                        "JVCAUJECAT".toCharArray()
                }
        );

        // Each Word pairs one listed word with Constantes.MOSTRAR_RESULTADO and four numbers that
        // ProcuraPalavraView uses for that word.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 6, 3, 9, 3),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 0, 0, 5, 0),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 1, 3, 5, 3),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 9, 2, 2, 2),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 5, 6, 5),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 0, 6, 9, 6),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 9, 9, 5, 9),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 1, 8, 9, 8),
                new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO, 7, 4, 0, 4),
                new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO, 0, 9, 3, 9),
                new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO, 9, 7, 6, 7),
                new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO, 3, 1, 8, 1)
        );


        if (contadorAcerto != 12) {
            // ProcuraPalavraView calls wordFound with the selected string; this callback is the
            // only place words are marked and the win is detected.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a selection made in either direction count, e.g. "CAMA"
                    // also matches when the string ends with "AMAC".
                    String reversePALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversePALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversePALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversePALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversePALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reversePALAVRA6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reversePALAVRA7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reversePALAVRA8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reversePALAVRA9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reversePALAVRA10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reversePALAVRA11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reversePALAVRA12 = new StringBuilder(PALAVRA12).reverse().toString();


                    // Once all twelve flags are set the counter is held at 12, so later selections
                    // cannot push it past the win value.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7
                            && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // Matching uses endsWith and an else-if chain, so one selection marks at most
                    // one word, and the earliest word in the list that matches wins. The first
                    // match of a word counts it, strikes it through, highlights it, shows its
                    // toast and plays the hit sound; later matches only set the flag again.
                    if (word.endsWith(PALAVRA1) || word.endsWith(reversePALAVRA1)) {
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(reversePALAVRA2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(reversePALAVRA3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(reversePALAVRA4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(reversePALAVRA5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(reversePALAVRA6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(reversePALAVRA7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(reversePALAVRA8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(reversePALAVRA9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(reversePALAVRA10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(reversePALAVRA11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(reversePALAVRA12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // The win runs once: faseConcluida blocks repeats, and timeFinal takes its
                    // value before the request so the score uses the time left at the moment of
                    // the last find.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // A nonzero Facebook id sends the score to the Facebook endpoint; 0, or a
                        // missing key, uses the plain user endpoint.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
                        }
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0L) {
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
     * Releases the previous player before creating a new one, so only one MediaPlayer is held at a
     * time even when sounds come quickly one after another.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a custom toast layout near the top of the screen for the short toast
     * duration.
     */
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(word);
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
     * Closing a rewarded ad gives 30 more seconds and loads the next ad so ShowPopup can offer one
     * again at the next timeout.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = 30000;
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

    /**
     * Resumes the countdown only if one had been created and time is still left; timeLeftInMillis
     * still holds the last tick, so play continues where it stopped.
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
     * Stops the timer while the activity is in the background; the remaining time stays in
     * timeLeftInMillis for onResume.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    public void onRewardedVideoCompleted() {

    }

    /**
     * Posts the win for a player without Facebook; the score and id travel in headers built by
     * getHeaders below.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON array; anything else fails the cast or the parse
                    // and falls to the catch, which shows the toast.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement obj = jsonArray.get(i);

                        Usuario u = gson.fromJson(obj, Usuario.class);
                        // Only entries with a non-null id are used; each such entry stores the new
                        // points, marks the level done and then opens the success popup, which
                        // reads the points written just before.
                        if (u.getId() != null) {


                            SharedPreferences.Editor share = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            share.putLong("idUsuario", new Long(u.getId()));
                            share.putLong("pontos", new Long(u.getPontos()));
                            share.commit();

                            SharedPreferences.Editor sharePts = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                            sharePts.putLong("ptsFacilUser", new Long(u.getPontos()));
                            sharePts.commit();

                            SharedPreferences.Editor shareFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            shareFase.putString("fase44User", "S");
                            shareFase.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception ex) {
                    // A reply that can't be parsed into Usuario entries ends here with a short
                    // toast and a printed stack trace.
                    Toast.makeText(Fase44Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures reach this listener; nothing is stored and no success
                // popup opens.
                Toast.makeText(Fase44Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Score = whole seconds left + 20 bonus + previous points + help penalty. Example:
                // timeFinal 125400 ms gives 125; with 300 previous points and one help opening
                // (-10) the score is 125 + 20 + 300 - 10 = 435.
                Long tmp = timeFinal / 1000;
                pontuacao = tmp + 20L + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> header = new HashMap<>();
                header.put("PATH", "updateJogadorUser");
                header.put("ID", idUsuario.toString());
                header.put("PONTOS",pontuacao.toString());
                return header;
            }
        };
        // The request runs on the Volley queue created in onCreate; its callbacks come back on the
        // main thread.
        queue.add(request);
    }

    /**
     * Opens the help popup and costs 10 points each time, e.g. opening it twice leaves pontosAjuda
     * at -20.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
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
     * Posts the win for a Facebook-linked player; the reply handling matches atualizarDadosUser
     * but writes "idFacebook", "ptsFacil" and "fase44".
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement obj = jsonArray.get(i);

                        Usuario u = gson.fromJson(obj, Usuario.class);
                        if (u.getId() != null) {


                            SharedPreferences.Editor share = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            share.putLong("idFacebook", new Long(u.getId_facebook()));
                            share.putLong("pontos", new Long(u.getPontos()));
                            share.commit();

                            SharedPreferences.Editor sharePts = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                            sharePts.putLong("ptsFacil", new Long(u.getPontos()));
                            sharePts.commit();

                            SharedPreferences.Editor shareFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            shareFase.putString("fase44", "S");
                            shareFase.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(Fase44Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase44Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same formula as the plain user path but based on ptsNivelFacil, e.g. 90 s left,
                // 500 previous points and no help give 90 + 20 + 500 = 610.
                Long tmp = timeFinal / 1000;
                pontuacao = tmp + 20L + ptsNivelFacil + pontosAjuda;

                Map<String, String> header = new HashMap<>();
                header.put("PATH", "updateJogadorFacebook");
                header.put("ID_FACEBOOK", idFacebook.toString());
                header.put("PONTOS", pontuacao.toString());
                // Fixed completion flags go with the score: all twenty easy and twenty medium
                // entries are "S", hard 1 to 4 are "S" and hard 5 to 20 are "N".
                header.put("FACIL1", "S");
                header.put("FACIL2", "S");
                header.put("FACIL3", "S");
                header.put("FACIL4", "S");
                header.put("FACIL5", "S");
                header.put("FACIL6", "S");
                header.put("FACIL7", "S");
                header.put("FACIL8", "S");
                header.put("FACIL9", "S");
                header.put("FACIL10", "S");
                header.put("FACIL11", "S");
                header.put("FACIL12", "S");
                header.put("FACIL13", "S");
                header.put("FACIL14", "S");
                header.put("FACIL15", "S");
                header.put("FACIL16", "S");
                header.put("FACIL17", "S");
                header.put("FACIL18", "S");
                header.put("FACIL19", "S");
                header.put("FACIL20", "S");
                header.put("MEDIO1", "S");
                header.put("MEDIO2", "S");
                header.put("MEDIO3", "S");
                header.put("MEDIO4", "S");
                header.put("MEDIO5", "S");
                header.put("MEDIO6", "S");
                header.put("MEDIO7", "S");
                header.put("MEDIO8", "S");
                header.put("MEDIO9", "S");
                header.put("MEDIO10", "S");
                header.put("MEDIO11", "S");
                header.put("MEDIO12", "S");
                header.put("MEDIO13", "S");
                header.put("MEDIO14", "S");
                header.put("MEDIO15", "S");
                header.put("MEDIO16", "S");
                header.put("MEDIO17", "S");
                header.put("MEDIO18", "S");
                header.put("MEDIO19", "S");
                header.put("MEDIO20", "S");
                header.put("DIFICIL1", "S");
                header.put("DIFICIL2", "S");
                header.put("DIFICIL3", "S");
                header.put("DIFICIL4", "S");
                header.put("DIFICIL5", "N");
                header.put("DIFICIL6", "N");
                header.put("DIFICIL7", "N");
                header.put("DIFICIL8", "N");
                header.put("DIFICIL9", "N");
                header.put("DIFICIL10", "N");
                header.put("DIFICIL11", "N");
                header.put("DIFICIL12", "N");
                header.put("DIFICIL13", "N");
                header.put("DIFICIL14", "N");
                header.put("DIFICIL15", "N");
                header.put("DIFICIL16", "N");
                header.put("DIFICIL17", "N");
                header.put("DIFICIL18", "N");
                header.put("DIFICIL19", "N");
                header.put("DIFICIL20", "N");
                return header;
            }
        };
        queue.add(request);
    }

    /**
     * Fills the success dialog from values already set: round points from timeFinal, the fixed 20
     * bonus, the help penalty, the old score and the total read back from the stored "pontos".
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtCloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtajuda.setText(pontosAjuda.toString());
        Long tmpIdFacebook = 0L;
        Long tmpIdUsuario = 0L;
        // idFacebook is refreshed from preferences so the old score shown below comes from the
        // same path that was just submitted.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            tmpIdFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
            idFacebook = tmpIdFacebook;
        }
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            tmpIdUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0L);
        }

        // Whole seconds only, e.g. timeFinal 125400 ms shows 125.
        pontosRodada.setText((timeFinal / 1000) + "");
        totalPontos.setText(tmpIdUsuario + "");
        bonus.setText("20");
        if (idFacebook != 0L) {
            ptAntigo.setText(ptsNivelFacil + "");
        } else {
            ptAntigo.setText(ptsNivelFacilUser + "");
        }

        // Both the close mark and the advance button close the dialog and open the hard-level
        // menu.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * The running timer is cancelled before a new one is made, so repeated calls never leave two
     * timers updating timeLeftInMillis at once.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms, writing each remaining value back into timeLeftInMillis so pause,
        // state saving and scoring see the current time.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // CountDownTimer may end without a final tick at zero, so zero is set here to
                // force the display and the timeout check.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Converts milliseconds to mm:ss with integer division, e.g. 125400 ms gives 125 s, shown as
     * 02:05.
     */
    private void updateCountDownText() {
        int minutos = (int) (timeLeftInMillis / 1000) / 60;
        int segundos = (int) (timeLeftInMillis / 1000) % 60;

        String tempoFormatado = String.format(Locale.getDefault(), "%02d:%02d", minutos, segundos);

        // After the win the display stops changing, and neither the timeout popup nor the warning
        // sound can fire.
        if (!faseConcluida) {
            textViewCountDown.setText(tempoFormatado);
            // Under 10 s the text turns red and the wrong-answer sound plays on each tick; at
            // "00:01", e.g. 1500 ms, or at 0 the timeout popup opens instead.
            if (timeLeftInMillis < 10000) {
                if (tempoFormatado.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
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
     * Back is ignored on purpose so the level can only be left through the menu or popup controls.
     */
    @Override
    public void onBackPressed() {
        // Voltar fica desabilitado durante a fase
    }

    /**
     * Destroys the rewarded ad, stops the request queue and cancels the timer so no callback
     * reaches the activity after it is gone.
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
     * Timeout dialog: the close mark leaves for the hard-level menu; the video button prefers a
     * rewarded ad, then an interstitial, and their close handlers add 30 s.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnVideo = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Bundle key shared by both save overrides and the restore in onCreate; as a compile-time
     * constant it can be used above its declaration.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Requests the next rewarded ad; ShowPopup checks isLoaded before showing it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

}
