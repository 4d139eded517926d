/*
 * Runs one timed word-search level. onCreate reads stored points and account ids from
 * SharedPreferences, loads banner, interstitial and rewarded ads, starts a five-minute
 * CountDownTimer and fills the ProcuraPalavraView with five target words. Each word found, forward
 * or reversed, strikes its label once. When all five are found, the remaining time is frozen into
 * timeFinal and a Volley POST sends the new score, to the Facebook endpoint when idFacebook is
 * nonzero and to the plain-user endpoint otherwise; a good reply updates the stored points and the
 * level flag and opens the success dialog. timeLeftInMillis is shared by the timer, the countdown
 * text, the score and the saved instance state; when time runs out, a dialog offers an ad whose
 * closing restarts the timer with 30 extra seconds.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Fase17Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Full round length in milliseconds: 300000 ms is five minutes, shown as "05:00" by
     * updateCountDownText.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after a rewarded or interstitial ad is closed: 30000 ms, shown as "00:30".
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which both onSaveInstanceState overloads store the remaining milliseconds,
     * read back in onCreate when the activity is recreated.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    private Constantes constantes;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    private MediaPlayer mediaPlayer;
    private CountDownTimer countDownTimer;
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Remaining round time in ms. Each timer tick overwrites it, so it also acts as the resume
     * point after onPause and as the source of timeFinal when the level ends.
     */
    private long timeLeftInMillis;
    AdView mAdview;
    TextView txtclose, menuPrincipal;
    Dialog myDialog, myDialogTempo;
    RequestQueue queue;
    SharedPreferences sharedPreferencesFase17Concluida, sharedPreferencesDadosUsuario, sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser;
    private Button  avancar;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    /**
     * Stored account id. It is read at start and sent as the ID value by atualizarDadosUser.
     */
    Long idUsuario = 0L;
    String  nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * Score sent to the server. It is recomputed inside getHeaders each time Volley asks for the
     * headers, so its value depends on timeFinal, the stored level points and pontosAjuda at that
     * moment.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty. It starts at 0 and drops by 10 on each ShowPopupAjuda call; being negative, it
     * lowers the score when added in.
     */
    private Long pontosAjuda = 0L;
    /**
     * Nonzero means a Facebook account is stored. That picks atualizarDadosFacebook over
     * atualizarDadosUser and ptsNivelFacil over ptsNivelFacilUser for the "previous points" text.
     */
    Long idFacebook = 0L;
    /**
     * Points stored for the Facebook account before this round. They are the base that this
     * round's seconds and bonus are added to.
     */
    Long ptsNivelFacil = 0L;
    /**
     * Points stored for the plain-user account before this round, used the same way on the
     * non-Facebook path.
     */
    Long ptsNivelFacilUser = 0L;
    /**
     * Per-word found flags. They let a word count only once even if the grid reports it again.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    /**
     * Target words shown in the labels and compared, forward and reversed, against each string the
     * grid reports as found.
     */
    String PALAVRA1 = "LUVA";
    String PALAVRA2 = "BICICLETA";
    String PALAVRA3 = "BOLSA";
    String PALAVRA4 = "CINTA";
    String PALAVRA5 = "ESTEIRA";

    private ProcuraPalavraView wordsGrid;

    /**
     * Number of distinct words found so far. Reaching 5 triggers the score upload.
     */
    int contadorAcerto = 0;

    /**
     * Set once all words are found. From then on it stops the countdown text and the timeout
     * popup, and it keeps the upload from running a second time.
     */
    boolean faseConcluida = false;

    /**
     * Remaining milliseconds captured when the fifth word is found. It feeds both the score
     * (timeFinal/1000 seconds) and the round points shown in the success dialog.
     */
    private long timeFinal = 0;

    private char[][] letters = new char[][]{"HDMBUHCZIW".toCharArray(),
            "CFNESTEIRA".toCharArray(),
            "YTYYNXPLDT".toCharArray(),
            "VDPUGLIWWE".toCharArray(),
            "DPGJUOHMOL".toCharArray(),
            "JRAVKOEXHC".toCharArray(),
            "BGASZJTEII".toCharArray(),
            "DYFPLRBNQC".toCharArray(),
            "ZIOODOTIFI".toCharArray(),
            "SJLYNABDBB".toCharArray()};

    TextView palavra1 = null,
            palavra2 = null,
            palavra3 = null,
            palavra4 = null,
            palavra5 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title-bar feature has to be requested before setContentView, which the window needs
        // in order to apply it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is the fallback ad offered in ShowPopup when no rewarded video is
        // loaded.
        mInterstitialAdVideo =  new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest2 = new AdRequest.Builder().build();


        mInterstitialAdVideo.loadAd(adRequest2);

        // Closing the interstitial grants the same 30 s extension as closing a rewarded video. It
        // also loads a fresh interstitial, so one can be offered at the next timeout.
        mInterstitialAdVideo.setAdListener(new AdListener() {

            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest2 = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest2);
            }

        });



        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase17Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesFase17Concluida.contains("fase17"))
        {
            String fase = sharedPreferencesFase17Concluida.getString("fase17","");
        }

        // Earlier points are loaded here, at creation, so ShowPopupSucesso can still show them as
        // the old value after the server reply has overwritten the stored "pontos".
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
        {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0L);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
        {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0L);
        }

        // A single queue serves both score uploads and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario"))
        {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0L);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
        }

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // This activity listens for rewarded-video events; only the close event does any work,
        // resetting the timer.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());


        textViewCountDown = findViewById(R.id.text_view_countdown);

        // The original text colors are kept so the countdown can return from red to normal once
        // more than 10 s remain again, for example after an ad adds time.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);



        // A fresh start gets the full five minutes. A recreated activity takes its remaining time
        // from the bundle and redraws the text right away.
        if (savedInstanceState == null) {

            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaving for the menu closes the timeout dialog first, if one is open, so it is not left
        // attached to this activity's window.
        menuPrincipal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

            }
        });

        // Runs on both paths, so a restored time keeps counting. On a fresh start it replaces the
        // timer started just above, because startCountDown cancels any earlier timer before
        // creating a new one.
        startCountDown();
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

        // The typeface is loaded from the fonts asset folder through FontManager before the
        // letters are drawn.
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Ten rows of ten letters make up the visible grid.
        wordsGrid.setLetters(new char[][]{
                "HDMBUHCZIW".toCharArray(),
                "CFNESTEIRA".toCharArray(),
                "YTYYNXPLDT".toCharArray(),
                "VDPUGLIWWE".toCharArray(),
                "DPGJUOHMOL".toCharArray(),
                "JRAVKOEXHC".toCharArray(),
                "BGASZJTEII".toCharArray(),
                "DYFPLRBNQC".toCharArray(),
                "ZIOODOTIFI".toCharArray(),
                "SJLYNABDBB".toCharArray()});

        // The word texts here are the same strings as PALAVRA1 to PALAVRA5, which the listener
        // compares against. If one side is changed without the other, a found word no longer
        // strikes its label.
        wordsGrid.setWords(new Word("LUVA", Constantes.MOSTRAR_RESULTADO, 3, 5, 6, 2),
                new Word("BICICLETA", Constantes.MOSTRAR_RESULTADO, 9, 9, 1, 9),
                new Word("BOLSA", Constantes.MOSTRAR_RESULTADO, 9, 6, 5, 2),
                new Word("CINTA", Constantes.MOSTRAR_RESULTADO, 5, 9, 9, 5),
                new Word("ESTEIRA", Constantes.MOSTRAR_RESULTADO, 1, 3, 1, 9));

        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if(contadorAcerto != 5)
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms let a word count when it is selected backwards, for example
                    // "ASLOB" for BOLSA.
                    String palavra1reverso = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavra2reverso = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavra3reverso = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavra4reverso = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavra5reverso = new StringBuilder(PALAVRA5).reverse().toString();

                    // If all five flags are already set, the counter is forced to 5. The
                    // completion check below then holds even if the increments were skipped.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5){
                        contadorAcerto = 5;
                    }

                    // Matching uses endsWith on the reported string. The else-if chain means a
                    // single report can mark at most one word.
                    if(word.endsWith(PALAVRA1) || word.endsWith(palavra1reverso)){
                        // Sound, strike-through, highlight and the counter increment happen only
                        // the first time. A repeat report just sets the flag again.
                        if(!achoPalavra1){
                            contadorAcerto ++;

                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }
                    else if(word.endsWith(PALAVRA2) || word.endsWith(palavra2reverso)){
                        if(!achoPalavra2){
                            contadorAcerto ++;

                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }
                    else if(word.endsWith(PALAVRA3) || word.endsWith(palavra3reverso)){
                        if(!achoPalavra3){
                            contadorAcerto ++;

                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }
                    else if(word.endsWith(PALAVRA4) || word.endsWith(palavra4reverso)){
                        if(!achoPalavra4){
                            contadorAcerto ++;

                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }
                    else if(word.endsWith(PALAVRA5) || word.endsWith(palavra5reverso)){
                        if(!achoPalavra5){
                            contadorAcerto ++;

                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // Runs once. faseConcluida is set before the upload starts, so later reports
                    // cannot send a second request.
                    if(contadorAcerto == 5 && !faseConcluida){
                        faseConcluida = true;
                        // idFacebook is re-read because it may have been stored since onCreate. It
                        // decides which endpoint gets the score.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook"))
                        {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
                        }


                        // The remaining time is frozen here. The timer keeps ticking, but the
                        // score uses this snapshot; for example, 183700 ms gives 183 seconds.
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

    @Override
    public void onBackPressed() {

    }

    /**
     * The previous player is released before a new one is created, so at most one MediaPlayer is
     * held, even across rapid finds.
     */
    public void somAcerto()
    {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create( getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * The toast uses a custom layout with the word as its text and is pinned to the top of the
     * screen.
     */
    public void showToast(String msg){
        LayoutInflater inflater =getLayoutInflater();
        View layout=inflater.inflate(R.layout.toast_layout,(ViewGroup)findViewById(R.id.toast_root));

        Toast toast= new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView tv =(TextView)layout.findViewById(R.id.toast_text);
        tv.setText(msg);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Each call takes 10 more points off pontosAjuda before the help dialog shows. After three
     * opens, the score gets -30.
     */
    public void ShowPopupAjuda(View v)
    {

        pontosAjuda = pontosAjuda - 10;

        // The dialog can be closed only by its X, not by touching outside it.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose;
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
     * Closing a rewarded video dismisses the timeout dialog, gives 30 s and reloads an ad for the
     * next timeout. This happens whether or not onRewarded fired.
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
     * The timer is rebuilt from the last ticked value only when one existed and time remains. A
     * round that already ran out stays stopped.
     */
    @Override
    public void onResume(){
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();

    }

    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Sends the plain-user score. On a good reply, the stored user id, points, plain-user level
     * points and the "fase17User" flag are updated before the success dialog shows.
     */
    private void atualizarDadosUser(){

        StringRequest req = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The reply must be a JSON array. Anything else throws inside the try
                            // and produces the short error toast. An empty array changes nothing
                            // and shows nothing.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                            for(int i = 0; i< jsonArray.size(); i++){

                                JsonElement elem = jsonArray.get(i);
                                Usuario u = gson.fromJson(elem,Usuario.class);
                                // Only entries with an id are applied. Each such entry writes the
                                // preferences, opens the success dialog and plays the sound.
                                if(u.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    // "pontos" is written here and read back by ShowPopupSucesso
                                    // as the new total. The commits must finish before that call.
                                    editor.putLong("idUsuario", new Long(u.getId()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    editor = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();

                                    editor.putLong("ptsFacilUser", new Long(u.getPontos()));
                                    editor.commit();

                                    editor = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();

                                    editor.putString("fase17User", "S");

                                    editor.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create( getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase17Activity.this,"Problemas na comuncação com o servidor.",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures land here. Nothing is written, and
                        // faseConcluida stays true, so no new upload follows.
                        Toast.makeText(Fase17Activity.this,"Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long segundos = timeFinal/1000;

                pontuacao = segundos + 85 + ptsNivelFacilUser + pontosAjuda;

                // The map is returned from getHeaders, so Volley sends these values as HTTP
                // request headers.
                Map<String, String> params = new HashMap<>();                // Map <String,String>, Tipagem de Chave e Valor, será a chave e o valor que vamos enviar para api.

                params.put("PATH", "updateJogadorUser");

                params.put("ID", idUsuario.toString());

                params.put("PONTOS", pontuacao.toString());

                return params;
            }

        };
        queue.add(req);
    }

    /**
     * Sends the Facebook score. On a good reply, the stored Facebook id, points, Facebook level
     * points and the "fase17" flag are updated before the success dialog shows.
     */
    private void atualizarDadosFacebook(){

        StringRequest req = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Same reply handling as atualizarDadosUser: a JSON array of users,
                            // where only entries with an id are applied and any parse error shows
                            // the short toast.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                            for(int i = 0; i< jsonArray.size(); i++){

                                JsonElement elem = jsonArray.get(i);
                                Usuario u = gson.fromJson(elem,Usuario.class);
                                if(u.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    // The Facebook id is taken from the reply's id_facebook field,
                                    // not from its id.
                                    editor.putLong("idFacebook", new Long(u.getId_facebook()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    editor = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();

                                    editor.putLong("ptsFacil", new Long(u.getPontos()));
                                    editor.commit();

                                    editor = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();

                                    editor.putString("fase17", "S");

                                    editor.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create( getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase17Activity.this,"Problemas na comuncação com o servidor.",Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase17Activity.this,"Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long segundos = timeFinal/1000;

                // The same formula as the plain-user path, with the Facebook level points as the
                // base.
                pontuacao = segundos + 85 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<>();                // Map <String,String>, Tipagem de Chave e Valor, será a chave e o valor que vamos enviar para api.

                params.put("PATH", "updateJogadorFacebook");

                params.put("ID_FACEBOOK", idFacebook.toString());

                params.put("PONTOS", pontuacao.toString());

                // Sends a full level map: easy levels 1–17 are "S" and every other easy, medium
                // and hard level is "N".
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
                params.put("FACIL18", "N");
                params.put("FACIL19", "N");
                params.put("FACIL20", "N");
                params.put("MEDIO1", "N");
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
        queue.add(req);
    }

    /**
     * Fills the result dialog. It shows round seconds, the fixed bonus of 85, the help penalty,
     * the points before this round and the new total from the "pontos" value the server reply
     * stored.
     */
    public void ShowPopupSucesso()
    {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose,ptAntigo;
        ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnFollow = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
        }

        // The total falls back to 0 when no "pontos" value has been stored.
        Long pontosTotal = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos"))
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos",0L);

        // Round points are whole seconds left; for example, a timeFinal of 183700 is shown as
        // "183".
        pontosRodada.setText(Long.valueOf(timeFinal/1000).toString());
        totalPontos.setText(pontosTotal.toString());
        bonus.setText("85");

        // The "previous points" figure comes from whichever account type the upload used, based on
        // the same idFacebook test.
        if(idFacebook != 0)
            ptAntigo.setText(ptsNivelFacil.toString());
        else
            ptAntigo.setText(ptsNivelFacilUser.toString());


        // Both the X and the advance button lead back to the menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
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
     * Any running timer is cancelled first, so only one timer ever writes timeLeftInMillis. The
     * new one counts down from the current remaining time in 1 s ticks.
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
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Converts milliseconds to mm:ss; for example, 125400 ms gives 125 s, which is "02:05".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // After completion the text and the timeout logic are frozen, even though the timer keeps
        // running.
        if(!faseConcluida){
            textViewCountDown.setText(timeFormatted);
            // Under 10 s, each tick turns the text red and plays the wrong sound. At "00:01" or 0,
            // the timeout dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0){

                    ShowPopup();

                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create( getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }

    }

    /**
     * The rewarded ad is destroyed, the request queue stopped and the timer cancelled, so no tick
     * touches this activity's views after it is gone.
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
     * Timeout dialog. X goes to the menu. The follow button offers a rewarded video first and an
     * interstitial second; their close callbacks add 30 s.
     */
    public void ShowPopup()
    {
        // The dialog is created here if absent, because menuPrincipal and the ad callbacks also
        // dismiss it.
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }

                else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                }

                else{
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
     * Stores the remaining milliseconds so a recreated activity resumes the countdown instead of
     * starting again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same value under the same key in the regular bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Called after each rewarded-video close, so a fresh video may be ready at the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }


}
