/*
 * Runs one word-search round: a fixed 10-by-10 letter grid with eight colour words, a five-minute
 * countdown, and a score upload once all eight are found. onCreate loads saved points and ids from
 * SharedPreferences, sets up the ads, starts the timer and registers a listener on the grid view.
 * Each newly found word is struck through on its label and counted, and the eighth calls either
 * atualizarDadosFacebook or atualizarDadosUser, depending on whether a nonzero idFacebook is
 * stored. Those send a POST through a shared Volley queue, and their response handlers write the
 * returned points and a completion flag back to preferences before opening the success popup. When
 * the clock runs out, a popup offers more time by showing a rewarded or interstitial ad, whose
 * close callbacks restart the countdown at thirty seconds.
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
 * Implements RewardedVideoAdListener so that closing a rewarded video restarts the timer; the
 * other listener callbacks are left empty.
 */
public class Fase28Activity  extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Length of a fresh round in milliseconds: 300000 ms is 5 minutes, shown as 05:00 by
     * updateCountDownText.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * One flag per target word; once set it stays set, so selecting the same word again neither
     * recounts it nor repeats the toast and sound.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;
    TextView palavra1,palavra2,palavra3,palavra4,palavra5,palavra6,palavra7,palavra8;
    /**
     * Target words; wordFound also matches each one reversed, and the same strings label the eight
     * TextViews.
     */
    String PALAVRA1 = "AMARELO";
    String PALAVRA2 = "VERDE";
    String PALAVRA3 = "VERMELHO";
    String PALAVRA4 = "ROXO";
    String PALAVRA5 = "AZUL";
    String PALAVRA6 = "ROSA";
    String PALAVRA7 = "VIOLETA";
    String PALAVRA8 = "BRANCO";
    /**
     * Number of distinct words found so far; reaching 8 ends the round.
     */
    int contadorAcerto = 0;

    /**
     * Ten rows of ten letters handed to the grid view. The Word entries in onCreate point into it
     * by row and column, e.g. AMARELO runs from row 1 column 6 diagonally down-left to row 7
     * column 0.
     */
    private char[][] letters = new char[][]{"BBVOLUZAAC".toCharArray(), "GLOEMBAQJD".toCharArray(), "RVNTRMQYDV".toCharArray(),
            "ODEAADFRXI".toCharArray(), "SRNREBEOXO".toCharArray(), "ACENMQCXOL".toCharArray(),
            "OLDCFEAOGE".toCharArray(), "OXBAMOLVZT".toCharArray(), "OXBKYHUHCA".toCharArray(),
            "HGOFHBHAOB".toCharArray()};

    private ProcuraPalavraView wordsGrid;
    private TextView textViewCountDown;
    private Button avancar;
    /**
     * Set once when the eighth word is found; it stops the upload from being sent twice and
     * freezes the countdown display.
     */
    boolean faseConcluida = false;
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private JsonParser jsonParser;
    private Gson gson;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    private Long pontuacao = 0L;
    /**
     * Help penalty, lowered by 10 each time the help popup opens and added into the uploaded
     * score, so it is zero or negative.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    /**
     * Points previously stored for each account type, read once in onCreate. The success popup
     * shows them as the old score because the response handlers update only the preferences, not
     * these fields.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    SharedPreferences sharedPreferencesFase28Concluida,sharedPreferencesPontosNivelFacil,sharedPreferencesPontosNivelFacilUser,sharedPreferencesDadosUsuario;
    RequestQueue queue;
    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    private MediaPlayer mediaPlayer;
    private ColorStateList textColorDefaultCd;
    /**
     * myDialog hosts the help and success popups in turn; myDialogTempo hosts only the timeout
     * popup, so the ad close callbacks can dismiss it without touching the other.
     */
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in milliseconds, updated on every tick and saved across recreation under
     * KEY_MILLIS_LEFT.
     */
    private long timeLeftInMillis;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Copy of timeLeftInMillis taken when the round is completed. The timer keeps ticking
     * afterwards, so the score and popup use this copy instead of the live value.
     */
    private long timeFinal = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest1);
        // Closing the interstitial counts as earning extra time: the timeout popup goes away, the
        // clock restarts at 30 seconds and a new interstitial is loaded for the next timeout.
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
        // Each score lives in its own preferences file: PONTOSNIVELFACIL for accounts with an
        // idFacebook, PONTOSNIVELFACILUSER for the others.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase28Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
        if(sharedPreferencesFase28Concluida.contains("fase28")){
            String verificadorFase28 = sharedPreferencesFase28Concluida.getString("fase28", "");
        }
        // Missing keys leave the point and id fields at 0; a zero idFacebook later selects the
        // atualizarDadosUser path.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil= sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);

        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser= sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);

        }
        // One request queue serves both upload methods and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario= sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook= sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before the timer can turn the text red, so updateCountDownText can restore the
        // original colours once 10 seconds or more remain.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full five minutes; after recreation the saved remainder is
        // restored and displayed.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Goes to the medium-level menu, dismissing the timeout dialog first if it exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        // Starts the timer again. startCountDown cancels any running timer first, so on a fresh
        // start only one timer runs, and after recreation this call is what resumes counting from
        // the restored value.
        startCountDown();
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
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
        wordsGrid.setLetters(letters);
        // Each Word takes the target string followed by four integers that, checked against
        // letters, are start row, start column, end row and end column. For example, VERDE at 0,2
        // to 4,6 reads V, E, R, D, E down the diagonal.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO,1,6,7,0),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 0,2,4,6),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO,2,1,9,8),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO,3,7,6,7),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO,0,7,0,4),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO,2,0,5,0),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO,2,9,8,9),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO,1,5,6,0));
        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if(contadorAcerto != 8){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a word be accepted when it is selected from either end.
                    String PALAVRA1INV = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2INV = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3INV = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4INV = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5INV = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6INV = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7INV = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8INV = new StringBuilder(PALAVRA8).reverse().toString();

                    // If all eight flags were already set before this selection, the counter is
                    // set to 8; this check runs before the new selection is examined.
                    if((achoPalavra1==true)&&(achoPalavra2==true)&&(achoPalavra3==true)&&(achoPalavra4==true)
                            &&(achoPalavra5==true)&&(achoPalavra6==true)&&(achoPalavra7==true)&&(achoPalavra8==true)){
                        contadorAcerto = 8;
                    }
                    // Uses endsWith rather than equals, so any selection whose final letters spell
                    // the word forward or reversed counts; a selection XAZUL, for example, matches
                    // AZUL. Only the first matching branch of the chain runs.
                    if(word.endsWith(PALAVRA1)||word.endsWith(PALAVRA1INV)){
                        // Only the first find of a word bumps the counter, strikes the label
                        // through, highlights it, shows a toast and plays the sound.
                        if(achoPalavra1 != true){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }else if(word.endsWith(PALAVRA2) ||word.endsWith(PALAVRA2INV)){
                        if(achoPalavra2 != true){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }else if(word.endsWith(PALAVRA3) ||word.endsWith(PALAVRA3INV)){
                        if(achoPalavra3 != true){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if(word.endsWith(PALAVRA4) ||word.endsWith(PALAVRA4INV)){
                        if(achoPalavra4 != true){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if(word.endsWith(PALAVRA5) ||word.endsWith(PALAVRA5INV)){
                        if(achoPalavra5 != true){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }else if(word.endsWith(PALAVRA6) ||word.endsWith(PALAVRA6INV)){
                        if(achoPalavra6 != true){
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }else if(word.endsWith(PALAVRA7) ||word.endsWith(PALAVRA7INV)){
                        if(achoPalavra7 != true){
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    }else if(word.endsWith(PALAVRA8) ||word.endsWith(PALAVRA8INV)){
                        if(achoPalavra8 != true){
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }
                    // Runs once per activity: faseConcluida blocks a second upload even if another
                    // selection arrives after the eighth word.
                    if(contadorAcerto == 8 && !faseConcluida){
                        faseConcluida = true;
                        // idFacebook is reread so that a value stored after onCreate still selects
                        // the matching upload.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezing the remaining time here fixes the seconds bonus; for example,
                        // finishing with 95400 ms left gives 95 points for the round.
                        timeFinal = timeLeftInMillis;
                        if(idFacebook != 0){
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
     * Plays the correct-answer clip; the upload handlers also call it after a successful response.
     */
    public void somAcerto(){
        tocarSom(R.raw.correct);
    }
    /**
     * Creates a new player per call and releases it when playback ends, so overlapping sounds each
     * own a player; the field only refers to the latest one.
     */
    private void tocarSom(int resId) {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mediaPlayer.start();
    }
    /**
     * Shows the given text in the custom toast layout at the top of the screen for the short
     * duration.
     */
    public void showToast(String texto) {
        LayoutInflater li = getLayoutInflater();

        //Getting the View object as defined in the toast_layout.xml file
        View layout = li.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        //Creating the Toast object
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        //Capturing the textview for setting the text
        TextView txtTextoExibir = (TextView) layout.findViewById(R.id.toast_text);
        txtTextoExibir.setText(texto);

        //Setting the view of custom toast layout
        toast.setView(layout);

        //Displaying toast
        toast.show();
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
     * Extra time is given on close whether or not onRewarded ran, since that callback is empty.
     * The timeout popup is dismissed, the clock restarts at 30 seconds and another rewarded video
     * is requested.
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
    /**
     * A CountDownTimer cannot be resumed, so a new one starts from the stored remainder. The null
     * check skips this before the first start, and the time check skips it once time has run out.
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
     * Cancelling stops the clock and keeps it from opening the timeout popup while the activity is
     * paused; timeLeftInMillis keeps the last ticked value for onResume.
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
     * Each call charges 10 points before the popup is shown; two openings, for example, leave
     * pontosAjuda at -20, which the upload adds to the score.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtClose1 =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtClose1.setText("X");
        txtClose1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }

        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Uploads the finished round for an account without idFacebook. Volley calls getHeaders when
     * it sends the request, so the score is computed at that point from timeFinal.
     */
    private void atualizarDadosUser(){
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // The response must be a JSON array. Any other shape throws, including
                            // a ClassCastException for a non-array value, and ends in the catch
                            // with a toast.
                            JsonArray arrayUser = (JsonArray) jsonParser.parse(response);
                            Usuario u;
                            for (int i = 0; i < arrayUser.size(); i++) {
                                u = gson.fromJson(arrayUser.get(i), Usuario.class);
                                // Every element with a non-null id stores the returned id and
                                // points, marks fase28User as S and opens the success popup; an
                                // empty array shows nothing.
                                if(u.getId() != null){
                                    SharedPreferences sharedPreferencesDadosFacebook;
                                    sharedPreferencesDadosFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorDados = sharedPreferencesDadosFacebook.edit();
                                    editorDados.putLong("idUsuario", Long.valueOf(u.getId()));
                                    editorDados.putLong("pontos", Long.valueOf(u.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso, which
                                    // reads pontos back from this file, sees the new total.
                                    editorDados.commit();
                                    SharedPreferences sharedPreferencesPontosNivelFacil;
                                    sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferencesPontosNivelFacil.edit();
                                    editor.putLong("ptsFacilUser", Long.valueOf(u.getPontos()));
                                    editor.commit();
                                    SharedPreferences sharedPreferencesAvancar;
                                    sharedPreferencesAvancar = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorAvancar = sharedPreferencesAvancar.edit();
                                    editorAvancar.putString("fase28User", "S");
                                    editorAvancar.commit();
                                    ShowPopupSucesso();
                                    somAcerto();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase28Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase28Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Parameters go out as HTTP headers, not as a form body. The score is seconds left
            // plus a 40 bonus plus the stored points plus the help penalty, e.g. 95 + 40 + 120 +
            // (-10) = 245.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosFinal = timeFinal / 1000;
                pontuacao = segundosFinal + 40 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };
        queue.add(jsonObjReq);
    }

    /**
     * Follows the same flow as atualizarDadosUser for accounts with a nonzero idFacebook, but it
     * writes idFacebook, ptsFacil and the fase28 key, and also sends per-level flags.
     */
    private void atualizarDadosFacebook(){
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // Parsing and per-element handling match atualizarDadosUser; the
                            // returned id_facebook replaces the stored idFacebook.
                            JsonArray arrayUser = (JsonArray) jsonParser.parse(response);
                            Usuario u;
                            for (int i = 0; i < arrayUser.size(); i++) {
                                u = gson.fromJson(arrayUser.get(i), Usuario.class);
                                if(u.getId() != null){
                                    SharedPreferences sharedPreferencesDadosFacebook;
                                    sharedPreferencesDadosFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorDados = sharedPreferencesDadosFacebook.edit();
                                    editorDados.putLong("idFacebook", Long.valueOf(u.getId_facebook()));
                                    editorDados.putLong("pontos", Long.valueOf(u.getPontos()));
                                    editorDados.commit();
                                    SharedPreferences sharedPreferencesPontosNivelFacil;
                                    sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferencesPontosNivelFacil.edit();
                                    editor.putLong("ptsFacil", Long.valueOf(u.getPontos()));
                                    editor.commit();
                                    SharedPreferences sharedPreferencesAvancar;
                                    sharedPreferencesAvancar = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorAvancar = sharedPreferencesAvancar.edit();
                                    editorAvancar.putString("fase28", "S");
                                    editorAvancar.commit();
                                    ShowPopupSucesso();
                                    somAcerto();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase28Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase28Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosFinal = timeFinal / 1000;
                // Uses ptsNivelFacil from the PONTOSNIVELFACIL file, where the user path uses
                // ptsNivelFacilUser.
                pontuacao = segundosFinal + 40 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<String,String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Fixed level flags: FACIL1 to FACIL20 and MEDIO1 to MEDIO8 are sent as S; MEDIO9
                // to MEDIO20 and all twenty DIFICIL entries are sent as N.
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
        queue.add(jsonObjReq);
    }
   /**
    * Fills the success dialog. Round points are the whole seconds in timeFinal, the bonus is the
    * fixed 40, help shows pontosAjuda, the total is the pontos value just committed by the
    * response handler, and the old points come from the field that matches the account type.
    */
   public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo =(TextView) myDialog.findViewById(R.id.ptAntigo);
       TextView txtClose1 =(TextView) myDialog.findViewById(R.id.txtcloseFase);
       Button avancarF = (Button) myDialog.findViewById(R.id.avancarFase);
        txtClose1.setText("X");
       TextView pontosRodada =(TextView) myDialog.findViewById(R.id.pontosRodada);
       TextView bonus =(TextView) myDialog.findViewById(R.id.bonus);
       TextView totalPontos =(TextView) myDialog.findViewById(R.id.totalPontos);
       TextView pontosAjudaUser =(TextView) myDialog.findViewById(R.id.txtajuda);
       pontosAjudaUser.setText(pontosAjuda.toString());
       Long ptsFinaisUsuario = 0L;
       if(sharedPreferencesDadosUsuario.contains("idFacebook")){
           idFacebook= sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
       }
       if(sharedPreferencesDadosUsuario.contains("pontos")){
           ptsFinaisUsuario= sharedPreferencesDadosUsuario.getLong("pontos", 0);
       }
       long segundosFinais = timeFinal / 1000;
       pontosRodada.setText(Long.valueOf(segundosFinais).toString());
       totalPontos.setText(ptsFinaisUsuario.toString());
       bonus.setText("40");
       // The account type is decided as in wordFound, by whether idFacebook is nonzero.
       if(idFacebook != 0){
           ptAntigo.setText(ptsNivelFacil.toString());
       }else{
           ptAntigo.setText(ptsNivelFacilUser.toString());
       }
        // Closing and advancing both go to the medium-level menu.
        txtClose1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }

        });
       avancarF.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view) {
               myDialog.dismiss();
               Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
               startActivity(intent);
           }

       });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Replaces any running timer with one that counts down from timeLeftInMillis in one-second
     * ticks. Callers set timeLeftInMillis first to choose full, extra or remaining time.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long l) {
                timeLeftInMillis = l;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Sets exactly 0 so that updateCountDownText shows 00:00 and takes the timeout
                // branch.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();

    }
    /**
     * Formats whole seconds as mm:ss; for example, 65000 ms gives 01:05. After the round is
     * completed, nothing on the clock changes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);
        if(faseConcluida != true){
            textViewCountDown.setText(timeFormatted);
            // Under 10 seconds, at 00:01 (1000 to 1999 ms) or at 0, the timeout popup opens.
            // Otherwise the clock turns red and the wrong sound plays on each tick; 9500 ms, for
            // example, shows 00:09 in red.
            if(timeLeftInMillis < 10000){
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }

            }else{
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad, stops the shared Volley queue and cancels the timer so that it
     * stops ticking.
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
     * Reuses myDialogTempo, creating it only if it is null, so the ad close callbacks and the menu
     * button dismiss the same dialog that is shown here.
     */
    public void ShowPopup() {
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow =(Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }

        });
        // Prefers the rewarded video, then the interstitial; the close callbacks of both add 30
        // seconds. If neither is loaded, the clock restarts at the full five minutes.
        btnFollow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
              if(mRewardedVideoAd.isLoaded()) {
                  mRewardedVideoAd.show();
              }
              else if(mInterstitialAdVideo.isLoaded()) {
                  mInterstitialAdVideo.show();
              }
                else{
                  // No ad available: restart with the full time
                  myDialogTempo.dismiss();
                  timeLeftInMillis = COUNTDOWN_TEMPO;
                  if(mRewardedVideoAd.isLoaded()) {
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
	 * Both save overloads store the remaining milliseconds under KEY_MILLIS_LEFT, which onCreate
	 * reads back when savedInstanceState is not null.
	 */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    /**
     * Requests the next rewarded video after one closes, so a later timeout can show it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }

    /**
     * Left empty so the back key does nothing; the round is left only through the menu or dialog
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


}
