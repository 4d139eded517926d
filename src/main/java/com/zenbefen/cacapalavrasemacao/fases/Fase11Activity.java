/*
 * Runs one timed word-search level: a 10×10 letter grid with five school words, a five-minute
 * countdown, and a score upload once all five are found. Each word found through the grid's
 * listener strikes its label, shows a toast and plays a sound. The fifth first-time find snapshots
 * the remaining time and posts the score through Volley, choosing the idFacebook or the idUsuario
 * endpoint by which id is stored. The server's JSON reply is parsed with Gson, written into the
 * shared preference files and followed by the success dialog. When the countdown nears zero a
 * dialog offers a rewarded video or an interstitial, whose closing restarts the timer with 30
 * extra seconds, or a full restart when neither ad is loaded; the timer pauses and resumes with
 * the activity and survives recreation through the saved instance state.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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
 * The activity is itself the rewarded-video listener, so the rewarded ad instance reports back
 * here; only the close callback acts, and the other callbacks are empty.
 */
public class Fase11Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Length of a fresh level in milliseconds: 300000 ms is five minutes, shown as 05:00 by
     * updateCountDownText.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad closes: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    /**
     * Bundle key under which both onSaveInstanceState overloads store timeLeftInMillis and
     * onCreate reads it back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private TextView textViewCountDown;
    /**
     * Original countdown colors, kept so the text can return from red once more than ten seconds
     * remain again.
     */
    private ColorStateList textColorDefaultCd;

    private ProcuraPalavraView wordsGrid;
    private CountDownTimer countDownTimer;

    /**
     * Remaining time, updated on every tick; startCountDown always begins from this value, so
     * callers set it before the call to choose the new duration.
     */
    private long timeLeftInMillis;

    /**
     * Preference file names; the reply handlers open the same files by their literal names, so
     * renaming a constant here alone would split reads from writes.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    TextView txtclose;

    private Button avancar;

    SharedPreferences sharedPreferencesFase11Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    TextView menuPrincipal;
    private InterstitialAd mInterstitialAdVideo;
    private MediaPlayer mediaPlayer;

    /**
     * myDialog is shared by the help and success popups, each replacing its content; myDialogTempo
     * holds only the time-out popup.
     */
    Dialog myDialog;
    Dialog myDialogTempo;

    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;

    RequestQueue queue;
    private Constantes constantes;

    /**
     * Stays 0 unless DADOSUSUARIO holds idUsuario; it is sent as the ID header by
     * atualizarDadosUser.
     */
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Total sent to the server, recomputed inside each request's getHeaders.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Starts at 0 and drops by 10 each time the help popup opens, so it is added to the score as a
     * penalty: two helps give -20.
     */
    private Long pontosAjuda = Long.valueOf(0);

    /**
     * A nonzero value chooses atualizarDadosFacebook over atualizarDadosUser when the level ends.
     */
    Long idFacebook = Long.valueOf(0);
    /**
     * Points stored before this level for each kind of account; they are the base of the new score
     * and the old points shown in the success popup.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);

    /**
     * Per-word found flags; they keep a repeated find of the same word from counting twice.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    /**
     * Words listed on screen; wordFound matches a selection against each one and its reverse.
     */
    String PALAVRA1 = "GIZ";
    String PALAVRA2 = "CADERNO";
    String PALAVRA3 = "PROFESSOR";
    String PALAVRA4 = "CADEIRA";
    String PALAVRA5 = "BORRACHA";

    /**
     * Number of distinct words found; reaching 5 ends the level.
     */
    int contadorAcerto = 0;

    /**
     * Set once at completion; it blocks a second upload and stops updateCountDownText from
     * changing the clock or opening the time-out dialog.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds frozen at completion; its whole seconds are the round's points.
     */
    private long timeFinal = 0;

    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;

    /**
     * Same 10×10 grid as the one handed to wordsGrid in onCreate.
     */
    private char[][] letters = new char[][]{
            "JUUKPEDRIQ".toCharArray(),
            "UANZAQWORG".toCharArray(),
            "CADEIRASNH".toCharArray(),
            "ONBFQIOSHP".toCharArray(),
            "NRCGHFTECQ".toCharArray(),
            "RJJJZIGFAK".toCharArray(),
            "EWCZBOLOFJ".toCharArray(),
            "DVSTOBWRMQ".toCharArray(),
            "AGQLOZKPCC".toCharArray(),
            "CPAHCARROB".toCharArray() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, and the full-screen flag
        // hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        mInterstitialAdVideo = new InterstitialAd(this);

        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        AdRequest adRequest = new AdRequest.Builder().build();
        // The first interstitial is loaded now so it can be ready as a fallback when time runs
        // out.
        mInterstitialAdVideo.loadAd(adRequest);

        // Closing the interstitial counts as earned time: it hides the time-out dialog, restarts
        // the clock with 30 seconds and loads a fresh interstitial for the next time-out.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // Dialogs are created up front; ShowPopup also recreates myDialogTempo if it is null.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                Context.MODE_PRIVATE);

        sharedPreferencesFase11Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,
                Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                Context.MODE_PRIVATE);

        if (sharedPreferencesFase11Concluida.contains("fase11")) {
            String fase = sharedPreferencesFase11Concluida.getString("fase11", "");
        }

        // Previous easy-level points for each account kind, left at 0 when the key is absent.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        // Both ids default to 0; the completion handler and ShowPopupSucesso read idFacebook again
        // so they see what is stored at that moment.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);

        // Because this activity is the listener, onRewardedVideoAdClosed below is where a watched
        // video grants extra time.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before any red tint is applied.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets five minutes; a recreated activity takes the saved remaining time and
        // redraws the clock, and the startCountDown call further down then resumes from it.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Closes the time-out dialog if it is open, then opens MenuActivity; leaving the screen
        // runs onPause, which cancels the timer.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Runs in both cases above; startCountDown cancels any running timer first, so on a fresh
        // start the timer from the branch above is replaced rather than doubled.
        startCountDown();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        wordsGrid = findViewById(R.id.wordsGrid);

        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Each string is one grid row of 10 letters.
        wordsGrid.setLetters(
            new char[][]{
                    "JUUKPEDRIQ".toCharArray(),
                    "UANZAQWORG".toCharArray(),
                    "CADEIRASNH".toCharArray(),
                    "ONBFQIOSHP".toCharArray(),
                    "NRCGHFTECQ".toCharArray(),
                    "RJJJZIGFAK".toCharArray(),
                    "EWCZBOLOFJ".toCharArray(),
                    "DVSTOBWRMQ".toCharArray(),
                    "AGQLOZKPCC".toCharArray(),
                    "CPAHCARROB".toCharArray()}
        );

        // The four numbers of each word line up with its start and end cells read as row, column:
        // GIZ runs along row 5 from column 6 back to column 4 (G, I, Z), CADERNO up column 0 from
        // row 9 to row 3, and BORRACHA along row 9 from column 9 back to column 2.
        wordsGrid.setWords(
                new Word("GIZ", Constantes.MOSTRAR_RESULTADO, 5, 6, 5, 4),
                new Word("CADERNO", Constantes.MOSTRAR_RESULTADO, 9, 0, 3, 0),
                new Word("PROFESSOR", Constantes.MOSTRAR_RESULTADO, 8, 7, 0, 7),
                new Word("CADEIRA", Constantes.MOSTRAR_RESULTADO, 2, 0, 2, 6),
                new Word("BORRACHA", Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 2)
        );

        // contadorAcerto is still 0 when onCreate reaches this, so the listener is always
        // installed.
        if (contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms let a word be accepted when the player drags from its last
                    // letter to its first, e.g. ZIG for GIZ.
                    String PALAVRA11 = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA22 = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA33 = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA44 = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA55 = new StringBuilder(PALAVRA5).reverse().toString();

                    // If all five were already found, the count is pinned at 5 before this
                    // selection is handled.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5){
                        contadorAcerto = 5;
                    }

                    // Matching uses endsWith, so a selection whose last letters form a word or its
                    // reverse counts; the else-if chain credits at most one word per selection,
                    // checked in list order.
                    if (word.endsWith(PALAVRA1) || (word.endsWith(PALAVRA11))) {

                        // Only the first find of a word counts, strikes and highlights its label,
                        // shows the toast and plays the sound; later finds just set the flag
                        // again.
                        if(!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }

                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || (word.endsWith(PALAVRA22))) {
                        if(!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }

                        achoPalavra2 = true;

                    } else if ((word.endsWith(PALAVRA3) || (word.endsWith(PALAVRA33)))) {
                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }

                        achoPalavra3 = true;

                    } else if ((word.endsWith(PALAVRA4) || (word.endsWith(PALAVRA44)))) {
                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }

                        achoPalavra4 = true;
                    }
                    else if ((word.endsWith(PALAVRA5) || (word.endsWith(PALAVRA55)))) {
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }

                        achoPalavra5 = true;
                    }

                    // The fifth distinct find fires this once; faseConcluida keeps later
                    // selections from uploading again.
                    if(contadorAcerto == 5 && !faseConcluida){

                        faseConcluida = true;

                        // idFacebook is re-read so the choice of endpoint uses what is stored now.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezing the remaining time here makes the score independent of the
                        // timer, which keeps ticking after completion.
                        timeFinal = timeLeftInMillis;

                        if(idFacebook != 0){
                            atualizarDadosFacebook();
                        }
                        else{
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }
    }

    /**
     * Releases the previous player before creating a new one so only one MediaPlayer is held in
     * the shared mediaPlayer field; every sound in this activity follows the same pattern.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Each call costs 10 points through pontosAjuda, even if the popup is only opened and closed;
     * tapping outside does not dismiss it, only the X does.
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
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Shows the found word in a custom toast pinned to the top of the screen for a short time.
     */
    public void showToast(String word) {

        // Inflate the Layout
        View layout = getLayoutInflater().inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        // Create the Toast Object
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // Get the TextView for the Title
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);

        // Set the Title
        textView.setText(word);

        // Set the View for the Toast
        toast.setView(layout);

        // Show the Toast
        toast.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onBackPressed(){

    }

    @Override
    public void onResume(){
        // Only resumes a timer that existed before the pause and still has time; it restarts from
        // timeLeftInMillis, which the last tick stored.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause(){
        // Cancelling keeps the clock from running while the activity is hidden; timeLeftInMillis
        // keeps the value for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Posts the level result for an account identified by idUsuario; the score travels in headers
     * built in getHeaders, and the reply is read as a JSON array of users.
     */
    private void atualizarDadosUser() {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array fails this cast and lands in the
                            // catch below, which shows a toast.
                            JsonArray jsonArray = (JsonArray)jsonParser.parse(response);
                            for(int index=0; index<jsonArray.size(); index++) {
                                Usuario usuario = (Usuario) gson.fromJson(jsonArray.get(index), Usuario.class);
                                // Only entries with an id are applied; each one overwrites the
                                // stored id, total points and level flag, then shows the success
                                // popup, so an array of two such users would show it twice.
                                if(usuario.getId() != null) {
                                    SharedPreferences preferences = getSharedPreferences("DADOSUSUARIO",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new total from DADOSUSUARIO.
                                    editor.commit();

                                    SharedPreferences preferencesPtsFacilUser = getSharedPreferences("PONTOSNIVELFACILUSER",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorPtsFacilUser = preferencesPtsFacilUser.edit();
                                    // The returned total becomes the base for the next level's
                                    // score.
                                    editorPtsFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPtsFacilUser.commit();

                                    SharedPreferences preferencesFases = getSharedPreferences("FASES",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorFases = preferencesFases.edit();
                                    // Marks level 11 done under the key used for idUsuario
                                    // accounts; atualizarDadosFacebook writes fase11 instead.
                                    editorFases.putString("fase11User", "S");
                                    editorFases.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }
                        catch(Exception error){
                            Toast.makeText(Fase11Activity.this,
                                    "Problemas na comuncação com o servidor.",
                                    Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors end here with a toast; nothing is stored and
                        // faseConcluida stays true, so this level does not upload again in this
                        // session.
                        Toast.makeText(Fase11Activity.this,
                                "Problema na comunicação com o servidor!",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempo = timeFinal;
                long tempoGasto = tempo / 1000;

                // Score = whole seconds left + 55 bonus + previous points + help penalty: 123456
                // ms left, 200 previous points and one help give 123 + 55 + 200 - 10 = 368.
                pontuacao = tempoGasto + 55 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();

                // All values go in request headers; no body or params are set on this request.
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());

                return headers;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Same flow as atualizarDadosUser for an account identified by idFacebook, with its own
     * endpoint, preference keys and per-level header flags.
     */
    private void atualizarDadosFacebook() {

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonArray = (JsonArray)jsonParser.parse(response);
                            for(int index=0; index<jsonArray.size(); index++) {
                                Usuario usuario = (Usuario) gson.fromJson(jsonArray.get(index), Usuario.class);
                                if(usuario.getId() != null) {
                                    SharedPreferences preferences = getSharedPreferences("DADOSUSUARIO",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // Stores the id returned as id_facebook, while the check above
                                    // still requires the plain id to be non-null.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences preferencesPtsFacil = getSharedPreferences("PONTOSNIVELFACIL",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorPtsFacil = preferencesPtsFacil.edit();
                                    editorPtsFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorPtsFacil.commit();

                                    SharedPreferences preferencesFases = getSharedPreferences("FASES",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorFases = preferencesFases.edit();
                                    // Completion flag for this account kind; the idUsuario path
                                    // writes fase11User.
                                    editorFases.putString("fase11", "S");
                                    editorFases.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }
                        catch(Exception error){
                            Toast.makeText(Fase11Activity.this,
                                    "Problemas na comuncação com o servidor.",
                                    Toast.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase11Activity.this,
                                "Problema na comunicação com o servidor!",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempo = timeFinal;
                long tempoGasto = tempo / 1000;

                // Same formula as the idUsuario path, built on ptsNivelFacil instead.
                pontuacao = tempoGasto + 55 + ptsNivelFacil + pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();

                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: easy levels 1 to 11 as S, every other easy,
                // medium and hard level as N.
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
                headers.put("FACIL12", "N");
                headers.put("FACIL13", "N");
                headers.put("FACIL14", "N");
                headers.put("FACIL15", "N");
                headers.put("FACIL16", "N");
                headers.put("FACIL17", "N");
                headers.put("FACIL18", "N");
                headers.put("FACIL19", "N");
                headers.put("FACIL20", "N");
                headers.put("MEDIO1", "N");
                headers.put("MEDIO2", "N");
                headers.put("MEDIO3", "N");
                headers.put("MEDIO4", "N");
                headers.put("MEDIO5", "N");
                headers.put("MEDIO6", "N");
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

        queue.add(postRequest);
    }

    /**
     * Fills the success dialog from state set at completion: round points from timeLeftInMillis
     * frozen in timeFinal, the 55 bonus, help points, the stored total and the points held before
     * the level.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        final TextView txtClose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtClose.setText("X");

        final TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        final TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        final TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        // This local TextView shadows the field of the same name, so the field is reached through
        // this.pontosAjuda.
        final TextView pontosAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        pontosAjuda.setText(this.pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosTotais = Long.valueOf(0);

        // By the time the reply handlers call this, pontos holds the server's new total.
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontosTotais = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        long tempo = timeFinal;
        long tempoGasto = tempo / 1000;

        // Round points are the whole seconds left: 42900 ms shows 42.
        pontosRodada.setText(Long.valueOf(tempoGasto).toString());
        totalPontos.setText(pontosTotais.toString());
        bonus.setText("55");

        // Old points come from the values read in onCreate, before the reply overwrote the
        // preferences.
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }
        else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the advance button dismiss the dialog and open MenuActivity.
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Starts a timer ticking each second from timeLeftInMillis; callers set that field first to
     * choose five minutes, 30 seconds or the saved remainder.
     */
    private void startCountDown() {
        // Only one countdown may run at a time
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
                // onFinish can arrive without a last tick at zero, so the field is forced to 0 and
                // the clock redrawn, which opens the time-out popup.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remaining time as MM:SS with seconds truncated: 65432 ms is 65 s, shown as
     * 01:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // Once the level is complete the clock text freezes and the still-running timer causes no
        // warnings or popups.
        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // Under ten seconds each tick turns the text red and plays the wrong sound, until
            // 00:01 or 0 opens the time-out popup instead; 9999 ms shows 00:09 and beeps.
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
                // Restores the original colors, e.g. after an ad grants 30 seconds and the clock
                // is back above ten seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, stops the Volley queue's dispatching and cancels the timer so
        // no tick redraws a destroyed screen.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Time-out dialog: the X leaves for MenuActivity, while the advance button tries a rewarded
     * video, then an interstitial, and otherwise restarts with five full minutes.
     */
    public void ShowPopup() {

        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        // Local button from the dialog layout, separate from the avancar field found in the
        // activity layout.
        Button avancar = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                // Extra time for an ad is granted in that ad's close callback, not here; the
                // rewarded video is preferred when both are loaded.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }
                else {
                    // With no ad loaded the player gets a full five-minute restart at once.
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
        // Both overloads save the remaining time so onCreate can resume the clock after
        // recreation.
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Preloads the next rewarded video after one closes, so it can be offered at the next
     * time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
