/*
 * Runs one timed word-search round. A fixed 10x10 letter grid and five target words are handed to
 * ProcuraPalavraView, and its found-word callback strikes each word off its list entry and counts
 * hits. When the fifth distinct word is found, the remaining time is frozen in timeFinal and a
 * score is posted through a Volley queue to one of two web-service endpoints, picked by whether a
 * Facebook id is stored. The JSON reply is written into SharedPreferences, and the success dialog
 * then reads it back. A CountDownTimer, paused in onPause and restarted in onResume, drives the
 * clock text; when time runs out, a dialog offers a rewarded or interstitial ad, and closing it
 * grants thirty more seconds.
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
 * The activity is also the rewarded-video listener; of its callbacks, only onRewardedVideoAdClosed
 * acts, restarting the clock with extra time.
 */
public class Fase4Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * JsonParser and Gson turn the server reply into a JsonArray and then into Usuario objects,
     * one per element.
     */
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Preference handles opened in onCreate: phase-completion flags in "FASES" and player data in
     * "DADOSUSUARIO". The player data is re-read later to pick the endpoint and the totals shown
     * on success.
     */
    SharedPreferences sharedPreferencesFase4Concluida, sharedPreferencesDadosUsuario;
    /**
     * Stored easy-level point totals, one file for Facebook players and one for the others. Each
     * is read once in onCreate into ptsNivelFacil or ptsNivelFacilUser and added into the
     * submitted score.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    RequestQueue queue;
    /**
     * Filled from preferences in onCreate; each keeps its 0 default when the key is absent, and
     * idFacebook equal to 0 is what selects the non-Facebook endpoint.
     */
    Long idUsuario=0L, ptsNivelFacil=0L, ptsNivelFacilUser=0L, idFacebook=0L;
    String nomeUsuarioC="";
    private Constantes constantes;
    TextView menuPrincipal;
    private Button avancar;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    Dialog myDialog, myDialogTempo;
    TextView txtclose;
    private ProcuraPalavraView wordsGrid;
    private MediaPlayer mediaPlayer;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;

    //lista de usuarios
    List<Usuario> usuarios = new ArrayList<>();

    /**
     * Full round length in milliseconds, 300000 = five minutes; also used when the time-out
     * dialog's button finds no ad ready.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    /**
     * Time granted after an ad is closed, 30000 ms = thirty seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    /**
     * Snapshot of timeLeftInMillis taken when the fifth word is found; the ticking value keeps
     * changing, so the score and the success dialog read this copy.
     */
    private long timeFinal=0L;

    /**
     * Original countdown colours, captured before any change so they can be restored once the time
     * is back above ten seconds, for example after extra time.
     */
    private ColorStateList textColorDefaultCd;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Remaining time in milliseconds; written on every tick, saved in the instance state, and used
     * by startCountDown as the new timer's length.
     */
    private long timeLeftInMillis;

    /**
     * pontuacao is filled in only when a request builds its headers. pontosAjuda starts at 0 and
     * drops by 10 each time the help dialog opens, so it is zero or negative.
     */
    private Long pontuacao=0L,pontosAjuda=0L;

    /**
     * One flag per target word, set on the first match and never cleared, so a repeated find of
     * the same word is not counted twice.
     */
    private boolean achoPalavra1=false,
            achoPalavra2=false,
            achoPalavra3=false,
            achoPalavra4=false,
            achoPalavra5=false;

    //Colocar aqui nas fases as letras
    String PALAVRA1 = "CADEIRA";
    /**
     * Target words, shown in the list views and matched against each found string either as
     * written or reversed.
     */
    String PALAVRA2 = "MESA";
    String PALAVRA3 = "COMPUTADOR";
    String PALAVRA4 = "CADERNO";
    String PALAVRA5 = "BORRACHA";

    /**
     * Number of distinct words found; reaching 5 triggers completion.
     */
    int contadorAcerto=0;

    /**
     * Set once on completion; it blocks a second score submission and stops updateCountDownText
     * from changing the clock or raising the time-out dialog.
     */
    boolean faseConcluida=false;

    /**
     * Grid rows indexed as [row][column]; the coordinates given to each Word below refer to these
     * indices.
     */
    private char[][] letters = {
            "VKWRJFIABB".toCharArray(),
            "VOWOAPCHZI".toCharArray(),
            "EIEDUDACCE".toCharArray(),
            "MESAGADATL".toCharArray(),
            "MCJTVRERVD".toCharArray(),
            "TPDUOIRRGP".toCharArray(),
            "SZGPDENOZM".toCharArray(),
            "MCZMRDOBXS".toCharArray(),
            "YJQOWACLGI".toCharArray(),
            "NRWCTCWTXD".toCharArray(),
    };


    /**
     * List entries for the five words, struck through and highlighted as each is found.
     */
    TextView palavra1=null;
    TextView palavra2=null;
    TextView palavra3=null;
    TextView palavra4=null;
    TextView palavra5=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Remove o titulo
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Remove a barra superior do aparelho
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // The title and full-screen window settings above must come before this call, because
        // Android rejects window features requested after content is set.
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();

        gson = new Gson();

        // Interstitial used as a fallback when the rewarded video is not loaded; it is loaded now
        // so it may be ready by the time the clock runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Closing the interstitial counts as watching it: the time-out dialog is
                // dismissed, the clock restarts with thirty seconds, and a new ad is requested
                // because a shown interstitial has to be loaded again before the next use.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;

                //Start timer
                startCountDown();
                AdRequest adRequestVideo = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestVideo);
            }
        });

        // Two dialogs: myDialog hosts the help and success layouts in turn, and myDialogTempo
        // hosts the time-out one, so the ad callbacks can dismiss it by reference.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Same file name as ARQUIVO_PREFERENCIA_PT_FACIL, which the Facebook reply handler writes.
        sharedPreferencesPontosNivelFacil = getSharedPreferences("PONTOSNIVELFACIL", Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase4Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase4Concluida.contains("fase4")){
            String fase4 = sharedPreferencesFase4Concluida.getString("fase4","");
        }

        // Each read is guarded by contains, so the field keeps its 0 default when the key was
        // never written.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L);
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L);
        }

        // One request queue serves both score endpoints; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }



        //BANNER
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Banner from the layout's adView, loaded once with a default request.
        mAdview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        //FIM BANNER

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity receives the rewarded callbacks; loading starts right away so the video
        // may be ready when the time-out dialog appears.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        //FIM ADD

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);


        // On a fresh start the clock gets the full five minutes; after a recreation the saved
        // remainder is restored and shown at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            //Start timer
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // With back blocked, this link is one of the few ways out; the time-out dialog is
        // dismissed first so it is not left showing.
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

        // Starts the timer for both branches above, cancelling the one begun in the fresh case, so
        // a recreated activity keeps counting from the saved remainder.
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

        //linha e coluna de início e de fim de cada palavra na grade
        Word A1=new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 9, 5, 3, 5);
        // Each Word gets start row, start column, end row and end column. For example, MESA runs
        // along row 3 from column 0 to 3, the first four letters of "MESAGADATL", while CADEIRA
        // goes from (9,5) to (3,5), reading upward along column 5.
        Word A2=new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 3, 0, 3, 3 );
        Word A3=new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 9, 3, 0, 3);
        Word A4=new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 1, 6, 7, 6);
        Word A5=new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 7, 7, 0, 7);

        wordsGrid.setWords(A1, A2, A3,A4,A5);

        // Reversed spellings, so a found string is accepted in either reading direction, such as
        // the upward-running CADEIRA read from the top.
        String A1Rev = new StringBuilder(PALAVRA1).reverse().toString();
        String A2Rev = new StringBuilder(PALAVRA2).reverse().toString();
        String A3Rev = new StringBuilder(PALAVRA3).reverse().toString();
        String A4Rev = new StringBuilder(PALAVRA4).reverse().toString();
        String A5Rev = new StringBuilder(PALAVRA5).reverse().toString();

        // contadorAcerto is still 0 here, so the listener is always registered.
        if(contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // If every flag is already set, the counter is forced to 5, so this find still
                    // reaches the completion check below.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }
                    // endsWith rather than equals, so any found string whose tail is the word or
                    // its reverse counts; the else-if chain stops at the first word that matches.
                    if (word.endsWith(PALAVRA1) || word.endsWith(A1Rev)) {
                        // Only the first find of each word increments the count, marks the entry,
                        // shows the toast and plays the sound; repeats just set the flag again.
                        if (achoPalavra1 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            // The strike-through bit is OR-ed into the existing paint flags so the
                            // other flags are kept.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(A2Rev)) {
                        if (achoPalavra2 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(A3Rev)) {
                        if (achoPalavra3 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(A4Rev)) {
                        if (achoPalavra4 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(A5Rev)) {
                        if (achoPalavra5 == false) {

                            contadorAcerto = contadorAcerto + 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    // Runs once, because faseConcluida is both the guard and set here. Finding
                    // MESA, CADEIRA, COMPUTADOR, CADERNO and BORRACHA in any order raises the
                    // count from 1 to 5, and the fifth find enters this block.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;
                        // idFacebook is re-read from preferences in case it was written since
                        // onCreate; it then decides which endpoint gets the score.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
                        }
                        // Frozen remaining time; for example, 125400 ms left later gives 125 round
                        // points.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0) {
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
     * Releases the previous player before creating a new one. mediaPlayer is shared with the
     * warning and success sounds, so a new sound stops the one before.
     */
    public void somAcerto(){

        //som acerto
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(),
                R.raw.correct);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you

    }

    /**
     * Opening help costs 10 points each time, taken from pontosAjuda, which is added into the
     * submitted score; two openings give -20.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10L;

        // The dialog stays until its X is pressed.
        myDialog.setCanceledOnTouchOutside(false);


        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);

        txtcloseFase.setText("X");
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // A transparent window background, so only the inflated layout's own shape shows.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();

    }

    /**
     * Custom toast at the top of the screen showing the found word, built from toast_layout rather
     * than the default style.
     */
    public void showToast(String word) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(word);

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
     * Closing the rewarded video dismisses the time-out dialog, restarts the clock with thirty
     * seconds, and requests the next video, since a shown rewarded ad must be loaded again.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;

        //Start timer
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
     * Back does nothing, so the player leaves only through the menu link or the dialog buttons.
     */
    @Override
    public void onBackPressed() {
        //BLOQUEADO
        return;
    }


    @Override
    public void onResume() {
        // The rewarded-ad instance is paused and resumed together with the activity.
        mRewardedVideoAd.resume(this);
        // The clock restarts only if one was created before and time remains; it continues from
        // the last tick's value, since onPause cancelled it.
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling stops time from running while the activity is paused; timeLeftInMillis keeps
        // the last tick's value for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Posts the non-Facebook player's score. Parameters travel as HTTP headers built in
     * getHeaders, and the reply is parsed as a JSON array of players.
     */
    private void atualizarDadosUser(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply that is not a JSON array fails the cast and lands in the
                            // catch, showing a toast instead of the success dialog; an empty array
                            // shows nothing at all.
                            try{
                                //convertendoem JsonArray
                                JsonArray array = (JsonArray)jsonParser.parse(response);

                                Usuario usuario = null;

                                for (int i = 0; i < array.size(); i++) {
                                    //criando um objeto usuario
                                    usuario = gson.fromJson(array.get(i), Usuario.class);

                                    // For each element with an id, it stores the player id and
                                    // points, the new easy-level total and the "fase4User" done
                                    // flag. Each is committed synchronously before
                                    // ShowPopupSucesso reads "pontos" back.
                                    if(usuario.getId() != null){

                                        SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                        editor.putLong("idUsuario", new Long(usuario.getId()));
                                        editor.putLong("pontos", new Long(usuario.getPontos()));
                                        editor.commit();

                                        SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                                        editorFase.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                        editorFase.commit();

                                        SharedPreferences.Editor editorFaseFeito = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                        editorFaseFeito.putString("fase4User", "S");
                                        editorFaseFeito.commit();

                                        // Runs once per element that has an id, reusing myDialog.
                                        ShowPopupSucesso();

                                        if (mediaPlayer != null) mediaPlayer.release();
                                        mediaPlayer = MediaPlayer.create(getApplicationContext(),
                                                R.raw.correct);
                                        mediaPlayer.start(); // no need to call prepare(); create() does that for you

                                    }

                                }
                            }catch (Exception e){
                                Toast.makeText(Fase4Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP errors only show a toast; faseConcluida stays true,
                            // so finding words again sends nothing.
                            Toast.makeText(Fase4Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                        }
                    }){

            // Volley calls this while preparing the request, so pontuacao is computed at that
            // moment from timeFinal and the stored totals.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Integer division drops the milliseconds.
                long tempoRestanteSegundos = (timeFinal / 1000) ;

                // Score = whole seconds left + 20 bonus + stored easy total + help penalty. For
                // example, 125400 ms, a stored 300 and one help opening give 125 + 20 + 300 - 10 =
                // 435.
                pontuacao = tempoRestanteSegundos + 20L + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };

        queue.add(stringRequest);

    }

    /**
     * Same flow for a Facebook player: the request is keyed by idFacebook, and the reply updates
     * idFacebook, "pontos", the ptsFacil file and the "fase4" flag.
     */
    private void atualizarDadosFacebook(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
            new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try{
                                //convertendoem JsonArray
                                JsonArray array = (JsonArray)jsonParser.parse(response);

                                Usuario usuario = null;

                                for (int i = 0; i < array.size(); i++) {
                                    //criando um objeto usuario
                                    usuario = gson.fromJson(array.get(i), Usuario.class);

                                    if(usuario.getId() != null){

                                        SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                        // The stored id comes from the reply's id_facebook, which
                                        // ShowPopupSucesso then reads back to choose which earlier
                                        // total to show.
                                        editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                        editor.putLong("pontos", new Long(usuario.getPontos()));
                                        editor.commit();

                                        SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                                        editorFase.putLong("ptsFacil", new Long(usuario.getPontos()));
                                        editorFase.commit();

                                        SharedPreferences.Editor editorFaseFeito = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                        editorFaseFeito.putString("fase4", "S");
                                        editorFaseFeito.commit();

                                        ShowPopupSucesso();

                                        if (mediaPlayer != null) mediaPlayer.release();
                                        mediaPlayer = MediaPlayer.create(getApplicationContext(),
                                                R.raw.correct);
                                        mediaPlayer.start(); // no need to call prepare(); create() does that for you

                                    }

                                }
                            }catch (Exception e){
                                Toast.makeText(Fase4Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Fase4Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                        }
                    }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempoRestanteSegundos = (timeFinal / 1000) ;

                // Same formula as the other path, but with ptsNivelFacil.
                pontuacao = tempoRestanteSegundos + 20L + ptsNivelFacil + pontosAjuda;

                // Alongside the id and score, one flag is sent per phase of each level: easy
                // phases 1 to 4 as "S" and every other phase as "N".
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "N");
                params.put("FACIL6", "N");
                params.put("FACIL7", "N");
                params.put("FACIL8", "N");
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

        queue.add(stringRequest);

    }

    /**
     * Fills the success dialog from values already persisted: round points from timeFinal, a fixed
     * bonus of 20, the total from the "pontos" preference written just before, and the earlier
     * total from whichever easy-level field matches the player type.
     */
    public void ShowPopupSucesso() {

        TextView txtcloseFase, pontosRodada, bonus, totalPontos, ajudaFase, ptAntigo;
        Button avancarFase;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        ptAntigo = myDialog.findViewById(R.id.ptAntigo);
        txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");
        pontosRodada = myDialog.findViewById(R.id.pontosRodada);
        bonus = myDialog.findViewById(R.id.bonus);
        totalPontos = myDialog.findViewById(R.id.totalPontos);
        ajudaFase = myDialog.findViewById(R.id.txtajuda);
        // The help penalty is shown as stored, for example "-10" after one help.
        ajudaFase.setText(pontosAjuda.toString());


        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }

        Long pontos = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0L);
        }

        // For example, a timeFinal of 125400 shows "125".
        pontosRodada.setText(Long.valueOf(timeFinal / 1000).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("20");

        // A non-zero idFacebook shows the Facebook total, otherwise the other player's total,
        // mirroring the endpoint choice.
        if(idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the advance button close the dialog and open the menu.
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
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
     * Cancels any running timer first so two never tick together, then counts down
     * timeLeftInMillis in one-second steps. onFinish sets the remainder to exactly 0 so the
     * time-out branch in updateCountDownText fires.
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
     * Converts the remaining milliseconds to mm:ss; for example, 75500 ms gives 75 s, shown as
     * "01:15".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the clock text freezes, and no warning sound or time-out dialog
        // appears.
        if(faseConcluida==false) {

            textViewCountDown.setText(timeFormatted);

            // Below ten seconds, each tick turns the text red and plays the warning sound, so 9400
            // ms shows a red "00:09". At "00:01" (1000 to 1999 ms) or exactly 0, the time-out
            // dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();

                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(),
                            R.raw.wrong);
                    mediaPlayer.start(); // no need to call prepare(); create() does that for you
                }
            } else {
                // Once the time is back above ten seconds, for example after extra time, the
                // original colours return.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }

        }
    }

    @Override
    protected void onDestroy(){
        // The rewarded ad is released with the activity, the request queue is stopped, and the
        // timer is cancelled so ticks stop updating this activity's views.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Time-out dialog; the null check covers a dialog not yet created.
     */
    public void ShowPopup() {
        Button avancar;

        if (myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);

        txtclose.setText("X");
        avancar = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        // Prefers the rewarded video, then the interstitial; in those cases the time is granted
        // later by their close callbacks. If neither is loaded, the clock restarts with the full
        // five minutes straight away.
        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                    //Start timer
                    startCountDown();
                }
            }
        });


        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialogTempo.show();

    }

    /**
     * Both overloads store the remainder under KEY_MILLIS_LEFT, which onCreate reads back when the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistableState){
        super.onSaveInstanceState(outState, outPersistableState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Loads the next rewarded video into the shared instance; called at start and after each
     * close.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

}
