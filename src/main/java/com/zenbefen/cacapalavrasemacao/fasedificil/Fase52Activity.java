/*
 * Runs one timed word-search round: a 10x10 letter grid with twelve hidden bird names, a
 * five-minute countdown, and a score upload once all twelve are found. The grid view reports each
 * selection to wordFound. That method matches the selection forwards or backwards against the
 * twelve names, marks the matching label once and counts distinct hits. At twelve hits the
 * remaining time is frozen into timeFinal and a Volley POST goes to one of two endpoints, chosen
 * by whether a stored idFacebook is nonzero; the reply is saved to SharedPreferences and a success
 * dialog shows the breakdown. When the clock runs out, a dialog offers more time through a
 * rewarded or interstitial ad, and the ad close callbacks restart the timer.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.zenbefen.cacapalavrasemacao.Constantes.MOSTRAR_RESULTADO;

/**
 * The activity is its own rewarded-ad listener. Of those callbacks only onRewardedVideoAdClosed
 * acts, granting extra time and restarting the clock; the rest have empty bodies.
 */
public class Fase52Activity extends AppCompatActivity implements RewardedVideoAdListener {
    private ProcuraPalavraView wordsGrid;
    /**
     * Banner ad view from the layout, loaded once in onCreate.
     */
    AdView mAdview;
    private TextView textViewCountDown;
    private Button avancar;
    /**
     * Five minutes in milliseconds. It is the starting clock for a fresh round and also the amount
     * granted when the timeout dialog finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO =  300000;
    /**
     * Thirty seconds, granted when either ad type shown from the timeout dialog is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA =  30000;
    /**
     * Bundle key under which timeLeftInMillis survives activity recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Milliseconds left on the clock. Each timer tick writes it, and it is read when the timer
     * restarts, when state is saved and when the final score is captured.
     */
    private long timeLeftInMillis;
    TextView menuPrincipal;
    Dialog myDialog;
    Dialog myDialogTempo;
    /**
     * Score sent to the server, rebuilt inside getHeaders each time the headers are produced.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is added into the score, so
     * each help use subtracts points.
     */
    private Long pontosAjuda = 0L;
    TextView txtclose;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private Gson gson;
    /**
     * Preference file with per-round completion flags; this round writes fase52 or fase52User as
     * "S", depending on the upload branch.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private CountDownTimer countDownTimer;
    RequestQueue queue;
    private JsonParser jsonParser;
    /**
     * Preference file with the stored player identity and total points; idUsuario, idFacebook and
     * pontos are read from it.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO     = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Previous level total for the idFacebook branch, loaded in onCreate; both the score formula
     * and the success dialog use it.
     */
    Long ptsNivelFacil = 0L;
    /**
     * Previous level total for the idUsuario branch, loaded in onCreate and used the same way as
     * ptsNivelFacil.
     */
    Long ptsNivelFacilUser = 0L;
    SharedPreferences sharedPreferencesFase52Concluida;
    private Constantes constantes;
    SharedPreferences sharedPreferencesDadosUsuario;
    private ColorStateList textColorDefaultCd;
    Long idFacebook = 0L;
    /**
     * One flag per word. Each flag is set true on the first match and stays true, so selecting the
     * same word again does not count twice.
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
     * Words to find, shown in the labels and compared with selections by exact character. ÁGUIA
     * carries an accented letter, so the grid holds the same accented character in its last row.
     */
    String PALAVRA1 = "PARDAL";
    String PALAVRA2 = "POMBO";
    String PALAVRA3 = "AVESTRUZ";
    String PALAVRA4 = "PAPAGAIO";
    String PALAVRA5 = "ANDORINHA";
    String PALAVRA6 = "ROLINHA";
    String PALAVRA7 = "ARARA";
    String PALAVRA8 = "PELICANO";
    String PALAVRA9 = "FLAMINGO";
    String PALAVRA10 = "BEMTEVI";
    String PALAVRA11 = "ÁGUIA";
    String PALAVRA12 = "CURIO";

    /**
     * Number of distinct words found, 0 to 12; reaching 12 triggers the completion block in
     * wordFound.
     */
    int contadorAcerto = 0;
    /**
     * Set once the round is complete. It keeps completion from running twice and stops
     * updateCountDownText from changing the clock label or opening the timeout dialog.
     */
    boolean faseConcluida = false;
    /**
     * Milliseconds left at the moment of completion; its whole seconds become the round points.
     */
    private long timeFinal = 0;
    /**
     * Same 10x10 grid that onCreate passes to wordsGrid, with rows listed top to bottom.
     */
    private char[][] letters = {
            "ILOFHPOMBO".toCharArray(),//Horizontal
            "PIIKOJIAAZ".toCharArray(),
            "AVAOGRRNRU".toCharArray(),
            "REGNNOUDAR".toCharArray(),
            "DTAAILCORT".toCharArray(),
            "AMPCMIARAS".toCharArray(),
            "LEAIANIIFE".toCharArray(),
            "DBPLLHUNCV".toCharArray(),
            "SWEEFAGHMA".toCharArray(),
            "PHKPXXÁADN".toCharArray(),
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
     * At most one player is held: each new sound releases the previous player before creating
     * another.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Fallback ad for the timeout dialog when no rewarded ad is loaded.
     */
    private InterstitialAd mInterstitialAdVideo;
    /**
     * First-choice ad for the timeout dialog; this activity receives its callbacks.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Sets up the screen in order: window flags before the layout, then ads and dialogs, stored
     * points and ids, the clock, and finally the word labels and grid with its selection listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // these two lines must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();
        // The interstitial is requested at once so it can already be loaded when the clock runs
        // out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideo = new AdRequest.Builder()
                .build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            // Closing the interstitial dismisses the timeout dialog, gives 30 seconds, restarts
            // the clock and requests a fresh interstitial for a later timeout.
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestVideo1 = new AdRequest.Builder()
                        .build();
                mInterstitialAdVideo.loadAd(adRequestVideo1);
            }
        });
        // Two dialogs: myDialog serves both help and success, and myDialogTempo holds the timeout
        // offer that ad callbacks and the menu link dismiss.
        myDialog       = new Dialog(this);
        myDialogTempo  = new Dialog(this);

        // Four preference files are opened: easy-level totals for each account type, round flags
        // and player data.
        sharedPreferencesPontosNivelFacil      = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser  = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase52Concluida    = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase52Concluida.contains("fase52")) {
            sharedPreferencesFase52Concluida.getString("fase52", "");
        }

        // The key checks keep the 0L defaults when a value was never stored.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L);
        }

        // One Volley queue, shared by both score uploads and stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        // idUsuario and idFacebook stay 0 when absent; a zero idFacebook later selects the
        // idUsuario upload path.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        // The first rewarded ad is requested now so the timeout dialog can show it without
        // waiting.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // The original text colors are kept so the clock can return from red once more than 10
        // seconds remain, for example after 30 extra seconds are granted.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation, the saved remaining time is
        // restored and drawn at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Leaves for the hard-level menu, dismissing the timeout dialog first in case it is open.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent principal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(principal);
            }
        });


        // This runs after both branches above. Because startCountDown cancels any running timer, a
        // fresh start ends with one timer counting from five minutes, and a restored start resumes
        // from the saved value.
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

        // Labels list the words; wordFound later strikes through and highlights the ones found.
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
        // Sets the typeface the grid uses to draw its letters.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // Letters the grid draws and the player selects from; every Word position below must point
        // into these rows.
        wordsGrid.setLetters(new char[][]{
                "ILOFHPOMBO".toCharArray(),//Horizontal
                "PIIKOJIAAZ".toCharArray(),
                "AVAOGRRNRU".toCharArray(),
                "REGNNOUDAR".toCharArray(),
                "DTAAILCORT".toCharArray(),
                "AMPCMIARAS".toCharArray(),
                "LEAIANIIFE".toCharArray(),
                "DBPLLHUNCV".toCharArray(),
                "SWEEFAGHMA".toCharArray(),
                "PHKPXXÁADN".toCharArray(),
        });
        // Coordinates are 0-based row and column of the first and last letter. Each word lies on
        // one row or column and may read in either direction. For example, POMBO spans row 0 from
        // column 5 to 9, while AVESTRUZ starts at row 8 and ends at row 1 of column 9, so it reads
        // upward.
        wordsGrid.setWords(//Word(String word, boolean viewResult, int startRow, int startCol, int endRow, int endCol)
                new Word("PARDAL", MOSTRAR_RESULTADO, 1, 0, 6, 0),
                new Word("POMBO", MOSTRAR_RESULTADO, 0, 5, 0, 9),
                new Word("AVESTRUZ", MOSTRAR_RESULTADO, 8, 9, 1, 9),
                new Word("PAPAGAIO", MOSTRAR_RESULTADO, 7, 2, 0, 2),
                new Word("ANDORINHA", MOSTRAR_RESULTADO, 1, 7, 9, 7),
                new Word("ROLINHA", MOSTRAR_RESULTADO, 2, 5, 8, 5),
                new Word("ARARA", MOSTRAR_RESULTADO, 1, 8, 5, 8),
                new Word("PELICANO", MOSTRAR_RESULTADO, 9, 3, 2, 3),
                new Word("FLAMINGO", MOSTRAR_RESULTADO, 8, 4, 1, 4),
                new Word("BEMTEVI", MOSTRAR_RESULTADO, 7, 1, 1, 1),
                new Word("ÁGUIA", MOSTRAR_RESULTADO, 9, 6, 5, 6),
                new Word("CURIO", MOSTRAR_RESULTADO, 4, 6, 0, 6)
        );
        // contadorAcerto is still 0 at this point, so the listener is registered.
        if (contadorAcerto != 12) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                // Called by the grid with the selected letters. It decides which word was found,
                // marks it once, and on the twelfth distinct word freezes the time and starts the
                // upload.
                public void wordFound(String word) {
                    String palavra1 = "";
                    String palavra2 = "";
                    String palavra3 = "";
                    String palavra4 = "";
                    String palavra5 = "";
                    String palavra6 = "";
                    String palavra7 = "";
                    String palavra8 = "";
                    String palavra9 = "";
                    String palavra10 = "";
                    String palavra11 = "";
                    String palavra12 = "";

                    // a palavra pode ser marcada de trás pra frente
                    palavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    palavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    palavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    palavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    palavra5 = new StringBuilder(PALAVRA5).reverse().toString();
                    palavra6 = new StringBuilder(PALAVRA6).reverse().toString();
                    palavra7 = new StringBuilder(PALAVRA7).reverse().toString();
                    palavra8 = new StringBuilder(PALAVRA8).reverse().toString();
                    palavra9 = new StringBuilder(PALAVRA9).reverse().toString();
                    palavra10 = new StringBuilder(PALAVRA10).reverse().toString();
                    palavra11 = new StringBuilder(PALAVRA11).reverse().toString();
                    palavra12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // This check runs before the current selection is matched, so it only fires
                    // when all twelve flags were set by earlier calls; normally the increments
                    // below are what bring the counter to 12.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 &&
                            achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 &&
                            achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // The chain tests words 1 to 12 in order and takes the first whose text or
                    // reversed text ends the selection. For example, selecting column 9 from row 1
                    // down to row 8 gives ZURTSEVA, which fails words 1 and 2 and matches reversed
                    // AVESTRUZ at word 3.
                    if (!word.endsWith(PALAVRA1) && !word.endsWith(palavra1)) {
                        if (!word.endsWith(PALAVRA2) && !word.endsWith(palavra2)) {
                            if (!word.endsWith(PALAVRA3) && !word.endsWith(palavra3)) {
                                if (!word.endsWith(PALAVRA4) && !word.endsWith(palavra4)) {
                                    if (!word.endsWith(PALAVRA5) && !word.endsWith(palavra5)) {
                                        if (!word.endsWith(PALAVRA6) && !word.endsWith(palavra6)) {
                                            if (!word.endsWith(PALAVRA7) && !word.endsWith(palavra7)) {
                                                if (!word.endsWith(PALAVRA8) && !word.endsWith(palavra8)) {
                                                    if (!word.endsWith(PALAVRA9) && !word.endsWith(palavra9)) {
                                                        if (!word.endsWith(PALAVRA10) && !word.endsWith(palavra10)) {
                                                            if (!word.endsWith(PALAVRA11) && !word.endsWith(palavra11)) {
                                                                // A selection that matches none of the twelve names
                                                                // falls through here and changes nothing.
                                                                if (word.endsWith(PALAVRA12) || word.endsWith(palavra12)) {
                                                                    // The flag check keeps a second selection of CURIO
                                                                    // from counting again or replaying the sound; the
                                                                    // flag is set either way.
                                                                    if (!(achoPalavra12 == true)) {
                                                                        contadorAcerto++;
                                                                        // The strike-through bit is ORed into the label's
                                                                        // existing paint flags so its other flags stay as
                                                                        // they were.
                                                                        Fase52Activity.this.palavra12.setPaintFlags(Fase52Activity.this.palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                                        // The accent background, together with the
                                                                        // strike-through, marks the word as found in the
                                                                        // list.
                                                                        Fase52Activity.this.palavra12.setBackgroundResource(R.color.colorAccent);
                                                                        Fase52Activity.this.showToast(PALAVRA12);
                                                                        somAcerto();
                                                                    }
                                                                    achoPalavra12 = true;
                                                                }
                                                            } else {
                                                                if (!(achoPalavra11 == true)) {
                                                                    contadorAcerto++;
                                                                    Fase52Activity.this.palavra11.setPaintFlags(Fase52Activity.this.palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                                    Fase52Activity.this.palavra11.setBackgroundResource(R.color.colorAccent);
                                                                    Fase52Activity.this.showToast(PALAVRA11);
                                                                    somAcerto();
                                                                }
                                                                achoPalavra11 = true;
                                                            }
                                                        } else {
                                                            if (!(achoPalavra10 == true)) {
                                                                contadorAcerto++;
                                                                Fase52Activity.this.palavra10.setPaintFlags(Fase52Activity.this.palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                                Fase52Activity.this.palavra10.setBackgroundResource(R.color.colorAccent);
                                                                Fase52Activity.this.showToast(PALAVRA10);
                                                                somAcerto();
                                                            }
                                                            achoPalavra10 = true;
                                                        }
                                                    } else {
                                                        if (!(achoPalavra9 == true)) {
                                                            contadorAcerto++;
                                                            Fase52Activity.this.palavra9.setPaintFlags(Fase52Activity.this.palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                            Fase52Activity.this.palavra9.setBackgroundResource(R.color.colorAccent);
                                                            Fase52Activity.this.showToast(PALAVRA9);
                                                            somAcerto();
                                                        }
                                                        achoPalavra9 = true;
                                                    }
                                                } else {
                                                    if (!(achoPalavra8 == true)) {
                                                        contadorAcerto++;
                                                        Fase52Activity.this.palavra8.setPaintFlags(Fase52Activity.this.palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                        Fase52Activity.this.palavra8.setBackgroundResource(R.color.colorAccent);
                                                        Fase52Activity.this.showToast(PALAVRA8);
                                                        somAcerto();
                                                    }
                                                    achoPalavra8 = true;
                                                }
                                            } else {
                                                if (!(achoPalavra7 == true)) {
                                                    contadorAcerto++;
                                                    Fase52Activity.this.palavra7.setPaintFlags(Fase52Activity.this.palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                    Fase52Activity.this.palavra7.setBackgroundResource(R.color.colorAccent);
                                                    Fase52Activity.this.showToast(PALAVRA7);
                                                    somAcerto();
                                                }
                                                achoPalavra7 = true;
                                            }
                                        } else {
                                            if (!(achoPalavra6 == true)) {
                                                contadorAcerto++;
                                                Fase52Activity.this.palavra6.setPaintFlags(Fase52Activity.this.palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                                Fase52Activity.this.palavra6.setBackgroundResource(R.color.colorAccent);
                                                Fase52Activity.this.showToast(PALAVRA6);
                                                somAcerto();
                                            }
                                            achoPalavra6 = true;
                                        }
                                    } else {
                                        if (!(achoPalavra5 == true)) {
                                            contadorAcerto++;
                                            Fase52Activity.this.palavra5.setPaintFlags(Fase52Activity.this.palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            Fase52Activity.this.palavra5.setBackgroundResource(R.color.colorAccent);
                                            Fase52Activity.this.showToast(PALAVRA5);
                                            somAcerto();
                                        }
                                        achoPalavra5 = true;
                                    }
                                } else {
                                    if (!(achoPalavra4 == true)) {
                                        contadorAcerto++;
                                        Fase52Activity.this.palavra4.setPaintFlags(Fase52Activity.this.palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        Fase52Activity.this.palavra4.setBackgroundResource(R.color.colorAccent);
                                        Fase52Activity.this.showToast(PALAVRA4);
                                        somAcerto();
                                    }
                                    achoPalavra4 = true;
                                }
                            } else {
                                if (!(achoPalavra3 == true)) {
                                    contadorAcerto++;
                                    Fase52Activity.this.palavra3.setPaintFlags(Fase52Activity.this.palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    Fase52Activity.this.palavra3.setBackgroundResource(R.color.colorAccent);
                                    Fase52Activity.this.showToast(PALAVRA3);
                                    somAcerto();
                                }
                                achoPalavra3 = true;
                            }
                        } else {
                            if (!(achoPalavra2 == true)) {
                                contadorAcerto++;
                                Fase52Activity.this.palavra2.setPaintFlags(Fase52Activity.this.palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                Fase52Activity.this.palavra2.setBackgroundResource(R.color.colorAccent);
                                Fase52Activity.this.showToast(PALAVRA2);
                                somAcerto();
                            }
                            achoPalavra2 = true;
                        }
                    } else {
                        // Every word branch follows the same pattern: count, strike through,
                        // highlight, announce with the toast and play the sound, only on that
                        // word's first match.
                        if (!(achoPalavra1 == true)) {
                            contadorAcerto++;
                            Fase52Activity.this.palavra1.setPaintFlags(Fase52Activity.this.palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase52Activity.this.palavra1.setBackgroundResource(R.color.colorAccent);
                            Fase52Activity.this.showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }

                    // faseConcluida makes this block run once, even when later selections leave
                    // contadorAcerto at 12.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // idFacebook is read again here so the branch uses the latest stored value
                        // instead of the one loaded in onCreate.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Captures the remaining time. The timer can keep ticking, but the score
                        // uses this value: for example, 125400 ms left gives 125 round points.
                        Fase52Activity.this.timeFinal = Fase52Activity.this.timeLeftInMillis;
                        // A nonzero idFacebook selects the idFacebook upload; otherwise the
                        // idUsuario upload runs.
                        if (idFacebook != 0) {
                            atualizarDadosFacebook();
                        } else {
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }}

    /**
     * Plays the correct-answer sound, releasing the previous player first so only one MediaPlayer
     * is held at a time.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a short custom toast pinned to the top of the screen.
     */
    public void showToast(String palavra){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView txtToast = (TextView) layout.findViewById(R.id.toast_text);
        txtToast.setText(palavra);
        toast.setView(layout);
        toast.show();
    }


    /**
     * Closing the rewarded ad gives 30 seconds whether or not onRewarded ran, restarts the clock,
     * and requests a new ad for a later timeout.
     */
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * No time is granted here; extra time comes only from the close callback.
     */
    public void onRewarded(RewardItem reward) {
    }

    public void onRewardedVideoAdLeftApplication() {

    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoAdLoaded() {

    }

    public void onRewardedVideoAdOpened() {

    }

    public void onRewardedVideoStarted() {

    }

    public void onRewardedVideoCompleted() {

    }
    /**
     * Restarts the timer from the remaining time after a pause. At 0 it stays stopped, because a
     * timer started from 0 would finish at once and reopen the timeout dialog.
     */
    public void onResume() {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancels the timer so time does not run while the screen is away; timeLeftInMillis keeps the
     * last ticked value for onResume.
     */
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Each opening costs 10 points through pontosAjuda; opening it twice puts -20 into the score.
     * The shared myDialog gets the help layout again on every call.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtclose.setText("X");
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // The transparent window background leaves only the custom layout visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Uploads the round score for the account identified by idUsuario. On a reply holding an id,
     * it stores the returned id and points and marks this round done under fase52User.
     */
    private void atualizarDadosUser() {

        // The URL is the webservice string resource followed by the script name.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array; anything else throws inside the try
                            // and ends in the toast below. An empty array stores nothing and shows
                            // no dialog.
                            JsonArray arre = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < arre.size(); i++) {
                                Usuario usuario = gson.fromJson(arre.get(i), Usuario.class);

                                // Only entries with an id are saved. Each such entry commits the
                                // preferences, opens the success dialog and plays the sound.
                                if (usuario.getId() != null) {
                                    SharedPreferences sharedPreferences1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                                    // The returned id and total points replace the stored player
                                    // data that ShowPopupSucesso reads.
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    editor.commit();

                                    SharedPreferences sharedPreferences3 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                                    // The returned points become the new ptsFacilUser, which the
                                    // next round adds its score to.
                                    editor3.putLong("ptsFacilUser", new Long(usuario.getPontos()));

                                    editor3.commit();

                                    SharedPreferences sharedPreferences5 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor5 = sharedPreferences5.edit();
                                    editor5.putString("fase52User", "S");

                                    editor5.commit();

                                    // This comes after the commits because ShowPopupSucesso reads
                                    // pontos from preferences for the total it shows.
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase52Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure nothing is stored; faseConcluida stays
                        // true, so this screen does not retry completion.
                        Toast.makeText(Fase52Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // os dados do jogador vão nos cabeçalhos da requisição
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Integer division drops the leftover milliseconds.
                long third = timeFinal / 1000;
                pontuacao = (third) + 60 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("PATH", "updateJogadorUser");
                parametros.put("ID", idUsuario.toString());
                parametros.put("PONTOS", pontuacao.toString());
                return parametros;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread, so they can touch views and dialogs.
        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser but keyed by idFacebook. It stores the returned id_facebook
     * and points, updates ptsFacil and marks the round under fase52.
     */
    private void atualizarDadosFacebook() {

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray arre = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < arre.size(); i++) {
                                Usuario usuario = gson.fromJson(arre.get(i), Usuario.class);

                                if (usuario.getId() != null) {
                                    SharedPreferences sharedPreferences1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences1.edit();
                                    // The stored idFacebook comes from the reply's id_facebook,
                                    // not its id.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    editor.commit();

                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = sharedPreferences.edit();
                                    // The returned points become the new ptsFacil, the base for
                                    // the next round in this branch.
                                    editor3.putLong("ptsFacil", new Long(usuario.getPontos()));

                                    editor3.commit();


                                    SharedPreferences sharedPreferences5 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor5 = sharedPreferences5.edit();
                                    // This branch writes fase52, while the idUsuario branch writes
                                    // fase52User.
                                    editor5.putString("fase52", "S");

                                    editor5.commit();
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase52Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase52Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // os dados do jogador vão nos cabeçalhos da requisição
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long third = timeFinal / 1000;

                // Same formula as the other upload, but based on ptsNivelFacil. For example, 30 s
                // left, ptsNivelFacil of 1000 and no help give 30 + 60 + 1000 + 0 = 1090.
                pontuacao = (third) + 60 + ptsNivelFacil + pontosAjuda;
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("PATH", "updateJogadorFacebook");
                parametros.put("ID_FACEBOOK", idFacebook.toString());
                parametros.put("PONTOS", pontuacao.toString());
                // Besides the score, the headers carry one flag per round: FACIL1 to 20 and MEDIO1
                // to 20 are all S, DIFICIL1 to 12 are S, and DIFICIL13 to 20 are N. The list is
                // the same on every completion of this round.
                parametros.put("FACIL1", "S");
                parametros.put("FACIL2", "S");
                parametros.put("FACIL3", "S");
                parametros.put("FACIL4", "S");
                parametros.put("FACIL5", "S");
                parametros.put("FACIL6", "S");
                parametros.put("FACIL7", "S");
                parametros.put("FACIL8", "S");
                parametros.put("FACIL9", "S");
                parametros.put("FACIL10", "S");
                parametros.put("FACIL11", "S");
                parametros.put("FACIL12", "S");
                parametros.put("FACIL13", "S");
                parametros.put("FACIL14", "S");
                parametros.put("FACIL15", "S");
                parametros.put("FACIL16", "S");
                parametros.put("FACIL17", "S");
                parametros.put("FACIL18", "S");
                parametros.put("FACIL19", "S");
                parametros.put("FACIL20", "S");
                parametros.put("MEDIO1", "S");
                parametros.put("MEDIO2", "S");
                parametros.put("MEDIO3", "S");
                parametros.put("MEDIO4", "S");
                parametros.put("MEDIO5", "S");
                parametros.put("MEDIO6", "S");
                parametros.put("MEDIO7", "S");
                parametros.put("MEDIO8", "S");
                parametros.put("MEDIO9", "S");
                parametros.put("MEDIO10", "S");
                parametros.put("MEDIO11", "S");
                parametros.put("MEDIO12", "S");
                parametros.put("MEDIO13", "S");
                parametros.put("MEDIO14", "S");
                parametros.put("MEDIO15", "S");
                parametros.put("MEDIO16", "S");
                parametros.put("MEDIO17", "S");
                parametros.put("MEDIO18", "S");
                parametros.put("MEDIO19", "S");
                parametros.put("MEDIO20", "S");
                parametros.put("DIFICIL1", "S");
                parametros.put("DIFICIL2", "S");
                parametros.put("DIFICIL3", "S");
                parametros.put("DIFICIL4", "S");
                parametros.put("DIFICIL5", "S");
                parametros.put("DIFICIL6", "S");
                parametros.put("DIFICIL7", "S");
                parametros.put("DIFICIL8", "S");
                parametros.put("DIFICIL9", "S");
                parametros.put("DIFICIL10", "S");
                parametros.put("DIFICIL11", "S");
                parametros.put("DIFICIL12", "S");
                // From DIFICIL13 onward the flags are N.
                parametros.put("DIFICIL13", "N");
                parametros.put("DIFICIL14", "N");
                parametros.put("DIFICIL15", "N");
                parametros.put("DIFICIL16", "N");
                parametros.put("DIFICIL17", "N");
                parametros.put("DIFICIL18", "N");
                parametros.put("DIFICIL19", "N");
                parametros.put("DIFICIL20", "N");
                return parametros;
            }
        };
        queue.add(request);
    }

    /**
     * Shows the breakdown: help points, round points from timeFinal, the fixed bonus, the previous
     * level total, and the new total read from preferences. Both the X and the advance button
     * dismiss it and open the hard-level menu.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button poupupSucesso = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView pontoAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        Long pontosTotal = 0L;

        // Shows pontosAjuda as the signed sum, for example -10 after one help use.
        pontoAjuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // pontos was just committed by the upload reply, so the total shown is the server's value;
        // it stays 0 if never stored.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Whole seconds of timeFinal, the same round points the score formula used.
        pontosRodada.setText(new Long(timeFinal / 1000).toString());
        totalPontos.setText(pontosTotal.toString());
        // Same 60 as in both getHeaders formulas, written here separately as text.
        bonus.setText("60");

        // ptAntigo uses the totals loaded in onCreate, not the values the reply just saved, so it
        // shows the total from before this round.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent principal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(principal);
            }
        });

        poupupSucesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent principal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(principal);
            }
        });

        // The transparent background lets the success layout draw its own shape.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any previous timer before creating a new one, so at most one ticks. The new timer
     * counts down from timeLeftInMillis in 1-second steps.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeping timeLeftInMillis current is what lets pause, recreation and completion
                // resume from, save, or record the exact remaining time.
                timeLeftInMillis = millisUntilFinished;

                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Setting 0 makes updateCountDownText show 00:00 and open the timeout dialog.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats timeLeftInMillis as mm:ss; for example, 65000 ms gives 1 minute and 5 seconds, shown
     * as 01:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        // After completion the label stays frozen and no timeout dialog opens, even though the
        // timer may still tick.
        if (!faseConcluida) {
            textViewCountDown.setText(timeLeftFormatted);

            // nos últimos 10 segundos o tempo fica vermelho; no fim oferece tempo extra
            if (timeLeftInMillis < 10000) {
                // The dialog opens at the tick showing 00:01 (1000 to 1999 ms left) or at 0 from
                // onFinish; either can reach ShowPopup, and it reuses the same dialog.
                if (timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    // For any other value under 10 seconds, each tick turns the clock red and
                    // plays the wrong-answer sound.
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Restores the default color once 10 seconds or more remain, for example after
                // extra time is added.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }
    /**
     * Releases the rewarded ad, stops the Volley queue and cancels the timer so no later tick
     * updates this screen's views.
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
     * Empty and without a call to super, so the back button does nothing here; the player leaves
     * through the menu link or the dialogs.
     */
    public void onBackPressed() {
    }

    /**
     * Timeout dialog. The X leaves for the hard-level menu. The follow button tries the rewarded
     * ad, then the interstitial, and with neither loaded restarts the clock itself.
     */
    public void ShowPopup() {
        // The null guard recreates the dialog if needed; otherwise the existing one gets its
        // layout and listeners set again.
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button poupupFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent principal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(principal);
            }
        });
        poupupFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // The rewarded ad is preferred; its close callback grants the 30 extra seconds.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    // The interstitial is tried only when no rewarded ad is loaded; its AdListener
                    // grants the same 30 seconds on close.
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        // With no ad loaded the player gets COUNTDOWN_TEMPO, five minutes, rather
                        // than the 30 seconds an ad grants.
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }

                        startCountDown();
                    }
                }
            }
        });
        // Transparent background so only the custom timeout layout is visible.
        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }

    /**
     * Saves the remaining time for recreation; onCreate reads it back under KEY_MILLIS_LEFT.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same value in the regular bundle, so either save path
     * restores the clock.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    /**
     * Requests the next rewarded ad after one is closed, so a later timeout can show it again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
