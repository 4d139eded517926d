/*
 * Runs one word-search level: a fixed 10x10 letter grid with eight hidden words, a five-minute
 * countdown, and a score upload once all eight are found. onCreate loads stored ids and earlier
 * points from SharedPreferences, sets up the ads, the timer and the grid, and registers a listener
 * that counts each word once and, at eight, freezes the remaining time into timeFinal. It then
 * posts the score through one of two Volley requests, chosen by whether a nonzero Facebook id is
 * stored. Each response handler writes the returned points back to preferences and opens the
 * success popup. The countdown shares timeLeftInMillis with the rest of the class and opens a
 * time-up popup near zero that offers an ad; closing either kind of ad restarts the timer with 30
 * extra seconds.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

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
 * The activity is its own RewardedVideoAdListener, so the rewarded-video callbacks below arrive
 * here; of them, only onRewardedVideoAdClosed has a body.
 */
public class Fase31Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Names of the SharedPreferences files read in onCreate and rewritten by the response handlers
     * of atualizarDadosUser and atualizarDadosFacebook.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private MediaPlayer mediaPlayer;
    private Gson gson;
    private JsonParser jsonParser;

    RequestQueue queue;
    TextView txtclose;
    TextView menuPrincipal;
    Dialog myDialog;

    SharedPreferences sharedPreferencesFase31Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser;
    Long idUsuario = new Long(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * pontuacao is recomputed inside getHeaders of the score requests. pontosAjuda starts at 0 and
     * drops by 10 each time ShowPopupAjuda opens, and it is added into the submitted score, so
     * every help view costs 10 points.
     */
    private Long pontuacao = 0L, pontosAjuda = 0L;
    /**
     * Filled from preferences in onCreate, each left at 0 when its key is absent. A nonzero
     * idFacebook selects the Facebook request and the ptsNivelFacil value; otherwise the user
     * request and ptsNivelFacilUser are used.
     */
    Long idFacebook = 0L, ptsNivelFacil = 0L, ptsNivelFacilUser = 0L;

    /**
     * One flag per word, set the first time that word is matched, so that selecting the same word
     * again neither counts it twice nor replays its sound and toast.
     */
    private boolean achoPalavra1 = false,
            achoPalavra2 = false,
            achoPalavra3 = false,
            achoPalavra4 = false,
            achoPalavra5 = false,
            achoPalavra6 = false,
            achoPalavra7 = false,
            achoPalavra8 = false;

    /**
     * 300000 ms is the five-minute starting time. KEY_MILLIS_LEFT is the Bundle key under which
     * the remaining time survives recreation.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * The eight target words are shown in the list TextViews and passed to the grid as Word
     * objects. wordFound also accepts each of them reversed.
     */
    String PALAVRA1 = "GIZ",
            PALAVRA2 = "CADERNO",
            PALAVRA3 = "PROFESSOR",
            PALAVRA4 = "CADEIRA",
            PALAVRA5 = "BORRACHA",
            PALAVRA6 = "APONTADOR",
            PALAVRA7 = "PINCEL",
            PALAVRA8 = "PAPEL";

    private Constantes constantes;
    private ProcuraPalavraView wordsGrid;
    private Button avancar;
    AdView mAdview;
    /**
     * contadorAcerto counts distinct words found. faseConcluida flips once, when the count reaches
     * 8, so the score is sent only once and updateCountDownText stops touching the timer display.
     */
    int contadorAcerto = 0;
    boolean faseConcluida = false;
    /**
     * timeLeftInMillis is written by every timer tick and read by onResume, the save-state methods
     * and the completion code. timeFinal is its snapshot at the moment the level is finished and
     * is the source of the round points (timeFinal / 1000).
     */
    private long timeLeftInMillis;
    private long timeFinal = 0;
    private CountDownTimer countDownTimer;
    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    private ColorStateList textColorDefaultCd;
    Dialog myDialogTempo;
    /**
     * 30000 ms, i.e. 30 seconds, is what the timer restarts with after a rewarded or interstitial
     * ad is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    public Fase31Activity() {
    }

    /**
     * Ten rows of ten letters. The Word coordinates below line up with it as start row, start
     * column, end row, end column: GIZ sits in row 3, columns 6 to 8, and CADEIRA runs up column 7
     * from row 7 to row 1, so a word can be laid backwards.
     */
    private char[][] letters = new char[][]{
            "HMBORRACHA".toCharArray(),
            "PNUHRHPAUF".toCharArray(),
            "GRKWBAFRMC".toCharArray(),
            "PUOZOYGIZA".toCharArray(),
            "INGFWVXEPD".toCharArray(),
            "NAJUEMBDAE".toCharArray(),
            "CJIDUSCAPR".toCharArray(),
            "EEFWCLSCEN".toCharArray(),
            "LQCPAHJOLO".toCharArray(),
            "APONTADORU".toCharArray()
    };

    /**
     * The word-list labels; each one gets struck through and highlighted when its word is found.
     */
    TextView palavra1 = null, palavra2 = null, palavra3 = null, palavra4 = null, palavra5 = null, palavra6 = null,
            palavra7 = null, palavra8 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws, so the
        // title bar is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        //Incluindo a propaganda video ao terminar o tempo da fase:
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInterstitial);

        // Closing the interstitial grants the extra time. It dismisses the time-up dialog,
        // restarts the timer at 30 seconds, and loads a fresh ad, because a shown interstitial
        // cannot be shown again.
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
        // Mode 0 is Context.MODE_PRIVATE. The contains checks that follow keep the 0L defaults
        // when a key was never written.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        sharedPreferencesFase31Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        if(sharedPreferencesFase31Concluida.contains("fase31")){
            sharedPreferencesFase31Concluida.getString("fase31","");
        }
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            this.ptsNivelFacil = Long.valueOf(sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L));
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            this.ptsNivelFacilUser = Long.valueOf(sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L));
        }
        // The queue is tied to the application context and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            this.idUsuario = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idUsuario", 0L));
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            this.idFacebook = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idFacebook", 0L));
        }

        MobileAds.initialize(this, "ADMOB_APP_ID");

        mAdview= findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);



        // The rewarded ad reports back to this activity, and it is loaded now so it can be ready
        // when the timer runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown =  findViewById(R.id.text_view_countdown);
        // The original text colors are kept so updateCountDownText can restore them after the red
        // warning in the last ten seconds.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full five minutes, while a recreated activity takes the saved
        // remaining time. The unconditional startCountDown further down then starts the timer in
        // both cases. Because startCountDown cancels any existing timer first, only one timer ever
        // runs.
        if (savedInstanceState== null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo!= null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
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


        // The grid receives a custom typeface, the letter matrix and the eight Word placements,
        // and it reports each selection to the listener registered below.
        wordsGrid = (ProcuraPalavraView ) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(letters);
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 3, 6, 3, 8),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 2, 9, 8, 9),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 1, 0, 9, 8),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 7, 7, 1, 7),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 2, 0, 9),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 9, 0, 9, 8),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 3, 0, 8, 0),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 4, 8, 8, 8)
        );

        if(contadorAcerto!=8 ) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // The reversed forms let a selection made in the opposite direction still
                    // match. For example, dragging CADEIRA top to bottom yields ARIEDAC, which
                    // equals PALAVRA4_REVERSE.
                    String PALAVRA1_REVERSE = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2_REVERSE = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3_REVERSE = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4_REVERSE = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5_REVERSE = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6_REVERSE = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7_REVERSE = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8_REVERSE = new StringBuilder(PALAVRA8).reverse().toString();

                    // Once every flag is already set, the count is pinned to 8 before this
                    // selection is handled.
                    if (achoPalavra1 == true &&
                            achoPalavra2 == true &&
                            achoPalavra3 == true &&
                            achoPalavra4 == true &&
                            achoPalavra5 == true &&
                            achoPalavra6 == true &&
                            achoPalavra7 == true &&
                            achoPalavra8 == true) {
                        contadorAcerto = 8;
                    }

                    // A selection counts when it ends with a word or its reverse. The branches are
                    // tried in order, so the first matching word wins and at most one word is
                    // credited per selection.
                    if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1_REVERSE)) {
                        // Only the first match of a word increments the counter, strikes through
                        // its label and plays feedback. Later matches just reassign the flag.
                        if (achoPalavra1 == false) {

                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA1);
                            somAcerto();

                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_REVERSE)) {
                        if (achoPalavra2 == false) {

                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_REVERSE)) {
                        if (achoPalavra3 == false) {

                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_REVERSE)) {
                        if (achoPalavra4 == false) {

                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;

                    } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_REVERSE)) {
                        if (achoPalavra5 == false) {

                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;

                    } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_REVERSE)) {
                        if (achoPalavra6 == false) {

                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;

                    } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_REVERSE)) {
                        if (achoPalavra7 == false) {

                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;

                    } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_REVERSE)) {
                        if (achoPalavra8 == false) {

                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            Fase31Activity.this.showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;

                    }
                // The faseConcluida guard makes sure the upload runs once even if more selections
                // arrive after the eighth word.
                if (contadorAcerto ==8 && !faseConcluida) {
                    faseConcluida = true;
                    // idFacebook is reread from preferences here, so the choice of request
                    // reflects what is stored at completion time rather than only at onCreate.
                    if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                        idFacebook = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idFacebook", 0L));
                    }
                        // The remaining time is frozen here. For example, 2:15 left gives 135000
                        // ms, which becomes 135 round points in getHeaders and in the success
                        // popup.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook!= 0) {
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
     * A new MediaPlayer is created for every play and released once playback completes, so rapid
     * successive hits each get their own player.
     */
    public void somAcerto(){
        mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
        liberarAoTerminar(mediaPlayer);
    }

    private void liberarAoTerminar(MediaPlayer mp) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    /**
     * The word is shown in a custom toast layout pinned to the top of the screen for the short
     * duration.
     */
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(word);
        toast.setView(layout);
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
    public void onResume() {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }
    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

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
     * Posts the player score for a non-Facebook player, with the values carried in request headers
     * built by getHeaders. The response is parsed as a JSON array of Usuario. For each entry with
     * a non-null id, the id and points are saved, the same points are stored as ptsFacilUser,
     * "fase31User" is marked "S", and the success popup opens with a sound.
     */
    private void atualizarDadosUser(){
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{
                            // A response that is not a JSON array fails this cast or the parse,
                            // and the catch shows a toast instead of the popup.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < jsonArray.size(); i++){

                                Usuario u = gson.fromJson(jsonArray.get(i), Usuario.class);

                                if (u.getId()!=null) {
                                    SharedPreferences.Editor usuarioUpdate = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    usuarioUpdate.putLong("idUsuario", new Long(u.getId()));
                                    usuarioUpdate.putLong("pontos", new Long(u.getPontos()));
                                    usuarioUpdate.commit();

                                    SharedPreferences.Editor facilUser = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    facilUser.putLong("ptsFacilUser", new Long(u.getPontos()));
                                    facilUser.commit();

                                    SharedPreferences.Editor fase31 = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    fase31.putString("fase31User", "S");
                                    fase31.commit();

                                    Fase31Activity.this.ShowPopupSucesso();
                                    somAcerto();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(Fase31Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase31Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Score = remaining seconds + 55 bonus + stored points + help penalty. For
                // example, with 135 seconds left, 400 stored points and one help view: 135 + 55 +
                // 400 - 10 = 580.
                Long parcialPontos = timeFinal /1000;
                pontuacao = parcialPontos+55+ptsNivelFacilUser + pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };

        queue.add(jsonRequest);
    }

    /**
     * The Facebook counterpart of atualizarDadosUser. It sends ID_FACEBOOK instead of ID, and on
     * success it stores idFacebook, pontos and ptsFacil and marks "fase31" as "S" before opening
     * the success popup.
     */
    private void atualizarDadosFacebook(){
        StringRequest jsonRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < jsonArray.size(); i++){

                                Usuario u = gson.fromJson(jsonArray.get(i), Usuario.class);

                                if (u.getId()!=null) {
                                    SharedPreferences.Editor usuarioUpdate = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    usuarioUpdate.putLong("idFacebook", new Long(u.getId_facebook()));
                                    usuarioUpdate.putLong("pontos", new Long(u.getPontos()));
                                    usuarioUpdate.commit();

                                    SharedPreferences.Editor facil = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    facil.putLong("ptsFacil", new Long(u.getPontos()));
                                    facil.commit();

                                    SharedPreferences.Editor fase31 = Fase31Activity.this.getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    fase31.putString("fase31", "S");
                                    fase31.commit();

                                    Fase31Activity.this.ShowPopupSucesso();
                                    somAcerto();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(Fase31Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase31Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long parcialPontos = timeFinal /1000;
                // Same formula as the user request, but it uses the ptsNivelFacil total instead of
                // ptsNivelFacilUser.
                pontuacao = parcialPontos+55+ ptsNivelFacil + pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // A fixed set of level flags goes with the score: FACIL1 to FACIL20 and MEDIO1 to
                // MEDIO11 are "S", while MEDIO12 to MEDIO20 and DIFICIL1 to DIFICIL20 are "N".
                params.put("FACIL1","S");
                params.put("FACIL2","S");
                params.put("FACIL3","S");
                params.put("FACIL4","S");
                params.put("FACIL5","S");
                params.put("FACIL6","S");
                params.put("FACIL7","S");
                params.put("FACIL8","S");
                params.put("FACIL9","S");
                params.put("FACIL10","S");
                params.put("FACIL11","S");
                params.put("FACIL12","S");
                params.put("FACIL13","S");
                params.put("FACIL14","S");
                params.put("FACIL15","S");
                params.put("FACIL16","S");
                params.put("FACIL17","S");
                params.put("FACIL18","S");
                params.put("FACIL19","S");
                params.put("FACIL20","S");
                params.put("MEDIO1","S");
                params.put("MEDIO2","S");
                params.put("MEDIO3","S");
                params.put("MEDIO4","S");
                params.put("MEDIO5","S");
                params.put("MEDIO6","S");
                params.put("MEDIO7","S");
                params.put("MEDIO8","S");
                params.put("MEDIO9","S");
                params.put("MEDIO10","S");
                params.put("MEDIO11","S");
                params.put("MEDIO12","N");
                params.put("MEDIO13","N");
                params.put("MEDIO14","N");
                params.put("MEDIO15","N");
                params.put("MEDIO16","N");
                params.put("MEDIO17","N");
                params.put("MEDIO18","N");
                params.put("MEDIO19","N");
                params.put("MEDIO20","N");
                params.put("DIFICIL1","N");
                params.put("DIFICIL2","N");
                params.put("DIFICIL3","N");
                params.put("DIFICIL4","N");
                params.put("DIFICIL5","N");
                params.put("DIFICIL6","N");
                params.put("DIFICIL7","N");
                params.put("DIFICIL8","N");
                params.put("DIFICIL9","N");
                params.put("DIFICIL10","N");
                params.put("DIFICIL11","N");
                params.put("DIFICIL12","N");
                params.put("DIFICIL13","N");
                params.put("DIFICIL14","N");
                params.put("DIFICIL15","N");
                params.put("DIFICIL16","N");
                params.put("DIFICIL17","N");
                params.put("DIFICIL18","N");
                params.put("DIFICIL19","N");
                params.put("DIFICIL20","N");
                return params;
            }
        };

        queue.add(jsonRequest);
    }

    /**
     * Each call deducts 10 points before the help dialog is shown, even if it is opened
     * repeatedly. The dialog object is shared with the success popup, so each popup resets its
     * content view.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda-10;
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
     * Fills the success dialog from current state: round points as timeFinal / 1000, a fixed 55
     * bonus, the help penalty, the total from the "pontos" preference just written by the response
     * handler, and the previous level points of whichever account type is active. Both the X and
     * the advance button return to MenuMedioActivity.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtPtAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseFase.setText("X");
        TextView txtPontosRodada =myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView txtAjudaPontos = myDialog.findViewById(R.id.txtajuda);
        txtAjudaPontos.setText(pontosAjuda.toString());
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idFacebook", 0L));
        }
        Long pontosTotal = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = Long.valueOf(sharedPreferencesDadosUsuario.getLong("pontos", 0L));
        }
        txtPontosRodada.setText(Long.valueOf((timeFinal/1000)).toString());
        txtTotalPontos.setText(pontosTotal.toString());
        txtBonus.setText("55");
        if (idFacebook!=0){
            txtPtAntigo.setText(ptsNivelFacil.toString());
        }else{
            txtPtAntigo.setText(ptsNivelFacilUser.toString());
        }
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        btnAvancar.setOnClickListener(new View.OnClickListener() {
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
     * Any running timer is cancelled before a new one is built from timeLeftInMillis, ticking once
     * per second. onTick stores the remaining time, so pause, resume and state saving all continue
     * from the latest value.
     */
    private void startCountDown(){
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
     * Formats the time as mm:ss, e.g. 125000 ms gives 125 s, shown as 02:05. Below 10 seconds,
     * each tick turns the text red and plays the wrong sound. When the display reads 00:01, or the
     * time is 0 from onFinish, the time-up popup opens instead. Once the level is complete,
     * nothing here changes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis/1000) %60;

        String timeFormated = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);


        if (faseConcluida==false) {
            textViewCountDown.setText(timeFormated);

            if (timeLeftInMillis < 10000) {
                if (timeFormated.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                    liberarAoTerminar(mediaPlayer);
                }
            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer!= null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Time-up dialog. X leaves to MenuMedioActivity. The follow button prefers a loaded rewarded
     * ad, then a loaded interstitial; their close callbacks add 30 seconds. With neither loaded,
     * the timer restarts at the full five minutes without any ad.
     */
    public void ShowPopup() {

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
                }else if (mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Called once at creation and again after every rewarded ad closes, so a fresh ad can be
     * requested for the next time-up popup.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build()); //Aqui insiro o código ID do projeto
    }


}
