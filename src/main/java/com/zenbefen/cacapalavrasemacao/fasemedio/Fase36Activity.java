/*
 * Runs one timed word-search level: a 10x10 letter grid with eight hidden words, a five-minute
 * countdown, ads that buy more time, and a score upload once all eight words are found. onCreate
 * loads stored points and user ids from SharedPreferences, starts the timer and registers a
 * listener that crosses off each word and counts hits. When the count reaches eight, the remaining
 * time is frozen in timeFinal and one of two Volley POSTs sends the new score. Its response writes
 * the returned points and a level-done flag back to preferences and then opens the success dialog,
 * which reads those stored points. When time runs out, a dialog offers an ad, and closing either
 * kind of ad restarts the timer with thirty seconds.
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
 * Listens to rewarded-video events itself, so the ad callbacks below are methods of the activity
 * and share its timer and dialog fields.
 */
public class Fase36Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Names of the SharedPreferences files; ARQUIVO_PREFERENCIA holds the level-done flags written
     * after a successful upload.
     */
    private final static String ARQUIVO_PREFERENCIA = "FASES";
    private final static String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private final static String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private final static String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Full level time in milliseconds: 300000 ms is 5 minutes, shown as 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which the remaining time survives recreation of the activity.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    private ColorStateList textColorDefaultCd;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in milliseconds; it is updated on every tick and used as the start value
     * whenever the timer is rebuilt, so pausing and resuming continue where they left off.
     */
    private long timeLeftInMillis;
    AdView mAdview;
    TextView txtclose;
    TextView menuPrincipal;
    Dialog myDialog;
    /**
     * Dialog shown when time runs out; it is kept apart from myDialog so the ad callbacks can
     * dismiss it without closing the success or help popup.
     */
    Dialog myDialogTempo;
    private Button avancar;
    RequestQueue queue;
    private Gson gson;
    private JsonParser jsonParser;
    /**
     * 0 means no stored id; it is read once in onCreate and sent as the ID header of the
     * plain-user upload.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score last sent to the server, recomputed inside each request's getHeaders.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens; it is added to the score, so it
     * can only lower it.
     */
    private Long pontosAjuda = 0L;
    /**
     * A non-zero value selects the idFacebook upload path; zero selects the plain-user path.
     */
    Long idFacebook = 0L;
    /**
     * Points stored before this level for each kind of user; they are the base of the uploaded
     * score and the old-points value in the success dialog.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * One player shared by all sounds; each new sound releases the previous player first, so only
     * one is held at a time.
     */
    private MediaPlayer mediaPlayer;
    SharedPreferences sharedPreferencesFase36Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    private Constantes constantes;
    /**
     * One flag per word; once a flag is true, a later selection of the same word no longer counts.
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
     * Words shown in the list and matched against selections; each must be spelled exactly as
     * placed in the grid, forward or backward.
     */
    String PALAVRA1 = "PANELA";
    String PALAVRA2 = "CUCA";
    String PALAVRA3 = "COLHER";
    String PALAVRA4 = "COMIDA";
    String PALAVRA5 = "LOUÇA";
    String PALAVRA6 = "GARFO";
    String PALAVRA7 = "PRATO";
    String PALAVRA8 = "PANO";
    /**
     * Number of distinct words found, from 0 to 8; reaching 8 completes the level.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the level completes; it blocks a second upload and stops the timer text and
     * the timeout popup from updating.
     */
    boolean faseConcluida = false;

    private ProcuraPalavraView wordsGrid;
    /**
     * Remaining time copied at completion; the timer keeps ticking afterwards, so the score uses
     * this frozen value rather than timeLeftInMillis.
     */
    private long timeFinal = 0;

    private char[][] letters = {
            "CFIPKVORRB".toCharArray(),
            "QOTMRVSNYI".toCharArray(),
            "EOOHEAACAW".toCharArray(),
            "NNPGSWTVLP".toCharArray(),
            "KJGARFOOEE".toCharArray(),
            "LREHLOCNNN".toCharArray(),
            "UONFCCXVAP".toCharArray(),
            "BWUXIHGNPC".toCharArray(),
            "VCUCADJKDW".toCharArray(),
            "JLUZADIMOC".toCharArray()
    };

    /**
     * List entries, one per word, struck through and highlighted when their word is found.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is the fallback ad that the timeout dialog uses when no rewarded video
        // is loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        // Closing the interstitial has the same effect as closing the rewarded video: thirty more
        // seconds and a fresh ad load, so the next timeout has an ad ready. myDialogTempo is
        // created below, but this callback runs only after an ad has been shown, by which time the
        // dialog exists.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed()
            {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // myDialog is reused for both the success and help layouts; myDialogTempo carries only the
        // timeout layout.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase36Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase36Concluida.contains("fase36")) {
            sharedPreferencesFase36Concluida.getString("fase36", "");
        }

        // Points read here stay fixed for the whole level; the success dialog shows them as the
        // old total.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Queue built on the application context; it carries the score upload and is stopped in
        // onDestroy.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Initializes the ads SDK before the banner and the rewarded-video instance below are
        // requested.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Rewarded-ad events go to the overrides in this class; only closing the video has an
        // effect.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved remaining time is
        // restored and displayed, e.g. 125400 ms shows as 02:05.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Opens the medium-level menu at any time, closing the timeout dialog first if it is up;
        // this activity is not finished here.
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

        // Runs in both branches above; because startCountDown cancels any running timer first, a
        // fresh start just rebuilds the same five-minute timer, and a restored one starts ticking
        // from the saved time.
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

        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Ten rows of ten letters drawn in the grid; the eight words below are placed in these
        // rows.
        wordsGrid.setLetters(new char[][]{
            "CFIPKVORRB".toCharArray(),
            "QOTMRVSNYI".toCharArray(),
            "EOOHEAACAW".toCharArray(),
            "NNPGSWTVLP".toCharArray(),
            "KJGARFOOEE".toCharArray(),
            "LREHLOCNNN".toCharArray(),
            "UONFCCXVAP".toCharArray(),
            "BWUXIHGNPC".toCharArray(),
            "VGEÇFCUCAD".toCharArray(),
            "JLUZADIMOC".toCharArray()
        });

        // Registers the eight answers with the grid view; the listener below compares selections
        // against PALAVRA1 to PALAVRA8, so those texts must match these.
        wordsGrid.setWords(
                new Word("PANELA",Constantes.MOSTRAR_RESULTADO, 7, 8, 2, 8),
                new Word("CUCA",Constantes.MOSTRAR_RESULTADO, 8, 5, 8, 8),
                new Word("COLHER",Constantes.MOSTRAR_RESULTADO, 5, 6, 5, 1),
                new Word("COMIDA",Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 4),
                new Word("LOUÇA",Constantes.MOSTRAR_RESULTADO, 5, 0, 9, 4),
                new Word("GARFO",Constantes.MOSTRAR_RESULTADO, 4, 2, 4, 6),
                new Word("PRATO",Constantes.MOSTRAR_RESULTADO, 0, 3, 4, 7),
                new Word("PANO",Constantes.MOSTRAR_RESULTADO, 3, 9, 0, 6)
        );

        // contadorAcerto is still 0 when onCreate runs, so the listener is registered on every
        // start.
        if (contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                // Called with the selected letters; a selection counts when it ends with a word or
                // with its reverse, e.g. selecting ACUC matches CUCA. Only the first match in the
                // else-if chain is handled, so each call credits at most one word.
                @Override
                public void wordFound(String palavra) {
                    // a palavra também pode ser marcada de trás para frente
                    String z = new StringBuilder(PALAVRA1).reverse().toString();
                    String y = new StringBuilder(PALAVRA2).reverse().toString();
                    String x = new StringBuilder(PALAVRA3).reverse().toString();
                    String v = new StringBuilder(PALAVRA4).reverse().toString();
                    String t = new StringBuilder(PALAVRA5).reverse().toString();
                    String u = new StringBuilder(PALAVRA6).reverse().toString();
                    String q = new StringBuilder(PALAVRA7).reverse().toString();
                    String r = new StringBuilder(PALAVRA8).reverse().toString();

                    // Runs before the current selection is matched, so it only pins the counter at
                    // 8 when every flag was already set by earlier calls.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // On a first find the counter rises by one and the list entry is marked; a
                    // repeat find only sets the flag again, so no word counts twice.
                    if (palavra.endsWith(PALAVRA1) || palavra.endsWith(z)) {
                        if (!achoPalavra1) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (palavra.endsWith(PALAVRA2) || palavra.endsWith(y)) {
                        if (!achoPalavra2) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (palavra.endsWith(PALAVRA3) || palavra.endsWith(x)) {
                        if (!achoPalavra3) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (palavra.endsWith(PALAVRA4) || palavra.endsWith(v)) {
                        if (!achoPalavra4) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (palavra.endsWith(PALAVRA5) || palavra.endsWith(t)) {
                        if (!achoPalavra5) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (palavra.endsWith(PALAVRA6) || palavra.endsWith(u)) {
                        if (!achoPalavra6) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (palavra.endsWith(PALAVRA7) || palavra.endsWith(q)) {
                        if (!achoPalavra7) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (palavra.endsWith(PALAVRA8) || palavra.endsWith(r)) {
                        if (!achoPalavra8) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // Fires once: the call that brings the counter to 8 uploads the score, and
                    // faseConcluida blocks every later call.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is read again from preferences here, so a value stored after
                        // onCreate still picks the matching upload.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // The snapshot must be taken now, because getHeaders runs later, when
                        // Volley builds the request, and the timer is still running.
                        timeFinal = timeLeftInMillis;
                        // A non-zero idFacebook uses the upload keyed by that id; otherwise the
                        // plain-user upload keyed by idUsuario runs.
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
     * Plays the correct-answer sound, freeing any earlier player first, so repeated finds don't
     * pile up MediaPlayer instances.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a short toast at the top of the screen, using the custom
     * toast_layout view.
     */
    public void showToast(String palavra) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(palavra);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The back key does nothing, so the level is left only through the menu button or the dialogs'
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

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

    /**
     * Closing the rewarded video, whether or not onRewarded fired, removes the timeout dialog,
     * restarts the timer with 30 seconds and loads the next video.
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
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Restarts the timer from the remaining time after onPause cancelled it; a timer that has
     * reached 0 is not restarted.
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
     * Stops ticking while the activity is hidden; timeLeftInMillis keeps the last tick's value for
     * onResume.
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
     * Uploads the score for a user known by idUsuario. The server reply must be a JSON array of
     * users; each entry with a non-null id overwrites the stored id and points, sets the level
     * flag fase36User and opens the success dialog.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array fails the cast or the parse and lands in
                    // the catch, which shows a toast instead of the success dialog.
                    JsonArray usuariosJsonArray = (JsonArray) jsonParser.parse(response);
                    // An empty array saves nothing and shows no dialog; each valid entry repeats
                    // the saves and the popup call.
                    for (int i = 0; i < usuariosJsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(usuariosJsonArray.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPontuacaoUsuario = sharedPreferencesDadosUsuario.edit();
                            // The stored pontos is what ShowPopupSucesso shows as the total, so
                            // these commits must come before the popup call.
                            editorPontuacaoUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            editorPontuacaoUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorPontuacaoUsuario.commit();

                            SharedPreferences sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPontosNivelFacilUser = sharedPreferencesPontosNivelFacilUser.edit();
                            // ptsFacilUser also takes the server total, which becomes the base
                            // points the next time this screen loads.
                            editorPontosNivelFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontosNivelFacilUser.commit();

                            SharedPreferences sharedPreferencesFase36Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase36Concluida = sharedPreferencesFase36Concluida.edit();
                            // fase36User marks this level done for plain users; the other upload
                            // writes fase36 instead.
                            editorFase36Concluida.putString("fase36User", "S");
                            editorFase36Concluida.commit();
                            ShowPopupSucesso();

                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase36Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase36Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Integer division drops partial seconds: 125999 ms counts as 125.
                long tf = timeFinal / 1000;

                pontuacao = tf + 80L + ptsNivelFacilUser + pontosAjuda;

                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook: it sends ID_FACEBOOK, builds on
     * ptsFacil, and on success stores the returned id_facebook, the points, ptsFacil and the flag
     * fase36.
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray UsuariosJsonArray = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < UsuariosJsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(UsuariosJsonArray.get(i), Usuario.class);

                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPontuacaoUsuario = sharedPreferencesDadosUsuario.edit();
                            editorPontuacaoUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorPontuacaoUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorPontuacaoUsuario.commit();

                            SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPontosNivelFacil = sharedPreferencesPontosNivelFacil.edit();
                            editorPontosNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontosNivelFacil.commit();

                            SharedPreferences sharedPreferencesFase36Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase36Concluida = sharedPreferencesFase36Concluida.edit();
                            editorFase36Concluida.putString("fase36", "S");
                            editorFase36Concluida.commit();
                            ShowPopupSucesso();

                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase36Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase36Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                long tf = timeFinal / 1000;

                // Same formula as the plain-user upload, with ptsNivelFacil as the base.
                pontuacao = tf + 80L + ptsNivelFacil + pontosAjuda;

                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Level-completion flags sent with the score: FACIL1 to FACIL20 and MEDIO1 to
                // MEDIO16 as S, MEDIO17 onward and every DIFICIL level as N.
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
                params.put("MEDIO15", "S");
                params.put("MEDIO16", "S");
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

    /**
     * Builds the success dialog from stored data. Round points are the frozen seconds, the bonus
     * is the fixed 80, and the total is the pontos value the upload response just stored. Old
     * points come from the value read in onCreate for the matching kind of user, and the help line
     * shows pontosAjuda. Both buttons close the dialog and open the medium menu.
     */
    public void ShowPopupSucesso() {
        // Touches outside don't dismiss it, so the player leaves through a button.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView pontosRodada = myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = myDialog.findViewById(R.id.bonus);
        TextView totalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = myDialog.findViewById(R.id.txtajuda);

        txtajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Defaults to 0 when no points have been stored.
        Long pontosUsuario = 0L;

        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        long tf = timeFinal / 1000;
        pontosRodada.setText(Long.valueOf(tf).toString());
        
        totalPontos.setText(pontosUsuario.toString());
        bonus.setText("80");

        // Same branch rule as the upload: a non-zero idFacebook shows ptsNivelFacil, otherwise
        // ptsNivelFacilUser is shown.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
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
     * Cancels any running timer and starts a new one from timeLeftInMillis, ticking every second.
     * Each tick stores the remaining time, so later restarts, state saves and the completion
     * snapshot see the latest value. When timeLeftInMillis is 0, the new timer finishes right
     * away.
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
                // onFinish sets 0 explicitly because the last tick can arrive with time still
                // left; updateCountDownText then shows the timeout popup.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Converts milliseconds to mm:ss, e.g. 125400 ms is 125 s, or 2 min 5 s, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // After completion the text stays frozen and the timeout popup can no longer appear.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Under 10 seconds, each update turns the text red and plays the wrong sound; at 00:01
            // (1000 to 1999 ms) or at 0, the timeout popup is shown instead. From 10 seconds up
            // the default color is restored, which matters after an extra-time restart.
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
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Takes a View, the form of an onClick handler declared in a layout. Each call costs 10 points
     * before the dialog opens, e.g. two opens leave pontosAjuda at -20. It reuses myDialog with
     * the help layout.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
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
     * Releases the rewarded ad, stops the Volley queue's dispatchers and cancels the timer, so no
     * further tick touches the destroyed views.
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
     * Timeout dialog. The close button opens the medium menu. The follow button tries a rewarded
     * video first, then the interstitial, and their close callbacks add 30 seconds. If neither ad
     * is loaded, it restarts the timer at once with the full five minutes.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = myDialogTempo.findViewById(R.id.btnfollow);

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
                // The timeout dialog is dismissed before an ad shows; the ad close callbacks
                // dismiss it again before restarting the timer.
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
     * Saves the remaining time; onCreate reads it back under KEY_MILLIS_LEFT when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same value, and only in the regular bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video; it is called once in onCreate and again after each close,
     * so the timeout dialog has a fresh request behind it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
