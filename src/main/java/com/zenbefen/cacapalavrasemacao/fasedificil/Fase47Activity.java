/*
 * Runs one timed word-search level: a fixed 10x10 letter grid with twelve hidden words, a
 * countdown, and a score upload once every word has been found. onCreate loads saved points and
 * player ids from SharedPreferences, builds the grid, and registers a listener that strikes
 * through each word in the list on its first find. When the twelfth word is found, the remaining
 * time is frozen in timeFinal and one of two Volley POST requests sends the score in headers. The
 * server's answer is written back to preferences and a result dialog opens. When the clock runs
 * low, a dialog offers more time through a rewarded or interstitial ad, or grants it directly when
 * neither ad is loaded.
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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also the listener for rewarded video ads; only the close callback does anything.
 */
public class Fase47Activity extends AppCompatActivity implements RewardedVideoAdListener {


    /**
     * Bottom banner ad, loaded once in onCreate.
     */
    AdView mAdview;
    /**
     * Volley queue used by both score uploads and stopped in onDestroy.
     */
    RequestQueue queue;

    /**
     * Interstitial used as a fallback when no rewarded ad is ready; it is reloaded after each
     * close so it can be offered again.
     */
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    TextView txtclose;

    /**
     * Score last computed while building request headers; ShowPopupSucesso declares its own local
     * with the same name.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Help penalty: starts at 0 and drops by 10 on each ShowPopupAjuda call, so it is zero or
     * negative and is added to the uploaded score.
     */
    private Long pontosAjuda = Long.valueOf(0);
    Dialog myDialog;
    /**
     * Dialog for the time-out offer; the ad close callbacks and the menu button dismiss it.
     */
    Dialog myDialogTempo;

    /**
     * Player id read from the DADOSUSUARIO preferences; stays 0 when no id is stored and is sent
     * as the ID header by atualizarDadosUser.
     */
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    private Gson gson;
    private JsonParser jsonParser;

    /**
     * Stored level points for the route chosen when idFacebook is non-zero; read once in onCreate
     * and used as the base of that route's score.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    /**
     * Stored level points for the route chosen when idFacebook is 0; read once in onCreate and
     * used as the base of that route's score.
     */
    Long ptsNivelFacilUser = Long.valueOf(0);
    /**
     * Non-zero value selects the atualizarDadosFacebook route instead of atualizarDadosUser.
     */
    Long idFacebook = Long.valueOf(0);

    /**
     * One flag per word, set the first time that word is matched so later matches of it are
     * ignored.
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
     * Each word is shown in its list TextView and placed on the grid by the Word entries in
     * onCreate; the matcher compares selections against these strings and their reverses.
     */
    String PALAVRA1 = "INTERNET";
    String PALAVRA2 = "FACEBOOK";
    String PALAVRA3 = "INSTAGRAM";
    String PALAVRA4 = "LEPTOP";
    String PALAVRA5 = "TWITTER";
    String PALAVRA6 = "TINDER";
    String PALAVRA7 = "NAVEGADOR";
    String PALAVRA8 = "PENDRIVE";
    String PALAVRA9 = "TABLET";
    String PALAVRA10 = "FIREFOX";
    String PALAVRA11 = "CHROMER";
    String PALAVRA12 = "SNAP";

    /**
     * Number of distinct words found so far; reaching 12 completes the level.
     */
    int contadorAcerto = 0;

    /**
     * Set once the level is complete; it blocks a second upload and stops the countdown from
     * updating the display or opening the time-out dialog.
     */
    boolean faseConcluida = false;

    private Constantes constantes;

    private Button avancar;
    private ProcuraPalavraView wordsGrid;
    /**
     * Ten rows of ten letters; the twelve words are laid out in it along rows or columns, some
     * written backwards, and the coordinates given to setWords must match these letters.
     */
    private char[][] letters = new char[][]{
            "BINRETTIWT".toCharArray(),
            "KNXOFERIFP".toCharArray(),
            "ISCHROMERI".toCharArray(),
            "NTFACEBOOK".toCharArray(),
            "TAPENDRIVE".toCharArray(),
            "EGCZWTPANS".toCharArray(),
            "RRATELBATX".toCharArray(),
            "NAKTINDERA".toCharArray(),
            "EMLELEPTOP".toCharArray(),
            "TRODAGEVAN".toCharArray(),
    };

    private TextView textViewCountDown;
    /**
     * Original countdown colors, kept so the text can go back from red once more than 10 seconds
     * remain.
     */
    private ColorStateList textColorDefaultCd;

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left; updated on every tick, saved across recreation, and restarted from by
     * onResume.
     */
    private long timeLeftInMillis;

    /**
     * Starting time, 300000 ms = 5 minutes.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed, 30000 ms = 30 seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Snapshot of timeLeftInMillis taken when the last word is found; whole seconds of it become
     * the round points.
     */
    private long timeFinal = 0;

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
     * Preference file names; each holds one of the keys read or written by this activity, opened
     * with mode 0 (MODE_PRIVATE).
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFase47Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;

    TextView menuPrincipal;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest1);

        // When the interstitial is closed, the player gets 30 seconds, the timer restarts, and a
        // fresh interstitial is requested for the next time-out.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest1);

            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE; the same files are reopened by name in the response handlers
        // when the server's values are written back.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase47Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase47Concluida.contains("fase47")) {
            sharedPreferencesFase47Concluida.getString("fase47", "");
        }

        // A missing key leaves the level points at 0, which then becomes the base of the uploaded
        // score.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            Long pontosSharePreferaces = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
            ptsNivelFacil = pontosSharePreferaces;
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            Long pontosSharePreferaces = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
            ptsNivelFacilUser = pontosSharePreferaces;
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        // Without a stored id the fields keep 0, and a zero idFacebook later selects the
        // atualizarDadosUser route.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            Long idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
            this.idUsuario = idUsuario;
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            Long idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            this.idFacebook = idFacebook;
        }

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);


        // The rewarded ad reports its events to this activity through the callbacks below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Read before any timer tick can turn the text red.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full 5 minutes; after recreation the remaining time comes from
        // onSaveInstanceState and only the text is refreshed here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-out dialog before opening the difficult-level menu.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent i=new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(i);
            }
        });

        // Starts the timer in both branches above; when the first branch has already started one,
        // startCountDown cancels it first, so only one timer runs.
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

        // The grid view draws the letters and reports each selection through the listener set
        // below.
        wordsGrid = findViewById(R.id.wordsGrid);

        // Font
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // 12 words on the board
        wordsGrid.setLetters(letters);
        // The four numbers match the grid as start row, start column, end row, end column:
        // INTERNET runs down column 0 from row 2 to row 9, and NAVEGADOR runs from column 9 back
        // to column 1 of row 9, which reads TRODAGEVAN left to right.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 2, 0, 9, 0),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 3, 2, 3, 9),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 0, 1, 8, 1),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 8, 4, 8, 9),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 9, 0, 3),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 7, 3, 7, 8),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 1),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 4, 2, 4, 9),
                new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO, 6, 8, 6, 3),
                new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO, 1, 8, 1, 2),
                new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO, 2, 2, 2, 8),
                new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO, 5, 9, 5, 6)

        );


        // contadorAcerto is still 0 when onCreate runs, so the listener is registered here.
        if (contadorAcerto != 12) {
            // Called with the selected string; at most one word is credited per call, and the
            // first matching branch wins.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms, so words selected backwards also count
                    String palavray1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavray2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavray3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavray4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavray5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavray6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavray7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavray8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String palavray9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String palavray10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String palavray11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String palavray12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // Reads the flags before this call's match is applied, so it only reflects
                    // finds from earlier calls.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 &&
                            achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10
                            && achoPalavra11 && achoPalavra12)
                        contadorAcerto = 12;
                    // Matching uses endsWith against the word and its reverse, so a selection made
                    // in either direction counts: row 6 reads TELBAT left to right, and a
                    // selection ending in TELBAT matches the reverse of TABLET.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavray1)) {
                        // Only the first find counts: selecting INTERNET twice adds 1 to
                        // contadorAcerto once and plays the sound once.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            // Striking through and coloring the list entry marks the word as found
                            // for the player.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavray2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavray3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavray4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(palavray5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(palavray6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(palavray7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(palavray8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(palavray9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(palavray10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }

                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(palavray11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(palavray12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }


                    // The flag is set before the upload, so a request is started at most once per
                    // activity instance even if more selections arrive.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // Rereads idFacebook from preferences so a value stored after onCreate
                        // decides the route.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            Long idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                            Fase47Activity.this.idFacebook = idFacebook;
                        }
                        // Freezes the remaining time for both the score headers and the result
                        // dialog, since the timer keeps changing timeLeftInMillis afterwards.
                        timeFinal = timeLeftInMillis;

                        // A non-zero idFacebook sends the score through atualizarDadosFacebook; 0
                        // uses atualizarDadosUser.
                        if (idFacebook != 0)
                            atualizarDadosFacebook();
                        else
                            atualizarDadosUser();
                    }
                }

            });
        }


    }

    /**
     * Releasing the previous player before creating a new one keeps only one MediaPlayer alive
     * when sounds follow each other quickly.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a custom toast layout at the top of the screen for the short
     * duration.
     */
    public void showToast(String found) {
        final LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(found);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Nothing is granted here; the extra time is given in onRewardedVideoAdClosed, so closing the
     * ad grants time whether or not this callback ran.
     */
    @Override
    public void onRewarded(RewardItem reward) {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Grants 30 seconds, restarts the timer, and requests a new rewarded ad, since a shown ad has
     * to be loaded again before it can be shown.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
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
     * Restarts only when a timer was created earlier and time remains; since timeLeftInMillis is
     * updated once per tick, up to about one second of the paused tick is replayed.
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
     * Cancelling the timer freezes the clock while the activity is not in the foreground; onResume
     * continues from the last stored value.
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
     * Posts the finished level for a player without idFacebook; the response carries the updated
     * player record.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not a JSON array makes the cast throw, which the
                            // catch below reports with a toast.
                            JsonArray array = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < array.size(); i++) {
                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                                // Only elements with an id are stored, and each one also opens the
                                // result dialog and plays the sound.
                                if (usuario.getId() != null) {

                                    // The id, total points, level points and the fase47User
                                    // completion mark are committed before ShowPopupSucesso, which
                                    // reads the pontos key for its total.
                                    SharedPreferences salvarUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = salvarUser.edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences salvarPtsFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                                    SharedPreferences.Editor editorPtsFacilUser = salvarPtsFacilUser.edit();
                                    editorPtsFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPtsFacilUser.commit();

                                    SharedPreferences salvarFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase = salvarFase.edit();
                                    editorFase.putString("fase47User", "S");
                                    editorFase.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase47Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures land here; faseConcluida stays true, so finding
                        // words again does not resend.
                        Toast.makeText(Fase47Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            // The server reads the player data from the request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, so the score uses the current
                // fields: timeFinal 184500 ms gives 184 s, plus 35, plus 1000 stored points, minus
                // 20 for two help views, is 1199.
                long segundos = timeFinal / 1000;
                pontuacao = segundos + 35 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> map = new HashMap<>();
                map.put("PATH", "updateJogadorUser");
                map.put("ID", idUsuario.toString());
                map.put("PONTOS", pontuacao.toString());

                return map;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Each call costs 10 points, including repeated opens: three views leave pontosAjuda at -30.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10;

        // Touching outside does not close it; only the X closes the dialog.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = myDialog.findViewById(R.id.txtcloseFase);
        txtclose.setText("X");

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Posts the finished level for a player with a non-zero idFacebook; the response updates the
     * stored points and the fase47 mark.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-array response throws on the cast and is reported by the catch
                            // below.
                            JsonArray array = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < array.size(); i++) {
                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                                if (usuario.getId() != null) {

                                    // Unlike the other route, this one stores idFacebook and
                                    // writes the points to the PONTOSNIVELFACIL file under
                                    // ptsFacil.
                                    SharedPreferences salvarUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = salvarUser.edit();
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences salvarFase = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                                    SharedPreferences.Editor editorFase = salvarFase.edit();
                                    editorFase.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorFase.commit();

                                    // Completion is marked under the fase47 key here, while the
                                    // other route uses fase47User.
                                    SharedPreferences salvarFase47 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase47 = salvarFase47.edit();
                                    editorFase47.putString("fase47", "S");
                                    editorFase47.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase47Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase47Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same formula as the other route but based on ptsNivelFacil: 184 s + 35 + 500
                // stored points + 0 help = 719.
                long segundos = timeFinal / 1000;
                pontuacao = segundos + 35 + ptsNivelFacil + pontosAjuda;
                Map<String, String> map = new HashMap<>();
                map.put("PATH", "updateJogadorFacebook");
                map.put("ID_FACEBOOK", idFacebook.toString());
                map.put("PONTOS", pontuacao.toString());
                // Fixed level flags sent with every upload from this route: all twenty FACIL and
                // twenty MEDIO keys are S, DIFICIL1 to DIFICIL7 are S, and DIFICIL8 to DIFICIL20
                // are N.
                map.put("FACIL1", "S");
                map.put("FACIL2", "S");
                map.put("FACIL3", "S");
                map.put("FACIL4", "S");
                map.put("FACIL5", "S");
                map.put("FACIL6", "S");
                map.put("FACIL7", "S");
                map.put("FACIL8", "S");
                map.put("FACIL9", "S");
                map.put("FACIL10", "S");
                map.put("FACIL11", "S");
                map.put("FACIL12", "S");
                map.put("FACIL13", "S");
                map.put("FACIL14", "S");
                map.put("FACIL15", "S");
                map.put("FACIL16", "S");
                map.put("FACIL17", "S");
                map.put("FACIL18", "S");
                map.put("FACIL19", "S");
                map.put("FACIL20", "S");

                map.put("MEDIO1", "S");
                map.put("MEDIO2", "S");
                map.put("MEDIO3", "S");
                map.put("MEDIO4", "S");
                map.put("MEDIO5", "S");
                map.put("MEDIO6", "S");
                map.put("MEDIO7", "S");
                map.put("MEDIO8", "S");
                map.put("MEDIO9", "S");
                map.put("MEDIO10", "S");
                map.put("MEDIO11", "S");
                map.put("MEDIO12", "S");
                map.put("MEDIO13", "S");
                map.put("MEDIO14", "S");
                map.put("MEDIO15", "S");
                map.put("MEDIO16", "S");
                map.put("MEDIO17", "S");
                map.put("MEDIO18", "S");
                map.put("MEDIO19", "S");
                map.put("MEDIO20", "S");

                map.put("DIFICIL1", "S");
                map.put("DIFICIL2", "S");
                map.put("DIFICIL3", "S");
                map.put("DIFICIL4", "S");
                map.put("DIFICIL5", "S");
                map.put("DIFICIL6", "S");
                map.put("DIFICIL7", "S");
                map.put("DIFICIL8", "N");
                map.put("DIFICIL9", "N");
                map.put("DIFICIL10", "N");
                map.put("DIFICIL11", "N");
                map.put("DIFICIL12", "N");
                map.put("DIFICIL13", "N");
                map.put("DIFICIL14", "N");
                map.put("DIFICIL15", "N");
                map.put("DIFICIL16", "N");
                map.put("DIFICIL17", "N");
                map.put("DIFICIL18", "N");
                map.put("DIFICIL19", "N");
                map.put("DIFICIL20", "N");

                return map;
            }
        };

        queue.add(stringRequest);
    }


    /**
     * Shows the round points (whole seconds of timeFinal), the fixed bonus of 35, the help
     * penalty, the level points read at onCreate, and the total that the response handler just
     * stored under pontos.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose = myDialog.findViewById(R.id.txtcloseFase);
        Button fecharJogo = myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = myDialog.findViewById(R.id.ptAntigo);

        txtclose.setText("X");
        TextView pontosRodada = myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = myDialog.findViewById(R.id.bonus);
        TextView totalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView ptsAjudaModal = myDialog.findViewById(R.id.txtajuda);

        ptsAjudaModal.setText(pontosAjuda.toString());

        // Refreshes idFacebook so the previous-points field below matches the route whose data was
        // just saved.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            Long idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            this.idFacebook = idFacebook;
        }

        Long ptsTotal = Long.valueOf(0);
        // A missing pontos key shows a total of 0.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            Long pontosSharePreferaces = sharedPreferencesDadosUsuario.getLong("pontos", 0);
            ptsTotal = pontosSharePreferaces;
        }

        // Integer division drops the milliseconds: 184500 becomes 184.
        Long pontuacao = timeFinal / 1000;
        pontosRodada.setText(pontuacao.toString());
        totalPontos.setText(ptsTotal.toString());
        bonus.setText("35");

        // Shows the level points read in onCreate, i.e. the value before this upload.
        if (idFacebook != 0)
            ptAntigo.setText(ptsNivelFacil.toString());
        else
            ptAntigo.setText(ptsNivelFacilUser.toString());

        // Both the X and the button leave for the difficult-level menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent i=new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(i);
            }
        });

        fecharJogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent i=new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(i);
            }
        });


        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Cancelling first ensures only one timer updates timeLeftInMillis; the new timer starts from
     * whatever value the caller stored there.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second; onTick stores the remaining time so pause, resume and recreation
        // can continue from it.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            // Setting 0 lets updateCountDownText open the time-out dialog even if no tick showed
            // 00:01.
            @Override
            public void onFinish() {
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats whole seconds as mm:ss, e.g. 125000 ms gives 125 s, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        // After completion the display freezes at its last value and no warning or dialog fires.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below 10 seconds each tick turns the text red and plays the warning sound, and the
            // dialog opens at 00:01 or when onFinish sets 0.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Restores the saved colors, which matters after extra time is granted following a
                // red countdown.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the ad, stops the request queue and cancels the timer so no tick reaches this
     * activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Time-out offer: the X leaves for the menu, and the button tries for more time.
     */
    public void ShowPopup() {

        if (myDialogTempo == null)
            myDialogTempo = new Dialog(this);

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button fecharJogo = myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent i = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(i);
            }
        });

        // A rewarded ad is preferred and the interstitial is the fallback; either grants 30
        // seconds in its close callback.
        fecharJogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    myDialogTempo.dismiss();
                    // With no ad loaded, 30000 * 10 = 300000 ms, a full 5 minutes, is granted
                    // directly.
                    timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA * 10;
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
     * Saves the remaining time that onCreate reads back under KEY_MILLIS_LEFT.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Same value for the variant that also receives a persistable bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Called after a rewarded ad closes so another can be offered at the next time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Back does nothing, so the level is left only through the menu button or the dialogs.
     */
    @Override
    public void onBackPressed() {

    }
}
