/*
 * Runs one timed word-search level. It shows an eight-word list and a 10 by 10 letter grid, runs a
 * five-minute countdown, and matches each selection the grid view reports against the words, read
 * forward or reversed. Once all eight are found, the remaining time is frozen in timeFinal and a
 * POST goes to a web service: by Facebook id if one is stored, otherwise by local user id. The
 * score sent is the seconds left, a fixed 45 bonus, the stored level points and any help penalty;
 * a successful reply is written to shared preferences and shown in a result dialog. If time runs
 * out first, a dialog offers an ad whose closing adds 30 seconds.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the rewarded-video listener, so the ad callbacks below run on this activity and
 * work directly on its timer and timeout dialog.
 */
public class Fase29Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Full level time: 5 × 60 × 1000 = 300000 ms, shown as 05:00. Also used when the player asks
     * to continue and no ad is loaded.
     */
    private static final long COUNTDOWN_TEMPO = 5 * 60 * 1000;
    /**
     * Time granted after an ad is closed: 30000 ms, shown as 00:30. The red warning starts below
     * 10000 ms, so after this grant it begins once 20 seconds have passed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30 * 1000;

    /**
     * Bundle key that carries the remaining milliseconds across recreation. Both
     * onSaveInstanceState overloads write it and onCreate reads it.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    TextView menuPrincipal;
    Dialog myDialog;

    /**
     * Preference handles, all opened in onCreate. They cover the completion markers, the player's
     * ids and total points, and the stored points for the Facebook and local profiles.
     */
    SharedPreferences sharedPreferencesFase29Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    /**
     * Holds completion markers: the Facebook update sets 'fase29' and the local-user update sets
     * 'fase29User', both to "S".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";

    /**
     * Holds 'idUsuario', 'idFacebook' and 'pontos'. A successful server reply overwrites the id of
     * the active profile and 'pontos'.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * 'ptsFacil' lives in this file for the Facebook profile and 'ptsFacilUser' in the next one
     * for the local profile. Each is the base the new score is added to.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    /**
     * Stays 0 unless a stored id is found. It is sent as the ID header, so a player with no saved
     * id is sent as "0".
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();

    private JsonParser jsonParser;
    private Gson gson;
    RequestQueue queue;
    /**
     * Last score sent to the server. It is recomputed each time Volley asks one of the update
     * requests for its headers.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty. It starts at 0 and drops by 10 each time the help popup opens, and is then
     * added into the score, so opening help twice costs 20 points.
     */
    private Long pontosAjuda = 0L;
    /**
     * A non-zero value selects the Facebook update path instead of the local-user one. It is
     * re-read from preferences just before that choice is made.
     */
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;

    TextView txtclose;

    private Button avancar;
    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;

    AdView mAdview;

    private ProcuraPalavraView wordsGrid;
    private Constantes constantes;

    /**
     * One flag per word, set on the first match and never cleared, so each word is counted and
     * struck through only once.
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
     * The words to find. They are shown in the list, placed on the grid and matched against
     * selections, so changing one also means changing the grid letters and that word's
     * coordinates.
     */
    String PALAVRA1 = "PRAIA";
    String PALAVRA2 = "SOMBREIRO";
    String PALAVRA3 = "CHAPEU";
    String PALAVRA4 = "MAR";
    String PALAVRA5 = "AGUA";
    String PALAVRA6 = "VISOR";
    String PALAVRA7 = "BIQUINI";
    String PALAVRA8 = "SUNGA";

    /**
     * Number of distinct words found so far; reaching 8 finishes the level.
     */
    int contadorAcerto = 0;

    private CountDownTimer countDownTimer;
    /**
     * Remaining time in ms. Every tick updates it, and it is read on pause, save, resume and at
     * completion.
     */
    private long timeLeftInMillis;
    /**
     * The countdown's original colours, restored once the time is back above 10 seconds after the
     * red warning.
     */
    private ColorStateList textColorDefaultCd;
    private MediaPlayer mediaPlayer;

    /**
     * Set when the eighth word is found. It keeps the server update from being sent a second time
     * and freezes the countdown display.
     */
    boolean faseConcluida = false;

    Dialog myDialogTempo;

    /**
     * Remaining time captured at completion. Scoring and the result dialog use this snapshot
     * because the timer is not cancelled and keeps changing timeLeftInMillis afterwards.
     */
    private long timeFinal = 0L;

    private char[][] letters = new char[][]{
            {
                    'L','I','A','G','U','A','I','A','R','P'
            },
            {
                    'V','V','O','Z','F','Z','J','F','Q','P'
            },
            {
                    'S','O','M','B','R','E','I','R','O','J'
            },
            {
                    'B','N','M','A','A','C','S','D','X','O'
            },
            {
                    'Y','F','Q','B','R','W','R','X','I','D'
            },
            {
                    'N','P','V','P','B','V','R','V','E','D'
            },
            {
                    'B','I','Q','U','I','N','I','X','M','K'
            },
            {
                    'V','I','S','O','R','U','J','K','C','H'
            },
            {
                    'U','E','P','A','H','C','L','P','B','G'
            },
            {
                    'U','K','X','U','S','U','N','G','A','I'
            }
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;

    /**
     * Second-choice ad for the timeout dialog, offered when no rewarded video is loaded.
     */
    private InterstitialAd mInterstitialAdVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        this.jsonParser = new JsonParser();

        this.gson = new Gson();

        // Preloads the interstitial so it can be ready by the time the countdown runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial is handled like closing the rewarded video: the timeout
                // dialog goes away, 30 s are granted, the timer restarts, and the next ad is
                // requested for a later timeout.
                myDialogTempo.dismiss();

                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }

        });

        // myDialog serves both the success and the help popups, and myDialogTempo is the timeout
        // popup. Creating both here gives the ad callbacks and the menu link a dialog to dismiss
        // even before any timeout.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE, the same mode the server callbacks use when they write these
        // files.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase29Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase29Concluida.contains("fase29")) {
            String fase29 = sharedPreferencesFase29Concluida.getString("fase29", "");
        }

        // The stored level points are loaded once, here. They are added to the new score and shown
        // as the old points in the result dialog, so both use the values from before this level's
        // update.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One Volley queue for this activity, stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // The banner, the rewarded video and the interstitial are all requested at start-up. The
        // rewarded video reports back to this activity through the listener methods below.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequestAdView = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestAdView);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView)findViewById(R.id.menuPrincipal);
        avancar = (Button)findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation, the saved time is shown at
        // once and counting resumes through the unconditional startCountDown call further down.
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
                // Going to the medium-level menu closes the timeout dialog first. Back presses are
                // ignored, so this link and the dialogs' buttons are how the player leaves.
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer first. After a fresh start this replaces the
        // timer with one for the same time; after recreation this is the call that restarts
        // counting from the saved value.
        startCountDown();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = ((ProcuraPalavraView) findViewById(R.id.wordsGrid));

        // The same typeface is handed to the grid view, so its letters are drawn in this font.
        Typeface typefacePalavras = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");

        wordsGrid.setTypeface(typefacePalavras);

        // 10 rows by 10 columns, holding every word listed above, some forward, some reversed and
        // one diagonal.
        wordsGrid.setLetters(new char[][]{
                {
                        'L','I','A','G','U','A','I','A','R','P'
                },
                {
                        'V','V','O','Z','F','Z','J','F','Q','P'
                },
                {
                        'S','O','M','B','R','E','I','R','O','J'
                },
                {
                        'B','N','M','A','A','C','S','D','X','O'
                },
                {
                        'Y','F','Q','B','R','W','R','X','I','D'
                },
                {
                        'N','P','V','P','B','V','R','V','E','D'
                },
                {
                        'B','I','Q','U','I','N','I','X','M','K'
                },
                {
                        'V','I','S','O','R','U','J','K','C','H'
                },
                {
                        'U','E','P','A','H','C','L','P','B','G'
                },
                {
                        'U','K','X','U','S','U','N','G','A','I'
                }
        });

        // The four numbers agree with the grid when read as row and column of the first and last
        // letter. PRAIA runs along row 0 from column 9 left to column 5, CHAPEU along row 8 from
        // column 5 back to 0, and MAR diagonally from (2,2) to (4,4).
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 0, 9, 0, 5),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 2, 0, 2, 8),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 8, 5, 8, 0),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 2, 2, 4, 4),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 2, 0, 5),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 7, 0, 7, 4),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 6, 0, 6, 6),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 9, 4, 9, 8));

        if (contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Cada palavra pode ser marcada em qualquer sentido, por isso compara também com a invertida
                    StringBuilder palavraInvertida = new StringBuilder(PALAVRA1);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra1I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA2);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra2I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA3);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra3I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA4);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra4I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA5);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra5I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA6);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra6I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA7);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra7I = palavraInvertida.toString();

                    palavraInvertida = new StringBuilder(PALAVRA8);

                    palavraInvertida = palavraInvertida.reverse();

                    String palavra8I = palavraInvertida.toString();

                    // Once every flag is set, the counter is forced to 8 before this selection is
                    // matched, keeping it equal to the number of flagged words.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // Branches are tested in word order and the first match wins. endsWith also
                    // accepts a longer selection whose last letters form the word: "XMAR" counts
                    // as MAR, and so does "RAM", its reverse.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavra1I)) {
                        // Only the first find increments the counter, marks the list entry and
                        // plays the sound; a repeat just sets the flag to true again.
                        if (!achoPalavra1) {
                            contadorAcerto = contadorAcerto + 1;
                            // Strike-through is OR-ed into the current paint flags, so any flags
                            // already set on the text view are kept.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavra2I)) {
                        if (!achoPalavra2) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }

                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavra3I)) {
                        if (!achoPalavra3) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }

                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavra4I)) {
                        if (!achoPalavra4) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }

                        achoPalavra4 = true;
                    }
                    else if (word.endsWith(PALAVRA5) || word.endsWith(palavra5I)) {
                        if (!achoPalavra5) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }

                        achoPalavra5 = true;
                    }
                    else if (word.endsWith(PALAVRA6) || word.endsWith(palavra6I)) {
                        if (!achoPalavra6) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }

                        achoPalavra6 = true;
                    }
                    else if (word.endsWith(PALAVRA7) || word.endsWith(palavra7I)) {
                        if (!achoPalavra7) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }

                        achoPalavra7 = true;
                    }
                    else if (word.endsWith(PALAVRA8) || word.endsWith(palavra8I)) {
                        if (!achoPalavra8) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }

                        achoPalavra8 = true;
                    }

                    // faseConcluida makes the completion step run once. If the eighth word is
                    // found and then selected again, only one request is sent.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;

                        // The Facebook id is re-read here, so a value stored after onCreate is
                        // still picked up.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the remaining time for scoring. Example: 125000 ms left becomes
                        // 125 round points.
                        timeFinal = timeLeftInMillis;

                        // Exactly one of the two update requests is sent, chosen by whether a
                        // Facebook id is known.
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
     * Releases the previous player before creating a new one, so quick finds in a row hold only
     * one player; the correct-answer sound then plays from the start.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the found word into it, and shows it briefly at the
     * top of the screen.
     */
    public void showToast(String texto) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView toastTxt = (TextView)view.findViewById(R.id.toast_text);
        toastTxt.setText(texto);

        toast.setView(view);
        toast.show();
    }


    /**
     * Closing the rewarded video dismisses the timeout dialog, restarts the timer with 30 s and
     * loads another video. onRewarded does nothing, so the extra time is granted on close.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * The remaining rewarded-video callbacks are required by the listener interface and have empty
     * bodies.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {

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
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Back presses are swallowed, so the level is left through the menu link or a dialog button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Requests the next rewarded video after one has been closed, so a later timeout can offer it
     * again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // Restarts only a timer that was already created and still has time left, continuing from
        // the value the last tick stored. At 0 the timeout state is left as it is.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling here stops ticks, warning sounds and the timeout popup while the activity is
        // in the background; timeLeftInMillis keeps the point to resume from.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Sends the completed level for a player without a Facebook id. It POSTs the user id and new
     * score as headers; on reply it stores the returned id and points, marks this level done for
     * the local profile, and shows the result.
     */
    private void atualizarDadosUser() {
        StringRequest requisicao = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The reply must be a JSON array. Anything else, such as an object or invalid
                    // JSON, throws and lands in the catch, which only shows a toast.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                    // Each array element with a non-null id is applied. An empty array changes
                    // nothing and shows no dialog.
                    for (int contador = 0; contador < jsonArray.size(); contador++) {
                        JsonElement jsonElement = jsonArray.get(contador);
                        Usuario usuario = gson.fromJson(jsonElement, Usuario.class);

                        if (usuario.getId() != null) {
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();

                            editor.putLong("idUsuario", new Long(usuario.getId()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            // commit writes synchronously, so the new 'pontos' is stored before
                            // ShowPopupSucesso reads it back as the total.
                            editor.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();

                            editor2.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editor2.commit();

                            SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();

                            editor3.putString("fase29User", "S");
                            editor3.commit();

                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase29Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast. faseConcluida is already set, so
                // finding more words does not send another request.
                Toast.makeText(Fase29Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley asks for headers when it performs the request, so the score is computed
                // then from the frozen timeFinal. Example: 125000 ms left gives 125 s; with 300
                // stored points and one help (-10) the score is 125 + 45 + 300 - 10 = 460.
                long pontos = timeFinal;

                // Integer division drops the milliseconds: 125999 ms gives 125.
                long temposegundos = pontos / 1000;

                pontuacao = temposegundos + 45 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };

        queue.add(requisicao);
    }

    /**
     * Same flow as the local-user update, but it identifies the player by Facebook id and writes
     * the reply into the Facebook-side preferences and completion marker.
     */
    private void atualizarDadosFacebook() {
        StringRequest requisicao = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                    for (int contador = 0; contador < jsonArray.size(); contador++) {
                        JsonElement jsonElement = jsonArray.get(contador);
                        Usuario usuario = gson.fromJson(jsonElement, Usuario.class);

                        if (usuario.getId() != null) {
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();

                            // Here the reply's Facebook id and points are stored, and the level's
                            // points go to the Facebook file instead of the local-user one.
                            editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            editor.commit();

                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();

                            editor2.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editor2.commit();

                            SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();

                            editor3.putString("fase29", "S");
                            editor3.commit();

                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase29Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase29Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long pontos = timeFinal;

                long temposegundos = pontos / 1000;

                // Same formula as the local-user request, but with the Facebook profile's stored
                // points as the base.
                pontuacao = temposegundos + 45 + ptsNivelFacil + pontosAjuda;

                // Alongside the score, one S/N flag per level is sent: every easy level and medium
                // levels 1 to 9 as S, and medium levels 10 to 20 and every hard level as N.
                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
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

        queue.add(requisicao);
    }

    /**
     * Fills the result dialog from current state: round points from timeFinal, the fixed bonus,
     * the help penalty, the active profile's old level points, and the new total the server reply
     * just saved.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);

        txtCloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        ajuda.setText(pontosAjuda.toString());

        // The id is re-read so the old-points field below picks the same profile the request used.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontos = 0L;

        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Same truncation as the score: 125999 ms shows 125.
        long pontosS = timeFinal / 1000;

        pontosRodada.setText(Long.valueOf(pontosS).toString());
        totalPontos.setText(pontos.toString());
        // Has to match the 45 added in both getHeaders methods, or the dialog would not add up to
        // the score sent.
        bonus.setText("45");

        // Shows the points loaded in onCreate, which are the values from before this update.
        if (idFacebook != 0L) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // The close mark and the advance button both dismiss the dialog and open the medium-level
        // menu.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // A transparent window background lets only the inflated layout's own shape show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Each opening subtracts 10 from pontosAjuda, whatever the player does in the popup. It reuses
     * myDialog with the help layout, and its close mark only dismisses it.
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
     * Cancels any previous timer so only one counts down, then starts a new one from
     * timeLeftInMillis with one-second ticks.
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
                // onFinish sets exactly 0, so the display reads 00:00 and the timeout check below
                // fires.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, shown as "02:05".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);

        // After completion the display stays frozen, and no warning sound or timeout popup is
        // triggered.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Under 10 s, each tick turns the text red and plays the wrong-answer sound. At
            // "00:01" or at 0 the timeout popup appears instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Above 10 s the default colours come back, for example when extra time follows
                // the red warning.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the rewarded-video instance, stops the request queue and cancels the timer,
        // so no callbacks from them act on the destroyed activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows the timeout dialog, creating it first if needed. Its close mark goes to the menu, and
     * its button asks for more time.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView)myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow =(Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                // The rewarded video is tried first and the interstitial second; closing either
                // one adds 30 s. With neither loaded, the player gets the full five minutes again
                // straight away.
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

    /**
     * Saves the remaining time so onCreate can restore it instead of starting over at five
     * minutes.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload saves the same key when the activity is recreated with persisted
     * state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistableState) {
        super.onSaveInstanceState(outState, outPersistableState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
}
