/*
 * Runs one timed word-search level: a 10x10 letter grid with five hidden words, a five-minute
 * countdown, ads that buy extra time, and a server update of the score once all five words are
 * found. onCreate loads saved points and ids, sets up the grid and timer, and registers a listener
 * that marks each word once. On the fifth word it calls atualizarDadosFacebook or
 * atualizarDadosUser, depending on whether idFacebook is nonzero. The request builds the score in
 * getHeaders, and its response saves the returned points before ShowPopupSucesso opens. The timer
 * methods share timeLeftInMillis with the lifecycle callbacks and ad listeners, which pause,
 * resume, save or extend it.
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
 * Acts as its own RewardedVideoAdListener, so closing a rewarded video grants extra time through
 * onRewardedVideoAdClosed; the other listener callbacks are left empty.
 */
public class Fase16Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Preference file for level completion flags; the response handlers write either fase16 or
     * fase16User into it.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Points file for the idFacebook branch, read at start into ptsNivelFacil and rewritten with
     * the total the server returns.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Points file for the idUsuario branch, read at start into ptsNivelFacilUser and rewritten
     * with the total the server returns.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Holds idUsuario, idFacebook and pontos; pontos is the server's total, which ShowPopupSucesso
     * displays.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private Button avancar;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private ProcuraPalavraView wordsGrid;
    private Gson gson;
    private JsonParser jsonParser;
    /**
     * Score computed inside getHeaders just before it is sent; nothing else reads it.
     */
    private Long pontuacao = 0L;
    SharedPreferences sharedPreferencesFase16Concluida, sharedPreferencesPontosNivelFacil, sharedPreferencesDadosUsuario, sharedPreferencesPontosNivelFacilUser;
    private MediaPlayer mediaPlayer;
    /**
     * Help penalty. It starts at 0 and drops by 10 on each ShowPopupAjuda call, so it lowers the
     * score sum and is shown in the success popup.
     */
    private Long pontosAjuda = 0L;
    Dialog myDialog, myDialogTempo;
    TextView txtclose;
    /**
     * Bundle key under which the remaining milliseconds survive activity recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Full round length in ms: 300000 / 1000 = 300 s, shown as 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time in ms granted after an ad closes: 30000 ms is shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    Long idFacebook = 0L, ptsNivelFacil = 0L, ptsNivelFacilUser = 0L;
    /**
     * One flag per target word. Once a flag is true, selecting that word again no longer changes
     * the counter or the list.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false, achoPalavra5 = false;
    RequestQueue queue;

    TextView palavra1, palavra2, palavra3, palavra4, palavra5;
    /**
     * Target words shown in the word list and compared with the strings the grid reports to
     * wordFound.
     */
    String PALAVRA1 = "PANELA", PALAVRA2 = "CUCA", PALAVRA3 = "COLHER", PALAVRA4 = "COMIDA", PALAVRA5 = "LOUÇA";
    /**
     * Number of distinct words found so far; reaching 5 finishes the level.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the level is finished. It blocks a second upload and stops updateCountDownText
     * from changing the countdown or opening the time-out popup.
     */
    boolean faseConcluida = false;

    /**
     * Ten rows of ten letters each, handed to the grid view through setLetters.
     */
    private char[][] letters = {
            "CILOUÇAWST".toCharArray(),
            "OCOEPXATRH".toCharArray(),
            "LFHLATVNAJ".toCharArray(),
            "HALNNJCLZM".toCharArray(),
            "EFUCEWXVZR".toCharArray(),
            "RXMOLCWEWS".toCharArray(),
            "YQWMALUSTN".toCharArray(),
            "DNOITCUFIX".toCharArray(),
            "RNXDCAUUZY".toCharArray(),
            "RXCAWEFCKR".toCharArray(),
    };

    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    TextView menuPrincipal;
    private TextView textViewCountDown;
    /**
     * Remaining time in ms. The timer callbacks, the saved-state handlers, onResume and the ad
     * listeners all read or replace it.
     */
    private long timeLeftInMillis;
    private CountDownTimer countDownTimer;
    /**
     * Snapshot of timeLeftInMillis taken when the fifth word is found; only its whole seconds
     * count toward the score.
     */
    private long timeFinal = 0;
    /**
     * Original countdown colors, restored whenever 10 seconds or more remain after the text has
     * turned red.
     */
    private ColorStateList textColorDefaultCd;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the title must come before setContentView, because the window rejects feature
        // requests after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();
        //VALIDAÇÃO ANUNCIO VIDEO
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        // When the interstitial closes, the time-out dialog goes away, the player gets 30 more
        // seconds, and a new ad is requested so a later time-out can show one again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestVideo = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestVideo);
            }
        });

        // myDialog is reused for the help and success popups; myDialogTempo is for the time-out
        // popup. Both must exist before any timer tick can call ShowPopup.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase16Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase16Concluida.contains("fase16")) {
            sharedPreferencesFase16Concluida.getString("fase16", "");
        }

        // Each stored value is read only if present. Otherwise the field stays 0 and the score is
        // built from the round's gains alone.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            Long pontuacao1 = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
            this.ptsNivelFacil = pontuacao1;
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            Long pontuacao1 = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
            this.ptsNivelFacilUser = pontuacao1;
        }

        // Queue shared by both update methods; onDestroy stops it.
        queue = Volley.newRequestQueue( getApplicationContext());

        // idUsuario is sent by atualizarDadosUser. idFacebook decides which endpoint is used and
        // is reread before that choice.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            Long idUsuario1 = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
            this.idUsuario = idUsuario1;
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            Long idUsuario1 = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            this.idFacebook = idUsuario1;
        }

        //ADS
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded ad reports back to this activity and is preloaded so it may be ready when
        // the time runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        //TEMPO
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saved before any tick can turn the text red, so the normal color can be restored later.
        textColorDefaultCd =  textViewCountDown.getTextColors();

        //MENU PRINCIPAL
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation the saved remaining time is
        // restored, and only the text is redrawn here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaving for the menu closes the time-out dialog first, so it is not left attached to
        // this activity's window.
        menuPrincipal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if( myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Starts the timer from timeLeftInMillis in both cases, so a restored activity continues
        // from the saved time rather than 05:00; startCountDown cancels any timer already running.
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

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // The grid gets its letters before the words and listener, so the view has its full
        // content when the player starts selecting.
        wordsGrid.setLetters(letters);

        wordsGrid.setWords(new Word("PANELA", Constantes.MOSTRAR_RESULTADO, 1, 4, 6, 4),
                new Word("CUCA", Constantes.MOSTRAR_RESULTADO, 9, 7, 6, 4),
                new Word("COLHER", Constantes.MOSTRAR_RESULTADO, 0, 0, 5, 0),
                new Word("COMIDA", Constantes.MOSTRAR_RESULTADO, 4, 3, 9, 3),
                new Word("LOUÇA", Constantes.MOSTRAR_RESULTADO, 0, 2, 0, 6));

        // contadorAcerto is still 0 at this point in onCreate, so the listener is registered every
        // time the activity is created.
        if (contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms let a selection made in either direction count; for example,
                    // ACUC matches the reverse of CUCA.
                    String REVERSOPALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String REVERSOPALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String REVERSOPALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String REVERSOPALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String REVERSOPALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();

                    // Once every flag is set, the counter is pinned at 5 before any matching
                    // happens.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }
                    // Uses endsWith rather than equals, so the reported string only has to end in
                    // the word or its reverse. Because of the else-if chain, one callback marks at
                    // most one word, checked in list order.
                    if (word.endsWith(PALAVRA1) || word.endsWith(REVERSOPALAVRA1)) {
                        // The count, strike-through, highlight, toast and sound happen only the
                        // first time. The flag is set afterward either way.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(REVERSOPALAVRA2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(REVERSOPALAVRA3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(REVERSOPALAVRA4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(REVERSOPALAVRA5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // faseConcluida makes the upload happen once, even if wordFound fires again
                    // after the fifth word.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is read again from preferences right before it chooses the
                        // endpoint.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            Long idUsuario1 = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                            idFacebook = idUsuario1;
                        }

                        // Freezing the time here keeps the score from depending on when Volley
                        // builds the request headers. For example, 125400 ms left gives 125 points
                        // for the round.
                        timeFinal = timeLeftInMillis;

                        // A nonzero idFacebook sends the idFacebook request; 0, whether stored or
                        // never stored, sends the idUsuario request.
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
     * Releases the previous player before creating a new one, so only one MediaPlayer is held at a
     * time.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates a custom toast layout and shows it briefly at the top of the screen with the given
     * text.
     */
    public void showToast( String text )
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate( R.layout.toast_layout, (ViewGroup)findViewById( R.id.toast_root) );
        Toast toast = new Toast( getApplicationContext() );
        toast.setGravity( Gravity.TOP, 0, 0);
        toast.setDuration( Toast.LENGTH_SHORT );
        TextView tv = (TextView)layout.findViewById( R.id.toast_text );
        tv.setText( text );
        toast.setView( layout );
        toast.show();
    }

    public void ShowPopupAjuda(View v) {
        // Each call costs 10 points. Opening help twice leaves pontosAjuda at -20, which is added
        // into the score.
        pontosAjuda = pontosAjuda -10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Empty on purpose in effect: the back key does nothing, so the player leaves only through the
     * menu or popup buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The reward itself is ignored; extra time is granted in onRewardedVideoAdClosed whether or
     * not the video finished.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    /**
     * Same path as the interstitial's close: dismiss the time-out dialog, grant 30 seconds,
     * restart the timer and preload the next rewarded video.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Nothing is retried here. If neither ad is loaded when time runs out, ShowPopup falls back to
     * a full reset.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Restarts only if a timer was created and time remains. startCountDown rebuilds it from
     * timeLeftInMillis, which onTick kept current; 183000 ms left at pause resumes at 03:03.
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
     * Cancels the timer so no ticks, sounds or time-out popups occur while the activity is paused.
     * timeLeftInMillis keeps the last tick's value.
     */
    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    private void loadRewardedVideoAd(){
        // Asks for a fresh rewarded video; it is called at start and after each rewarded video
        // closes.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

    /**
     * Sends the score for the idUsuario branch. On success it saves the returned id and points,
     * marks fase16User, shows the success popup and plays the correct sound.
     */
    private void atualizarDadosUser(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that is not a JSON array fails this cast and goes to the
                            // catch block, which shows a toast.
                            JsonArray jRoot = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jRoot.size(); i++) {
                                Usuario usuario = gson.fromJson(jRoot.get(i), Usuario.class);
                                // Elements without an id are skipped, so a response with no valid
                                // user saves nothing and shows no popup.
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor editor_dados_usuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    editor_dados_usuario.putLong("idUsuario",new Long(usuario.getId()));
                                    editor_dados_usuario.putLong("pontos",new Long(usuario.getPontos()));
                                    editor_dados_usuario.commit();

                                    // The server's total becomes the new base for
                                    // ptsNivelFacilUser, which the next level's score is built
                                    // from.
                                    SharedPreferences.Editor editor_dados_pontos_nivel_facil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();
                                    editor_dados_pontos_nivel_facil.putLong("ptsFacilUser",new Long(usuario.getPontos()));
                                    editor_dados_pontos_nivel_facil.commit();

                                    SharedPreferences.Editor editor_dados_fases_medio = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    editor_dados_fases_medio.putString("fase16User", "S");
                                    editor_dados_fases_medio.commit();
                                    // Shown after the commits, because ShowPopupSucesso reads
                                    // pontos back from preferences for its total.
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            // Catches both parse and mapping errors; the stack trace goes to the
                            // log.
                            Toast.makeText(Fase16Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors only show a toast. faseConcluida stays true, so
                        // finding words again will not resend.
                        Toast.makeText(Fase16Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Score = seconds left + 80 bonus + stored points + help penalty. For example,
                // 125400 ms, 500 stored points and one help give 125 + 80 + 500 - 10 = 695.
                long milliScnds = timeFinal / 1000;
                pontuacao = milliScnds + 80L + ptsNivelFacilUser + pontosAjuda;
                Map<String, String>  params = new HashMap<String, String>();
                // These values are returned from getHeaders, so Volley sends them as HTTP request
                // headers rather than as a form body.
                params.put("PATH","updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS",pontuacao.toString());
                return params;
            }
        };
        queue.add(postRequest);
    }

    /**
     * Same flow as atualizarDadosUser but for the idFacebook branch: it uses another endpoint,
     * ptsFacil and the fase16 flag, and sends per-level completion headers.
     */
    private void atualizarDadosFacebook(){
        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jRoot = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jRoot.size(); i++) {
                                Usuario usuario = gson.fromJson(jRoot.get(i), Usuario.class);
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor editor_dados_usuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    // The stored idFacebook is replaced by the id the server
                                    // returns, and pontos by its total.
                                    editor_dados_usuario.putLong("idFacebook",new Long(usuario.getId_facebook()));
                                    editor_dados_usuario.putLong("pontos",new Long(usuario.getPontos()));
                                    editor_dados_usuario.commit();

                                    // The returned total becomes ptsFacil, which the next level
                                    // reads as its starting points.
                                    SharedPreferences.Editor editor_dados_pontos_nivel_facil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();
                                    editor_dados_pontos_nivel_facil.putLong("ptsFacil",new Long(usuario.getPontos()));
                                    editor_dados_pontos_nivel_facil.commit();

                                    SharedPreferences.Editor editor_dados_fases_medio = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    // Marks this level complete under fase16, the key onCreate
                                    // checks at start.
                                    editor_dados_fases_medio.putString("fase16", "S");
                                    editor_dados_fases_medio.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase16Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase16Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                long milliScnds = timeFinal / 1000;
                // Same formula as the idUsuario branch, but it starts from ptsNivelFacil. For
                // example, 60 s left, 1000 stored points and no help gives 60 + 80 + 1000 = 1140.
                pontuacao = milliScnds + 80L + ptsNivelFacil + pontosAjuda;
                Map<String, String>  params = new HashMap<String, String>();
                // Identifies the player by idFacebook, not idUsuario.
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS",pontuacao.toString());
                // FACIL1 through FACIL16 are sent as S, and FACIL17 through FACIL20 and all MEDIO
                // and DIFICIL entries are sent as N.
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
                params.put("FACIL17","N");
                params.put("FACIL18","N");
                params.put("FACIL19","N");
                params.put("FACIL20","N");
                params.put("MEDIO1","N");
                params.put("MEDIO2","N");
                params.put("MEDIO3","N");
                params.put("MEDIO4","N");
                params.put("MEDIO5","N");
                params.put("MEDIO6","N");
                params.put("MEDIO7","N");
                params.put("MEDIO8","N");
                params.put("MEDIO9","N");
                params.put("MEDIO10","N");
                params.put("MEDIO11","N");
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
        queue.add(postRequest);
    }

    /**
     * Fills and shows the success popup in myDialog. Both of its buttons lead to MenuActivity.
     */
    public void ShowPopupSucesso( ) {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptsAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajudas = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shows the help penalty as a signed number, such as -10 after one help.
        ajudas.setText(pontosAjuda.toString());
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            Long idUsuario1 = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            idFacebook = idUsuario1;
        }

        // The total comes from pontos, which the response handler committed just before calling
        // here; it stays 0 if nothing was ever stored.
        Long resultado = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            Long pts = sharedPreferencesDadosUsuario.getLong("pontos", 0);
            resultado = pts;
        }

        // Round points are the whole seconds left when the last word was found: 125400 ms shows
        // 125.
        long milliScnds = timeFinal / 1000;
        pontosRodada.setText(String.valueOf(milliScnds));
        totalPontos.setText(resultado.toString());
        // Fixed bonus text that matches the 80 added in both getHeaders methods.
        bonus.setText("80");

        // The previous score shown is the value loaded in onCreate for the same branch that sent
        // the request.
        if(idFacebook != 0L){
            ptsAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptsAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer before creating a new one, so repeated calls from onCreate,
     * onResume and the ad listeners never leave two timers ticking.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from timeLeftInMillis with a tick every 1000 ms; each tick stores the
        // remaining time so a pause or save can pick it up.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }
            @Override
            public void onFinish() {
                // onFinish forces 0, because the last tick may have left a small positive value.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Whole seconds are split into minutes and seconds. For example, 125400 ms gives 125 s,
        // which shows as 02:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the countdown stops updating, so no red color, warning sound or
        // time-out popup appears over the success popup.
        if (faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);
            // Under 10 seconds, every tick plays the wrong sound and turns the text red, until
            // 00:01 or 0 opens the time-out popup.
            if (timeLeftInMillis < 10000) {
                // 00:01 covers 1000 to 1999 ms. The check for 0 catches onFinish in case the 00:01
                // tick was skipped.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // 10 seconds or more, such as after an extra-time grant, brings back the original
                // color.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, stops the Volley queue so queued requests are no longer
        // processed, then cancels the timer so no tick touches the destroyed views.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Time-out popup: X goes to the menu, and the button tries a rewarded video, then an
     * interstitial, then a reset with no ad.
     */
    public  void ShowPopup(){
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                myDialogTempo.dismiss();
                // The rewarded video is tried first; its close callback grants 30 seconds. The
                // interstitial is the second choice and grants the same through onAdClosed.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                }else{
                    // With no ad loaded, the player gets the full 300000 ms again, and the timer
                    // restarts at once.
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
        super.onSaveInstanceState(outState);
        // Stores the remaining time after the superclass call, so onCreate can restore it through
        // KEY_MILLIS_LEFT.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable variant stores the same value under the same key, so either save path
        // restores identically.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
}
