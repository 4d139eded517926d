/*
 * Runs one timed word-search level with five hidden words, a countdown, ads for extra time, and a
 * score upload when the level is done. onCreate reads saved points and player ids from
 * SharedPreferences, loads the banner, interstitial and rewarded ads, starts a five-minute
 * CountDownTimer and fills the grid view with letters and words. The grid's found-word callback
 * ticks off each word once. After the fifth, it freezes the timer display and posts the score
 * through Volley, to the Facebook or the local-id endpoint. A successful reply writes the new
 * totals and a phase flag back to preferences and opens the success popup. If time runs down, a
 * popup offers an ad that grants thirty more seconds.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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
 * Implements the rewarded-video listener so that closing a rewarded ad can grant extra time and
 * queue the next ad from inside the activity.
 */
public class Fase2Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * 300000 ms is 5:00 on the clock. It is used for a fresh start and when the time-out popup
     * finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * 30000 ms, shown as 00:30, is granted after either ad type is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    private Constantes constantes;

    private JsonParser jsonParser;
    private Gson gson;

    /**
     * Shared by the success popup and the help popup, so each call to setContentView replaces
     * whatever the dialog showed before.
     */
    Dialog myDialog;
    /**
     * Time-out dialog; it is created in onCreate and re-created by ShowPopup if it is ever null.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;
    private Button avancar;

    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;

    /**
     * Holds the completion flags: "fase2" for Facebook players and "fase2User" for players with a
     * local id.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";

    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time, rewritten on every tick. onResume restarts from it, onSaveInstanceState
     * stores it, and it is copied into timeFinal when the level ends.
     */
    private long timeLeftInMillis;

    /**
     * Captured before any red colouring, so updateCountDownText can restore the original colours
     * whenever ten seconds or more remain.
     */
    private ColorStateList textColorDefaultCd;

    /**
     * Points stored per login type: this file holds "ptsFacil" for Facebook players and the next
     * holds "ptsFacilUser" for local-id players.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Same file the response handlers open by the literal name "DADOSUSUARIO". It holds
     * "idUsuario", "idFacebook" and the total "pontos".
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    //PARA PEGAR OS PONTOS A CADA ACERTO
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is added to the score, so
     * every help use lowers the upload by 10.
     */
    private Long pontosAjuda = 0L;
    //USUARIOS SEM AUTENTICACAO FACEBOOK POSSUEM UM ID
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    //JOGADORES COM AUTENTICACAO FACEBOOK POSSUEM UM ID FACEBOOK
    Long idFacebook = 0L;
    /**
     * Previous points loaded in onCreate. They are used as the base of the uploaded sum and shown
     * as the old score in the success popup.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFaseDoisConcluida;
    SharedPreferences sharedPreferencesDadosUsuario;

    //CONTROLE DA RESPOSTA
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    /**
     * Each word label doubles as the text to match. Its reverse is accepted too, so a word
     * selected backwards still counts.
     */
    String PALAVRA1 = "MACACO";
    String PALAVRA2 = "ONÇA";
    String PALAVRA3 = "CACHORRO";
    String PALAVRA4 = "GATO";
    String PALAVRA5 = "OVELHA";

    /**
     * Counts distinct words found. Each word adds one only on its first find, so 5 means every
     * word is done.
     */
    int contadorAcerto = 0;

    /**
     * Set once on completion. It blocks a second upload and stops updateCountDownText from
     * changing the clock or opening the time-out popup.
     */
    boolean faseConcluida = false;

    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Remaining milliseconds at the moment of completion. Its whole seconds become the round
     * points in both uploads and in the success popup.
     */
    private long timeFinal = 0;

    /**
     * One player is kept at a time; every sound first releases the previous instance before
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;

    RequestQueue queue;

    //NOVO TABULEIRO CAÇA PALAVRAS

    private ProcuraPalavraView wordsGrid;

    /**
     * Ten rows of ten characters, passed as is to the grid view by setLetters.
     */
    private char[][] letters = {
            "ACJWCROQKA".toCharArray(),
            "CMLAHLEVOH".toCharArray(),
            "SABJGOKLJK".toCharArray(),
            "QCCPAIEFEP".toCharArray(),
            "HAEHTTEAVT".toCharArray(),

            "MCXYOWDÇVO".toCharArray(),
            "AONIZRUNNF".toCharArray(),
            "FRPCSDROBS".toCharArray(),
            "BGHUQYCOUG".toCharArray(),
            "TNMGLVZRIM".toCharArray()
    };


    /**
     * Word labels; a found word gets strike-through and an accent background.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so these two
        // calls must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Fallback ad for the time-out popup, used only when the rewarded video is not loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        AdRequest adRequestInt = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInt);

        // Closing the interstitial gives the same 30 extra seconds as the rewarded ad. It then
        // loads a new interstitial so a later time-out has one ready.
        mInterstitialAdVideo.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                // myDialogTempo is assigned further down in onCreate, but this runs only when an
                // ad closes, after onCreate has finished.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                AdRequest adRequestInterCarregando = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestInterCarregando);
            }

        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Four separate preference files are opened. Each value below is read only if its key
        // exists, and otherwise keeps its field default of 0 or empty.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFaseDoisConcluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
        String preferenciaFase2 = "";

        if (sharedPreferencesFaseDoisConcluida.contains("fase2")){
            preferenciaFase2 = sharedPreferencesFaseDoisConcluida.getString("fase2", "");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One Volley queue serves both upload methods; onDestroy stops it.
        queue =  Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        //VIDEO AD
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestBanner);

        // Loaded up front so a rewarded video may already be available when the clock runs out;
        // ShowPopup checks isLoaded before showing it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build());



        //END VIDEO AD

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);

        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation the saved remaining time is
        // restored and only the text is drawn here; the timer itself is started a few lines below.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The time-out dialog is dismissed before leaving so it does not stay attached to this
        // activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);

            }
        });

        // startCountDown cancels any running timer and starts a new one from timeLeftInMillis. For
        // a restored instance this resumes from the saved time; for a fresh one it restarts from
        // five minutes.
        startCountDown();

        //PALAVRAS - Visualizar as palavras para o usuario finder no grid
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        //NOVO TABULEIRO CACA PALAVRAS

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // The grid draws its letters with the typeface loaded from the app's font assets.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(
                letters
        );

        // Each Word gets its text, the display constant and four integers that the grid view
        // interprets.
        wordsGrid.setWords(
                new Word("MACACO",
                        Constantes.MOSTRAR_RESULTADO, 1, 1, 6, 1),
                new Word("ONÇA",
                        Constantes.MOSTRAR_RESULTADO, 7, 7, 4, 7),
                new Word("CACHORRO",
                        Constantes.MOSTRAR_RESULTADO, 1, 0, 8, 7),
                new Word("GATO",
                        Constantes.MOSTRAR_RESULTADO, 2, 4, 5, 4),
                new Word("OVELHA",
                        Constantes.MOSTRAR_RESULTADO, 1, 8, 1, 3)
        );

        if (contadorAcerto != 5){
            // The grid calls wordFound with the selected text. All word state lives in the
            // activity fields, so this callback is the only place where progress changes.
            wordsGrid.setOnWordSearchedListener(
                    new ProcuraPalavraView.OnWordSearchedListener() {
                        @Override
                        public void wordFound(String word) {

                            // Reversed forms, for example "OCACAM" for MACACO or "AÇNO" for ONÇA,
                            // let a selection made backwards match.
                            String palavraInvertida1 = new StringBuilder(PALAVRA1).reverse().toString();
                            String palavraInvertida2 = new StringBuilder(PALAVRA2).reverse().toString();
                            String palavraInvertida3 = new StringBuilder(PALAVRA3).reverse().toString();
                            String palavraInvertida4 = new StringBuilder(PALAVRA4).reverse().toString();
                            String palavraInvertida5 = new StringBuilder(PALAVRA5).reverse().toString();

                            // Checked before the current word is handled, so it only forces the
                            // counter to 5 when every flag was already set by earlier calls.
                            if (achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true
                                    && achoPalavra4 == true && achoPalavra5 == true){
                                contadorAcerto = 5;
                            }

                            // Matching uses endsWith, so a selection whose text ends in the word
                            // or its reverse counts. The chain is if/else, so only the first
                            // matching word is credited per call.
                            if (word.endsWith(PALAVRA1) || word.endsWith(palavraInvertida1)) {
                                // A repeat find of the same word skips the counter, styling, toast
                                // and sound; only the flag is set again.
                                if (achoPalavra1 == false){
                                    contadorAcerto++;
                                    palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra1.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA1);
                                    somAcerto();
                                }
                                achoPalavra1 = true;
                            } else if (word.endsWith(PALAVRA2) || word.endsWith(palavraInvertida2)) {
                                if (achoPalavra2 == false){
                                    contadorAcerto++;
                                    palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra2.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA2);
                                    somAcerto();
                                }
                                achoPalavra2 = true;
                            } else if (word.endsWith(PALAVRA3) || word.endsWith(palavraInvertida3)) {
                                if (achoPalavra3 == false){
                                    contadorAcerto++;
                                    palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra3.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA3);
                                    somAcerto();
                                }
                                achoPalavra3 = true;
                            } else if (word.endsWith(PALAVRA4) || word.endsWith(palavraInvertida4)) {
                                if (achoPalavra4 == false){
                                    contadorAcerto++;
                                    palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra4.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA4);
                                    somAcerto();
                                }
                                achoPalavra4 = true;
                            } else if (word.endsWith(PALAVRA5) || word.endsWith(palavraInvertida5)) {
                                if (achoPalavra5 == false){
                                    contadorAcerto++;
                                    palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra5.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA5);
                                    somAcerto();
                                }
                                achoPalavra5 = true;
                            }

                            // Runs once: faseConcluida flips before the upload, so a later
                            // callback with the counter still at 5 does nothing.
                            if (contadorAcerto == 5 && !faseConcluida){
                                faseConcluida = true;

                                // Re-read from preferences at completion, so the upload path
                                // follows whatever id is stored at that moment.
                                if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                                    idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                                }

                                // Snapshot of the clock; the countdown keeps ticking but timeFinal
                                // no longer changes.
                                timeFinal = timeLeftInMillis;

                                // A non-zero Facebook id picks the Facebook endpoint; otherwise
                                // the local-id endpoint is used.
                                if (idFacebook != 0){
                                    atualizarDadosFacebook();
                                } else {
                                    atualizarDadosUser();
                                }
                            }

                        }
                    }
            );

        }
    }


    /**
     * Releases the old player first, so rapid finds do not keep several MediaPlayer instances
     * alive.
     */
    public void somAcerto(){

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }


    /**
     * Inflates a custom layout into a Toast pinned to the top of the screen, showing the given
     * text for the short duration.
     */
    public void showToast(String substring) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup)findViewById(R.id.toast_root));

        // Aqui setamos todas as características, e exibimos o Toast na tela
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(substring);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Left empty: the extra time is granted in onRewardedVideoAdClosed, which runs whether or not
     * this callback fired.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Mirrors the interstitial's close handler: it hides the time-out dialog, sets 30 seconds and
     * restarts the clock, then reloads so another rewarded video can be offered.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();

    }

    /**
     * No retry here; when nothing is loaded, ShowPopup falls back to the interstitial or to a
     * plain time reset.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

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
     * The timer is restarted only if one was created and time remains, resuming from the last tick
     * value that onPause left in timeLeftInMillis.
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
     * Cancelling keeps timeLeftInMillis at the last tick, so time does not run out while the
     * activity is in the background.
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
     * Back is swallowed; players leave only through the menu link or the popups.
     */
    @Override
    public void onBackPressed() {

        //NAO FAZER NADA
    }

    /**
     * Uploads the score for a local-id player. The reply is expected to be a JSON array of users,
     * and the first element with an id updates preferences and opens the success popup.
     */
    private void atualizarDadosUser(){

        String url = getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    String par = response;
                    // The cast throws ClassCastException if the reply is not a JSON array; the
                    // catch below turns that into a toast.
                    JsonArray array = (JsonArray) jsonParser.parse(par);
                    for (int i = 0; i < array.size(); i++){
                        Usuario user = gson.fromJson(array.get(i), Usuario.class);

                        // Entries without an id are skipped. If none has one, no preferences
                        // change and no popup appears.
                        if (user.getId() != null){

                            // Writes the server's id and total points, the level points and the
                            // "fase2User" flag. commit() writes synchronously, so ShowPopupSucesso
                            // reads the new total right after.
                            SharedPreferences sharedPreferences = getSharedPreferences("DADOSUSUARIO", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong("idUsuario", new Long(user.getId()));
                            editor.putLong("pontos", new Long(user.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesFacil = getSharedPreferences("PONTOSNIVELFACILUSER", 0);
                            SharedPreferences.Editor editorFacil = sharedPreferencesFacil.edit();
                            editorFacil.putLong("ptsFacilUser", new Long(user.getPontos()));
                            editorFacil.commit();

                            SharedPreferences sharedPreferencesFases = getSharedPreferences("FASES", 0);
                            SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();
                            editorFases.putString("fase2User", "S");
                            editorFases.commit();

                            // The popup reads "pontos" from the preferences just written, so it
                            // must stay after the commits above.
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }

                    }
                }catch (Exception e){

                    // Parse or cast failures end up here. Entries already processed before the
                    // failure keep their writes.
                    Toast.makeText(Fase2Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast; faseConcluida stays true, so no second
                // upload is attempted.
                Toast.makeText(Fase2Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score is computed when Volley builds the request and is sent in headers, not a
                // body. Example: timeFinal 123456 ms gives 123 s; with 50 previous points and one
                // help use (-10), 123 + 10 + 50 - 10 = 173.
                long seconds = timeFinal / 1000;

                pontuacao = seconds + 10 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> map = new HashMap<String, String>();

                map.put("PATH" , "updateJogadorUser");
                map.put("ID", idUsuario.toString());
                map.put("PONTOS", pontuacao.toString());
                return map;
            }
        };
        // Asynchronous: the listeners above run later on the main thread, after this method has
        // returned.
        queue.add(stringRequest);
    }


    /**
     * Facebook counterpart of atualizarDadosUser. It writes "ptsFacil" and "fase2" instead of the
     * user keys, and its request also carries per-level flags.
     */
    private void atualizarDadosFacebook(){

        String url = getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{
                    String par = response;
                    JsonArray array = (JsonArray) jsonParser.parse(par);
                    for (int i = 0; i < array.size(); i++){
                        Usuario user = gson.fromJson(array.get(i), Usuario.class);

                        if (user.getId() != null){

                            SharedPreferences sharedPreferences = getSharedPreferences("DADOSUSUARIO", 0);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // The stored Facebook id comes from the reply's getId_facebook, while
                            // the check above only requires getId to be non-null.
                            editor.putLong("idFacebook", new Long(user.getId_facebook()));
                            editor.putLong("pontos", new Long(user.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesFacil = getSharedPreferences("PONTOSNIVELFACIL", 0);
                            SharedPreferences.Editor editorFacil = sharedPreferencesFacil.edit();
                            editorFacil.putLong("ptsFacil", new Long(user.getPontos()));
                            editorFacil.commit();

                            SharedPreferences sharedPreferencesFases = getSharedPreferences("FASES", 0);
                            SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();
                            editorFases.putString("fase2", "S");
                            editorFases.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }

                    }
                }catch (Exception e){

                    Toast.makeText(Fase2Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase2Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same sum as the user path but based on ptsNivelFacil. Example: 200 s left, 0
                // previous points and no help gives 200 + 10 + 0 + 0 = 210.
                long seconds = timeFinal / 1000;

                pontuacao = seconds + 10 + ptsNivelFacil + pontosAjuda;

                Map<String, String> map = new HashMap<String, String>();

                map.put("PATH" , "updateJogadorFacebook");
                map.put("ID_FACEBOOK", idFacebook.toString());
                map.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: the first two easy entries are "S" and every
                // other easy, medium and hard entry is "N".
                map.put("FACIL1", "S");
                map.put("FACIL2", "S");
                map.put("FACIL3", "N");
                map.put("FACIL4", "N");
                map.put("FACIL5", "N");
                map.put("FACIL6", "N");
                map.put("FACIL7", "N");
                map.put("FACIL8", "N");
                map.put("FACIL9", "N");
                map.put("FACIL10", "N");
                map.put("FACIL11", "N");
                map.put("FACIL12", "N");
                map.put("FACIL13", "N");
                map.put("FACIL14", "N");
                map.put("FACIL15", "N");
                map.put("FACIL16", "N");
                map.put("FACIL17", "N");
                map.put("FACIL18", "N");
                map.put("FACIL19", "N");
                map.put("FACIL20", "N");

                // Medium entries are all sent as "N" by this request.
                map.put("MEDIO1", "N");
                map.put("MEDIO2", "N");
                map.put("MEDIO3", "N");
                map.put("MEDIO4", "N");
                map.put("MEDIO5", "N");
                map.put("MEDIO6", "N");
                map.put("MEDIO7", "N");
                map.put("MEDIO8", "N");
                map.put("MEDIO9", "N");
                map.put("MEDIO10", "N");
                map.put("MEDIO11", "N");
                map.put("MEDIO12", "N");
                map.put("MEDIO13", "N");
                map.put("MEDIO14", "N");
                map.put("MEDIO15", "N");
                map.put("MEDIO16", "N");
                map.put("MEDIO17", "N");
                map.put("MEDIO18", "N");
                map.put("MEDIO19", "N");
                map.put("MEDIO20", "N");

                // Hard entries are all sent as "N" by this request.
                map.put("DIFICIL1", "N");
                map.put("DIFICIL2", "N");
                map.put("DIFICIL3", "N");
                map.put("DIFICIL4", "N");
                map.put("DIFICIL5", "N");
                map.put("DIFICIL6", "N");
                map.put("DIFICIL7", "N");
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
     * Builds the success dialog on the shared myDialog. Round points are timeFinal in whole
     * seconds, the bonus is the fixed 10 also added in the uploads, the total comes from stored
     * "pontos" and the old score from the level points loaded in onCreate.
     */
    public void ShowPopupSucesso() {
        Button avancarFase;
        TextView bonus;
        TextView pontosRodada, totalPontos, ptAntigo, ajuda;
        TextView txtcloseFase;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");

        pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        bonus = (TextView) myDialog.findViewById(R.id.bonus);
        totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shows the help penalty as stored, for example "-20" after two help uses.
        ajuda.setText(pontosAjuda.toString());

        Long ptsTotal = 0L;

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Reads the total the response handler committed just before this popup was opened.
        if (sharedPreferencesDadosUsuario.contains("pontos")){
            ptsTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Integer division drops the milliseconds, so 59999 ms shows as 59.
        pontosRodada.setText(Long.valueOf(timeFinal / 1000).toString());
        totalPontos.setText(ptsTotal.toString());
        bonus.setText("10");

        // The old score shown follows the same Facebook/local split used to choose the upload.
        if (idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the close mark and the advance button dismiss the dialog and open the menu.
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });
        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Always cancels the current timer before creating a new one, so at most one timer writes to
     * timeLeftInMillis at a time.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms; onTick stores the remaining time, so pausing and resuming continue
        // from the last tick.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish forces exactly 0 so updateCountDownText takes its time-out branch.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Example: 65000 ms gives 65 s, so 1 minute and 5 seconds, formatted as "01:05".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d",
                minutes, seconds);

        // After completion the clock text is no longer updated and the time-out popup is not
        // triggered.
        if(faseConcluida != true){
            textViewCountDown.setText(timeFormatted);

            // Below ten seconds each tick either warns or, at the end, opens the time-out popup.
            if (timeLeftInMillis < 10000) {

                // "00:01" catches the last regular tick and 0 catches onFinish, so either one
                // opens ShowPopup.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                } else {
                    // Warning ticks, for example "00:09" down to "00:02", turn the clock red and
                    // play the wrong sound once per tick.
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            } else {
                // With ten seconds or more, such as after extra time is granted, the original
                // colours are restored.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }

        }
    }

    /**
     * Releases the rewarded ad, stops pending Volley requests and cancels the timer so no
     * callbacks reach a destroyed activity.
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
     * Every opening costs 10 points at once, so opening it twice makes pontosAjuda -20 and lowers
     * the uploaded score by 20.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        TextView txtclose;
        // Uses the shared myDialog, so this content replaces whatever that dialog showed before.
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
     * Time-out dialog. The close mark returns to the menu; the follow button tries for extra time
     * through an ad.
     */
    public void ShowPopup() {

        Button btnFollow;

        // Guard so the dialog can be rebuilt if the field is null when time runs out.
        if (myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();
                Intent it = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(it);
            }
        });
        // Prefers the rewarded video and then the interstitial; their close callbacks grant the 30
        // extra seconds.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                } else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                } else {

                    // With no ad loaded the player gets the full five minutes again directly,
                    // without watching anything.
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;

                    if(mRewardedVideoAd.isLoaded()){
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
     * Saves the remaining time so onCreate can restore it after recreation, for example after
     * rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Persistable variant; it stores the same key so either save path restores the same value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistableState) {
        super.onSaveInstanceState(outState, outPersistableState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Reloads the rewarded video after one is closed, so the next time-out can offer it again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build());
    }

}
