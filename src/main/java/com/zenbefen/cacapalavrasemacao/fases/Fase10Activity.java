/*
 * Runs one word-search level: it shows a fixed ten-by-ten letter grid with five target words,
 * times the player with a five-minute countdown, and reports the score to a web service once all
 * five words are found. Each find from the grid view passes through wordFound, which strikes out
 * the matching label and raises contadorAcerto. At five finds the remaining time is frozen in
 * timeFinal and one of two Volley POSTs is sent, chosen by whether a Facebook id is stored. Its
 * response is written to SharedPreferences before the success popup reads it. When the clock runs
 * out, a popup offers a rewarded or interstitial ad whose close callback restarts the shared
 * CountDownTimer with 30 extra seconds.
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
 * Implements the rewarded video listener so that closing a rewarded ad feeds its extra time back
 * into the same countdown that the interstitial close handler also restarts.
 */
public class Fase10Activity extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Full round time in milliseconds: 300000 ms is 300 s, which updateCountDownText shows as
     * 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which the remaining milliseconds survive activity recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Names of the four SharedPreferences files: level completion flags, points for the
     * Facebook-linked player, points for the plain user, and the player's ids and total points.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ProcuraPalavraView wordsGrid;
    private char[][] letters = {
            "EDHIMEMNER".toCharArray(),
            "NEZVWACAME".toCharArray(),
            "FDFSAHCIFL".toCharArray(),
            "EQZNWALIFE".toCharArray(),
            "RGYHKRDHHK".toCharArray(),
            "MWJSMOASOM".toCharArray(),
            "ETPLWTTHVF".toCharArray(),
            "IMSRWUUIAK".toCharArray(),
            "RJCYQOFHAN".toCharArray(),
            "AUTWPDGSFS".toCharArray()};
    private TextView textViewCountDown;
    TextView txtclose;
    TextView menuPrincipal;
    SharedPreferences sharedPreferencesFase10Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    private Button avancar;
    private ColorStateList textColorDefaultCd;

    private MediaPlayer mediaPlayer;

    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds; every tick overwrites it, so it is both the value saved in
     * onSaveInstanceState and the value a restarted timer counts down from.
     */
    private long timeLeftInMillis;

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    /**
     * A nonzero idFacebook selects the Facebook upload and score path; otherwise idUsuario is sent
     * on the plain user path.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private Long pontuacao = 0L;
    /**
     * Drops by 10 each time the help popup opens and is added to the uploaded score, so it is zero
     * or negative.
     */
    private Long pontosAjuda = 0L;

    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    /**
     * Points already stored before this level; the Facebook path adds ptsNivelFacil to the new
     * score and the user path adds ptsNivelFacilUser.
     */
    Long ptsNivelFacilUser = 0L;

    /**
     * One flag per target word, so finding the same word again does not raise the counter a second
     * time.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    /**
     * The five targets; the labels display them and wordFound compares each selection against them
     * and their reversed spellings.
     */
    String PALAVRA1 = "DOUTORA";
    String PALAVRA2 = "MACA";
    String PALAVRA3 = "FILA";
    String PALAVRA4 = "DOUTOR";
    String PALAVRA5 = "ENFERMEIRA";

    Dialog myDialog;
    Dialog myDialogTempo;
    /**
     * Number of distinct words found; reaching 5 completes the level.
     */
    int contadorAcerto = 0;
    /**
     * Set once on completion; it blocks a second upload and stops updateCountDownText from
     * changing the label or raising the time-out popup.
     */
    boolean faseConcluida = false;
    /**
     * Remaining time captured at the moment of completion; both uploads and the success popup
     * derive the round points from it.
     */
    private long timeFinal = 0;
    RequestQueue queue;

    private JsonParser jsonParser;
    private Gson gson;
    private RewardedVideoAd mRewardedVideoAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdVideo;
    AdView mAdview;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title feature must be requested before setContentView, so these two window calls stay
    // ahead of the layout.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_main);

    jsonParser = new JsonParser();
    gson = new Gson();

    // Interstitial used as a fallback when the rewarded video is not ready at time-out.
    mInterstitialAdVideo = new InterstitialAd(this);
    mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
    final AdRequest adRequest3 = new AdRequest.Builder().build();
    mInterstitialAdVideo.loadAd(adRequest3);
    mInterstitialAdVideo.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
            // Closing the interstitial does what closing a rewarded video does: dismiss the
            // time-out popup, restart with 30 s, and load the next ad so one is ready for a later
            // time-out.
            myDialogTempo.dismiss();
            timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
            startCountDown();
            final AdRequest adRequest2 = new AdRequest.Builder().build();
            mInterstitialAdVideo.loadAd(adRequest2);
        }
    });
    myDialog = new Dialog(this);
    myDialogTempo = new Dialog(this);
    sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
    sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
    sharedPreferencesFase10Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
    sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

    String fase10 = "";
    if(sharedPreferencesFase10Concluida.contains("fase10")){
        fase10 = sharedPreferencesFase10Concluida.getString("fase10", "");
    }
    // Each stored value is read only when its key exists, so a first-time player keeps the zero
    // defaults from the field initialisers.
    if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
        ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
    }
    if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
        ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
    }

    // One request queue serves both uploads and is stopped in onDestroy.
    queue = Volley.newRequestQueue(getApplicationContext());

    // Ids saved by earlier server responses; idFacebook is read again at completion and in the
    // success popup.
    if(sharedPreferencesDadosUsuario.contains("idUsuario")){
        idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
    }
    if(sharedPreferencesDadosUsuario.contains("idFacebook")){
        idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
    }

    MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    mAdview = (AdView) findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdview.loadAd(adRequest);

    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    mRewardedVideoAd.setRewardedVideoAdListener(this);
    loadRewardedVideoAd();


    //Texto do contador
    textViewCountDown = findViewById(R.id.text_view_countdown);

    //Pega as cores atuais do objeto TextView
    textColorDefaultCd = textViewCountDown.getTextColors();
    menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
    avancar     = (Button) findViewById(R.id.btnfollow);

    //Resgate o valores de Save state
    if (savedInstanceState == null) {
        timeLeftInMillis = COUNTDOWN_TEMPO;
        startCountDown();
    } else {
        timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
        updateCountDownText();
    }

    // Leaves for the menu, closing the time-out popup first if it is showing.
    menuPrincipal.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(myDialogTempo != null){
                myDialogTempo.dismiss();
            }
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(intent);
        }
    });

    // startCountDown cancels any running timer, so on a fresh start this replaces the timer begun
    // above with one from the same value, and after recreation it resumes from the restored time.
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

    wordsGrid = findViewById(R.id.wordsGrid);
    // The grid view draws its letters with this bundled font.
    wordsGrid.setTypeface((FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf")));

    wordsGrid.setLetters(new char[][]{
            "EDHIMEMNER".toCharArray(),
            "NEZVWACAME".toCharArray(),
            "FDFSAHCIFL".toCharArray(),
            "EQZNWALIFE".toCharArray(),
            "RGYHKRDHHK".toCharArray(),
            "MWJSMOASOM".toCharArray(),
            "ETPLWTTHVF".toCharArray(),
            "IMSRWUUIAK".toCharArray(),
            "RJCYQOFHAN".toCharArray(),
            "AUTWPDGSFS".toCharArray()});

    //Carrega matriz de palavras
    wordsGrid.setWords(
            new Word("DOUTORA", Constantes.MOSTRAR_RESULTADO, 9, 5, 3, 5),
            new Word("MACA", Constantes.MOSTRAR_RESULTADO, 1, 8, 1, 5),
            new Word("FILA", Constantes.MOSTRAR_RESULTADO, 3, 8, 3, 5),
            new Word("DOUTOR", Constantes.MOSTRAR_RESULTADO, 9, 5, 4, 5),
            new Word("ENFERMEIRA", Constantes.MOSTRAR_RESULTADO, 0, 0, 9, 0)
    );


    // The counter is still zero while onCreate runs, so the listener is registered on every
    // creation.
    if(contadorAcerto != 5){
        wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
            @Override
            public void wordFound(String word) {
                // A selection can be dragged in either direction, so each target is also matched
                // against its reversal.
                String PALAVRA1REVERSA = new StringBuilder(PALAVRA1).reverse().toString();
                String PALAVRA2REVERSA = new StringBuilder(PALAVRA2).reverse().toString();
                String PALAVRA3REVERSA = new StringBuilder(PALAVRA3).reverse().toString();
                String PALAVRA4REVERSA = new StringBuilder(PALAVRA4).reverse().toString();
                String PALAVRA5REVERSA = new StringBuilder(PALAVRA5).reverse().toString();

                // When all five flags are already set, the counter is pinned at 5 before matching,
                // so stray extra finds cannot push it past the completion check below.
                if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                    contadorAcerto = 5;
                }

                //Apenas a primeira palavra que combinar é marcada
                if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1REVERSA)) {
                    // Matching uses endsWith, so a drag whose last letters spell the word still
                    // counts. The else-if order matters: a reversed DOUTORA drag, AROTUOD, also
                    // ends with ROTUOD, the reversal of DOUTOR, and testing this branch first
                    // credits DOUTORA rather than DOUTOR.
                    if(!achoPalavra1) {
                        contadorAcerto++;
                        palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        palavra1.setBackgroundResource(R.color.colorAccent);
                        showToast(PALAVRA1);
                        somAcerto();
                    }
                    achoPalavra1 = true;
                } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2REVERSA)) {
                    if(!achoPalavra2) {
                        contadorAcerto++;
                        palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        palavra2.setBackgroundResource(R.color.colorAccent);
                        showToast(PALAVRA2);
                        somAcerto();
                    }
                    achoPalavra2 = true;
                } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3REVERSA)) {
                    if(!achoPalavra3) {
                        contadorAcerto++;
                        palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        palavra3.setBackgroundResource(R.color.colorAccent);
                        showToast(PALAVRA3);
                        somAcerto();
                    }
                    achoPalavra3 = true;
                } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4REVERSA)) {
                    if(!achoPalavra4) {
                        contadorAcerto++;
                        palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        palavra4.setBackgroundResource(R.color.colorAccent);
                        showToast(PALAVRA4);
                        somAcerto();
                    }
                    achoPalavra4 = true;
                } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5REVERSA)) {
                    if(!achoPalavra5) {
                        contadorAcerto++;
                        palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        palavra5.setBackgroundResource(R.color.colorAccent);
                        showToast(PALAVRA5);
                        somAcerto();
                    }
                    achoPalavra5 = true;
                }

                // Runs at most once: the flag is set before the upload, so further finds after
                // completion do not send another request.
                if (contadorAcerto == 5 && !faseConcluida) {
                    faseConcluida = true;
                    // Re-reads the stored Facebook id so the upload path follows the current
                    // stored value.
                    if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                        idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                    }
                    // Freezing the remaining time here keeps the score fixed even though the timer
                    // keeps ticking while the request is in flight.
                    timeFinal = timeLeftInMillis;
                    if(idFacebook != 0) {
                        atualizarDadosFacebook();
                    }else {
                        atualizarDadosUser();
                    }
                }
            }
        });
    }
}

    /**
     * Plays the success sound. The shared player is released before a new one is created, so a
     * quick second find does not keep the old player alive.
     */
    public void somAcerto(){
        //Som de acerto
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a custom layout pinned to the top of the screen for the short toast
     * duration.
     */
    public void showToast(String palavraAcerto) {
        //Carrega layout da toast
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        //Customiza Toast Layout
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastmessage = (TextView) view.findViewById(R.id.toast_text);
        toastmessage.setText(palavraAcerto);
        //Carrega a layout
        toast.setView(view);
        //Mostra a toast
        toast.show();
    }

    /**
     * Each opening costs 10 points with no lower bound: opening help three times leaves
     * pontosAjuda at -30.
     */
    public void ShowPopupAjuda(View v) {
        //Alguns pontos são retirados por usar ajudas
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        //Quando o user clicar no X, ele vai fechar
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
     * Restarts only when a timer already exists and time is left, so a finished round at 0 ms is
     * not restarted; the new timer counts from the value kept by the last tick before onPause.
     */
    @Override
    public void onResume(){
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancelling the timer keeps timeLeftInMillis at its last tick, so the clock does not run
     * while the activity is in the background.
     */
    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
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
     * Grants 30 s whenever the rewarded video is closed; onRewarded is empty, so the grant does
     * not depend on the reward callback. A new ad is loaded for the next time-out.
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

    /**
     * Sends the plain user's new score and, on success, stores the returned id and points and
     * marks the level done for that user.
     */
    private void atualizarDadosUser(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // The response must be a JSON array; any other shape makes the cast or parse
                    // throw, which the catch below turns into an error toast.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                    for(int i = 0;i < jsonArray.size(); i++){
                        Usuario jogador = gson.fromJson(jsonArray.get(i), Usuario.class);
                        // Only entries with an id update storage. commit writes synchronously, so
                        // the points saved here are already in the user data file when
                        // ShowPopupSucesso reads them as the total.
                        if(jogador.getId() != null){
                            SharedPreferences.Editor preferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                            preferences.putLong("idUsuario", new Long(jogador.getId()));
                            preferences.putLong("pontos", new Long(jogador.getPontos()));
                            preferences.commit();
                            SharedPreferences.Editor preferencePontuacaoUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();
                            preferencePontuacaoUser.putLong("ptsFacilUser", new Long(jogador.getPontos()));
                            preferencePontuacaoUser.commit();
                            SharedPreferences.Editor preferenceFaseFacil = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                            // The plain user path records completion under fase10User; the
                            // Facebook path uses fase10.
                            preferenceFaseFacil.putString("fase10User", "S");
                            preferenceFaseFacil.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                }catch (Exception ex) {
                    Toast.makeText(Fase10Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase10Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley asks for headers while sending, so the score is computed from timeFinal
                // as set at completion. Example: 125000 ms left gives 125, plus the 50 bonus, plus
                // 300 stored points, plus -10 for one help, so 465 is sent.
                long tempoFinalPontuacao = (timeFinal/1000);
                pontuacao = tempoFinalPontuacao + 50 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> param = new HashMap<>();
                // These values travel as HTTP headers of the POST.
                param.put("PATH", "updateJogadorUser");
                param.put("ID", idUsuario.toString());
                param.put("PONTOS", pontuacao.toString());
                return param;
            }
        };
        queue.add(request);
    }

    /**
     * Facebook counterpart of atualizarDadosUser: it posts to its own endpoint, adds ptsNivelFacil
     * instead of ptsNivelFacilUser, and on success stores the Facebook id, the points and the
     * fase10 flag.
     */
    private void atualizarDadosFacebook(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                    for(int i = 0;i < jsonArray.size(); i++){
                        Usuario jogador = gson.fromJson(jsonArray.get(i), Usuario.class);
                        if(jogador.getId() != null){
                            SharedPreferences.Editor preferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                            // Each valid entry overwrites the stored Facebook id and points, so
                            // with several entries the last one wins.
                            preferences.putLong("idFacebook", new Long(jogador.getId_facebook()));
                            preferences.putLong("pontos", new Long(jogador.getPontos()));
                            preferences.commit();
                            SharedPreferences.Editor preferenceFaseFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();
                            preferenceFaseFacil.putLong("ptsFacil", new Long(jogador.getPontos()));
                            preferenceFaseFacil.commit();
                            SharedPreferences.Editor preferenceFase = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                            preferenceFase.putString("fase10", "S");
                            preferenceFase.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                }catch (Exception ex) {
                    Toast.makeText(Fase10Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase10Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempoFinalPontuacao = (timeFinal/1000);
                // Same score rule as the user path, but built on the Facebook player's stored
                // points.
                pontuacao = tempoFinalPontuacao + 50 + ptsNivelFacil + pontosAjuda;

                Map<String, String> param = new HashMap<>();
                param.put("PATH", "updateJogadorFacebook");
                param.put("ID_FACEBOOK", idFacebook.toString());
                param.put("PONTOS", pontuacao.toString());
                // The level flags are sent as fixed values: FACIL1 to FACIL10 as S, and FACIL11 to
                // 20 and all MEDIO and DIFICIL flags as N.
                param.put("FACIL1", "S");
                param.put("FACIL2", "S");
                param.put("FACIL3", "S");
                param.put("FACIL4", "S");
                param.put("FACIL5", "S");
                param.put("FACIL6", "S");
                param.put("FACIL7", "S");
                param.put("FACIL8", "S");
                param.put("FACIL9", "S");
                param.put("FACIL10", "S");
                param.put("FACIL11", "N");
                param.put("FACIL12", "N");
                param.put("FACIL13", "N");
                param.put("FACIL14", "N");
                param.put("FACIL15", "N");
                param.put("FACIL16", "N");
                param.put("FACIL17", "N");
                param.put("FACIL18", "N");
                param.put("FACIL19", "N");
                param.put("FACIL20", "N");

                param.put("MEDIO1", "N");
                param.put("MEDIO2", "N");
                param.put("MEDIO3", "N");
                param.put("MEDIO4", "N");
                param.put("MEDIO5", "N");
                param.put("MEDIO6", "N");
                param.put("MEDIO7", "N");
                param.put("MEDIO8", "N");
                param.put("MEDIO9", "N");
                param.put("MEDIO10", "N");
                param.put("MEDIO11", "N");
                param.put("MEDIO12", "N");
                param.put("MEDIO13", "N");
                param.put("MEDIO14", "N");
                param.put("MEDIO15", "N");
                param.put("MEDIO16", "N");
                param.put("MEDIO17", "N");
                param.put("MEDIO18", "N");
                param.put("MEDIO19", "N");
                param.put("MEDIO20", "N");

                param.put("DIFICIL1", "N");
                param.put("DIFICIL2", "N");
                param.put("DIFICIL3", "N");
                param.put("DIFICIL4", "N");
                param.put("DIFICIL5", "N");
                param.put("DIFICIL6", "N");
                param.put("DIFICIL7", "N");
                param.put("DIFICIL8", "N");
                param.put("DIFICIL9", "N");
                param.put("DIFICIL10", "N");
                param.put("DIFICIL11", "N");
                param.put("DIFICIL12", "N");
                param.put("DIFICIL13", "N");
                param.put("DIFICIL14", "N");
                param.put("DIFICIL15", "N");
                param.put("DIFICIL16", "N");
                param.put("DIFICIL17", "N");
                param.put("DIFICIL18", "N");
                param.put("DIFICIL19", "N");
                param.put("DIFICIL20", "N");
                return param;
            }
        };
        queue.add(request);
    }

    /**
     * Shows the result popup after a successful upload; both of its buttons lead to the menu.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar     = (Button) myDialog.findViewById(R.id.avancarFase);
        //Quando o user clicar no X, ele vai fechar
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtajuda.setText(pontosAjuda.toString());

        // The popup reads the Facebook id and total points back from storage, so it shows what the
        // server response just saved.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        Long pontosUsuario = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the whole seconds left at completion, 125000 ms showing as 125; the
        // bonus label repeats the fixed 50 added in both uploads.
        long tempoFinalPontuacao = (timeFinal/1000);
        pontosRodada.setText(String.valueOf(tempoFinalPontuacao));
        totalPontos.setText(pontosUsuario.toString());
        bonus.setText("50");

        // The previous-points label follows the same choice as the upload: Facebook points when an
        // id is stored, user points otherwise.
        if(idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        }else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        avancar.setOnClickListener(new View.OnClickListener() {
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
     * Only one timer runs at a time: the old one is cancelled before a new one starts from
     * timeLeftInMillis, ticking every 1000 ms.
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
                // Forcing zero lets updateCountDownText raise the time-out popup even when no tick
                // landed on 00:01.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats whole minutes and seconds: 65432 ms is 65 s, shown as 01:05. Once the level is
     * complete the label freezes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // Under 10 s the label turns red and the wrong sound plays on each tick; at 10 s or
            // more the original color comes back, which also undoes the red after an ad restarts
            // the timer.
            if (timeLeftInMillis < 10000) {
                // The popup opens at the 00:01 tick or at zero from onFinish.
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
     * Releases the ad, stops pending uploads and cancels the timer, so no tick or response runs
     * against a destroyed activity.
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

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Leaving this level is possible only through the menu or popup buttons.
     */
    @Override
    public void onBackPressed() {
        //Botão voltar desativado nesta fase
    }

    /**
     * Time-out popup: the X returns to the menu, and the continue button buys more time through an
     * ad.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        //Quando o user clicar no X, ele vai fechar
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // The rewarded video is tried first, then the interstitial; each grants 30 s from
                // its close callback.
                if (mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if (mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
                    // With no ad loaded the player gets the full 300000 ms again, started here at
                    // once.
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
     * Saves the remaining time under KEY_MILLIS_LEFT for onCreate to restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable variant stores the same remaining time in the regular bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a rewarded video; onRewardedVideoAdClosed calls this again so a later time-out can
     * show another.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

}
