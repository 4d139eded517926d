/*
 * Runs one timed word-search level: a 10x10 letter grid in a ProcuraPalavraView, five target words
 * listed in TextViews, and a five-minute CountDownTimer. The grid's listener reports each
 * selection, which is matched against the targets read forwards or backwards. A newly found word
 * is struck out and counted. When the count reaches five, the remaining time is frozen and a
 * Volley POST sends the score to the Facebook endpoint or the plain-user endpoint, chosen by the
 * stored idFacebook. The server reply is written into SharedPreferences and then drives the
 * success dialog. Near zero, a time-up dialog offers more time through a rewarded or interstitial
 * ad, whose close callbacks restart the timer; the remaining time survives pause, resume and
 * recreation.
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
 * Implements RewardedVideoAdListener so the rewarded ad instance created in onCreate reports back
 * here; of those callbacks, only the close callback acts, and it restarts the timer with extra
 * time.
 */
public class Fase5Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Full level duration in milliseconds: 300000 ms is five minutes, shown as 05:00 by
     * updateCountDownText. It is also restored when the continue button finds no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time granted after either ad closes: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which both onSaveInstanceState overloads store the remaining time and
     * onCreate reads it back.
     */
    private static  final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Preference file holding level completion flags; the reply handlers write fase5 or fase5User
     * as S here.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preference file for the easy-level points of a Facebook player: read into ptsNivelFacil and
     * overwritten with the server's points after upload.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Preference file for the easy-level points of a player without Facebook id: read into
     * ptsNivelFacilUser and overwritten by atualizarDadosUser.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Preference file holding idUsuario, idFacebook and pontos; a non-zero idFacebook here decides
     * which endpoint receives the score.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    private CountDownTimer countDownTimer;

    /**
     * Remaining time in ms: updated on every tick, saved on recreation, and copied into timeFinal
     * when the last word is found.
     */
    private long timeLeftInMillis;
    /**
     * Default text colors of the countdown view, put back whenever the remaining time is ten
     * seconds or more after having been shown in red.
     */
    private ColorStateList textColorDefaultCd;

    SharedPreferences sharedPreferencesFase5Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Shared by the help and success popups; its content view is replaced each time one of them is
     * shown.
     */
    Dialog myDialog;
    /**
     * Dialog for the time-up popup; both ad close callbacks and the menu link dismiss it before
     * moving on.
     */
    Dialog myDialogTempo;


    AdView mAdview;
    private Gson gson;
    private JsonParser jsonParser;
    RequestQueue queue;
    private Constantes constantes;
    /**
     * Stays 0 unless DADOSUSUARIO holds idUsuario; sent as the ID header by atualizarDadosUser.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();

    /**
     * Score as last computed inside getHeaders; it is rebuilt from its parts on each call rather
     * than accumulated.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty: starts at 0 and drops by 10 on each help popup, so it is zero or negative and
     * lowers the uploaded score.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    /**
     * Points previously stored for the easy level: loaded in onCreate, added to the new score and
     * shown as the old total in the success popup.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * One flag per target word, set on the first match so that selecting the same word again does
     * not count twice.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    //Palavras a serem achadas
    String PALAVRA1 = "VIOLA";
    String PALAVRA2 = "FLAUTA";
    String PALAVRA3 = "GAITA";
    String PALAVRA4 = "SANFONA";
    String PALAVRA5 = "BATERIA";

    //Armazena o total de palavras acertadas pelo usuario
    int contadorAcerto = 0;

    //Indica se todas as palavras da fase foram encontradas
    boolean faseConcluida = false;

    /**
     * Remaining milliseconds captured when all five words are found; its whole seconds become the
     * round points, e.g. 123456 ms gives 123.
     */
    private long timeFinal = 0;

    /**
     * Ten rows of ten letters handed to the grid with setLetters; the words registered with
     * setWords are expected to be found in this grid.
     */
    private char[][] letters = {
            "UVHAAXZAXX".toCharArray(),
            "YHDIFRXBER".toCharArray(),
            "RLJXIORQVB".toCharArray(),
            "RQEHHABAAG".toCharArray(),
            "DOUFLAUTAW".toCharArray(),
            "JAVOIQEILV".toCharArray(),
            "GOIVQRTYBE".toCharArray(),
            "QVOEIAUHCH".toCharArray(),
            "QCLANOFNAS".toCharArray(),
            "CGAGBMLFDI".toCharArray(),


    };

    private ProcuraPalavraView wordsGrid;
    /**
     * One player reused for every sound; each play releases the previous instance first, so only
     * one is held at a time.
     */
    private MediaPlayer mediaPlayer;
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView menuPrincipal;
    TextView txtclose;
    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;
    private Button avancar;
    private InterstitialAd mInterstitialAdVideo;


    /**
     * Called from onRewardedVideoAdClosed so that a fresh rewarded ad can be ready the next time
     * the time-up dialog appears.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Left empty so the back key does not leave the level; the menu link and the popup buttons are
     * the ways out.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // [START add_interstitial_listener]
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_ID");

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest1);

        // When the interstitial closes the player gets 30 s: the time-up dialog is closed, the
        // timer restarts from COUNTDOWN_TEMPO_EXTRA, and a new interstitial is requested for later
        // use.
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
        // [END add_interstitial_listener]

        myDialog = new Dialog(this);
        // Created here because the ad close callbacks call dismiss on it.
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase5Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if(sharedPreferencesFase5Concluida.contains("fase5")){
            sharedPreferencesFase5Concluida.getString("fase5", "");
        }
        // Previous easy-level points for each account type stay at 0 when no value was stored yet.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // Single Volley queue used by both upload methods and stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // Read here and again before uploading; 0 means no Facebook id and selects the plain-user
        // endpoint.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before any color change so the timer text can return to its default color.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar =(Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation, the saved remaining time is
        // restored and shown at once, without waiting for a tick.
        if(savedInstanceState==null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);

            updateCountDownText();
        }

        // Dismisses the time-up dialog if present and opens MenuActivity; this activity is not
        // finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null){
                    myDialogTempo.dismiss();
                }


                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any timer already running, so this call restarts counting from
        // timeLeftInMillis, which after recreation is the restored value.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);

        // Shows the target words in the list; these views are struck through and highlighted as
        // each word is found.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(letters );

        // Setup the words that will be found
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 5,2, 9, 2),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 4,3, 4, 8),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 3,9, 7, 5),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 8,9, 8, 3),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 2,9, 8, 3));

        if(contadorAcerto != 5) {
            // Called by the grid with the letters the player selected; each selection is compared
            // with every target and with its reversal.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // A palavra pode ser marcada em qualquer sentido
                    String PALAVRA1R = new StringBuilder(PALAVRA1).reverse().toString();
                    // Reversed targets let a selection made from either end of a word count.
                    String PALAVRA2R = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3R = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4R = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5R = new StringBuilder(PALAVRA5).reverse().toString();

                    // Once all five flags are set, the counter is held at 5.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5){
                        contadorAcerto = 5;
                    }

                    // Uses endsWith rather than equals, so a selection whose last letters form a
                    // target also matches. The else-if chain lets one selection count for at most
                    // one word. For example, a selection reading ATUALF matches FLAUTA through its
                    // reversal.
                    if(word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1R)){
                        // Only the first match increments the counter, strikes through and
                        // highlights the word, shows it in a toast and plays the correct sound;
                        // later matches just set the flag again.
                        if(!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();

                        }
                        achoPalavra1 = true;
                    } else if(word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2R)){
                        if(!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();

                        }
                        achoPalavra2 = true;
                    }else if(word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3R)){
                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if(word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4R)){
                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();

                        }
                        achoPalavra4 = true;
                    }else if(word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5R)){
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }

                        achoPalavra5 = true;
                    }


                    // faseConcluida makes this block run once. It also stops updateCountDownText
                    // from changing the timer text or opening the time-up popup.
                    if(contadorAcerto ==5 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is read again here so that a value stored after onCreate
                        // still selects the right endpoint.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the remaining time before the upload; getHeaders and the success
                        // popup both use this snapshot, not the still-running timer.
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
     * Plays the correct-answer sound, once for each newly found word.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the text in its TextView and shows it briefly at the
     * top of the screen.
     */
    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        toast.setView(layout);
        toast.show();
    }

    /**
     * Each call lowers pontosAjuda by 10 before showing the help dialog, so opening help twice
     * takes 20 points off the uploaded score. The dialog cannot be closed by touching outside,
     * only through its X.
     */
    public void ShowPopupAjuda(View v){
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtcloseFase;
        txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtcloseFase.setText("X");

        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Same outcome as closing the interstitial: the time-up dialog closes, the timer gets 30 s,
     * and another rewarded ad is requested.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Empty: the extra time is granted in onRewardedVideoAdClosed whether or not a reward was
     * reported here.
     */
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

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }


    /**
     * onPause cancels the timer, so this restarts it from the last recorded remaining time,
     * provided a timer was created and time remains.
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
     * Cancelling leaves timeLeftInMillis at its last tick value, so the paused time is not counted
     * against the player.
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
     * POSTs the score of a player without Facebook id to updateJogadorUserCacaEmAcao.php, appended
     * to the webservice string resource; the reply is parsed as a JSON array of Usuario.
     */
    private void atualizarDadosUser(){
        StringRequest atualizarJogadorUserRequest = new StringRequest(Request.Method.POST ,getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not a JSON array, or that Gson cannot map to
                            // Usuario, throws and ends in the catch below, which shows a short
                            // toast.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i<jsonArray.size(); i++){
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                // Each element with an id stores the server's id and points,
                                // copies the points into ptsFacilUser, marks fase5User as S, and
                                // then shows the success popup.
                                if(usuario.getId() != null){
                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso, called
                                    // further down, already reads the new pontos value.
                                    editor.commit();

                                    SharedPreferences sharedPreferencesPontuacaoUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
                                    SharedPreferences.Editor editorPontuacao = sharedPreferencesPontuacaoUser.edit();

                                    editorPontuacao.putLong("ptsFacilUser", new Long(usuario.getPontos()));

                                    editorPontuacao.commit();

                                    SharedPreferences sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                    SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();

                                    editorFases.putString("fase5User", "S");

                                    editorFases.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase5Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or HTTP errors only show a long toast; nothing is retried, and faseConcluida
            // stays true.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase5Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long pontosTemp = timeFinal/1000;
                pontuacao = pontosTemp +25+ptsNivelFacilUser+pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;

            }
        };

        queue.add(atualizarJogadorUserRequest);

    }

    /**
     * Same flow as atualizarDadosUser, but the request is keyed by ID_FACEBOOK and the reply
     * handler writes idFacebook, ptsFacil and fase5.
     */
    private void atualizarDadosFacebook(){
        StringRequest atualizarJogadorFacebookRequest = new StringRequest(Request.Method.POST ,getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i<jsonArray.size(); i++){
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                // Each element with an id saves the Facebook id and points, copies
                                // the points into ptsFacil, marks fase5 as S and then shows the
                                // success popup, in that order.
                                if(usuario.getId() != null){
                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();

                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferencesPontuacao = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
                                    SharedPreferences.Editor editorPontuacao = sharedPreferencesPontuacao.edit();

                                    editorPontuacao.putLong("ptsFacil", new Long(usuario.getPontos()));

                                    editorPontuacao.commit();

                                    SharedPreferences sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                    SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();

                                    editorFases.putString("fase5", "S");

                                    editorFases.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase5Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase5Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long pontosTemp = timeFinal/1000;
                // Same formula as the plain-user request, but it uses ptsNivelFacil, the points
                // stored for the Facebook account.
                pontuacao = pontosTemp +25+ptsNivelFacil+pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // Level flags sent with the score: easy levels 1 to 5 as S, and every other easy,
                // medium and hard level as N.
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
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

        queue.add(atualizarJogadorFacebookRequest);

    }

    /**
     * Fills the success dialog with the help penalty, the round points from timeFinal, a fixed
     * bonus of 25, the previous points for the active account type, and the total pontos from
     * DADOSUSUARIO, which the reply handler has just committed.
     */
    public void ShowPopupSucesso(){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView  ptAntigo, txtcloseFase, pontosRodada, txtajuda, bonus, totalPontos;
        Button avancarFase;
        ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        avancarFase=(Button) myDialog.findViewById(R.id.avancarFase);

        txtcloseFase.setText("X");

        pontosRodada = (TextView)myDialog.findViewById(R.id.pontosRodada) ;
        bonus = (TextView)myDialog.findViewById(R.id.bonus) ;
        totalPontos = (TextView)myDialog.findViewById(R.id.totalPontos) ;
        txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtajuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosUsuario = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        pontosRodada.setText((timeFinal/1000)+"");
        totalPontos.setText(pontosUsuario.toString());
        bonus.setText("25");

        // The old points come from the same field that the score formula used for this account
        // type.
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Closing the dialog and the advance button both dismiss it and open MenuActivity.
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
     * Cancels any running timer first so only one ticks at a time, then counts down from
     * timeLeftInMillis in one-second steps. Each tick stores the remaining time and refreshes the
     * text; onFinish sets it to 0.
     */
    private void startCountDown(){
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
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();

    }

    /**
     * Formats milliseconds as mm:ss, e.g. 300000 gives 05:00 and 65000 gives 01:05.
     */
    private void updateCountDownText(){
        int minutes = (int) (timeLeftInMillis / 1000)/60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);


        // Once the level is complete, the display and the warnings stop changing.
        if(faseConcluida == false) {

            textViewCountDown.setText(timeFormatted);

            // Under ten seconds, each refresh either opens the time-up popup (at 00:01 or 0) or
            // turns the text red and plays the wrong sound; e.g. 9000 ms shows 00:09 in red.
            if (timeLeftInMillis < 10000) {
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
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

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, stops the Volley queue and cancels the timer so no tick runs
        // after the activity is gone.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();

        if(countDownTimer != null){
            countDownTimer.cancel();
        }

    }

    /**
     * Builds the time-up dialog. X leaves for the menu. Continue tries a rewarded ad first and
     * then an interstitial, and the ad's close callback adds 30 s.
     */
    public void ShowPopup(){
        if(myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView)myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnContinuar =(Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()){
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
        });

        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }


}
