/*
 * Runs one timed word-search level: a 10x10 letter grid with twelve hidden words, a five-minute
 * countdown and ad-paid extra time. The grid view reports each selection to the listener set in
 * onCreate, which matches it forwards or reversed against the twelve words, strikes out the
 * matching label and counts distinct finds. When the count reaches twelve, the time left is frozen
 * into timeFinal and one of two POST requests is sent, chosen by whether the stored idFacebook is
 * nonzero. Its response is written to SharedPreferences, and the success popup reads the total
 * back from there. The CountDownTimer rewrites timeLeftInMillis every second; at the end it opens
 * a popup whose button shows an ad, and closing that ad restarts the timer with 30 seconds.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.zenbefen.cacapalavrasemacao.MenuDificilActivity;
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
 * Implements RewardedVideoAdListener so the rewarded-ad callbacks arrive here. Of those callbacks,
 * only onRewardedVideoAdClosed acts: it grants extra time and loads the next ad.
 */
public class Fase49Activity extends AppCompatActivity implements RewardedVideoAdListener {

    AdView mAdview;
    /**
     * Shared by the help popup and the success popup. Each of them calls setContentView on it, so
     * whichever opened last decides its layout.
     */
    Dialog myDialog;
    /**
     * The time-up dialog. Both ad-close callbacks and the menu button call dismiss on it, so it is
     * created in onCreate, before any of them can run.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;

    /**
     * 30000 ms, so 30 seconds, granted when either ad closes; updateCountDownText shows it as
     * 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private Button avancar;

    RequestQueue queue;

    //sharedpreferences
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * File of level flags: the idFacebook path writes "fase49" and the idUsuario path writes
     * "fase49User", both with the value "S".
     */
    SharedPreferences sharedPreferencesFase49Concluida;

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * ptsNivelFacil is loaded from this file in onCreate. It is then used as the earlier total in
     * the idFacebook score and shown as the old points in the success popup.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Same role as the file above, but for the idUsuario path, through ptsNivelFacilUser.
     */
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Holds idUsuario, idFacebook and pontos. A nonzero idFacebook here routes completion to
     * atualizarDadosFacebook, and the response writes pontos here for the success popup.
     */
    SharedPreferences sharedPreferencesDadosUsuario;

    //JSON
    private JsonParser jsonParser;
    private Gson gson;

    /**
     * Written inside getHeaders as seconds left + 45 + earlier total + pontosAjuda, and sent as
     * PONTOS.
     */
    private Long pontuacao = 0L;

    /**
     * Lowered by 10 each time ShowPopupAjuda runs and added into the score, so each help costs 10
     * points. For example, two help popups make it -20.
     */
    private Long pontosAjuda = 0L;

    /**
     * Only the latest timer is kept. startCountDown cancels the old one first, so two timers do
     * not both write timeLeftInMillis.
     */
    private CountDownTimer countDownTimer;

    /**
     * Sent as the ID header by atualizarDadosUser. It stays 0L when DADOSUSUARIO has no idUsuario
     * key.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC ="";

    List<Usuario> usuarios = new ArrayList<>();

    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * Decides which request is sent. It is read again from preferences at completion and in the
     * success popup, so a value stored after onCreate is still used.
     */
    Long idFacebook = 0L;
    private TextView textViewCountDown;

    /**
     * 300000 ms, so five minutes (05:00). Used on a fresh start and when the time-up button finds
     * no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * The label's colors, captured before any tick can turn it red. They are restored whenever ten
     * seconds or more remain, for example after the 30-second extension.
     */
    private ColorStateList textColorDefaultCd;

    /**
     * Written by every tick, read by updateCountDownText and saved under KEY_MILLIS_LEFT. It is
     * the value a new timer starts from after onResume or an ad closes.
     */
    private long timeLeftInMillis;
    /**
     * Snapshot of timeLeftInMillis taken at completion, so later ticks cannot change the score.
     * Both getHeaders and the success popup divide it by 1000, so 123456 ms becomes 123 points.
     */
    private long timeFinal;

    /**
     * Bundle key written by both onSaveInstanceState overloads and read in onCreate to restore the
     * countdown.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Fallback ad for the time-up button, used only when the rewarded ad is not loaded.
     */
    private InterstitialAd mInterstitialAdVideo;

    // CONTROLE DE PALAVRAS
    int contadorAcerto;
    /**
     * Set once, when the twelfth word is found. It stops a second completion request and freezes
     * the countdown label and its popup in updateCountDownText.
     */
    boolean faseConcluida = false;

    /**
     * One flag per word, set on its first match. Because of the flag, a repeated selection does
     * not add to contadorAcerto or replay the effects.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;
    private boolean achoPalavra9 = false;
    private boolean achoPalavra10 = false;
    private boolean achoPalavra11 = false;
    private boolean achoPalavra12 = false;

    // PALAVRAS E TEXTVIEWS DAS PALAVRAS
    String PALAVRA1 = "PRAIA";
    /**
     * With PALAVRA1 above, these twelve strings are both the label texts and what wordFound
     * compares the selection against. Accented letters such as É, Á and Í must equal the grid's
     * characters exactly.
     */
    String PALAVRA2 = "SOMBREIRO";
    String PALAVRA3 = "CHAPÉU";
    String PALAVRA4 = "MAR";
    String PALAVRA5 = "ÁGUA";
    String PALAVRA6 = "VISOR";
    String PALAVRA7 = "BIQUÍNI";
    String PALAVRA8 = "SUNGA";
    String PALAVRA9 = "BARCO";
    String PALAVRA10 = "CALOR";
    String PALAVRA11 = "VELA";
    String PALAVRA12 = "AREIA";
    /**
     * Label views for the twelve words, filled in onCreate. A match adds strike-through and the
     * accent background to the label at the same position as its word.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;
    TextView palavra9 = null;
    TextView palavra10 = null;
    TextView palavra11 = null;
    TextView palavra12 = null;

    private MediaPlayer mediaPlayer;
    private RewardedVideoAd mRewardedVideoAd;

    private ProcuraPalavraView wordsGrid;
    /**
     * Each string becomes one row, so letters[r][c] is row r, column c. All ten rows have ten
     * chars, and an accented letter such as É takes one char.
     */
    private char letters[][]
            = {
            "OUÉPAHCPYO".toCharArray(),
            "URMKUWPRIU".toCharArray(),
            "FAINLIVANR".toCharArray(),
            "RSAEYFUIÍO".toCharArray(),
            "SWGWRGSAUS".toCharArray(),
            "BANEÁBZMQI".toCharArray(),
            "ALUSBTMNIV".toCharArray(),
            "RESJMVUOBA".toCharArray(),
            "CVCALORVSG".toCharArray(),
            "OZHGSAREIA".toCharArray()
    };

    /**
     * Builds the screen, restores or starts the countdown, prepares the three ads, loads earlier
     * points and ids, and registers the grid listener that tracks finds and triggers completion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Created and loaded at startup so it can already be ready when time runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");;

        AdRequest adRequestV = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestV);

        // Closing the interstitial grants the same 30-second extension as the rewarded ad. A new
        // ad is then loaded, because a loaded interstitial can be shown once.
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;

                startCountDown();

                AdRequest adrequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adrequest);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE. Each file is opened once here, and the response handlers reopen
        // them by name.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase49Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if(sharedPreferencesFase49Concluida.contains("fase49")){
            sharedPreferencesFase49Concluida.getString("fase49","");
        }

        // Each contains check keeps the field at its 0L default when the key is missing, such as
        // on a first play.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        // A Volley queue on the application context; onDestroy stops it.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestBanner);

        // Rewarded-ad instance for this activity. The listener is set before loadAd, so the load
        // and close callbacks reach this class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Read before any tick, so it holds the layout's color rather than red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);


        // A fresh start gets five minutes. After recreation, the saved time left is only shown
        // here, and the startCountDown call below restarts the timer from it.
        if(savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-up dialog before opening the hard-level menu. This activity is not
        // finished here, so onPause is what cancels its timer.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent menuPrincipal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuPrincipal);
            }
        });

        // Runs on both paths; on a fresh start it cancels the timer started just above and starts
        // again from the same five minutes.
        startCountDown();


        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
        palavra9 = (TextView) findViewById(R.id.tv_palavras9);
        palavra10 = (TextView) findViewById(R.id.tv_palavras10);
        palavra11 = (TextView) findViewById(R.id.tv_palavras11);
        palavra12 = (TextView) findViewById(R.id.tv_palavras12);


        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);
        palavra9.setText(PALAVRA9);
        palavra10.setText(PALAVRA10);
        palavra11.setText(PALAVRA11);
        palavra12.setText(PALAVRA12);


        // wordsGrid is the custom grid view. It gets the typeface before the letters and words are
        // set.
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(letters);
        // The four numbers read as start row, start column, end row, end column. For example,
        // CALOR is 8,2 to 8,6, and row 8 has C,A,L,O,R at columns 2 to 6. CHAPÉU is 0,6 to 0,1, so
        // it runs right to left along row 0.
        wordsGrid.setWords(new Word("PRAIA", Constantes.MOSTRAR_RESULTADO, 0,7 , 4, 7),
                new Word("SOMBREIRO", Constantes.MOSTRAR_RESULTADO, 8,8 , 0,0),
                new Word("CHAPÉU", Constantes.MOSTRAR_RESULTADO, 0,6 , 0, 1),
                new Word("MAR", Constantes.MOSTRAR_RESULTADO, 1,2 , 3, 0),
                new Word("ÁGUA", Constantes.MOSTRAR_RESULTADO, 5,4 , 2, 7),
                new Word("VISOR", Constantes.MOSTRAR_RESULTADO, 6,9 , 2, 9),
                new Word("BIQUÍNI", Constantes.MOSTRAR_RESULTADO, 7,8 , 1, 8),
                new Word("SUNGA", Constantes.MOSTRAR_RESULTADO, 7,2 , 3, 2),
                new Word("BARCO", Constantes.MOSTRAR_RESULTADO, 5,0 , 9, 0),
                new Word("CALOR", Constantes.MOSTRAR_RESULTADO, 8,2 , 8, 6),
                new Word("VELA", Constantes.MOSTRAR_RESULTADO, 8,1 , 5, 1),
                new Word("AREIA", Constantes.MOSTRAR_RESULTADO, 9,5 , 9, 9));

        // contadorAcerto is still 0 here, so the listener is always registered.
        if(contadorAcerto != 12){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // The reversed strings let a selection read backwards still match, so PRAIA
                    // also matches a selection ending in AIARP.
                    String reverseP1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reverseP2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reverseP3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reverseP4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reverseP5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reverseP6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reverseP7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reverseP8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reverseP9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reverseP10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reverseP11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reverseP12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // If all twelve flags are already set, the counter is pinned to 12 before this
                    // selection is matched.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12){
                        contadorAcerto = 12;
                    }

                    // The test uses endsWith, not equals, and the first branch that matches wins.
                    // So any selection ending in MAR or RAM counts as PALAVRA4, unless an earlier
                    // word matched first.
                    if(word.endsWith(PALAVRA1) || word.endsWith(reverseP1)){
                        // Only the first match of a word counts it, adds STRIKE_THRU_TEXT_FLAG by
                        // OR so the label's other paint flags stay, highlights it, shows the toast
                        // and plays the sound.
                        if(!achoPalavra1){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }else if(word.endsWith(PALAVRA2) || word.endsWith(reverseP2)){
                        if(!achoPalavra2){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }else if(word.endsWith(PALAVRA3) || word.endsWith(reverseP3)){
                        if(!achoPalavra3){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if(word.endsWith(PALAVRA4) || word.endsWith(reverseP4)){
                        if(!achoPalavra4){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if(word.endsWith(PALAVRA5) || word.endsWith(reverseP5)){
                        if(!achoPalavra5){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }else if(word.endsWith(PALAVRA6) || word.endsWith(reverseP6)){
                        if(!achoPalavra6){
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }else if(word.endsWith(PALAVRA7) || word.endsWith(reverseP7)){
                        if(!achoPalavra7){
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    }else if(word.endsWith(PALAVRA8) || word.endsWith(reverseP8)){
                        if(!achoPalavra8){
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }else if(word.endsWith(PALAVRA9) || word.endsWith(reverseP9)){
                        if(!achoPalavra9){
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    }else if(word.endsWith(PALAVRA10) || word.endsWith(reverseP10)){
                        if(!achoPalavra10){
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    }else if(word.endsWith(PALAVRA11) || word.endsWith(reverseP11)){
                        if(!achoPalavra11){
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    }else if(word.endsWith(PALAVRA12) || word.endsWith(reverseP12)){
                        if(!achoPalavra12){
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // faseConcluida makes this block run once even if selections keep arriving.
                    // idFacebook is read again and timeLeftInMillis is frozen before either
                    // request builds its headers.
                    if(contadorAcerto == 12 && !faseConcluida){

                        faseConcluida = true;

                        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }

                        timeFinal = timeLeftInMillis;

                        // A nonzero idFacebook sends the idFacebook request. Zero, whether missing
                        // or stored as 0, sends the idUsuario request.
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
     * Releases the previous player before creating a new one, so only one MediaPlayer is held.
     * MediaPlayer.create returns a prepared player, so start can follow at once.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in the custom toast layout at the top of the screen for the short
     * duration.
     */
    public void showToast(String palavraEncontrada){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(palavraEncontrada);

        toast.setView(layout);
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
     * Closing the rewarded ad grants 30 seconds whether or not onRewarded fired, since onRewarded
     * is empty. It then loads the next rewarded ad, because the shown one cannot be shown again.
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
     * A cancelled CountDownTimer cannot resume, so startCountDown builds a new one from the last
     * remaining value. For example, pausing at 123000 ms resumes with 123000 ms. No timer restarts
     * once time has reached zero.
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
     * Cancelling stops ticks while the screen is hidden; timeLeftInMillis keeps the last tick's
     * value for onResume.
     */
    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Sends the score for the idUsuario account. The values travel as HTTP headers built in
     * getHeaders, which Volley calls when it sends the request. The reply is a JSON array of
     * users.
     */
    private void atualizarDadosUser(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A reply that is not a JSON array makes this cast throw, and the catch below
                    // shows the short error toast.
                    JsonArray jsonArray = (JsonArray)jsonParser.parse(response);

                    for (int t = 0; t < jsonArray.size(); t++){
                        Usuario usuario = gson.fromJson(jsonArray.get(t), Usuario.class);
                        // Entries whose id is null are skipped. If no entry has an id, nothing is
                        // stored and no success popup appears.
                        if(usuario.getId() != null){

                            SharedPreferences sharedPreferencesDados = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            Editor editorDados = sharedPreferencesDados.edit();
                            editorDados.putLong("idUsuario", new Long(usuario.getId()));
                            editorDados.putLong("pontos", new Long(usuario.getPontos()));
                            // commit writes at once, and it has to finish before ShowPopupSucesso,
                            // which reads pontos back from this same file for its total.
                            editorDados.commit();

                            SharedPreferences sharedPreferencesPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                            Editor editorPontos = sharedPreferencesPontos.edit();
                            editorPontos.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontos.commit();

                            SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
                            Editor editor = sharedPreferences.edit();
                            editor.putString("fase49User", "S");
                            editor.commit();

                            // The popup reads pontos from DADOSUSUARIO, which was just written
                            // above from the server's reply.
                            ShowPopupSucesso();

                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(Fase49Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only a toast is shown. faseConcluida is already true, so this
                // screen does not send the request again.
                Toast.makeText(Fase49Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Example: timeFinal 123456 gives 123, and with ptsNivelFacilUser 500 and one help
                // (-10) pontuacao is 123 + 45 + 500 - 10 = 658.
                Long tempoFinal = timeFinal/1000;

                pontuacao = tempoFinal + 45 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(request);
    }


    /**
     * Takes a View so it can act as a click handler. It charges 10 points before the popup shows,
     * so opening it counts even if it is closed at once.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;

        // Touching outside does not close it; only the X calls dismiss.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseAjuda = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseAjuda.setText("X");

        txtCloseAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook. On success it stores idFacebook,
     * ptsFacil and the "fase49" flag instead.
     */
    private void atualizarDadosFacebook(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Same handling as the idUsuario path: a reply that is not an array ends in
                    // the catch and its toast.
                    JsonArray jsonArray = (JsonArray)jsonParser.parse(response);

                    for (int t = 0; t < jsonArray.size(); t++){
                        Usuario usuario = gson.fromJson(jsonArray.get(t), Usuario.class);
                        if(usuario.getId() != null){

                            SharedPreferences sharedPreferencesDados = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            Editor editorDados = sharedPreferencesDados.edit();
                            editorDados.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorDados.putLong("pontos", new Long(usuario.getPontos()));
                            editorDados.commit();

                            // Two statements share this line: the ptsFacil file is opened and its
                            // editor is created.
                            SharedPreferences sharedPreferencesPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);                            Editor editorPontos = sharedPreferencesPontos.edit();
                            editorPontos.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontos.commit();

                            SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
                            Editor editor = sharedPreferences.edit();
                            editor.putString("fase49", "S");
                            editor.commit();

                            ShowPopupSucesso();

                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(Fase49Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase49Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long tempoFinal = timeFinal/1000;

                // Same formula as the idUsuario path, but with the earlier total from
                // ptsNivelFacil.
                pontuacao = tempoFinal + 45 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // Progress sent with the score: FACIL1-20, MEDIO1-20 and DIFICIL1-9 are "S", and
                // DIFICIL10-20 are "N". That makes 20 + 20 + 9 = 49 levels marked done.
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
                params.put("MEDIO17", "S");
                params.put("MEDIO18", "S");
                params.put("MEDIO19", "S");
                params.put("MEDIO20", "S");
                params.put("DIFICIL1", "S");
                params.put("DIFICIL2", "S");
                params.put("DIFICIL3", "S");
                params.put("DIFICIL4", "S");
                params.put("DIFICIL5", "S");
                params.put("DIFICIL6", "S");
                params.put("DIFICIL7", "S");
                params.put("DIFICIL8", "S");
                params.put("DIFICIL9", "S");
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
     * Shows the level's points (timeFinal/1000), the fixed 45 bonus, the help total, the earlier
     * points and the new total stored by the server reply. Both of its buttons open the hard-level
     * menu.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtFechar = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView txtPontoAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);

        txtFechar.setText("X");
        TextView txtPontosRodada = (TextView)myDialog.findViewById(R.id.pontosRodada);

        TextView txtBonus = (TextView)myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = (TextView)myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView)myDialog.findViewById(R.id.txtajuda);
        // pontosAjuda is 0 or negative, for example -20 after two helps, and is shown as is.
        txtAjuda.setText(pontosAjuda.toString());
        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        Long pontos = 0L;
        // pontos comes from the reply just committed, so it shows the server's new total.
        if (sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }

        txtPontosRodada.setText((timeFinal/1000) + "");
        txtTotalPontos.setText(pontos + "");
        txtBonus.setText("45");

        // The earlier points come from the fields loaded in onCreate, before the reply overwrote
        // the files, so they show the total from before this level.
        if(idFacebook != 0){
            txtPontoAntigo.setText(ptsNivelFacil + "");
        }else{
            txtPontoAntigo.setText(ptsNivelFacilUser + "");
        }

        txtFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent menuActivity = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuActivity);
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent menuActivity = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuActivity);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();
    }

    /**
     * Cancels any running timer, then counts down from timeLeftInMillis in 1000 ms steps. onFinish
     * sets 0 and refreshes the label, so the time-up popup also opens at the very end.
     */
    private void  startCountDown(){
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
     * Example: 123456 ms is 123 s, giving 2 minutes and 3 seconds, shown as "02:03". Once
     * faseConcluida is true, the label stops changing and no warning or popup follows.
     */
    private void updateCountDownText(){
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);

        if(faseConcluida){

        }else{
            textViewCountDown.setText(timeFormatted);

            // Under ten seconds each tick turns the label red and plays the wrong sound. At
            // "00:01" (1000-1999 ms) or 0 it shows the time-up popup instead; 9500 ms, for
            // example, gives "00:09", red with sound.
            if(timeLeftInMillis < 10000){
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            }else{
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad, stops the request queue and cancels the timer, so no tick runs
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Builds the time-up dialog. X leaves for the hard-level menu; the other button prefers the
     * rewarded ad, then the interstitial, and with neither loaded restarts with five full minutes.
     */
    public void ShowPopup() {

        // Recreated if missing, so ShowPopup can run even when the field is null.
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
                Intent menuActivity = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuActivity);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // After an ad is shown the timer is not restarted here; the ad's close callback
                // restarts it with 30 seconds.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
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
     * Saves the time left so onCreate can restore it after recreation, for example on rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same key, so either save path leaves KEY_MILLIS_LEFT for
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState){
        super.onSaveInstanceState(savedInstanceState, outPersistentState);

        savedInstanceState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a fresh rewarded ad after one closes, so the next time-up can show an ad again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Left empty, so the back key does nothing; the screen is left through the menu link or the
     * popups' buttons.
     */
    @Override
    public void onBackPressed(){
    }

}
