/*
 * Runs one timed word-search level: the player finds eight listed words in a letter grid before a
 * countdown ends. Each selection reported by the grid view is matched against the words, forward
 * or reversed, and every first find strikes the word through, shows a toast and plays a sound.
 * When all eight are found, the remaining time is frozen and sent to a web service with a POST
 * request, whose JSON reply is stored in shared preferences before a success popup appears. If
 * time runs out, a popup offers a rewarded video or interstitial ad that adds 30 seconds. The
 * countdown state lives in timeLeftInMillis, which the timer, pause/resume, saved instance state
 * and scoring all share.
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
 * Also acts as the rewarded-video listener, so the ad SDK calls back into this activity; only
 * onRewardedVideoAdClosed does any work among those callbacks.
 */
public class Fase24Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Preference file for level-completion flags: the response handlers write "fase24" or
     * "fase24User" here as "S".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Stored points for the `idFacebook` path, read at startup and overwritten with the server
     * total after a completed level.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Stored points for the `idUsuario` path, mirroring the file above.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    /**
     * Holds idUsuario, idFacebook and the latest "pontos" total returned by the server.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    private Constantes constantes;

    private RewardedVideoAd mRewardedVideoAd;

    AdView mAdview;

    private InterstitialAd mInterstitialAdVideo;

    /**
     * Time granted after an ad closes: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    private Button avancar;

    /**
     * Full round time: 300000 ms, shown as 05:00 at the start of the level.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    private TextView textViewCountDown;

    private CountDownTimer countDownTimer;

    /**
     * Remaining time in milliseconds, updated on each tick, saved across recreation, used to
     * restart the timer after pause and copied into timeFinal when the level is completed.
     */
    private long timeLeftInMillis;

    /**
     * Captured once in onCreate so the countdown can return to its normal colour after the red
     * warning, for example when 30 extra seconds are added.
     */
    private ColorStateList textColorDefaultCd;

    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private Gson gson;

    private JsonParser jsonParser;

    /**
     * Reused by both the help popup and the success popup; each call replaces its content view.
     */
    Dialog myDialog;
    /**
     * Timeout popup; the ad-close callbacks and the menu button dismiss it, so it is created early
     * in onCreate.
     */
    Dialog myDialogTempo;

    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    SharedPreferences sharedPreferencesFase24Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;

    TextView menuPrincipal;
    TextView txtclose;

    RequestQueue queue;

    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();

    /**
     * Score sent to the server, computed inside the request's getHeaders.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Starts at 0 and drops by 10 per help popup, so it is added to the score as a penalty; two
     * helps give -20.
     */
    private Long pontosAjuda = Long.valueOf(0);
    Long idFacebook = Long.valueOf(0);
    /**
     * Previous totals loaded from preferences; they stay 0 when the key is absent and are shown as
     * the old points in the success popup.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);

    /**
     * One flag per word, set on the first find so that reselecting a word does not count again.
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
     * Texts shown in the word list and compared, forward and reversed, against each selection.
     */
    String PALAVRA1 = "TECLADO";
    String PALAVRA2 = "VIOLA";
    String PALAVRA3 = "MESA";
    String PALAVRA4 = "FONE";
    String PALAVRA5 = "LEPTOP";
    String PALAVRA6 = "NOTEBOOK";
    String PALAVRA7 = "RÁDIO";
    String PALAVRA8 = "VITROLA";

    /**
     * Number of distinct words found; reaching 8 completes the level.
     */
    int contadorAcerto = 0;

    /**
     * Set once when the level is completed; it blocks a second submission and stops the countdown
     * text and timeout popup from updating.
     */
    boolean faseConcluida = false;

    /**
     * Remaining milliseconds frozen at completion; the score and the success popup use its whole
     * seconds.
     */
    private long timeFinal = 0;

    private ProcuraPalavraView wordsGrid;

    private char[][] letters = new char[][]{"SPOTPELNIF".toCharArray(),
            "KABJFVYAAJ".toCharArray(),
            "OCLZQRÁDIO".toCharArray(),
            "OMBOFCBADI".toCharArray(),
            "BDWKRLPSAN".toCharArray(),
            "EIADTTFELE".toCharArray(),
            "TARLSFIMOW".toCharArray(),
            "OZBYCFOVIA".toCharArray(),
            "NHEQBERNVH".toCharArray(),
            "OIXVURTHER".toCharArray()
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;

    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        // Interstitial is loaded up front as the fallback when no rewarded video is ready at
        // timeout.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // After the interstitial is closed, the timeout popup is dismissed, 30 seconds are granted
        // and a new interstitial is requested so the next timeout has one.
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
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

        // Each preference file is opened once here; the response handlers open their own editors
        // on the same files by name.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);

        sharedPreferencesFase24Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesFase24Concluida.contains("fase24")) {
            sharedPreferencesFase24Concluida.getString("fase24", "");
        }

        // A missing key leaves the field at 0, which then feeds into the score as the previous
        // total.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Volley queue shared by both update requests and stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        // Both ids default to 0; a nonzero idFacebook later selects the atualizarDadosFacebook
        // path.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest1);
        // The rewarded video is preloaded with this activity as listener so it can be offered as
        // soon as time runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());

        textViewCountDown= findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; a recreated activity restores the saved
        // remaining time and only redraws the text here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaving to the menu also closes the timeout popup if it is open.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // Runs for both branches above; startCountDown cancels any existing timer first, so the
        // one started at 243 is replaced rather than run twice, and a restored activity resumes
        // counting from the saved time.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        // The labels show the same strings that the listener compares, so the struck-through label
        // always matches the credited word.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = (ProcuraPalavraView)findViewById(R.id.wordsGrid);
        // Font is loaded from the app assets through FontManager and applied to the grid letters.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(new char[][]{"SPOTPELNIF".toCharArray(),
                "KABJFVYAAJ".toCharArray(),
                "OCLZQRÁDIO".toCharArray(),
                "OMBOFCBADI".toCharArray(),
                "BDWKRLPSAN".toCharArray(),
                "EIADTTFELE".toCharArray(),
                "TARLSFIMOW".toCharArray(),
                "OZBYCFOVIA".toCharArray(),
                "NHEQBERNVH".toCharArray(),
                "OIXVURTHER".toCharArray()
        });

        // Each word registered with the grid has the same text as its PALAVRA field, which is how
        // a selection reported by the grid maps back to a label.
        wordsGrid.setWords(new Word("TECLADO", Constantes.MOSTRAR_RESULTADO, 9, 6, 3, 0),
                new Word("VIOLA", Constantes.MOSTRAR_RESULTADO, 8, 8, 4, 8),
                new Word("MESA", Constantes.MOSTRAR_RESULTADO, 6, 7, 3, 7),
                new Word("FONE", Constantes.MOSTRAR_RESULTADO, 6, 5, 9, 8),
                new Word("LEPTOP", Constantes.MOSTRAR_RESULTADO, 0, 6, 0, 1),
                new Word("NOTEBOOK", Constantes.MOSTRAR_RESULTADO, 8, 0, 1, 0),
                new Word("RÁDIO", Constantes.MOSTRAR_RESULTADO, 2, 5, 2, 9),
                new Word("VITROLA", Constantes.MOSTRAR_RESULTADO, 7, 7, 1, 1));


        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if(contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // A palavra pode ser marcada também de trás para frente
                    String palavraReversaTemp1 = new StringBuilder(PALAVRA1).reverse().toString();
                    // Reversed forms are rebuilt on every callback; for example "ALOIV" equals the
                    // reverse of VIOLA.
                    String palavraReversaTemp2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraReversaTemp3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraReversaTemp4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraReversaTemp5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavraReversaTemp6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavraReversaTemp7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavraReversaTemp8 = new StringBuilder(PALAVRA8).reverse().toString();

                    // Runs before the current selection is processed, so it only affects anything
                    // when a selection arrives after all eight flags are already set.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4
                            && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    } if (word.endsWith(PALAVRA1) || word.endsWith(palavraReversaTemp1)) {
                        // Only the first find increments the counter and changes the label, so
                        // duplicate selections leave the count unchanged.
                        if (achoPalavra1 == false) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavraReversaTemp2)) {
                        if (achoPalavra2 == false) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavraReversaTemp3)) {
                        if (achoPalavra3 == false) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavraReversaTemp4)) {
                        if (achoPalavra4 == false) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(palavraReversaTemp5)) {
                        if (achoPalavra5 == false) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(palavraReversaTemp6)) {
                        if (achoPalavra6 == false) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(palavraReversaTemp7)) {
                        if (achoPalavra7 == false) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(palavraReversaTemp8)) {
                        if (achoPalavra8 == false) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // The faseConcluida guard makes the submission happen once even if further
                    // selections arrive after the eighth word.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        // Re-read here because the stored id may have changed since onCreate.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }
                        // Freezes the remaining time before the request; the timer keeps ticking,
                        // but scoring and the success popup use this snapshot.
                        timeFinal = timeLeftInMillis;
                        // Nonzero idFacebook sends to the `idFacebook` endpoint; otherwise the
                        // `idUsuario` endpoint is used.
                        if(idFacebook != 0) {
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
     * Releases the previous player before creating a new one, so rapid finds do not pile up
     * unreleased MediaPlayer instances.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Each opening subtracts 10 points from pontosAjuda, even if the popup is closed at once; the
     * popup can only be closed with its X button.
     */
    public void ShowPopupAjuda(View v) {
        TextView txtclose;
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Inflates the custom toast layout and shows it at the top of the screen for a short duration.
     */
    public void showToast(String message){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(message);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Grants 30 seconds whenever the video is closed; onRewarded does nothing, so the extra time
     * does not depend on the reward being earned. A new video is then requested for the next
     * timeout.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * CountDownTimer cannot pause, so a new timer is started from the last ticked value; the
     * countDownTimer check skips this before any timer has been created.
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
     * Cancels the timer so no time is lost while the activity is in the background.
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
     * Left empty so the back button does nothing; the menu button and popups are the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends the score for the `idUsuario` account and, on success, saves the returned id and
     * points, marks the level in preferences, shows the success popup and plays the sound.
     */
    private void atualizarDadosUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array; any other shape makes the cast or
                            // parse throw, which the catch turns into a toast.
                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {
                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                                // Only elements with a non-null id are stored; an empty array
                                // leaves preferences untouched and shows no popup.
                                if (usuario.getId() != null) {

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso below
                                    // already reads the new "pontos" total.
                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                                            MODE_PRIVATE).edit();
                                    editor2.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editor2.commit();

                                    SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            MODE_PRIVATE).edit();
                                    editor3.putString("fase24User", "S");
                                    editor3.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase24Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase24Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            // The score and id are sent as HTTP headers and computed when Volley builds the
            // request. Example: timeFinal 125400 ms gives 125 s, plus a 20-point bonus, 300 stored
            // points and -10 for one help, gives 435.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long segundosTemp = timeFinal / 1000;
                pontuacao = segundosTemp + 20 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };
        // The request runs asynchronously; the listeners above are called back on the main thread.
        queue.add(stringRequest);

    }

    /**
     * Same flow as atualizarDadosUser, but it identifies the player by idFacebook and writes
     * ptsFacil and the "fase24" flag instead.
     */
    private void atualizarDadosFacebook() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {
                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                                if (usuario.getId() != null) {

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    // Stores id_facebook from the reply rather than the id field
                                    // checked above.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                                            MODE_PRIVATE).edit();
                                    editor2.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editor2.commit();

                                    SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA,
                                            MODE_PRIVATE).edit();
                                    editor3.putString("fase24", "S");
                                    editor3.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase24Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase24Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Score as in the other request, but based on ptsNivelFacil. Headers also carry a
            // fixed set of flags: FACIL1 to FACIL20 and MEDIO1 to MEDIO4 are sent as "S", every
            // other entry as "N".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long segundosTemp = timeFinal / 1000;
                pontuacao = segundosTemp + 20 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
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
                params.put("MEDIO5", "N");
                params.put("MEDIO6", "N");
                params.put("MEDIO7", "N");
                params.put("MEDIO8", "N");
                params.put("MEDIO9", "N");
                params.put("MEDIO10", "N");
                params.put("MEDIO11", "N");
                params.put("MEDIO12", "N");
                params.put("MEDIO13", "N");
                params.put("MEDIO14", "N");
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
     * Called from the response handlers after preferences are written, so the total shown is the
     * server's value. Round points are the whole seconds of timeFinal and the bonus shown is the
     * same 20 added in the request.
     */
    public void ShowPopupSucesso() {
        TextView txtclose;
        Button btnFollow;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView pontosAntigos = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        btnFollow = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView pontosBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView pontosAtuais = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajudaGasto = (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the help total as a negative number, for example -20 after two helps.
        ajudaGasto.setText(pontosAjuda.toString());

        // Re-read so the old-points field below uses the same account type as the request that was
        // sent.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        Long pontos = Long.valueOf(0);
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }

        Long segundosTemp = timeFinal / 1000;
        pontosRodada.setText(segundosTemp.toString());
        pontosAtuais.setText(pontos.toString());
        pontosBonus.setText("20");

        // The old points come from the fields loaded in onCreate, before the server reply replaced
        // them in preferences.
        if(idFacebook != 0) {
            pontosAntigos.setText(ptsNivelFacil.toString());
        } else {
            pontosAntigos.setText(ptsNivelFacilUser.toString());
        }

        // Both the close button and the continue button dismiss the popup and open the
        // medium-level menu.
        txtclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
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
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Cancelling first keeps only one timer alive; ticks arrive every second and update the shared
     * timeLeftInMillis.
     */
    private void startCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Set to exactly 0 so updateCountDownText shows the timeout popup even if the
                // "00:01" tick was missed.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    /**
     * Converts milliseconds into mm:ss; for example 125400 ms gives 125 s, so 2 minutes and 5
     * seconds, shown as "02:05".
     */
    private void updateCountDownText(){

        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // Once the level is completed, the text stays at its last value and no timeout popup or
        // warning sound occurs.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below 10 seconds each tick plays the warning sound and turns the text red, until
            // "00:01" or 0, where the timeout popup is shown instead.
            if(timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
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
                // Restores the original colour, so after 30 extra seconds the red warning
                // disappears.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }
    /**
     * Releases the rewarded ad, stops pending network requests and cancels the timer so no tick
     * touches a destroyed activity.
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
     * Timeout popup. The X button returns to the menu; the continue button shows a rewarded video
     * if loaded, otherwise an interstitial, and the ad-close callbacks then add 30 seconds.
     */
    public void ShowPopup() {
        TextView txtclose;
        Button btnFollow;
        // Guards against a missing dialog so this can be called from the timer at any time.
        if(myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        this.txtclose = txtclose;
        txtclose.setText("X");
        btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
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

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if(mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    // With no ad ready, the player gets the full five minutes again instead of 30
                    // seconds.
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
     * Saves the remaining time so onCreate can resume the countdown after recreation, for example
     * on rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistableState) {
        super.onSaveInstanceState(outState, outPersistableState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    /**
     * Requests the next rewarded video after one closes, so a later timeout can offer it again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }
}
