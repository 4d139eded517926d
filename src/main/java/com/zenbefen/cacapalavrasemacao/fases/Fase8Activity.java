/*
 * Runs one word-search level: a fixed 10x10 letter grid and five target words go to
 * ProcuraPalavraView, and its wordFound callback strikes each word off the on-screen list, plays a
 * sound and counts hits. A CountDownTimer drives the clock. Under ten seconds the clock turns red
 * and beeps, and at the end a dialog offers a rewarded or interstitial ad whose close callback
 * restarts the clock with 30 seconds. When the fifth word is found, the remaining time is frozen
 * in timeFinal and a Volley POST sends the score to one of two endpoints, chosen by whether a
 * nonzero idFacebook is stored. The server's JSON reply is committed to SharedPreferences before
 * the success dialog reads it back.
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

import androidx.annotation.NonNull;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own RewardedVideoAdListener, registered in onCreate, so the rewarded-ad
 * callbacks below run on it directly.
 */
public class Fase8Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Starting value of timeLeftInMillis on a fresh start, and again when the time-out dialog
     * finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000 ; // 5 MINUTOS
    /**
     * Time granted after an ad closes: 30000 ms is 30 seconds, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA= 30000 ;
    /**
     * Preference file holding the completion flags "fase8" and "fase8User".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preference file holding "ptsFacil", the previous score used when idFacebook is nonzero.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Preference file holding "ptsFacilUser", the previous score used when idFacebook is zero.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Preference file holding "idUsuario", "idFacebook" and "pontos", the total returned by the
     * server.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Bundle key under which the remaining time survives activity recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Remaining round time in milliseconds, overwritten on every tick and read by onResume,
     * onSaveInstanceState and the completion step.
     */
    private long timeLeftInMillis;
    /**
     * Same ten rows of ten letters that onCreate passes to the grid.
     */
    private char [][]letters;
    /**
     * At most one timer is live at a time, because startCountDown cancels the previous one before
     * it creates the next.
     */
    private CountDownTimer countDownTimer;
    private ProcuraPalavraView wordsGrid;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    /**
     * Holds only the most recent player; each player releases itself when its sound completes.
     */
    private MediaPlayer mediaPlayer;
    TextView menuPrincipal;
    Dialog myDialog;
    /**
     * Time-out dialog; ShowPopup fills it, and both ad close callbacks dismiss it before
     * restarting the clock.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    RequestQueue queue;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;
    /**
     * Preferred over the interstitial when the time-out dialog's button is pressed.
     */
    private RewardedVideoAd mRewardedVideoAd;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFase8Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * 0 means no idUsuario has been stored yet; otherwise it is the value loaded in onCreate.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    private Constantes constantes;
    List<Usuario> usuarios = new ArrayList<>();
    private Button avancar;
    /**
     * Score sent to the server; it is computed inside getHeaders when Volley asks for the headers.
     */
    private Long pontuacao= 0L;
    /**
     * Help penalty: each ShowPopupAjuda call subtracts 10, and the total is added to the score, so
     * two help uses give -20.
     */
    private Long pontosAjuda= 0L;
    /**
     * A nonzero value selects the idFacebook endpoint, the "ptsFacil" base score and the "fase8"
     * flag.
     */
    Long idFacebook = 0L;
    /**
     * Previous score for the idFacebook path, loaded from PONTOSNIVELFACIL; it stays 0 when the
     * key is absent.
     */
    Long ptsNivelFacil = 0L;
    /**
     * Previous score for the idUsuario path, loaded from PONTOSNIVELFACILUSER; it stays 0 when the
     * key is absent.
     */
    Long ptsNivelFacilUser = 0L;
    /**
     * Per-word found flags; they keep a word from being counted twice when the player traces it
     * again.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    /**
     * Target words; a trace matches whether it reads forward or reversed.
     */
    String  PALAVRA1 = "AMARELO";
    String  PALAVRA2 = "VERDE";
    String  PALAVRA3 = "VERMELHO";
    String  PALAVRA4 = "ROXO";
    String  PALAVRA5 = "AZUL";
    /**
     * Number of distinct words found, from 0 to 5; reaching 5 triggers the score upload.
     */
    int contadorAcerto = 0;
    /**
     * Set once when all five words are found; it stops clock text updates and blocks a second
     * upload.
     */
    boolean faseConcluida = false;
    /**
     * Snapshot of timeLeftInMillis at the moment of completion; the timer keeps ticking
     * afterwards, so the score must use this copy.
     */
    private long timeFinal = 0;
    private JsonParser jsonParser;
    private Gson gson;

    /**
     * The constructor only fills letters; each string is one row of ten characters.
     */
    public Fase8Activity(){
        letters= new char[][]{
                "FPUBWASVVR".toCharArray(),
                "MVERDEUJSV".toCharArray(),
                "NSAMARELOE".toCharArray(),
                "ONNLIYTDMO".toCharArray(),
                "VERMELHOXZ".toCharArray(),
                "YJTVROLWKV".toCharArray(),
                "LJHEJSUZQO".toCharArray(),
                "NTLIFLZZFX".toCharArray(),
                "MRKMBCAVCO".toCharArray(),
                "THVPPGTPDR".toCharArray()};
    }
    /**
     * The five word-list labels; onCreate assigns them and the listener strikes them through as
     * words are found.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();
        // The interstitial is the fallback ad in ShowPopup, used only when the rewarded ad is not
        // loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // Closing the interstitial works like closing the rewarded ad: hide the time-out dialog,
        // grant 30 seconds, restart the clock and preload a fresh ad for the next time-out.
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
        // All four preference files are private to the app; the reads below default to 0 when a
        // key is missing.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase8Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
        if(sharedPreferencesFase8Concluida.contains("fase8")){
            String possivelConcluida = sharedPreferencesFase8Concluida.getString("fase8","");

        }
        // The previous score becomes the base that the upload adds this round's points to.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil =  sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser =  sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }
        // Volley queue used only by the two score uploads; onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario =  sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook =  sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        MobileAds.initialize(Fase8Activity.this, "ca-app-pub-0000000000000000~3333333333");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);
        // Gets the shared rewarded ad and routes its events to this activity before the first load
        // starts.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the layout's own colours so updateCountDownText can undo the red warning once time
        // is above 10 seconds again.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full five minutes; a recreated activity reads back the saved
        // milliseconds and shows them right away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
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
        // Runs in both branches, so a restored activity keeps counting from the saved value;
        // startCountDown cancels any timer started above, so only one timer ticks.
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
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // Letters are drawn in the bundled font loaded through FontManager.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(
                new char[][] {
                        "FPUBWASVVR".toCharArray(),
                        "MVERDEUJSV".toCharArray(),
                        "NSAMARELOE".toCharArray(),
                        "ONNLIYTDMO".toCharArray(),
                        "VERMELHOXZ".toCharArray(),
                        "YJTVROLWKV".toCharArray(),
                        "LJHEJSUZQO".toCharArray(),
                        "NTLIFLZZFX".toCharArray(),
                        "MRKMBCAVCO".toCharArray(),
                        "THVPPGTPDR".toCharArray()
                });
        //amarelo da posicao 2,2 para 2,8
        //verde da posicao 1,1 para 1,5
        //vermelho da posicao 4,0 para 4,7
        // roxo da 9,9 para 6,9
        // azul da 8,6 para 5,6
        wordsGrid.setWords(new Word("AMARELO", Constantes.MOSTRAR_RESULTADO, 2, 2, 2, 8), new Word("VERDE", Constantes.MOSTRAR_RESULTADO, 1, 1, 1, 5), new Word("VERMELHO", Constantes.MOSTRAR_RESULTADO, 4, 0, 4, 7), new Word("ROXO", Constantes.MOSTRAR_RESULTADO, 9, 9, 6, 9), new Word("AZUL", Constantes.MOSTRAR_RESULTADO, 8, 6, 5, 6));
        // The listener registered here is the only place where hits are scored and completion is
        // detected.
        if(contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a backward trace match: AZUL traced from its last letter
                    // gives LUZA, which equals revertPALAVRA5.
                    String revertPALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String revertPALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String revertPALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String revertPALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String revertPALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();
                    // Pins the counter at 5 when all flags were already true before this call.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }
                    // The word is tested with endsWith, so the reported string only has to end
                    // with the target. The else-if chain credits at most one word per callback,
                    // checked in list order.
                    if ((word.endsWith(PALAVRA1) || word.endsWith(revertPALAVRA1))) {
                        // Only the first find counts: it increments the counter, strikes through
                        // and highlights the label, shows a toast and plays the success sound.
                        // Repeat finds only set the flag again.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if ((word.endsWith(PALAVRA2) || word.endsWith(revertPALAVRA2))) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if ((word.endsWith(PALAVRA3) || word.endsWith(revertPALAVRA3))) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if ((word.endsWith(PALAVRA4) || word.endsWith(revertPALAVRA4))) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if ((word.endsWith(PALAVRA5) || word.endsWith(revertPALAVRA5))) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    // Runs once: faseConcluida is set first, so a later callback with
                    // contadorAcerto still at 5 skips the upload.
                    if (contadorAcerto == 5 && !faseConcluida) {// fim de jogo
                        faseConcluida = true;
                        // Re-reads idFacebook from preferences so the endpoint choice uses the
                        // value stored at completion time, not at startup.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezes the remaining time for scoring and for the success dialog.
                        timeFinal = timeLeftInMillis;
                        // Nonzero idFacebook posts to the idFacebook endpoint; otherwise the
                        // idUsuario endpoint is used.
                        if(idFacebook != 0){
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
     * Public with a View parameter, so it fits a layout onClick handler. Each call costs 10
     * points, even when the help popup is reopened. Because touch outside is disabled, the X label
     * is the only way to close it.
     */
    public void ShowPopupAjuda(View v){
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Success sound played for each newly found word.
     */
    public void somAcerto(){
        tocarSom(R.raw.correct);
    }
    /**
     * Creates a new MediaPlayer on every call and releases it on completion, so overlapping sounds
     * each free their own player. The field keeps only the latest one.
     */
    private void tocarSom(int somId) {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), somId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
    /**
     * Builds a toast from the custom toast_layout with the found word as its text, pinned to the
     * top of the screen.
     */
    public void showToast(String msg) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastTextView = (TextView)layout.findViewById(R.id.toast_text);
        toastTextView.setText(msg);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Empty on purpose in effect: the back button does nothing here, so the menu link and the
     * dialogs are the only ways out.
     */
    @Override
    public void onBackPressed() {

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
     * Runs on close whether or not a reward was earned, since onRewarded is empty: the time-out
     * dialog goes away, 30 seconds are granted and a new rewarded ad is loaded.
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
     * Resumes the ad, then rebuilds the timer from timeLeftInMillis. Time spent paused is not
     * counted, and the round continues from the last tick's value.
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
     * Cancelling the timer freezes timeLeftInMillis at its last tick, which onResume and
     * onSaveInstanceState then use.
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
     * POSTs the round score for the idUsuario player. The reply must be a JSON array of Usuario.
     * Each element with a non-null id rewrites idUsuario, pontos, ptsFacilUser and the "fase8User"
     * flag, then shows the success dialog.
     */
    private void atualizarDadosUser(){
        String url = getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php";
        StringRequest req = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // A reply that is not a JSON array fails this cast and lands in the catch
                    // below, which shows a toast and leaves the preferences untouched.
                    JsonArray retrievedText = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < retrievedText.size(); i++) {
                        JsonElement json = retrievedText.get(i);
                            Usuario retorno = gson.fromJson(json, Usuario.class);
                        // Elements without an id are skipped. If none has one, nothing is stored
                        // and no success dialog appears.
                        if(retorno.getId() != null) {
                            //Guarda os dados do usuário retornados pelo servidor
                            SharedPreferences pref = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putLong("idUsuario", new Long(retorno.getId()));
                            editor.putLong("pontos", new Long(retorno.getPontos()));
                            // commit writes synchronously, so "pontos" is already stored when
                            // ShowPopupSucesso reads it a few lines later.
                            editor.commit();
                            SharedPreferences sharedPreferencesPtsFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPtsFacilUser = sharedPreferencesPtsFacilUser.edit();
                            editorPtsFacilUser.putLong("ptsFacilUser", new Long(retorno.getPontos()));
                            editorPtsFacilUser.commit();
                            SharedPreferences sharedPreferencesFase8User = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase8User = sharedPreferencesFase8User.edit();
                            editorFase8User.putString("fase8User", "S");
                            editorFase8User.commit();
                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);

                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase8Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase8Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Values travel as HTTP headers, not as a form body. Example: timeFinal 123456 ms
                // gives 123 seconds, plus the 40 bonus, plus a previous 500, plus pontosAjuda of
                // -10, which sends PONTOS 653.
                long segundos = timeFinal/1000;
                pontuacao = segundos + 40 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String>  params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };
        queue.add(req);
    }
    /**
     * Same flow as atualizarDadosUser, but it posts idFacebook and writes id_facebook, pontos,
     * ptsFacil and the "fase8" flag from the reply.
     */
    private void atualizarDadosFacebook(){
        String url = getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php";
        StringRequest req = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JsonArray retrievedText = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < retrievedText.size(); i++) {
                        JsonElement json = retrievedText.get(i);
                        Usuario retorno = gson.fromJson(json, Usuario.class);
                        if(retorno.getId() != null) {
                            //Guarda os dados do usuário retornados pelo servidor
                            SharedPreferences pref = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // The stored idFacebook is replaced by the id_facebook value the
                            // server returns.
                            editor.putLong("idFacebook", new Long(retorno.getId_facebook()));
                            editor.putLong("pontos", new Long(retorno.getPontos()));
                            editor.commit();
                            SharedPreferences sharedPreferencesPtsFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPtsFacil = sharedPreferencesPtsFacil.edit();
                            editorPtsFacil.putLong("ptsFacil", new Long(retorno.getPontos()));
                            editorPtsFacil.commit();
                            SharedPreferences sharedPreferencesFase8 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase8 = sharedPreferencesFase8.edit();
                            editorFase8.putString("fase8", "S");
                            editorFase8.commit();
                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);

                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase8Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase8Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundos = timeFinal/1000;
                // Same formula as the idUsuario path, but the base is ptsNivelFacil.
                pontuacao = segundos + 40 + ptsNivelFacil + pontosAjuda;
                Map<String, String>  params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: easy levels 1 to 8 are "S", and the rest of the
                // 20 easy, 20 medium and 20 hard levels are "N".
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
                params.put("FACIL6", "S");
                params.put("FACIL7", "S");
                params.put("FACIL8", "S");
                params.put("FACIL9", "N");
                params.put("FACIL10", "N");
                params.put("FACIL11", "N");
                params.put("FACIL12", "N");
                params.put("FACIL13", "N");
                params.put("FACIL14", "N");
                params.put("FACIL15", "N");
                params.put("FACIL16", "N");
                params.put("FACIL17", "N");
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
     * Fills the success dialog with the round breakdown: previous score, round points as timeFinal
     * in whole seconds, the fixed 40 bonus, the help total and the server's new total. The X label
     * and the advance button both dismiss the dialog and open MenuActivity.
     */
    public void ShowPopupSucesso(){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo =(TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        final TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ptsAjuda =(TextView) myDialog.findViewById(R.id.txtajuda);

        ptsAjuda.setText(pontosAjuda.toString());
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        // The total comes from "pontos", which the response handler committed just before calling
        // this; it shows 0 when the key is absent.
        Long pontos = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        pontosRodada.setText(new Long(timeFinal/1000).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("40");
        // The previous score shown is chosen the same way as the upload endpoint, by whether
        // idFacebook is nonzero.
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
     * Builds a fresh one-second-tick timer from timeLeftInMillis, so changing that field and
     * calling this is how both the ad rewards and resume set the clock.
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
                // Forcing 0 lets updateCountDownText reach its time-out branch even when the last
                // tick showed more than 00:01.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Converts milliseconds to mm:ss with integer division: 65432 ms is 65 seconds, shown as
     * 01:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        // After completion the clock text stops changing, and no warning sounds or time-out dialog
        // appear.
        if(!faseConcluida){
            textViewCountDown.setText(timeFormatted);

            // Below 10000 ms each tick turns the text red and plays the wrong sound. At "00:01",
            // for example 1999 ms, or at 0 the time-out dialog opens instead. ShowPopup reuses
            // myDialogTempo, so a second call resets the same dialog.
            if (timeLeftInMillis < 10000) {
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            } else {
                // Restores the layout colour, for example after an ad grants 30 more seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);

            }
        }
    }

    /**
     * Releases the rewarded ad, stops the Volley dispatchers and cancels the timer so no tick
     * touches this activity's views afterwards.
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
     * Time-out dialog: the X label leaves to MenuActivity. The button shows the rewarded ad if it
     * is loaded, else the interstitial, else restarts with the full five minutes. An ad's close
     * callback then grants 30 seconds.
     */
    public void ShowPopup(){
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);

        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button mfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

            }
        });
        mfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if(mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()) {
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
     * Both save overloads store the remaining time under KEY_MILLIS_LEFT, which onCreate reads
     * back when savedInstanceState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, @NonNull PersistableBundle outPersistableState) {
        super.onSaveInstanceState(outState, outPersistableState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    /**
     * Called at startup and after every rewarded ad closes, so a fresh ad can be ready for the
     * next time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }
}
