/*
 * Runs one timed word-search level: a ten-by-ten letter grid holding twelve football words, a
 * five-minute countdown, and a score upload once every word is found. onCreate sets up the grid,
 * the word labels, the countdown and the ads. The grid's wordFound callback marks words off. At
 * twelve distinct finds it freezes the remaining time and posts the score, using the Facebook path
 * or the account path depending on the stored idFacebook. The server reply is written into
 * SharedPreferences before the success dialog reads it back. When time runs out, a dialog offers
 * an ad; closing the ad restarts the clock with 30 seconds, and onPause, onResume and the saved
 * bundle carry the remaining time across pauses and recreation.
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

public class Fase53Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Shared by the help popup and the success popup; each one replaces the dialog's content view
     * before showing it.
     */
    Dialog myDialog;
    TextView txtclose;
    TextView menuPrincipal;
    private Button avancar;
    /**
     * Five minutes per round (300,000 ms); the extra value is the 30 s granted when an ad closes.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the running timer. It is rewritten on every tick, saved in the instance
     * bundle, and used to restart the timer after a pause or an ad.
     */
    private long timeLeftInMillis;
    /**
     * Remaining time frozen when the twelfth word is found; its whole seconds feed both the
     * uploaded score and the success dialog.
     */
    private long timeFinal;
    private JsonParser jsonParser;
    private Gson gson;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    private MediaPlayer mediaPlayer;
    private Constantes constantes;
    /**
     * FASES file holding completion flags, written as fase53 on the Facebook path and fase53User
     * on the account path.
     */
    SharedPreferences sharedPreferencesFase53Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    SharedPreferences sharedPreferencesPontosNivelFacil;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    RequestQueue queue;
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Set inside getHeaders when Volley builds the request, not at the moment the level ends.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty: each opening of the help popup subtracts 10, and this value is added to the
     * score, so two openings take 20 points off.
     */
    private Long pontosAjuda = 0L;
    /**
     * Identifies the account on the non-Facebook path; a non-zero idFacebook selects the Facebook
     * path instead.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Previous point totals read once in onCreate. The Facebook path scores from ptsNivelFacil and
     * the account path from ptsNivelFacilUser, and the success dialog shows the matching one as
     * the old score.
     */
    Long ptsNivelFacil  = 0L;
    Long ptsNivelFacilUser  = 0L;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    Long idFacebook = 0L;
    /**
     * Word labels; a found word gets a strike-through and the accent background.
     */
    TextView palavra1, palavra2, palavra3, palavra4, palavra5, palavra6, palavra7, palavra8, palavra9, palavra10, palavra11, palavra12;
    /**
     * One flag per word, so a word found twice is counted once; the flag is set to true on every
     * match, repeats included.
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
     * Words to find. The wordFound callback also accepts each one spelled backwards, and labels
     * palavra1 to palavra12 show them in this order.
     */
    String PALAVRA1 = "BOLA";
    String PALAVRA2 = "TORCIDA";
    String PALAVRA3 = "GOL";
    String PALAVRA4 = "CLUBES";
    String PALAVRA5 = "CAMPO";
    String PALAVRA6 = "APITO";
    String PALAVRA7 = "JUIZ";
    String PALAVRA8 = "PENALTY";
    String PALAVRA9 = "JOGADOR";
    String PALAVRA10 = "FALTA";
    String PALAVRA11 = "DRIBLE";
    String PALAVRA12 = "OLA";
    /**
     * Number of distinct words found so far; reaching 12 triggers the score upload.
     */
    int contadorAcerto = 0;
    /**
     * Becomes true once the upload starts. It blocks a second upload and stops updateCountDownText
     * from changing the clock or raising the time-up dialog.
     */
    boolean faseConcluida = false;

    /**
     * Fallback ad shown at time-up when no rewarded video is loaded; its close handler grants the
     * same extra time.
     */
    private InterstitialAd mInterstitialAdVideo;



    private ProcuraPalavraView wordsGrid;

    private char[][] letters = new char[][]{
            "HTORCIDADY".toCharArray(),
            "WNDYVWJORC".toCharArray(),
            "BOMRTXOAIL".toCharArray(),
            "ARGTALGZBU".toCharArray(),
            "LIOTQCAELB".toCharArray(),
            "OELBIYDNEE".toCharArray(),
            "BAPHALOJES".toCharArray(),
            "FATJRURUUP".toCharArray(),
            "WOPMACMITB".toCharArray(),
            "ZOTIPAAZVH".toCharArray(),
    };
    /**
     * Banner ad, loaded once in onCreate.
     */
    AdView mAdview;
    /**
     * Rewarded video ad; this activity is its listener, and among the listener methods only
     * onRewardedVideoAdClosed has a body.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the full-screen setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        palavra1 = null;
        palavra2 = null;
        palavra3 = null;
        palavra4 = null;
        palavra5 = null;
        palavra6 = null;
        palavra7 = null;
        palavra8 = null;
        palavra9 = null;
        palavra10 = null;
        palavra11 = null;
        palavra12 = null;
        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is loaded up front so it can be shown at once if the player runs out of
        // time.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequestInt = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInt);
        mInterstitialAdVideo.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                // myDialogTempo is created a few lines below, before any ad can have been shown
                // and closed.
                myDialogTempo.dismiss();
                // Closing the ad grants 30 seconds and restarts the clock. It then loads the next
                // interstitial so a later time-up can use one.
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestInt = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestInt);
            }
        });
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        // Mode 0 is MODE_PRIVATE.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase53Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        if (sharedPreferencesFase53Concluida.contains("fase53")) {
            sharedPreferencesFase53Concluida.getString("fase53", "");
        }
        // These old totals stay fixed for this visit. The server reply writes new values to
        // preferences but does not refresh these fields, so the success dialog can show the before
        // value.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Volley queue on the application context, stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        // Both ids default to 0 when absent. idFacebook is read again when the level ends, so a
        // value stored later still selects the Facebook path.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        MobileAds.initialize(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded ad reports to this activity; loading starts now so it may be ready when
        // time runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Default clock colour, kept so it can be restored after the red under-ten-seconds
        // warning.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start runs the full five minutes. After recreation the saved remaining time is
        // shown first, and the timer restarts below.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Leaving mid-level dismisses any pending time-up dialog before opening the hard-level
        // menu.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        // On recreation this call starts the timer from the restored time. On a fresh start it
        // replaces the timer begun above, because startCountDown cancels any previous one.
        startCountDown();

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


        // Grid letters are drawn with the bundled PoynterText font, loaded through FontManager.
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(new char[][]{
                "HTORCIDADY".toCharArray(),
                "WNDYVWJORC".toCharArray(),
                "BOMRTXOAIL".toCharArray(),
                "ARGTALGZBU".toCharArray(),
                "LIOTQCAELB".toCharArray(),
                "OELBIYDNEE".toCharArray(),
                "BAPHALOJES".toCharArray(),
                "FATJRURUUP".toCharArray(),
                "WOPMACMITB".toCharArray(),
                "ZOTIPAAZVH".toCharArray()

        });

        // Each word's four numbers line up with the grid as start row, start column, end row, end
        // column. For example, BOLA runs up column 0 from row 6 (B) to row 3 (A), and PENALTY runs
        // diagonally from (7,9) P up-left to (1,3) Y over seven cells. Changing a grid row means
        // rechecking these.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 6, 0, 3, 0),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 0, 1, 0, 7),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 3, 2, 5, 2),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 1, 9, 6, 9),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 8, 5, 8, 1),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 9, 5, 9, 1),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 6, 7, 9, 7),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 7, 9, 1, 3),
                new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO, 1, 6, 7, 6),
                new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO, 7, 0, 3, 4),
                new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO, 0, 8, 5, 8),
                new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO, 6, 6, 6, 4)
        );

        if (contadorAcerto != 12) {
            // Every selection the grid recognises arrives here; this callback updates the labels,
            // the counter and the sound, and finishes the level.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(final String word) {
                    // Reversed spellings let a word read backwards in the grid count. For example,
                    // row 8 reads OPMAC left to right, which is CAMPO reversed.
                    String PALAVRAREVERSA1 = (new StringBuilder(PALAVRA1)).reverse().toString();
                    String PALAVRAREVERSA2 = (new StringBuilder(PALAVRA2)).reverse().toString();
                    String PALAVRAREVERSA3 = (new StringBuilder(PALAVRA3)).reverse().toString();
                    String PALAVRAREVERSA4 = (new StringBuilder(PALAVRA4)).reverse().toString();
                    String PALAVRAREVERSA5 = (new StringBuilder(PALAVRA5)).reverse().toString();
                    String PALAVRAREVERSA6 = (new StringBuilder(PALAVRA6)).reverse().toString();
                    String PALAVRAREVERSA7 = (new StringBuilder(PALAVRA7)).reverse().toString();
                    String PALAVRAREVERSA8 = (new StringBuilder(PALAVRA8)).reverse().toString();
                    String PALAVRAREVERSA9 = (new StringBuilder(PALAVRA9)).reverse().toString();
                    String PALAVRAREVERSA10 = (new StringBuilder(PALAVRA10)).reverse().toString();
                    String PALAVRAREVERSA11 = (new StringBuilder(PALAVRA11)).reverse().toString();
                    String PALAVRAREVERSA12 = (new StringBuilder(PALAVRA12)).reverse().toString();

                    // Checks the flags before this selection is matched; when every word was
                    // already found, the counter is set to 12 outright.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4
                            && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8
                            && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // Only the first matching word counts for each selection
                    if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRAREVERSA1)) {
                        // A repeat find skips the counter and the styling, but still sets the flag
                        // again below.
                        if (achoPalavra1) {
                        } else {
                            // First find of this word: count it, strike the label through,
                            // highlight it, announce it and play the success sound.
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();

                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRAREVERSA2)) {
                        if (achoPalavra2) {
                        } else {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRAREVERSA3)) {
                        if (achoPalavra3) {
                        } else {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRAREVERSA4)) {
                        if (achoPalavra4) {
                        } else {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRAREVERSA5)) {
                        if (achoPalavra5) {
                        } else {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRAREVERSA6)) {
                        if (achoPalavra6) {
                        } else {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRAREVERSA7)) {
                        if (achoPalavra7) {
                        } else {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRAREVERSA8)) {
                        if (achoPalavra8) {
                        } else {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(PALAVRAREVERSA9)) {
                        if (achoPalavra9) {
                        } else {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(PALAVRAREVERSA10)) {
                        if (achoPalavra10) {
                        } else {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(PALAVRAREVERSA11)) {
                        if (achoPalavra11) {
                        } else {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(PALAVRAREVERSA12)) {
                        if (achoPalavra12) {
                        } else {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // Twelve distinct finds complete the level once; faseConcluida prevents a
                    // second upload if wordFound fires again.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            // Read again so an id stored after onCreate is honoured.
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezes the clock value now; the timer keeps ticking, but only this
                        // value is used for scoring.
                        timeFinal = timeLeftInMillis;
                        // A non-zero Facebook id selects the Facebook upload; otherwise the
                        // account upload runs.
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
     * Releases the previous player first so only one MediaPlayer is held, then plays the
     * correct-answer sound.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the given text in the custom toast layout at the top of the screen for a short
     * duration.
     */
    public void showToast(String mensagem) {
        View layout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(mensagem);

        toast.setView(layout);
        toast.show();
    }

    /**
     * The extra 30 seconds are granted here when the ad closes, whether or not onRewarded fired.
     * The next rewarded ad is then loaded for a later time-up.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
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
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Each opening of the help popup costs 10 points through pontosAjuda. Touches outside are
     * ignored, so the popup closes only through its X.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda -= 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtcloseAjuda = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtcloseAjuda.setText("X");
        txtcloseAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Posts the account score. The data travels in request headers built by getHeaders, and the
     * reply is expected to be a JSON array of users.
     */
    private void atualizarDadosUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that is not a JSON array makes the cast throw; the catch then
                        // shows the server-problem toast.
                        try {
                            JsonArray jsonObjectPrincipal = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonObjectPrincipal.size(); i++) {
                                Usuario u = gson.fromJson(jsonObjectPrincipal.get(i), Usuario.class);
                                // Only entries with an id are applied: the id and points are
                                // stored, the total replaces ptsFacilUser, the level is marked
                                // done, and then the success dialog opens.
                                if (u.getId() != null) {
                                    SharedPreferences pref = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putLong("idUsuario", new Long(u.getId()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new pontos value.
                                    editor.commit();

                                    pref = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                                    editor = pref.edit();
                                    editor.putLong("ptsFacilUser", new Long(u.getPontos()));
                                    editor.commit();

                                    pref = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    editor = pref.edit();
                                    editor.putString("fase53User", "S");
                                    editor.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase53Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase53Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Worked example: 123,456 ms left gives 123 s. With the 65 bonus, a previous total
                // of 500 and one help (-10), the PONTOS sent is 123 + 65 + 500 - 10 = 678.
                long temp = (timeFinal/1000);
                pontuacao = temp + 65 + ptsNivelFacilUser + pontosAjuda;
                // Values travel as headers, so they are computed whenever Volley asks for headers
                // rather than once at completion.
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook, scoring from ptsNivelFacil, and
     * also sending a completion flag for each level.
     */
    private void atualizarDadosFacebook() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonObjectPrincipal = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonObjectPrincipal.size(); i++) {
                                Usuario u = gson.fromJson(jsonObjectPrincipal.get(i), Usuario.class);
                                if (u.getId() != null) {
                                    SharedPreferences pref = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // Stores the Facebook id and total from the reply; ptsFacil
                                    // and the fase53 flag are the Facebook-path counterparts of
                                    // ptsFacilUser and fase53User.
                                    editor.putLong("idFacebook", new Long(u.getId_facebook()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    pref = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                                    editor = pref.edit();
                                    editor.putLong("ptsFacil", new Long(u.getPontos()));
                                    editor.commit();

                                    pref = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    editor = pref.edit();
                                    editor.putString("fase53", "S");
                                    editor.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase53Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase53Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                long temp = (timeFinal/1000);
                pontuacao = temp + 65 + ptsNivelFacil + pontosAjuda;
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());

                // Level flags: 20 easy, 20 medium and 13 hard levels are sent as S, and 20 + 20 +
                // 13 = 53 matches this level. Hard levels 14 to 20 are sent as N.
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
        queue.add(stringRequest);
    }

    /**
     * Builds the results dialog from the state the upload left behind. It shows round seconds from
     * timeFinal, the fixed 65 bonus, the help penalty, the new total from preferences and the old
     * total read in onCreate.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtcloseFase.setText("X");
        TextView segundos = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        ajuda.setText(pontosAjuda.toString());
        // Read again to choose which old total to show, matching the path used for the upload.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        Long pontos = 0L;
        // pontos was committed by the response handler just before this call, so it holds the
        // server's new total; it is 0 if absent.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        // Display-only bonus; it must match the 65 added in both getHeaders methods.
        int bonusPt = 65;
        segundos.setText(Long.valueOf(timeFinal/1000).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText(Integer.valueOf(bonusPt).toString());
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }
        // Both buttons leave for the hard-level menu; touching outside does not dismiss the
        // dialog.
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any existing timer before creating a new one, so only one CountDownTimer ticks. It
     * counts down from timeLeftInMillis in one-second steps, and a zero start finishes at once.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                // Storing each tick keeps the saved and resumed time accurate to about one second.
                timeLeftInMillis = l;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onTick may not deliver a final zero, so onFinish sets it and lets
                // updateCountDownText raise the time-up dialog.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the time as mm:ss; for example, 125,400 ms is 125 s, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;


        String tempoRestante = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // After completion the clock is frozen, and no warnings or time-up dialog appear.
        if (!faseConcluida) {
            textViewCountDown.setText(tempoRestante);

            // Under ten seconds, each tick turns the clock red and plays the wrong-answer sound.
            // At 00:01, or at zero from onFinish, the time-up dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if (tempoRestante.equals("00:01") || timeLeftInMillis == 0) {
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
     * Time-up dialog, also dismissed by both ad close callbacks and by the menu link.
     */
    Dialog myDialogTempo;
    /**
     * Shown when the clock runs out. The X goes to the hard-level menu. The follow button tries
     * the rewarded ad, then the interstitial, and with neither loaded it restarts the full five
     * minutes at once.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        // Touches outside are ignored, so the player must pick one of the two buttons.
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else{
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    }else{
                        myDialogTempo.dismiss();
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if (mRewardedVideoAd.isLoaded()){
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
     * Requests the next rewarded video; called at startup and after each close so one may be ready
     * for the next time-up.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    /**
     * Since super is not called, leaving happens through menuPrincipal or the dialog buttons,
     * which open MenuDificilActivity.
     */
    @Override
    public void onBackPressed() {
        // Back button is disabled on this screen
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
     * A failed load leaves isLoaded false, so ShowPopup falls back to the interstitial or to a
     * full restart.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Nothing happens on reward; the extra time is granted in onRewardedVideoAdClosed.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
