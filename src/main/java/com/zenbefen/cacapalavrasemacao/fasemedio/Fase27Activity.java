/*
 * Runs a timed word-search round on a ten-by-ten letter grid that hides eight words, with a
 * five-minute countdown and ad-funded extra time. The grid view reports each selected string to
 * wordFound, which matches it forward or backward against the eight words, strikes through the
 * matching label and counts distinct finds. The eighth find freezes the remaining time and posts a
 * score to one of two web-service endpoints, chosen by whether a nonzero idFacebook is stored. The
 * server's JSON reply is written to SharedPreferences and then summarized in a success dialog.
 * When the countdown runs out, a dialog offers a rewarded or interstitial video, and closing
 * either one restarts the clock with thirty seconds.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own rewarded-video listener, but only the close callback does any work; the other
 * callbacks are empty, so load failures and completed views have no visible effect.
 */
public class Fase27Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Full round length in milliseconds: 300000 ms is 5 minutes, shown as 05:00. ShowPopup also
     * restores this value when no video ad is ready.
     */
    private  static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time granted after a video ad closes: 30000 ms shows as 00:30.
     */
    private  static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time, rewritten on every timer tick. It is the starting value for each new timer
     * in startCountDown, the value kept in the saved state, and the source of timeFinal when the
     * round is won.
     */
    private long timeLeftInMillis;
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads back after recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Original countdown text colors, captured before any change so the display can leave red
     * again once more than ten seconds remain.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * Holds the completion flags "fase27" and "fase27User" as "S" strings.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Holds idUsuario, idFacebook and pontos as longs.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Holds ptsFacil, the level points for the idFacebook path; the next file holds ptsFacilUser
     * for the idUsuario path.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    SharedPreferences sharedPreferencesFase27Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    TextView menuPrincipal;
    private ProcuraPalavraView wordsGrid;
    private MediaPlayer mediaPlayer;
    /**
     * Fallback ad used only when the rewarded video is not loaded as the timeout dialog asks for
     * one.
     */
    private InterstitialAd mInterstitialAdVideo;
    /**
     * Stored level points, read once in onCreate. They are added into the submitted score and
     * shown as the old total in the success dialog, and are not refreshed from the server reply.
     */
    Long ptsNivelFacilUser = new Long("0");
    Long ptsNivelFacil = new Long("0");
    /**
     * Shared by the help popup and the success popup; each call replaces its content view.
     */
    Dialog myDialog;
    /**
     * Timeout dialog. The ad close callbacks dismiss it before the clock restarts.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    private Button avancar;
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * A nonzero value sends the finished round through atualizarDadosFacebook; zero sends it
     * through atualizarDadosUser.
     */
    Long idFacebook = new Long("0");
    RequestQueue queue;
    /**
     * Sent as the ID header by atualizarDadosUser, and replaced in preferences by the id the
     * server returns.
     */
    Long idUsuario = new Long("0");
    private Constantes constantes;
    private Gson gson;
    /**Variaveis para conectar com servidor**/
    private JsonParser jsonParser;
    List<Usuario> usuarios = new ArrayList();

    String nomeUsuarioC="";

    /**
     * Computed inside the getHeaders overrides at send time, not when the request is queued.
     */
    private Long pontuacao = new Long("0");
    /**
     * Help penalty, starting at 0 and lowered by 10 on each ShowPopupAjuda call. It is added into
     * the score and shown on the success dialog.
     */
    private Long pontosAjuda = new Long("0");

    /**
     * One flag per word, set on every match of that word. Together with contadorAcerto they keep a
     * repeated find from counting twice.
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
     * Each word is both the label text and the pattern that wordFound matches. Changing one
     * requires matching edits in the grid letters and in the Word list passed to wordsGrid.
     */
    String PALAVRA1 = "INTERNET";
    String PALAVRA2 = "WIFI";
    String PALAVRA3 = "FACEBOOK";
    String PALAVRA4= "INSTAGRAM";
    String PALAVRA5 = "LEPTOP";
    String PALAVRA6 = "TWITTER";
    String PALAVRA7 = "TINDER";
    String PALAVRA8 = "CELULAR";

    /**
     * Number of distinct words found, from 0 to 8; reaching 8 triggers submission.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the eighth word is found. It blocks a second submission and stops
     * updateCountDownText from redrawing or firing timeout effects.
     */
    boolean faseConcluida = false;
    /**
     * Snapshot of timeLeftInMillis at the moment of completion. The score and the success dialog
     * read it after the live timer has moved on.
     */
    private long timeFinal = 0L;

    /**
     * The same ten rows of ten letters that onCreate passes to wordsGrid.
     */
    private char[][] letters = {
            "REDNITNCCT".toCharArray(),
            "VKKTIWPHLL".toCharArray(),
            "QXOENIUSUE".toCharArray(),
            "ZXONSTCAZP".toCharArray(),
            "EFBRTTEVKT".toCharArray(),
            "UBEEAELKYO".toCharArray(),
            "BICTGRUBYP".toCharArray(),
            "JFANRWLFEC".toCharArray(),
            "WIFIAKAXCU".toCharArray(),
            "PWIUMBRIMH".toCharArray()
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        /**ADD VIDEO**/
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // Closing the interstitial grants thirty seconds and loads a new ad, so the fallback is
        // ready for the next timeout.
        mInterstitialAdVideo.setAdListener(new AdListener(){
            public void onAdClosed() {
                // Concede tempo extra e recarrega o anúncio.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);

            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil =
                getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);

        sharedPreferencesPontosNivelFacilUser =
                getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);

        sharedPreferencesFase27Concluida =
                getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);

        sharedPreferencesDadosUsuario =
                getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesFase27Concluida.contains("fase27")){
            String fase27Concluida = sharedPreferencesFase27Concluida.getString("fase27", "");
        }

        // Each stored value is read only when its key exists; otherwise the field keeps its
        // initial 0.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }


        // One queue for this activity, used by both update requests and stopped in onDestroy.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        // Initializes the ads library before the banner and rewarded ads are loaded below.
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest actionadRequest = new AdRequest.Builder().build();
        mAdview.loadAd(actionadRequest);

        // Loads the rewarded video now, so it may already be available when the first timeout
        // dialog appears.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before updateCountDownText can set the text red.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start uses the full five minutes. After recreation, the saved remaining time is
        // shown at once.
        if(savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves the round for the medium menu. The timeout dialog is dismissed first, so it is
        // not left showing.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });


        // Runs whether or not state was restored, so a restored timeLeftInMillis resumes counting.
        // On a fresh start it replaces the timer started just above, because startCountDown
        // cancels any existing one.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        // Labels show each word and are later struck through and highlighted when it is found.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);


        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // The grid receives its own copy of the same letter rows held in the letters field.
        wordsGrid.setLetters(new char[][]{"REDNITNCCT".toCharArray(), "VKKTIWPHLL".toCharArray(), "QXOENIUSUE".toCharArray(), "ZXONSTCAZP".toCharArray(), "EFBRTTEVKT".toCharArray(), "UBEEAELKYO".toCharArray(), "BICTGRUBYP".toCharArray(), "JFANRWLFEC".toCharArray(), "WIFIAKAXCU".toCharArray(), "PWIUMBRIMH".toCharArray()});
        // Registers the eight answer words with the grid, each with the MOSTRAR_RESULTADO constant
        // and four integers.
        wordsGrid.setWords(
                new Word("INTERNET", Constantes.MOSTRAR_RESULTADO, 8, 3, 1, 3),
                new Word("WIFI", Constantes.MOSTRAR_RESULTADO, 9, 1, 6, 1),
                new Word("FACEBOOK", Constantes.MOSTRAR_RESULTADO, 8, 2 , 1, 2),
                new Word("INSTAGRAM", Constantes.MOSTRAR_RESULTADO, 1, 4, 9, 4),
                new Word("LEPTOP", Constantes.MOSTRAR_RESULTADO, 1, 9, 6, 9),
                new Word("TWITTER", Constantes.MOSTRAR_RESULTADO, 0, 5, 6, 5),
                new Word("TINDER", Constantes.MOSTRAR_RESULTADO, 0, 5, 0 , 0),
                new Word("CELULAR", Constantes.MOSTRAR_RESULTADO, 3, 6, 9, 6)
        );

        if(contadorAcerto != 8){
            // The grid calls wordFound with the selected string. Everything below runs once per
            // reported selection.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms let a word be found in either reading direction; for example,
                    // "TENRETNI" matches INTERNET.
                    String p1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String p2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String p3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String p4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String p5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String p6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String p7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String p8 = new StringBuilder(PALAVRA8).reverse().toString();

                    // Checked before the current selection is handled, so this only repeats a
                    // count that the increments below already reach.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 &&
                            achoPalavra6 && achoPalavra7 && achoPalavra8){
                        contadorAcerto = 8;
                    }

                    // Matching uses endsWith, so a selection ending in a word or its reverse
                    // counts. The else-if chain stops at the first word that matches.
                    if(word.endsWith(PALAVRA1) || word.endsWith(p1)) {
                        // Only the first find of a word counts, strikes through the label, shows
                        // the toast and plays the sound; later matches just set the flag again.
                        if (!achoPalavra1) {
                            ++contadorAcerto;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(p2)) {
                        if (!achoPalavra2) {
                            ++contadorAcerto;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if (word.endsWith(PALAVRA3) || word.endsWith(p3)) {
                        if (!achoPalavra3) {
                            ++contadorAcerto;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    } else if (word.endsWith(PALAVRA4) || word.endsWith(p4)) {
                        if (!achoPalavra4) {
                            ++contadorAcerto;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;

                    } else if (word.endsWith(PALAVRA5) || word.endsWith(p5)) {
                        if (!achoPalavra5) {
                            ++contadorAcerto;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;

                    } else if (word.endsWith(PALAVRA6) || word.endsWith(p6)) {
                        if (!achoPalavra6) {
                            ++contadorAcerto;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(p7)) {
                        if (!achoPalavra7) {
                            ++contadorAcerto;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(p8)) {
                        if (!achoPalavra8) {
                            ++contadorAcerto;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // faseConcluida makes this block run once even if the grid keeps reporting
                    // words.
                    if(contadorAcerto == 8 && !faseConcluida){
                        faseConcluida = true;
                        // Re-read here so that an idFacebook stored after onCreate decides the
                        // endpoint.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the remaining time now. For example, 125400 ms left gives 125
                        // round points in the score and in the dialog.
                        timeFinal = timeLeftInMillis;

                        if(idFacebook != 0) {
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
     * Releases the previous player before creating a new one, so the single mediaPlayer field
     * never holds two players. The response handlers and updateCountDownText use the same field in
     * the same way.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }


    /**
     * Shows the found word in a custom toast layout at the top of the screen for the short
     * duration.
     */
    public void showToast(String message) {

        View layout = getLayoutInflater().inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(message);

        toast.setView(layout);
        toast.show();
    }




    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The rewarded close path mirrors the interstitial one: it dismisses the timeout dialog, sets
     * thirty seconds, restarts the timer and loads a new rewarded ad. Time is granted on close,
     * whether or not onRewarded ran.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Does nothing, so isLoaded stays false and ShowPopup tries the interstitial next.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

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
    public void onRewardedVideoCompleted() {

    }

    /**
     * Restarts from the last ticked value only if a timer already existed and time remains. At
     * zero the clock stays stopped until an ad or the fallback resets it.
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
     * Cancels the timer while the activity is not visible. timeLeftInMillis keeps the last tick,
     * so onResume continues from there.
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
     * Uses the same ad unit as onCreate, so a fresh rewarded ad is ready for the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }

    /**
     * Empty on purpose of the code: the back key does nothing, leaving the menu text and the
     * dialog buttons as the only exits.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts the finished round for the idUsuario path. The score travels as request headers built
     * in getHeaders, and the reply is expected as a JSON array of Usuario objects.
     */
    private void atualizarDadosUser()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)  + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJson) {

                        Usuario usuario = null;

                        try {
                            // A reply that is not a JSON array fails this cast and falls into the
                            // catch below, which shows a toast. An empty array changes nothing and
                            // shows no dialog.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(responseJson);

                            for (int i=0; i < jsonArray.size(); i++) {

                                JsonElement jsonElement = jsonArray.get(i);
                                usuario = gson.fromJson(jsonElement, Usuario.class);

                                // Only elements with a non-null id are stored. Each such element
                                // repeats the writes, the dialog and the sound.
                                if(usuario.getId() != null) {

                                    SharedPreferences.Editor editorDadosUsuario =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new "pontos" value.
                                    editorDadosUsuario.putLong("idUsuario", new Long( usuario.getId() ));
                                    editorDadosUsuario.putLong("pontos", new Long( usuario.getPontos() ));
                                    editorDadosUsuario.commit();

                                    SharedPreferences.Editor editorPontosNivelFacil =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                                    // Replaces the locally stored level points with the server's
                                    // total; ptsNivelFacilUser in memory keeps the old value for
                                    // the dialog.
                                    editorPontosNivelFacil.putLong("ptsFacilUser", new Long( usuario.getPontos() ));
                                    editorPontosNivelFacil.commit();

                                    SharedPreferences.Editor editorFase27Concluida =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    // The idUsuario path marks completion under "fase27User", not
                                    // the "fase27" key the other path uses.
                                    editorFase27Concluida.putString("fase27User", "S");
                                    editorFase27Concluida.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }


                        }
                        catch (Exception e) {

                            // Catches parse, cast and storage failures alike with one toast.
                            Toast.makeText(Fase27Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP errors show a longer toast; nothing is stored and no
                        // dialog opens.
                        Toast.makeText(Fase27Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long temp = timeFinal;
                Long tempoSegundos = temp / 1000;

                // Score = round seconds + 35 bonus + stored points + help penalty. For example,
                // 125 + 35 + 500 + (-10) = 650.
                pontuacao = tempoSegundos + 35 + ptsNivelFacilUser + pontosAjuda;

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("PATH", "updateJogadorUser");
                parameters.put("ID", idUsuario.toString());
                parameters.put("PONTOS", pontuacao.toString());
                return parameters;
            }

        };

        queue.add(stringRequest);

    }

    /**
     * Each call, including repeats while the dialog is open, lowers the score by 10 before showing
     * the help dialog in the shared myDialog.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtCloseFase =(TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Same flow as atualizarDadosUser, but keyed by ID_FACEBOOK, with results stored under
     * idFacebook, ptsFacil and "fase27". It also sends a fixed completion status for every level.
     */
    private void atualizarDadosFacebook()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseJson) {

                        Usuario usuario = null;

                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(responseJson);

                            for (int i=0; i < jsonArray.size(); i++) {

                                JsonElement jsonElement = jsonArray.get(i);
                                usuario = gson.fromJson(jsonElement, Usuario.class);

                                if(usuario.getId() != null) {

                                    SharedPreferences.Editor editorDadosUsuario =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    // Stores the returned id_facebook, not getId, although getId
                                    // is the value checked for null above.
                                    editorDadosUsuario.putLong("idFacebook", new Long( usuario.getId_facebook() ));
                                    editorDadosUsuario.putLong("pontos", new Long( usuario.getPontos() ));
                                    editorDadosUsuario.commit();

                                    SharedPreferences.Editor editorPontosNivelFacil =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                                    // Updates ptsFacil in PONTOSNIVELFACIL, the file read for this
                                    // path in onCreate.
                                    editorPontosNivelFacil.putLong("ptsFacil", new Long( usuario.getPontos() ));
                                    editorPontosNivelFacil.commit();

                                    SharedPreferences.Editor editorFase27Concluida =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    editorFase27Concluida.putString("fase27", "S");
                                    editorFase27Concluida.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }


                        }
                        catch (Exception e) {

                            Toast.makeText(Fase27Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(Fase27Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long temp = timeFinal;
                Long tempoSegundos = temp / 1000;

                // Same formula as the idUsuario path, using ptsNivelFacil as the stored points.
                pontuacao = tempoSegundos + 35 + ptsNivelFacil + pontosAjuda;

                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("PATH", "updateJogadorFacebook");
                parameters.put("ID_FACEBOOK", idFacebook.toString());
                parameters.put("PONTOS", pontuacao.toString());

                /**ENVIA A SITUACAO DE TODAS AS FASES**/
                parameters.put("FACIL1", "S");
                // Fixed literals, not read from storage: FACIL1 through FACIL20 are all "S".
                parameters.put("FACIL2", "S");
                parameters.put("FACIL3", "S");
                parameters.put("FACIL4", "S");
                parameters.put("FACIL5", "S");
                parameters.put("FACIL6", "S");
                parameters.put("FACIL7", "S");
                parameters.put("FACIL8", "S");
                parameters.put("FACIL9", "S");
                parameters.put("FACIL10", "S");
                parameters.put("FACIL11", "S");
                parameters.put("FACIL12", "S");
                parameters.put("FACIL13", "S");
                parameters.put("FACIL14", "S");
                parameters.put("FACIL15", "S");
                parameters.put("FACIL16", "S");
                parameters.put("FACIL17", "S");
                parameters.put("FACIL18", "S");
                parameters.put("FACIL19", "S");
                parameters.put("FACIL20", "S");

                // MEDIO1 through MEDIO7 are sent as "S".
                parameters.put("MEDIO1", "S");
                parameters.put("MEDIO2", "S");
                parameters.put("MEDIO3", "S");
                parameters.put("MEDIO4", "S");
                parameters.put("MEDIO5", "S");
                parameters.put("MEDIO6", "S");
                parameters.put("MEDIO7", "S");

                // MEDIO8 through MEDIO20, thirteen entries, are sent as "N".
                parameters.put("MEDIO8", "N");
                parameters.put("MEDIO9", "N");
                parameters.put("MEDIO10", "N");
                parameters.put("MEDIO11", "N");
                parameters.put("MEDIO12", "N");
                parameters.put("MEDIO13", "N");
                parameters.put("MEDIO14", "N");
                parameters.put("MEDIO15", "N");
                parameters.put("MEDIO16", "N");
                parameters.put("MEDIO17", "N");
                parameters.put("MEDIO18", "N");
                parameters.put("MEDIO19", "N");
                parameters.put("MEDIO20", "N");

                // All twenty DIFICIL entries are sent as "N".
                parameters.put("DIFICIL1", "N");
                parameters.put("DIFICIL2", "N");
                parameters.put("DIFICIL3", "N");
                parameters.put("DIFICIL4", "N");
                parameters.put("DIFICIL5", "N");
                parameters.put("DIFICIL6", "N");
                parameters.put("DIFICIL7", "N");
                parameters.put("DIFICIL8", "N");
                parameters.put("DIFICIL9", "N");
                parameters.put("DIFICIL10", "N");
                parameters.put("DIFICIL11", "N");
                parameters.put("DIFICIL12", "N");
                parameters.put("DIFICIL13", "N");
                parameters.put("DIFICIL14", "N");
                parameters.put("DIFICIL15", "N");
                parameters.put("DIFICIL16", "N");
                parameters.put("DIFICIL17", "N");
                parameters.put("DIFICIL18", "N");
                parameters.put("DIFICIL19", "N");
                parameters.put("DIFICIL20", "N");
                return parameters;
            }

        };

        queue.add(stringRequest);
    }


    /**
     * Fills the shared dialog with the round summary. Both of its buttons lead to the medium menu,
     * so the round ends here.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigoText = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus        = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos  = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda     = (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the accumulated help penalty, for example -20 after two help requests.
        txtAjuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosUser = 0L;

        // "pontos" was just committed by the response handler, so this is the new total from the
        // server.
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosUser = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the frozen seconds: 125400 ms shows 125. The bonus text is the same 35
        // added in getHeaders.
        pontosRodada.setText((timeFinal / 1000) + "");
        totalPontos.setText(pontosUser.toString());
        bonus.setText("35");


        // The old total comes from the in-memory field read in onCreate, chosen by the same
        // idFacebook test as the submission.
        if(idFacebook != 0 ){
            ptAntigoText.setText(ptsNivelFacil.toString());
        }else{
            ptAntigoText.setText(ptsNivelFacilUser.toString());
        }

        // Closing and advancing behave the same way: dismiss the dialog and open
        // MenuMedioActivity.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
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
     * Cancelling first keeps a single live timer even when this is called repeatedly from
     * onCreate, onResume and the ad callbacks.
     */
    private void startCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the current remaining time with one-second ticks. Each tick writes back
        // into timeLeftInMillis, so a later restart continues from it.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish forces zero so the display reads 00:00 and the timeout dialog fires.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remaining time and drives the last-ten-seconds effects. It does nothing visible
     * once the round is won, so the display stays frozen.
     */
    private void updateCountDownText(){
        // Integer division truncates: 125400 ms gives 125 s, which is 2 minutes and 5 seconds,
        // shown as 02:05.
        int minutes = (int) (timeLeftInMillis/1000)/60;
        int seconds = (int) (timeLeftInMillis/1000)%60;

        String timeLeftFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes,seconds);

        if(!faseConcluida) {
            textViewCountDown.setText(timeLeftFormatted);

            // Below 10000 ms every tick plays the wrong-answer sound and colors the text red; at
            // 10 s or more the default colors return.
            if(timeLeftInMillis < 10000){
                // The timeout dialog opens on the 00:01 tick or at zero from onFinish. Either one
                // shows it, since the test is an or.
                if(timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            }else{
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad, stops the request queue and cancels the timer.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Builds the timeout dialog. Its close button leaves for the menu, and its follow button tries
     * to buy more time with a video ad.
     */
    public void ShowPopup() {

        // Recreated only when missing. onCreate normally creates it, and later calls reuse it with
        // a fresh content view.
        if(myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);

        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // Tries the rewarded video first, then the interstitial. The time grant happens in their
        // close callbacks, not here.
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else {
                    myDialogTempo.dismiss();
                    // With neither ad ready, the full five minutes are restored right away instead
                    // of the thirty-second extra.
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
     * Saves the remaining time so onCreate can resume from it instead of resetting to five
     * minutes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable variant stores the same remaining time under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
}
