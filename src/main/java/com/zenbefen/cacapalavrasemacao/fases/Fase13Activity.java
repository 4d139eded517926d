/*
 * Runs one word-search level: a fixed 10x10 letter grid with five target words is drawn by
 * ProcuraPalavraView, a five-minute countdown runs, and each new word found is struck through,
 * toasted and given a sound. When all five are found, the remaining time is captured and one POST
 * goes to one of two web-service endpoints, chosen by whether a Facebook id is stored. The JSON
 * array it returns updates SharedPreferences and opens a success dialog. When time runs out, a
 * dialog offers more time through a rewarded or interstitial ad, and closing either ad restarts
 * the timer with 30 seconds. Callbacks share timeLeftInMillis, faseConcluida, the found flags and
 * contadorAcerto.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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
 * The activity is its own rewarded-video listener, so the ad SDK calls the onRewardedVideo*
 * methods below directly on it.
 */
public class Fase13Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Preference file names. "FASES" holds the completion flags "fase13" (Facebook route) and
     * "fase13User" (plain user route) written by the two response handlers.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    /* Declarando classes de pontuação */
    private Long pontuacao = 0l;
    /**
     * Help penalty: each opening of ShowPopupAjuda subtracts 10, so after two helps it is -20. It
     * is added to the score sent to the server and shown in the success popup.
     */
    private Long pontosAjuda = 0l;


    /**
     * Read from DADOSUSUARIO in onCreate and sent as the ID header on the non-Facebook update; it
     * stays 0 when the key is absent.
     */
    Long idUsuario= 0l;
    /**
     * A non-zero value routes completion to atualizarDadosFacebook, zero to atualizarDadosUser.
     */
    Long idFacebook = 0l;

    /**
     * Earlier easy-level points for the Facebook route; they are added to this round's score and
     * shown as the old total in the success popup.
     */
    Long ptsNivelFacil = 0l;
    /**
     * Same as ptsNivelFacil but for the non-Facebook route, kept in its own preference file.
     */
    Long ptsNivelFacilUser = 0l;

    String nomeUsuarioC = "";

    /* Declarando elementos do XML*/
    private Button avancar;

    /**
     * Shared by the help and success popups; each call replaces its content view before showing
     * it.
     */
    Dialog myDialog;
    /**
     * Time-over dialog, dismissed by the ad close callbacks and by the menu button.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    private MediaPlayer mediaPlayer;
    TextView menuPrincipal;

    /* Declarando classes de Controle de tempo */
    private TextView textViewCountDown;
    /**
     * Original text colors of the countdown, saved so updateCountDownText can switch back from red
     * once more than 10 seconds remain.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * Full round time: 300000 ms shows as 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time granted after an ad closes: 30000 ms shows as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * At most one live timer is kept here; startCountDown cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    AdView mAdview;


    /* Declarando variáveis para preenchimento inicial no banco de dados */
    RequestQueue queue;

    /* Declarando classes de comunicação com banco MySQL */
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Parser and Gson turn the server response into a JsonArray and then into Usuario objects.
     */
    private JsonParser jsonParser;
    private Gson gson;

    /*Declarando IDs do SharedPreferences */

    SharedPreferences sharedPreferencesFase13Concluida;
    /**
     * Holds idUsuario, idFacebook and "pontos"; the response handlers overwrite "pontos", and
     * ShowPopupSucesso reads it as the new total.
     */
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    /* Variável que verifica se a fase foi concluída */
    boolean faseConcluida = false;

    /**
     * Bundle key for the remaining milliseconds, written in both onSaveInstanceState overloads and
     * read in onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Remaining time, updated on every tick; onPause and onResume rely on it to continue from
     * where the timer stopped.
     */
    private long timeLeftInMillis;
    /**
     * Snapshot of the remaining time at the moment the fifth word is found; the score and the
     * popup use timeFinal/1000 as the round points.
     */
    private long timeFinal = 0;

    private RewardedVideoAd mRewardedVideoAd;

    private InterstitialAd mInterstitialAdVideo;

    /**
     * Same rows as the grid handed to wordsGrid.setLetters in onCreate.
     */
    private char[][] letters = {
            "FULFMGZCFV".toCharArray(),
            "GFGSOMOLHE".toCharArray(),
            "JQELAUCJTC".toCharArray(),
            "LDZAHLBXOJ".toCharArray(),
            "CQDBUDWCRF".toCharArray(),
            "LLWBOLAWCA".toCharArray(),
            "FOECZMYMIL".toCharArray(),
            "SSYUPYASDO".toCharArray(),
            "ASNOXSRYAB".toCharArray(),
            "IGBIOHKPJK".toCharArray()
    };

    /* Declarando elementos do XML*/
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;


    /**
     * Custom grid view that reports each finished selection to the listener set in onCreate.
     */
    private ProcuraPalavraView wordsGrid;

    /**
     * One flag per target word, so a word selected again does not raise contadorAcerto a second
     * time.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    /**
     * Target words. A selection matches one when it ends with the word or with its reverse.
     */
    String PALAVRA1 = "BOLA";
    String PALAVRA2 = "TORCIDA";
    String PALAVRA3 = "GOL";
    String PALAVRA4 = "CLUBES";
    String PALAVRA5 = "CAMPO";

    /**
     * Number of distinct target words found; reaching 5 triggers the completion path in wordFound.
     */
    int contadorAcerto = 0;

    /**
     * Builds the screen and its state in a fixed order: window flags before setContentView, ads
     * and preferences before the timer, and the word list before the grid listener, since the
     * listener reads the TextViews set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is loaded at creation so it may be ready as a fallback when the
        // time-over dialog's button is pressed.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        AdRequest adRequestInters = new AdRequest.Builder().build();

        mInterstitialAdVideo.loadAd(adRequestInters);

        // Closing the interstitial grants extra time: it dismisses the time-over dialog, sets 30
        // seconds, restarts the timer and loads a new ad for the next timeout.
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

        myDialog = new Dialog(this);

        myDialogTempo = new Dialog(this);


        //Carregando Nivel Fácil
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);

        //Carregando Nivel Fácil Usuário
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        //Carregando Fases Concluídas
        sharedPreferencesFase13Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        //Carregando Usuários
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if(sharedPreferencesFase13Concluida.contains("fase13")){
            sharedPreferencesFase13Concluida.getString("fase13","");
        }

        // Previous easy-level points; if the key is absent the field keeps its initial 0.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }


        // Request queue built on the application context; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        // The user id is read once here; the Facebook id is read again at completion and in the
        // success popup.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registering this activity means the close callback below, not a separate object, grants
        // the extra time.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());


        textViewCountDown = findViewById(R.id.text_view_countdown);

        // Taken before any tick so the default color is captured rather than the red used in the
        // last 10 seconds.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);

        avancar = findViewById(R.id.btnfollow);


        // A fresh start gets the full five minutes. After recreation the saved remaining time is
        // restored and drawn right away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();

        }

        // Returns to the menu without finishing this activity, dismissing the time-over dialog
        // first so it does not stay attached.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer first, so after the call at 263 only one timer
        // remains. On a restored state this call is the one that starts counting from the saved
        // time.
        startCountDown();


        /* Pegando o id dos campos do TextView da Activity*/

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);

        /* Setando as palavras nos TextView */

        palavra1.setText(PALAVRA1);
        // The five labels mirror the PALAVRA constants; wordFound strikes through and highlights
        // the matching one.
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);



        wordsGrid = (ProcuraPalavraView)findViewById(R.id.wordsGrid);

        // The typeface is set on the grid before the letters, so the letters are drawn with it.
        Typeface typeFace = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");

        wordsGrid.setTypeface(typeFace);

        // Ten rows of ten letters. For example, reading column 9 from row 8 up to row 5 gives B,
        // O, L, A.
        wordsGrid.setLetters(new char[][]{
                "FULFMGZCFV".toCharArray(),
                "GFGSOMOLHE".toCharArray(),
                "JQELAUCJTC".toCharArray(),
                "LDZAHLBXOJ".toCharArray(),
                "CQDBUDWCRF".toCharArray(),
                "LLWBOLAWCA".toCharArray(),
                "FOECZMYMIL".toCharArray(),
                "SSYUPYASDO".toCharArray(),
                "ASNOXSRYAB".toCharArray(),
                "IGBIOHKPJK".toCharArray()
        });

        // Each target word with its display mode and four grid numbers; the labels above use the
        // same spellings.
        wordsGrid.setWords(
                new Word( "BOLA",Constantes.MOSTRAR_RESULTADO,       8,     9,      5,      9),
                new Word("TORCIDA", Constantes.MOSTRAR_RESULTADO,    2,      8,      8,      8),
                new Word("GOL",  Constantes.MOSTRAR_RESULTADO,        0,      5,      2,      3),
                new Word("CLUBES",Constantes.MOSTRAR_RESULTADO,     2,      6,      7,      1),
                new Word("CAMPO", Constantes.MOSTRAR_RESULTADO,      4,      7,      8,      3));

        if(contadorAcerto != 5){

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                // Called with each selection the grid reports; it updates at most one target word
                // per call because of the else-if chain.
                @Override
                public void wordFound(String word) {

                    // Reversed copies let a selection made in the opposite direction still count,
                    // e.g. "ALOB" matches BOLA.
                    String verticalReversePALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String verticalReversePALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String verticalReversePALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String verticalReversePALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String verticalReversePALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();


                    // This check runs before the current selection is applied, so it only matters
                    // on a call made after all five flags are already set.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }

                    // endsWith also accepts a longer selection ending in the word: "XBOLA" counts
                    // as BOLA. The first branch that matches wins.
                    if(word.endsWith(PALAVRA1) || word.endsWith(verticalReversePALAVRA1)) {
                        // Only the first find of a word raises the counter, styles the label and
                        // plays feedback; later finds only reset the flag to true.
                        if(achoPalavra1 == false){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }else if(word.endsWith(PALAVRA2 ) || word.endsWith(verticalReversePALAVRA2)){
                        if(achoPalavra2 == false){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if(word.endsWith(PALAVRA3 ) || word.endsWith(verticalReversePALAVRA3)){
                        if(achoPalavra3 == false){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if(word.endsWith(PALAVRA4 ) || word.endsWith(verticalReversePALAVRA4)){
                        if(achoPalavra4 == false){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if(word.endsWith(PALAVRA5) || word.endsWith(verticalReversePALAVRA5)){
                        if(achoPalavra5 == false){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // faseConcluida ensures the server update runs once, even if more selections
                    // arrive after the fifth word.
                    if(contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;

                        // The Facebook id is read again here so the routing below reflects the
                        // stored value at completion time.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the score time: with 2:30 left, timeFinal is 150000, which
                        // becomes 150 round points in the request.
                        timeFinal = timeLeftInMillis;
                        // A stored non-zero Facebook id selects the Facebook endpoint; otherwise
                        // the plain user endpoint is called.
                        if(idFacebook != 0l){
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
     * Plays the correct sound; used for each new word found.
     */
    public void somAcerto() {
        tocarSom(R.raw.correct);
    }

    /**
     * Creates a new MediaPlayer on each call and releases it when playback ends, so overlapping
     * calls (one per tick in the last 10 seconds) each get their own player.
     */
    private void tocarSom(int resId) {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Shows a short toast at the top of the screen using the custom toast_layout, with the message
     * as its only text.
     */
    public void showToast(String mensagem) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(mensagem);
        toast.setView(layout);
        toast.show();
    }



    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {}

    /**
     * Extra time is granted when the rewarded video closes, whether or not onRewarded was called,
     * which does nothing here. The dialog is dismissed, 30 seconds set, the timer restarted and a
     * new video loaded.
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
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Restarts counting from the last recorded tick, but only if a timer was created earlier and
     * time remains; at 0 it stays stopped.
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
     * Cancelling here stops ticks while paused; timeLeftInMillis keeps the last tick value for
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
     * Sends the plain user's new score. The response is expected as a JSON array of users; each
     * entry with an id updates local points and the completion flag, then opens the success popup.
     */
    private void atualizarDadosUser()
    {

        // The endpoint is appended to the base URL in the webservice string resource. The data
        // travels as HTTP headers built in getHeaders, not as a form body.
        StringRequest request = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A response that is not a JSON array fails this cast, and the catch below
                    // shows the error toast.
                    JsonArray array = (JsonArray) jsonParser.parse(response);

                    for(int i=0; i < array.size(); i++)
                    {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                        // Entries without an id are skipped; an empty array writes nothing and
                        // shows no popup.
                        if(usuario.getId() != null){

                            SharedPreferences sharedPreferencesPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorPreferencesPontos = sharedPreferencesPontos.edit();
                            // Stores the server's id and total points; ShowPopupSucesso reads
                            // "pontos" as the new total, so this commit must happen before the
                            // popup opens.
                            editorPreferencesPontos.putLong("idUsuario", new Long(usuario.getId()));
                            editorPreferencesPontos.putLong("pontos",new Long(usuario.getPontos()));
                            editorPreferencesPontos.commit();

                            SharedPreferences sharedPreferencesPontosFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                            SharedPreferences.Editor editorPreferencesPontosFacilUser = sharedPreferencesPontosFacilUser.edit();
                            // The plain user route keeps its easy-level points in the _USER file
                            // so they do not mix with the Facebook route's.
                            editorPreferencesPontosFacilUser.putLong("ptsFacilUser",new Long(usuario.getPontos()));
                            editorPreferencesPontosFacilUser.commit();


                            SharedPreferences sharedPreferencesCondicacaoFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorPreferencesCondicaoFase = sharedPreferencesCondicacaoFase.edit();
                            // Marks this level as done for the plain user route under its own key.
                            editorPreferencesCondicaoFase.putString("fase13User","S");
                            editorPreferencesCondicaoFase.commit();

                            ShowPopupSucesso();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }
                }catch (Exception e)
                {
                    // Any exception during parsing or saving ends in this toast; entries already
                    // handled stay saved.
                    Toast.makeText(Fase13Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError erro) {
                // Network or HTTP errors from Volley land here; no retry is made.
                Toast.makeText(Fase13Activity.this,"Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
            }
        })
        {

            // Computed when Volley builds the request, so the score uses the values at that
            // moment. Example: timeFinal 150000, ptsNivelFacilUser 200, pontosAjuda -10 gives 150
            // + 65 + 200 - 10 = 405.
            @Override
            public  Map<String,String> getHeaders() throws AuthFailureError
            {
                long timeSeconds = timeFinal/1000;
                pontuacao =  (timeSeconds + 65L) + ptsNivelFacilUser + pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }

        };
        queue.add(request);
    }

    /**
     * Has the public View signature a layout click attribute needs. Each opening costs 10 points,
     * even if the popup is opened again.
     */
    public void ShowPopupAjuda(View v) {

        // The penalty is applied before the dialog shows, so closing it does not undo the cost.
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);

        txtCloseFase.setText("X");

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Facebook route of the score update: same flow as atualizarDadosUser, but it identifies the
     * player by Facebook id, uses the Facebook points file and sends completion flags for every
     * level.
     */
    private void atualizarDadosFacebook()
    {

        StringRequest request = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JsonArray array = (JsonArray) jsonParser.parse(response);

                    for(int i=0; i < array.size(); i++)
                    {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                        if(usuario.getId() != null){

                            SharedPreferences sharedPreferencesPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorPreferencesPontos = sharedPreferencesPontos.edit();
                            // The Facebook id is stored from the response, so later routing keeps
                            // using this endpoint.
                            editorPreferencesPontos.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorPreferencesPontos.putLong("pontos",new Long(usuario.getPontos()));
                            editorPreferencesPontos.commit();

                            SharedPreferences sharedPreferencesPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                            SharedPreferences.Editor editorPreferencesPontosFacil = sharedPreferencesPontosFacil.edit();
                            // Facebook route points go to the PONTOSNIVELFACIL file, read back
                            // into ptsNivelFacil on the next onCreate.
                            editorPreferencesPontosFacil.putLong("ptsFacil",new Long(usuario.getPontos()));
                            editorPreferencesPontosFacil.commit();


                            SharedPreferences sharedPreferencesCondicacaoFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorPreferencesCondicaoFase = sharedPreferencesCondicacaoFase.edit();
                            // Marks this level as done for the Facebook route.
                            editorPreferencesCondicaoFase.putString("fase13","S");
                            editorPreferencesCondicaoFase.commit();

                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }
                }catch (Exception e)
                {
                    Toast.makeText(Fase13Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError erro) {
                Toast.makeText(Fase13Activity.this,"Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
            }
        })
        {

            // Same score formula as the user route but with ptsNivelFacil: timeFinal 60000,
            // ptsNivelFacil 300, no help gives 60 + 65 + 300 = 425.
            @Override
            public  Map<String,String> getHeaders() throws AuthFailureError
            {
                long timeSeconds = timeFinal/1000;
                pontuacao = (timeSeconds + 65L) + ptsNivelFacil + pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                //Declaração Fase 1 a 13
                params.put("FACIL1", "S");
                // Easy levels 1 to 13 are sent as done ("S") and 14 to 20 as not done ("N").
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
                params.put("FACIL14", "N");
                params.put("FACIL15", "N");
                params.put("FACIL16", "N");
                params.put("FACIL17", "N");
                params.put("FACIL18", "N");
                params.put("FACIL19", "N");
                params.put("FACIL20", "N");

                //Declaração Fase 1 a 20

                params.put("MEDIO1", "N");
                // All twenty medium-level flags are sent as "N".
                params.put("MEDIO2", "N");
                params.put("MEDIO3", "N");
                params.put("MEDIO4", "N");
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

                //Declaração Fase 1 a 20

                params.put("DIFICIL1", "N");
                // All twenty hard-level flags are sent as "N".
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
     * Fills the success dialog from the current fields and preferences: round points from
     * timeFinal, a fixed bonus of 65, the help penalty, the old points for the active route and
     * the server total stored just before this call.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtPontoAntigo = (TextView)  myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancarFase = (Button) myDialog.findViewById(R.id.avancarFase);

        txtCloseFase.setText("X");

        TextView txtPontosRodada = (TextView)  myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = (TextView)  myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = (TextView)  myDialog.findViewById(R.id.totalPontos);
        TextView ptAjuda = (TextView)  myDialog.findViewById(R.id.txtajuda);

        ptAjuda.setText(pontosAjuda.toString());

        Long total = 0l;

        // The Facebook id is read again so the old-points label below matches the route that sent
        // the update.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        // Total comes from the "pontos" value the response handler committed; it stays 0 if that
        // key was never written.
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            total = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are whole seconds left: 45500 ms shows as 45.
        txtPontosRodada.setText((Long.valueOf(timeFinal/1000)).toString());
        txtTotalPontos.setText(total.toString());
        txtBonus.setText("65");

        // Shows the earlier points of the active route, as loaded in onCreate before the update.
        if(idFacebook != 0){
            txtPontoAntigo.setText(ptsNivelFacil.toString());
        }else{
            txtPontoAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the close mark and the advance button open the menu after dismissing the dialog.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        btnAvancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });


        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }


    /**
     * Replaces any running timer with a new one counting down from timeLeftInMillis, ticking once
     * a second.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                // Storing each tick keeps timeLeftInMillis current for onPause,
                // onSaveInstanceState and the score snapshot.
                timeLeftInMillis = l;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets exactly 0 so updateCountDownText takes the time-over branch even
                // if the last tick came just before it.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remaining time as MM:SS: 125000 ms gives 125 s, so 02 minutes and 05 seconds.
     * Seconds are truncated, so 9999 ms shows 00:09.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // Once the level is complete the display and sounds stop changing, even though the timer
        // may keep running.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // In the last 10 seconds each tick turns the text red and plays the wrong sound; at
            // 00:01 or 0 the time-over dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            } else {
                // Back above 10 seconds, for example after extra time, the original color is
                // restored.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }



    /**
     * Releases the rewarded ad, stops the request queue so pending responses are not handled, and
     * cancels the timer so no tick reaches a destroyed activity.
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
     * Builds and shows the time-over dialog. The follow button tries the rewarded video first,
     * then the interstitial; their close callbacks grant the 30 extra seconds.
     */
    public void ShowPopup() {
        // Creates the dialog if it is missing, so this can run even if the field was cleared.
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);

        txtclose.setText("X");

        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        // With no ad loaded, the player gets the full five minutes back directly instead of the 30
        // ad seconds.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if(mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                }else {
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
     * Saves the remaining milliseconds so onCreate can restore the timer after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload writes the same key to the regular bundle, so both save paths
     * restore the same way.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a new rewarded video after the previous one closes, so a later timeout can show one
     * again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }


    /**
     * Empty on purpose in effect: the back button does nothing, so the player leaves only through
     * the menu button or the dialogs.
     */
    @Override
    public void onBackPressed() {
    }

}
