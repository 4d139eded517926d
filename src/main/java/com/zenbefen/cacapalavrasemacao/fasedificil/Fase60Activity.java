/*
 * Runs one timed word-search level: a 10×10 letter grid holds twelve city names, the player marks
 * them on the grid, and each new find is struck through in the word list with a sound and a toast.
 * A five-minute CountDownTimer drives the clock text; in its last ten seconds it turns red, and at
 * the end a dialog offers more time through a rewarded or interstitial ad. Finding all twelve
 * words snapshots the remaining time and sends a score update to the web service via Volley. The
 * update goes to one of two endpoints, chosen by whether a non-zero idFacebook is stored. A
 * successful reply stores the new totals in SharedPreferences, posts a hall-of-fame entry and
 * opens a results dialog linking to the menu or the hall of fame.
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
import com.zenbefen.cacapalavrasemacao.HallFamaActivity;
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

/**
 * The activity is its own rewarded-video listener, so closing a rewarded ad calls back into
 * onRewardedVideoAdClosed below to grant extra time; the interstitial gets an anonymous AdListener
 * that does the same work.
 */
public class Fase60Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Custom grid view that draws letters and reports each selection as a string through
     * OnWordSearchedListener; every piece of game logic in this class hangs off that callback.
     */
    private ProcuraPalavraView wordsGrid;
    AdView mAdview;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    TextView menuPrincipal;

    private CountDownTimer countDownTimer;

    /**
     * Milliseconds left on the level clock; onTick rewrites it every second, so it is also the
     * value that restarts, pauses and saved state resume from.
     */
    private long timeLeftInMillis;
    /**
     * Copy of timeLeftInMillis taken when the last word is found; the score and the results dialog
     * both read it, so the clock can keep running without changing the score.
     */
    private long timeFinal;
    /**
     * Thirty seconds granted after an ad is closed, replacing whatever was left (normally zero)
     * rather than adding to it.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Full level time of five minutes; used on a fresh start and when the out-of-time dialog finds
     * no ad ready.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    Dialog myDialog;
    Dialog myDialogTempo;

    TextView txtclose;
    /**
     * Final score sent to the server; it is only set inside the update request's getHeaders, and
     * the hall-of-fame request reads it later.
     */
    private Long pontuacao = 0L;

    private MediaPlayer mediaPlayer;

    /**
     * One shared completion listener releases each short-lived MediaPlayer once its clip ends, so
     * the many players created per tick or per find do not pile up.
     */
    private final MediaPlayer.OnCompletionListener liberarPlayer = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Penalty total that only ever decreases, by 10 each time the help popup opens; it is added to
     * the score, so opening help three times takes 30 points off.
     */
    private Long pontosAjuda = 0L;

    private Gson gson;
    private JsonParser jsonParser;

    RequestQueue queue;

    private Button avancar;

    Long idUsuario = 0L;

    String nomeUsuarioC = "";

    List<Usuario> usuarios = new ArrayList<>();

    /**
     * Four preference files: level completion flags, the two stored point totals (one per account
     * path) and the user identity data read at start and rewritten after a successful update.
     */
    SharedPreferences sharedPreferencesFase60Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Point totals from before this level, one for each account path; they are added to the score
     * and shown as the old total in the results dialog.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;

    Long idFacebook = 0L;

    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    private Constantes constantes;

    /**
     * One flag per word, set when that word is first found; it keeps a repeated find from counting
     * twice.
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


    /**
     * Target words; they must match the letters placed in the grid character for character,
     * accents included, because matching is plain string comparison.
     */
    String PALAVRA1 = "MANAUS";
    String PALAVRA2 = "PALMAS";
    String PALAVRA3 = "BELÉM";
    String PALAVRA4 = "ARACAJÚ";
    String PALAVRA5 = "GOIÂNIA";
    String PALAVRA6 = "CURITIBA";
    String PALAVRA7 = "VITÓRIA";
    String PALAVRA8 = "MACAPÁ";
    String PALAVRA9 = "NATAL";
    String PALAVRA10 = "RECIFE";
    String PALAVRA11 = "MACEIÓ";
    String PALAVRA12 = "BOAVISTA";

    /**
     * Number of distinct words found; reaching 12 triggers the completion path once.
     */
    int contadorAcerto = 0;

    /**
     * Set once at completion; it stops a second score submission and freezes the clock text and
     * end-of-time handling.
     */
    boolean faseConcluida = false;

    /**
     * Ten rows of ten letters; the grid view reads rows top to bottom, so letters[r][c] is row r,
     * column c, and every target word lies in a straight horizontal or vertical run.
     */
    private char[][] letters = new char[][]{
            "HIVITÓRIAG".toCharArray(),
            "JKLEFICERE".toCharArray(),
            "ATSIVAOBBN".toCharArray(),
            "ALWWMACEIÓ".toCharArray(),
            "IACURITIBA".toCharArray(),
            "NTHSÁPACAM".toCharArray(),
            "ÂARACAJÚRK".toCharArray(),
            "INQGPALMAS".toCharArray(),
            "OOBAEMÉLEB".toCharArray(),
            "GQSMANAUSW".toCharArray(),
    };

    /**
     * Word-list labels, one per word in the same order; each is struck through and highlighted
     * when its word is found.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws;
        // the flags then hide the status bar for a full-screen board.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Interstitial ad loaded up front as a fallback for when no rewarded video is ready when
        // time runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequestVideo = new AdRequest.Builder()
                .build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        // Closing the interstitial grants the extra 30 seconds and restarts the clock, then loads
        // a fresh ad, because a shown interstitial cannot be shown again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                AdRequest adRequestVideo = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestVideo);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Stored totals and ids are read once here; a key that is missing leaves the field at its
        // 0L default.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase60Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);


        if (sharedPreferencesFase60Concluida.contains("fase60")) {
            sharedPreferencesFase60Concluida.getString("fase60", "");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // An idFacebook of 0L, whether missing or stored as 0, is what later selects the
        // atualizarDadosUser path instead of atualizarDadosFacebook.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded ad instance reports back to this activity; loading it now makes it
        // available by the time the clock reaches zero.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // The layout's original text colors are kept so the clock can go back from red to normal
        // when more time is granted.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh launch gets the full five minutes; after a configuration change the saved
        // remainder is restored and shown straight away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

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

        // Runs on both branches above; startCountDown cancels any running timer first, so the
        // fresh-launch case ends up with one timer, not two.
        startCountDown();

        //Inicializa as palavras que deve achar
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

        // Labels show the words exactly as stored, so a label and the string matched in wordFound
        // stay identical.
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

        wordsGrid = findViewById(R.id.wordsGrid);

        wordsGrid.setTypeface(FontManager.getTypeface(Fase60Activity.this, "fonts/PoynterText_RomanOne.ttf"));

        // Letters must be set before the words so the grid has cells to map each word onto.
        wordsGrid.setLetters(letters);

        // The four numbers line up with the first and last letter of each word in letters: MANAUS
        // sits in row 9 from column 3 to 8, GOIÂNIA runs up column 0 from row 9 to row 3, and
        // BELÉM reads right to left in row 8 from column 9 to 5.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 9, 3, 9, 8),
                new Word( PALAVRA2, Constantes.MOSTRAR_RESULTADO, 7, 4, 7, 9),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 8, 9, 8, 5),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 6, 1, 6, 7),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 9, 0, 3, 0),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 4, 2, 4, 9),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 0, 2, 0, 8),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 5, 9, 5, 4),
                new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO, 7, 1, 3, 1),
                new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO, 1, 8, 1, 3),
                new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO, 3, 4, 3, 9),
                new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO, 2, 7, 2, 0)
        );

        // contadorAcerto is still 0 at this point in onCreate, so the listener is attached on
        // every creation.
        if (contadorAcerto != 12) {
            // Called for each selection the grid reports; the selected letters arrive as one
            // string.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {

                @Override
                public void wordFound(String word) {

                    //Inverte para testar o contrário da palavra
                    String inverterFP;
                    String inverterSP;
                    String inverterTP;
                    String inverterQP;
                    String inverterQuintaP;
                    String inverterSS;
                    String inverterSETP;
                    String inverterOP;
                    String inverterNP;
                    String inverterDP;
                    String inverterET;
                    String inverterDOZP;

                    // Reversed copies let a word selected from its last letter back to its first
                    // still match; MANAUS reversed is SUANAM.
                    inverterFP = new StringBuilder(PALAVRA1).reverse().toString();
                    inverterSP = new StringBuilder(PALAVRA2).reverse().toString();
                    inverterTP = new StringBuilder(PALAVRA3).reverse().toString();
                    inverterQP = new StringBuilder(PALAVRA4).reverse().toString();
                    inverterQuintaP = new StringBuilder(PALAVRA5).reverse().toString();
                    inverterSS = new StringBuilder(PALAVRA6).reverse().toString();
                    inverterSETP = new StringBuilder(PALAVRA7).reverse().toString();
                    inverterOP = new StringBuilder(PALAVRA8).reverse().toString();
                    inverterNP = new StringBuilder(PALAVRA9).reverse().toString();
                    inverterDP = new StringBuilder(PALAVRA10).reverse().toString();
                    inverterET = new StringBuilder(PALAVRA11).reverse().toString();
                    inverterDOZP = new StringBuilder(PALAVRA12).reverse().toString();

                    // Sets the counter to 12 when all twelve flags were already true from earlier
                    // calls, before the current selection is examined.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5
                            && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10
                            && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // endsWith rather than equals accepts a selection with extra letters in front,
                    // as long as the target closes it; the else-if chain means a selection credits
                    // at most one word, the first that matches.
                    if (word.endsWith(PALAVRA1) || word.endsWith(inverterFP)) {
                        // A repeat find of a word already marked skips the count, strike-through,
                        // toast and sound, so selecting MANAUS twice leaves contadorAcerto one
                        // higher, not two.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(inverterSP)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(inverterTP)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if (word.endsWith(PALAVRA4) || word.endsWith(inverterQP)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if (word.endsWith(PALAVRA5) || word.endsWith(inverterQuintaP)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }else if (word.endsWith(PALAVRA6) || word.endsWith(inverterSS)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }else if (word.endsWith(PALAVRA7) || word.endsWith(inverterSETP)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    }else if (word.endsWith(PALAVRA8) || word.endsWith(inverterOP)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }else if (word.endsWith(PALAVRA9) || word.endsWith(inverterNP)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    }else if (word.endsWith(PALAVRA10) || word.endsWith(inverterDP)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    }else if (word.endsWith(PALAVRA11) || word.endsWith(inverterET)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    }else if (word.endsWith(PALAVRA12) || word.endsWith(inverterDOZP)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    //verificar se achou todas as palavras

                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // idFacebook is read again here so a value stored after onCreate still
                        // picks the right endpoint.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // The clock keeps ticking after this, so the score rests on this snapshot;
                        // with 125400 ms left the round is worth 125 seconds.
                        timeFinal = timeLeftInMillis;
                        if(idFacebook != 0L){
                            atualizarDadosFacebook();
                        }else{
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }


    }

    /**
     * Creates a new player for each find and hands it the shared listener so it is released when
     * the clip ends.
     */
    public void somAcerto() {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.setOnCompletionListener(liberarPlayer);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout with the word and shows it at the top of the screen, where
     * it does not cover the grid.
     */
    public void showToast(String palavra) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView txtPalavra = (TextView) layout.findViewById(R.id.toast_text);
        txtPalavra.setText(palavra);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same effect as closing the interstitial: the out-of-time dialog closes, the clock restarts
     * at 30 seconds and another rewarded ad loads for the next time the clock runs out.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * The timer is resumed from timeLeftInMillis only if one was created and time remains, so an
     * expired clock does not restart by coming back to the activity.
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
     * Empty override: back does nothing, so the level is left only through the menu link or the
     * dialog buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Cancelling on pause stops the clock while the activity is hidden; the remainder is already
     * in timeLeftInMillis from the last tick.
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
     * Sends the score for the local user id; the data goes in request headers, and the reply is a
     * JSON array of users whose stored points become the new totals.
     */
    private void atualizarDadosUser() {

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array fails the parse or the cast, and the catch
                    // below turns that into a toast.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                        // Only elements with an id are applied; each such element writes the
                        // preferences, posts a hall-of-fame entry and opens the results dialog.
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // new Long(String) parses the server's text values, so a non-numeric
                            // id or points string throws NumberFormatException, which the catch
                            // handles.
                            editor.putLong("idUsuario", new Long(usuario.getId()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesPtUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPtUser = sharedPreferencesPtUser.edit();
                            editorPtUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPtUser.commit();

                            SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                            // Records completion under fase60User, the user-path key; the other
                            // path writes fase60.
                            editorFase.putString("fase60User", "S");
                            editorFase.commit();

                            // Called only after the update has been sent, so pontuacao has already
                            // been set by that request's getHeaders.
                            inserirHallFamaUser(usuario.getNome_user(), usuario.getPontos(), usuario.getData(), usuario.getImagem());

                            // The dialog reads the pontos value committed a few lines above, so it
                            // shows the server's new total.
                            ShowPopupSucesso();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase60Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A duration of 1 is Toast.LENGTH_LONG; network and HTTP failures end here, and no
                // result dialog opens.
                Toast.makeText(Fase60Activity.this, "Problema na comunicação com o servidor!", 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Score is seconds left plus a 100 bonus plus the stored user total plus the help
                // penalty: 125 s, 500 stored and two help opens give 125 + 100 + 500 − 20 = 705.
                long valueSeconds = timeFinal / 1000;
                pontuacao = valueSeconds + 100 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts one hall-of-fame entry for the user path, tagged with FASE 0.
     */
    private void inserirHallFamaUser(final String nome, final String pontos, final String data, final String imagem) {
        StringRequest colocarUsuarioStringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "addHallFamaCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the exact reply "sucesso" is shown; any other reply is ignored without
                    // a message.
                    if ("sucesso".equals(response)) {
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase60Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase60Activity.this, "Problema na comunicação com o servidor!", 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "addHall");
                headers.put("NOME", nome);
                headers.put("FASE", "0");
                // PONTOS comes from the pontuacao field, which the preceding update request
                // computed.
                headers.put("PONTOS", pontuacao.toString());
                headers.put("DATA", data);
                headers.put("IMAGEM", imagem);

                return headers;
            }
        };
        queue.add(colocarUsuarioStringRequest);
    }

    /**
     * Each time the help popup opens, 10 points come off the score, whether or not the player uses
     * the hint; closing it does not refund them.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10L;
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
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Same hall-of-fame post as inserirHallFamaUser, but tagged with FASE 1 for the other account
     * path.
     */
    private void inserirHallFamaFacebook(final String nome, final String pontos, final String data, final String imagem) {
        StringRequest colocarUsuarioStringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "addHallFamaCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if ("sucesso".equals(response)) {
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase60Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase60Activity.this, "Problema na comunicação com o servidor!", 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "addHall");
                headers.put("NOME", nome);
                headers.put("FASE", "1");
                headers.put("PONTOS", pontuacao.toString());
                headers.put("DATA", data);
                headers.put("IMAGEM", imagem);

                return headers;
            }
        };
        queue.add(colocarUsuarioStringRequest);
    }

    /**
     * Other account path: sends the score for the stored idFacebook plus completion flags, and on
     * success stores the returned id and points under that path's keys.
     */
    private void atualizarDadosFacebook() {

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores the returned id_facebook, so the next level's check of
                            // idFacebook still picks this path.
                            editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesPt = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPt = sharedPreferencesPt.edit();
                            // Updates ptsFacil, the total this path adds to its score and shows as
                            // the old total.
                            editorPt.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPt.commit();

                            SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                            editorFase.putString("fase60", "S");
                            editorFase.commit();

                            inserirHallFamaFacebook(usuario.getNome_facebook(), usuario.getPontos(), usuario.getData(), usuario.getImagem());

                            ShowPopupSucesso();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase60Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase60Activity.this, "Problema na comunicação com o servidor!", 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long valueSeconds = timeFinal / 1000;
                // Same formula as the user path, but based on ptsNivelFacil: 125 s left, 800
                // stored and no help give 125 + 100 + 800 + 0 = 1025.
                pontuacao = valueSeconds + 100 + ptsNivelFacil + pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Sixty fixed "S" headers follow, twenty each under FACIL, MEDIO and DIFICIL
                // numbered 1 to 20.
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
                headers.put("MEDIO7", "S");
                headers.put("MEDIO8", "S");
                headers.put("MEDIO9", "S");
                headers.put("MEDIO10", "S");
                headers.put("MEDIO11", "S");
                headers.put("MEDIO12", "S");
                headers.put("MEDIO13", "S");
                headers.put("MEDIO14", "S");
                headers.put("MEDIO15", "S");
                headers.put("MEDIO16", "S");
                headers.put("MEDIO17", "S");
                headers.put("MEDIO18", "S");
                headers.put("MEDIO19", "S");
                headers.put("MEDIO20", "S");
                headers.put("DIFICIL1", "S");
                headers.put("DIFICIL2", "S");
                headers.put("DIFICIL3", "S");
                headers.put("DIFICIL4", "S");
                headers.put("DIFICIL5", "S");
                headers.put("DIFICIL6", "S");
                headers.put("DIFICIL7", "S");
                headers.put("DIFICIL8", "S");
                headers.put("DIFICIL9", "S");
                headers.put("DIFICIL10", "S");
                headers.put("DIFICIL11", "S");
                headers.put("DIFICIL12", "S");
                headers.put("DIFICIL13", "S");
                headers.put("DIFICIL14", "S");
                headers.put("DIFICIL15", "S");
                headers.put("DIFICIL16", "S");
                headers.put("DIFICIL17", "S");
                headers.put("DIFICIL18", "S");
                headers.put("DIFICIL19", "S");
                headers.put("DIFICIL20", "S");
                return headers;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Results dialog reusing myDialog; it shows seconds left, the fixed 100 bonus, the help
     * penalty, the old total and the new total the reply stored.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopuphall);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtCloseFase.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shown as a non-positive number, for example -20 after two help opens.
        ajuda.setText(pontosAjuda.toString());
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosTotal = 0L;

        // pontos was just committed by the update reply, so this is the new total; if the key is
        // missing it shows 0.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        //Converter milissegundos em segundos
        pontosRodada.setText(Long.valueOf(timeFinal / 1000).toString());
        totalPontos.setText(pontosTotal.toString());
        bonus.setText("100");
        // The old total shown is chosen the same way as the endpoint, by whether idFacebook is
        // non-zero.
        if(idFacebook != 0L){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Closing the results dialog goes to the level menu.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        // The advance button opens the hall-of-fame screen, where the entry just posted can
        // appear.
        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), HallFamaActivity.class);
                startActivity(intent);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * A CountDownTimer cannot be restarted, so each start cancels the old one and builds a new one
     * from timeLeftInMillis; without the cancel, two timers would tick in parallel and both would
     * fire the end-of-time popup.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms, which is the rate at which the text, warning sound and end checks
        // run.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                // The tick value is kept, so pause, save and restart all continue from the last
                // displayed second.
                timeLeftInMillis = l;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Forces an exact zero so updateCountDownText sees the timeout even if the last
                // tick came before 1 s was reached.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the clock and handles its last ten seconds; once the level is complete it changes
     * nothing.
     */
    private void updateCountDownText() {
        // Integer minutes and seconds from milliseconds: 125400 ms is 125 s, shown as 02:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);


        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // Below 10000 ms the clock goes red and the warning clip plays on each tick.
            if (timeLeftInMillis < 10000) {
                // The out-of-time dialog opens at 00:01 or on reaching zero; 9400 ms shows 00:09
                // and only plays the warning.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.setOnCompletionListener(liberarPlayer);
                    mediaPlayer.start();
                }

            } else {
                // Restores the saved color once more time has been granted.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        // Stopping the queue on destroy keeps pending replies from reaching a finished activity;
        // the timer is cancelled so it stops ticking.
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Out-of-time dialog: X returns to the level menu, the other button tries to get more time
     * through an ad.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnAvancar = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // Tries a rewarded video first, then the interstitial; in both cases the ad's
                // close callback grants the 30 extra seconds.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        // With no ad ready, the full five minutes are given back directly and the
                        // clock restarts.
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
     * Saves the remaining time so onCreate can restore it after a configuration change instead of
     * starting a new five-minute clock.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable-bundle variant stores the same key, so a restore finds the remaining time
     * whichever overload ran.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video; called at start and after each close, since a shown
     * rewarded ad has to be loaded again before it can play.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
