/*
 * Runs one word-search level: a fixed ten-by-ten letter grid with five hidden words, a five-minute
 * countdown, and a score upload once all five words are found. The grid view reports each result
 * to a listener. The listener strikes through the matching label and counts distinct finds; on the
 * fifth, it snapshots the remaining time and posts the score to one of two web endpoints, chosen
 * by whether a Facebook id is stored. The server reply is committed to shared preferences before
 * the success dialog reads it back. When the clock nears zero, a dialog offers more time through a
 * rewarded video, an interstitial or a plain reset, and each of these restarts the countdown. The
 * timer, the remaining milliseconds and the completion flag are shared by the lifecycle callbacks,
 * the dialogs and the ad listeners.
 */
package com.zenbefen.cacapalavrasemacao.fases;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;
import static com.zenbefen.cacapalavrasemacao.Constantes.MOSTRAR_RESULTADO;

/**
 * Implements the rewarded-video listener so the ad SDK can call back into this activity; only the
 * close callback does any work, granting extra time.
 */
public class Fase18Activity extends AppCompatActivity implements RewardedVideoAdListener {


    TextView menuPrincipal;
    private Button avancar;
    /**
     * Holds the single active timer: startCountDown cancels and replaces it, and onPause and
     * onDestroy cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Full level time in milliseconds, 300000 ms being five minutes; used on a fresh start and
     * when the timeout button finds no ad ready.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad closes: 30000 ms, thirty seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private TextView textViewCountDown;
    /**
     * Original clock colors, restored whenever more than ten seconds remain after the red warning.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * Remaining time, written on every tick and at finish, saved across recreation and copied into
     * timeFinal at completion.
     */
    private long timeLeftInMillis;
    private Constantes constantes;

    private Gson gson;
    private JsonParser jsonParser;
    /**
     * Bundle key under which both onSaveInstanceState variants store timeLeftInMillis and onCreate
     * reads it back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";


    /**
     * Fallback ad for extra time, shown only when the rewarded video is not loaded.
     */
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    RequestQueue queue;
    /**
     * Id of a player without Facebook, read from preferences and sent as the ID header; stays 0 if
     * none is stored.
     */
    Long idUsuario = 0l;
    String nomeUsuarioC = "";

    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server, recomputed inside getHeaders each time Volley builds the request
     * headers.
     */
    private Long pontuacao = 0l;
    /**
     * Preference file for level completion flags; this activity writes "fase18" or "fase18User"
     * into it.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Stored easy-level points for Facebook players (key ptsFacil); the next file holds the same
     * for other players (key ptsFacilUser).
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesFase18Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Help penalty, lowered by 10 each time the help popup opens and added into the score, so two
     * openings give -20.
     */
    private Long pontosAjuda=0l;
    /**
     * A non-zero value marks a Facebook-linked player and decides which endpoint and which stored
     * points are used.
     */
    Long idFacebook = 0l;
    /**
     * Points stored before this level, read once in onCreate; the server reply updates preferences
     * but not these fields, so the success popup shows them as the old score.
     */
    Long ptsNivelFacil = 0l;
    Long ptsNivelFacilUser = 0l;

    private ProcuraPalavraView wordsGrid;
    /**
     * One flag per word, so a second selection of an already-found word does not count again.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    String PALAVRA1 = "BRUNO";
    String PALAVRA2 = "MARCIO";
    String PALAVRA3 = "GUILHERME";
    String PALAVRA4 = "RAFAEL";
    String PALAVRA5 = "MOREIRA";
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    /**
     * Number of distinct words found; reaching 5 triggers completion.
     */
    int contadorAcerto = 0;
    /**
     * Set once on completion; it blocks a second upload and stops updateCountDownText from
     * changing the clock or opening the timeout dialog.
     */
    boolean faseConcluida = false;

    private MediaPlayer mediaPlayer;
    /**
     * Remaining milliseconds captured at completion, because the timer keeps ticking and changing
     * timeLeftInMillis afterwards.
     */
    private long timeFinal = 0;

    AdView mAdview;

    /**
     * Puzzle letters indexed [row][column]. The first word runs up column 9 from row 9 to row 5,
     * and the second up column 0 from row 7 to row 2. The third runs right to left along row 1
     * from column 8 to 0, the fourth along row 4 over columns 3 to 8, and the fifth along row 8
     * over columns 1 to 7.
     */
    private char[][] letters = new char[][]{
            {'R', 'E', 'R', 'J', 'A', 'B', 'M', 'C', 'D', 'C'},
            {'E', 'M', 'R', 'E', 'H', 'L', 'I', 'U', 'G', 'X'},
            {'O', 'N', 'Q', 'Y', 'O', 'K', 'U', 'C', 'M', 'B'},
            {'I', 'S', 'X', 'N', 'C', 'A', 'G', 'U', 'W', 'W'},
            {'C', 'K', 'G', 'R', 'A', 'F', 'A', 'E', 'L', 'W',},
            {'R', 'S', 'O', 'Z', 'G', 'B', 'X', 'K', 'I', 'O'},
            {'A', 'H', 'K', 'P', 'E', 'S', 'Y', 'D', 'W', 'N'},
            {'M', 'S', 'U', 'M', 'S', 'V', 'G', 'G', 'Q', 'U'},
            {'N', 'M', 'O', 'R', 'E', 'I', 'R', 'A', 'N', 'R'},
            {'D', 'D', 'O', 'Q', 'L', 'H', 'C', 'S', 'V', 'B'}
    };

    /**
     * Sets up ads, preferences, the clock and the grid, then registers the result listener that
     * drives completion.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is loaded now so it can be shown at once from the timeout dialog.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // On close, dismisses the timeout dialog, grants thirty seconds, restarts the countdown
        // and loads another interstitial so one is ready for the next timeout.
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

        // Both dialogs exist before any callback uses them: myDialog is reused for help and
        // success, and myDialogTempo for the timeout offer.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase18Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase18Concluida.contains("fase18")) {
            String fase18Concluida = sharedPreferencesFase18Concluida.getString("fase18","");
        }

        // A missing key leaves the points field at 0.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil=sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser=sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }


        //retorno de webservice
        queue = Volley.newRequestQueue(getApplicationContext());

        // Player ids come from preferences; idFacebook is read again at completion and in the
        // success popup.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            Long idSharedPreferences = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
            idUsuario = idSharedPreferences;
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            Long idFacebookSharedPreferences = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
            idFacebook=idFacebookSharedPreferences;
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdview = (AdView)findViewById(R.id.adView);
        AdRequest adRequestB = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestB);

        // The rewarded video reports to this activity and is loaded now so it is ready at timeout.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before any red warning so the original color can be restored later.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; a recreated activity takes the saved
        // milliseconds and only redraws the clock here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Closes the timeout dialog before starting the menu; this activity itself is not
        // finished.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Runs for both fresh and restored starts; startCountDown cancels any timer started above,
        // so one timer ticks from timeLeftInMillis.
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
        wordsGrid.setLetters(letters);
        // The four numbers in each Word match the cells of its first and last letters in letters
        // as row, column, row, column; for the first word, cells (9,9) and (5,9) hold its first
        // and last letters.
        wordsGrid.setWords(
                new Word("BRUNO", MOSTRAR_RESULTADO, 9, 9, 5, 9),
                new Word("MARCIO", MOSTRAR_RESULTADO, 7, 0, 2, 0),
                new Word("GUILHERME", MOSTRAR_RESULTADO, 1, 8, 1, 0),
                new Word("RAFAEL", MOSTRAR_RESULTADO, 4, 3, 4, 8),
                new Word("MOREIRA", MOSTRAR_RESULTADO, 8, 1, 8, 7)
        );

        // contadorAcerto is still 0 at this point in onCreate, so the listener is registered on
        // every creation.
        if(contadorAcerto!=5){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String resultado) {

                    String palavra1Inversa = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavra2Inversa = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavra3Inversa = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavra4Inversa = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavra5Inversa = new StringBuilder(PALAVRA5).reverse().toString();

                    // Once all five flags are set, forces the counter to 5 before this result is
                    // checked.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }
                    // The else-if chain stops at the first word the result ends with. Only on the
                    // first find of a word does the branch count, strike through, highlight, toast
                    // and play the sound; setting the flag afterwards turns repeats into no-ops.
                    if (resultado.endsWith(PALAVRA1) || resultado.endsWith(palavra1Inversa)) {

                        if(!achoPalavra1){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (resultado.endsWith(PALAVRA2) || resultado.endsWith(palavra2Inversa)) {

                        if(!achoPalavra2){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (resultado.endsWith(PALAVRA3) || resultado.endsWith(palavra3Inversa)) {

                        if(!achoPalavra3){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (resultado.endsWith(PALAVRA4) || resultado.endsWith(palavra4Inversa)) {

                        if(!achoPalavra4){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;

                    } else if (resultado.endsWith(PALAVRA5) || resultado.endsWith(palavra5Inversa) ) {

                        if(!achoPalavra5){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;

                    }
                    // Completion runs once, because the flag stops later results from uploading
                    // again.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;

                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            Long idFacebookSharedPreferences = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                            idFacebook=idFacebookSharedPreferences;
                        }
                        // Freezes the remaining time for the score and the popup; for example,
                        // 125400 ms left gives 125 round points.
                        timeFinal = timeLeftInMillis;

                        // A non-zero Facebook id selects the Facebook endpoint; otherwise the
                        // score goes to the player-id endpoint.
                        if(idFacebook!=0){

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
     * Releases the previous player before creating the next, so rapid finds hold at most one
     * MediaPlayer.
     */
    public void somAcerto(){

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout with the found word and shows it at the top of the screen
     * for the short duration.
     */
    public void showToast(String palavra) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView tv = (TextView) layout.findViewById(R.id.toast_text);
        tv.setText(palavra);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens the help popup and charges 10 points through pontosAjuda on every opening, repeats
     * included.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda=pontosAjuda-10;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtclose.setText("X");

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    /**
     * Grants thirty seconds, restarts the countdown and loads another video whenever the video
     * closes; onRewarded is empty, so the grant does not depend on it.
     */
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Restarts only if a timer was created and time is left; onPause cancelled it after onTick
     * stored the latest value, so the clock resumes where it stopped.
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
     * Cancels the timer so no time is lost while the activity is not in front.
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
     * Empty, so the back key does nothing and the level is left only through the menu link or the
     * dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The remaining rewarded-video callbacks are required by the interface and do nothing.
     */
    public void onRewarded(RewardItem reward) {
    }

    public void onRewardedVideoCompleted() {
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Posts the result for a player without Facebook; the score travels in headers, and the reply
     * is expected as a JSON array of users.
     */
    private void atualizarDadosUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not valid JSON or not an array throws here and lands
                            // in the catch, which shows a toast; an empty array does nothing.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            Usuario usuarioRecuperado = null;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                usuarioRecuperado = gson.fromJson(jsonArray.get(i), Usuario.class);
                                // Only entries with an id update state, and each such entry writes
                                // preferences, shows the success popup and plays the sound.
                                if (usuarioRecuperado.getId() != null) {

                                    //ATUALIZO PONTOS
                                    SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    // These commits write synchronously and must finish before
                                    // ShowPopupSucesso, which reads "pontos" back from this file
                                    // for the total.
                                    SharedPreferences.Editor editorPontosDadosUsuario = sharedPreferencesDadosUsuario.edit();
                                    editorPontosDadosUsuario.putLong("idUsuario",new Long(usuarioRecuperado.getId()));
                                    editorPontosDadosUsuario.putLong("pontos",new Long(usuarioRecuperado.getPontos()));
                                    editorPontosDadosUsuario.commit();

                                    //ATUALIZO OS PONTOS NO SHAREDPREFERENCES
                                    SharedPreferences sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorPontosNivelFacilUser = sharedPreferencesPontosNivelFacilUser.edit();
                                    editorPontosNivelFacilUser.putLong("ptsFacilUser",new Long(usuarioRecuperado.getPontos()));
                                    editorPontosNivelFacilUser.commit();

                                    //MARCO A FASE 18 COMO CONCLUIDA NA SHARED PREFERENCES
                                    SharedPreferences sharedPreferencesResultadoFases = getSharedPreferences(ARQUIVO_PREFERENCIA,Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorResultadoFases = sharedPreferencesResultadoFases.edit();
                                    // Players without Facebook get the "fase18User" flag, while
                                    // the Facebook path writes "fase18".
                                    editorResultadoFases.putString("fase18User","S");
                                    editorResultadoFases.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Fase18Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // faseConcluida stays true after an error, so finding more words does not send
                    // again.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase18Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // Volley calls this when it sends the request, so the score uses the field values at
            // that moment. The score is seconds left + 90 bonus + stored points + pontosAjuda; for
            // example, 125 s, 300 stored and one help opening give 125 + 90 + 300 - 10 = 505.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                // Integer division drops the milliseconds: 125400 / 1000 = 125.
                long timeInSecond = timeFinal / 1000;

                pontuacao = timeInSecond + 90L + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());

                return headers;
            }
        };

        queue.add(stringRequest);
    }


    /**
     * Follows the same flow as atualizarDadosUser for a Facebook-linked player, but sends
     * ID_FACEBOOK and per-level flags and stores the reply's Facebook id, points under ptsFacil
     * and the "fase18" flag.
     */
    private void atualizarDadosFacebook() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            Usuario usuarioRecuperado = null;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                usuarioRecuperado = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuarioRecuperado.getId() != null) {

                                    //ATUALIZO O IDFACEBOOK
                                    SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorPontosDadosUsuario = sharedPreferencesDadosUsuario.edit();
                                    // Overwrites the stored Facebook id with the one from the
                                    // reply.
                                    editorPontosDadosUsuario.putLong("idFacebook",new Long(usuarioRecuperado.getId_facebook()));
                                    editorPontosDadosUsuario.putLong("pontos",new Long(usuarioRecuperado.getPontos()));
                                    editorPontosDadosUsuario.commit();

                                    //ATUALIZO OS PONTOS NO SHAREDPREFERENCES
                                    SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorPontosNivelFacil = sharedPreferencesPontosNivelFacil.edit();
                                    editorPontosNivelFacil.putLong("ptsFacil",new Long(usuarioRecuperado.getPontos()));
                                    editorPontosNivelFacil.commit();

                                    //MARCO A FASE 18 COMO CONCLUIDA NA SHARED PREFERENCES
                                    SharedPreferences sharedPreferencesResultadoFases = getSharedPreferences(ARQUIVO_PREFERENCIA,Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorResultadoFases = sharedPreferencesResultadoFases.edit();
                                    editorResultadoFases.putString("fase18","S");
                                    editorResultadoFases.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Fase18Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase18Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long timeInSecond = timeFinal / 1000;

                // Uses the same formula as the user path, with ptsNivelFacil as the stored points.
                pontuacao = timeInSecond + 90L+ptsNivelFacil+pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Marks easy levels 1 to 18 as "S" and every other easy, medium and hard level as
                // "N".
                headers.put("FACIL1", "S");
                headers.put("FACIL2", "S");
                headers.put("FACIL3", "S");
                headers.put("FACIL4", "S");
                headers.put("FACIL5", "S");
                headers.put("FACIL6", "S");
                headers.put("FACIL7", "S");
                headers.put("FACIL8", "S");
                headers.put("FACIL9", "S");
                headers.put("FACIL10", "S");
                headers.put("FACIL11", "S");
                headers.put("FACIL12", "S");
                headers.put("FACIL13", "S");
                headers.put("FACIL14", "S");
                headers.put("FACIL15", "S");
                headers.put("FACIL16", "S");
                headers.put("FACIL17", "S");
                headers.put("FACIL18", "S");
                headers.put("FACIL19", "N");
                headers.put("FACIL20", "N");
                headers.put("MEDIO1", "N");
                headers.put("MEDIO2", "N");
                headers.put("MEDIO3", "N");
                headers.put("MEDIO4", "N");
                headers.put("MEDIO5", "N");
                headers.put("MEDIO6", "N");
                headers.put("MEDIO7", "N");
                headers.put("MEDIO8", "N");
                headers.put("MEDIO9", "N");
                headers.put("MEDIO10", "N");
                headers.put("MEDIO11", "N");
                headers.put("MEDIO12", "N");
                headers.put("MEDIO13", "N");
                headers.put("MEDIO14", "N");
                headers.put("MEDIO15", "N");
                headers.put("MEDIO16", "N");
                headers.put("MEDIO17", "N");
                headers.put("MEDIO18", "N");
                headers.put("MEDIO19", "N");
                headers.put("MEDIO20", "N");
                headers.put("DIFICIL1", "N");
                headers.put("DIFICIL2", "N");
                headers.put("DIFICIL3", "N");
                headers.put("DIFICIL4", "N");
                headers.put("DIFICIL5", "N");
                headers.put("DIFICIL6", "N");
                headers.put("DIFICIL7", "N");
                headers.put("DIFICIL8", "N");
                headers.put("DIFICIL9", "N");
                headers.put("DIFICIL10", "N");
                headers.put("DIFICIL11", "N");
                headers.put("DIFICIL12", "N");
                headers.put("DIFICIL13", "N");
                headers.put("DIFICIL14", "N");
                headers.put("DIFICIL15", "N");
                headers.put("DIFICIL16", "N");
                headers.put("DIFICIL17", "N");
                headers.put("DIFICIL18", "N");
                headers.put("DIFICIL19", "N");
                headers.put("DIFICIL20", "N");

                return headers;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Fills the success dialog: round points are the seconds left, the bonus is the fixed 90, the
     * total is the "pontos" value the reply just stored, and the old score is the level points
     * read in onCreate.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView antigoPonto = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView fecharPopUpSucesso = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);
        fecharPopUpSucesso.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView pontosJogo = (TextView) myDialog.findViewById(R.id.bonus);
        TextView pontosTotais = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView pontosHelp = (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the help penalty, for example -10 after one help opening.
        pontosHelp.setText(pontosAjuda.toString());

        // Refreshed so the old-score label follows the same Facebook test as the endpoint choice.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            Long idFacebookSharedPreferences = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
            idFacebook=idFacebookSharedPreferences;
        }

        Long pontosDadosUsuario=0l;
        // Stays 0 if no reply has stored points yet.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            Long ptsDadosUsuario = sharedPreferencesDadosUsuario.getLong("pontos",0);
            pontosDadosUsuario=ptsDadosUsuario;
        }

        pontosRodada.setText(new Long((timeFinal / 1000)).toString());
        pontosTotais.setText(pontosDadosUsuario.toString());
        pontosJogo.setText("90");

        if(idFacebook!=0){
            antigoPonto.setText(ptsNivelFacil.toString());
        }else{
            antigoPonto.setText(ptsNivelFacilUser.toString());
        }

        // The close mark and the advance button both dismiss the dialog and go to the menu.
        fecharPopUpSucesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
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
     * Replaces any running timer with one counting down from timeLeftInMillis in one-second ticks,
     * so callers must set timeLeftInMillis first.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Storing each tick keeps the value current for pause, rotation and the completion
                // snapshot.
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
     * Formats the time as mm:ss; for example, 125400 ms is 125 s, which is 2 minutes and 5
     * seconds, or "02:05". Nothing changes once the level is done.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        if(!faseConcluida){
            textViewCountDown.setText(timeFormatted);
            // Below ten seconds the clock turns red and the wrong sound plays on each tick; at
            // "00:01" or at 0 the timeout dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            } else {
                // Restores the original color once extra time lifts the clock back above ten
                // seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad, stops the request queue's dispatchers and cancels the timer.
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
     * Builds the timeout dialog, where the close mark leaves for the menu and the button asks for
     * more time.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button followButton = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Tries the rewarded video first, then the interstitial, and with neither loaded restarts
        // the full five minutes without an ad.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                // When an ad is shown, its close callback grants the extra time, not this handler.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                        startCountDown();
                    }
                }
            }
        });

        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }

    /**
     * Saves the remaining milliseconds so onCreate can restore the clock after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Stores the same key for the persistable variant of the save callback.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a fresh rewarded video after one has closed, ready for the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
