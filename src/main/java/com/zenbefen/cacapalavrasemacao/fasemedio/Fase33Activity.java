/*
 * Runs one medium-level word-search round: a 10x10 letter grid with eight hidden words, a
 * five-minute countdown, and an upload of the finished round's score to a web service. onCreate
 * sets up the ads, reads stored points and player ids from SharedPreferences, starts the timer and
 * registers a listener that strikes through each word the player finds. When the eighth distinct
 * word is found, the remaining time is frozen into timeFinal. One POST request then goes to the
 * Facebook endpoint if a nonzero Facebook id is stored, or to the plain-user endpoint otherwise,
 * and its response updates the stored points and opens the success popup. When time runs out, a
 * popup lets the player watch an ad for 30 more seconds; timeLeftInMillis and faseConcluida are
 * shared by the timer, the word listener, the ad callbacks and the saved-state methods.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

import android.annotation.SuppressLint;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Fase33Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Extra time in milliseconds (30000 / 1000 = 30 s), given after a rewarded video or an
     * interstitial is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Full round length in milliseconds: 300000 / 1000 = 300 s, which updateCountDownText shows as
     * 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Bundle key under which both onSaveInstanceState methods store the remaining milliseconds and
     * onCreate reads them back after recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    RequestQueue queue;
    TextView menuPrincipal;
    SharedPreferences sharedPreferencesFase33Concluida;
    private JsonParser jsonParser;

    /**
     * SharedPreferences file names; the response handlers reopen the same files by name, so what
     * they write is what a later onCreate reads.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private Gson gson;
    private Button avancar;
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Local player id read from DADOSUSUARIO; it stays 0 when the key is absent and is sent in the
     * ID header of the plain-user update.
     */
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server; it is recomputed each time a request's getHeaders runs, not when
     * the last word is found.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Help penalty; only ShowPopupAjuda changes it, always by -10, and it is added to the score,
     * so each help opening lowers the score by 10.
     */
    private Long pontosAjuda = Long.valueOf(0);
    /**
     * A nonzero value selects the Facebook endpoint when the round is won; 0 means no Facebook id
     * is stored.
     */
    Long idFacebook = Long.valueOf(0);
    /**
     * Points stored before this round for the Facebook path (ptsNivelFacil) and the plain-user
     * path (ptsNivelFacilUser); they are added to the round score and shown as the old total in
     * the success popup.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);
    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    private MediaPlayer mediaPlayer;

    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;
    private ColorStateList textColorDefaultCd;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left; written by every timer tick, restored from the saved bundle, and set to
     * 30000 or 300000 by the ad paths before startCountDown reads it.
     */
    private long timeLeftInMillis;
    private ProcuraPalavraView wordsGrid;

    /**
     * One flag per word; once a flag is true the word is neither counted nor styled again, so
     * selecting the same word twice leaves contadorAcerto unchanged.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false;
    private boolean achoPalavra5 = false, achoPalavra6 = false, achoPalavra7 = false, achoPalavra8 = false;

    /**
     * The eight target words; the listener matches selections against these and their reversals,
     * and the word-list labels show them, so they must agree with the words given to
     * wordsGrid.setWords.
     */
    String PALAVRA1 = "BOLA";
    String PALAVRA2 = "TORCIDA";
    String PALAVRA3 = "GOL";
    String PALAVRA4 = "CLUBES";

    String PALAVRA5 = "CAMPO";
    String PALAVRA6 = "APITO";
    String PALAVRA7 = "JUIZ";
    String PALAVRA8 = "PENALTY";

    /**
     * Number of distinct words found; reaching 8 ends the round.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the round is won; it stops countdown text updates and blocks a second score
     * upload.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured at the win; its whole seconds are the round points used in
     * the score and shown in the success popup.
     */
    private long timeFinal = 0;


    private char[][] letters = new char[][]{
        "CQBVNOPMRT".toCharArray(),
        "SEBULCERSQ".toCharArray(),
        "ALOBDMNRGY".toCharArray(),
        "QATKOBAOPU".toCharArray(),
        "CUDPCILADD".toCharArray(),
        "HGMIJQTPEI".toCharArray(),
        "NACUCCYITG".toCharArray(),
        "CHIGHRCTYG".toCharArray(),
        "RZLIINOONN".toCharArray(),
        "AFLIUEBTJU".toCharArray()
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen settings come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestt = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestt);
        // Closing an interstitial is handled like closing a rewarded video: the time-up popup is
        // dismissed, the player gets 30 s, and a new interstitial is requested so a later time-out
        // can find one loaded.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestt = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestt);
            }
        });
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase33Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase33Concluida.contains("fase33")){
            String ptsFasesAdcionadas = sharedPreferencesFase33Concluida.getString("fase33","");
        }

        // When a points key is absent the field keeps its initial 0, so a first round adds nothing
        // from earlier rounds.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }
        // One Volley queue serves both update requests; onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());
        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);


        // The activity itself receives the rewarded-video callbacks; of these, only
        // onRewardedVideoAdClosed does any work.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Kept so updateCountDownText can switch back to the normal color after the red warning of
        // the last 10 seconds.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full 5 minutes; after recreation the saved remaining time is
        // shown before any timer ticks.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-up popup if it exists and then opens MenuMedioActivity; this activity
        // is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        // startCountDown cancels any timer already running, so after this call exactly one timer
        // counts down from timeLeftInMillis, whichever branch above set it; after a restore it
        // resumes from the saved value.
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
        // Same rows as the letters field; for example row 1, SEBULCERSQ, starts with CLUBES
        // written backwards and row 2 starts with BOLA backwards, which is why reversed selections
        // must be accepted.
        wordsGrid.setLetters(new char[][]{
            "CQBVNOPMRT".toCharArray(),
            "SEBULCERSQ".toCharArray(),
            "ALOBDMNRGY".toCharArray(),
            "QATKOBAOPU".toCharArray(),
            "CUDPCILADD".toCharArray(),
            "HGMIJQTPEI".toCharArray(),
            "NACUCCYITG".toCharArray(),
            "CHIGHRCTYG".toCharArray(),
            "RZLIINOONN".toCharArray(),
            "AFLIUEBTJU".toCharArray()
        });
        wordsGrid.setWords(
                new Word("BOLA", Constantes.MOSTRAR_RESULTADO, 2, 3,2,0),
                new Word("TORCIDA", Constantes.MOSTRAR_RESULTADO, 9, 7, 3, 1),
                new Word("GOL", Constantes.MOSTRAR_RESULTADO, 2, 8,4,6),
                new Word("CLUBES", Constantes.MOSTRAR_RESULTADO, 1, 5,1,0),
                new Word("CAMPO", Constantes.MOSTRAR_RESULTADO, 7, 0, 3, 4),
                new Word("APITO", Constantes.MOSTRAR_RESULTADO, 4, 7,8,7),
                new Word("JUIZ", Constantes.MOSTRAR_RESULTADO, 5, 4,8,1),
                new Word("PENALTY", Constantes.MOSTRAR_RESULTADO, 0, 6, 6, 6)
        );
        // contadorAcerto is still 0 at this point of onCreate, so the listener is registered.
        if(contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @SuppressLint("ResourceType")
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a word count when it is dragged from either end; for
                    // example a selection reading ALOB matches PALAVRA1_REVERSA and marks BOLA.
                    String PALAVRA1_REVERSA = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2_REVERSA = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3_REVERSA = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4_REVERSA = new StringBuilder(PALAVRA4).reverse().toString();

                    String PALAVRA5_REVERSA = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6_REVERSA = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7_REVERSA = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8_REVERSA = new StringBuilder(PALAVRA8).reverse().toString();

                    // This check runs before the current selection is matched, so it only sees
                    // words found on earlier calls; the count normally reaches 8 through the
                    // increments below.
                    if(achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true && achoPalavra4 == true
                    && achoPalavra5 == true && achoPalavra6 == true && achoPalavra7 == true && achoPalavra8 == true){
                        contadorAcerto = 8;
                    }
                    // The branches are tried in order and the first match wins, so one selection
                    // marks at most one word; the test is endsWith rather than equals, so a
                    // selection whose last letters spell a word, or its reversal, also counts.
                    if(word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1_REVERSA)) {
                        // Only the first find of a word counts, strikes the label through,
                        // highlights it, shows the toast and plays the sound.
                        if(achoPalavra1 == false) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        // Set after the guard, so later selections of the same word only reach
                        // this line.
                        achoPalavra1 = true;
                    } else if(word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_REVERSA)){
                        if(achoPalavra2 == false) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if(word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_REVERSA)){
                        if(achoPalavra3 == false) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    } else if(word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_REVERSA)){
                        if(achoPalavra4 == false) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;

                    } else if(word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_REVERSA)){
                        if(achoPalavra5 == false) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;

                    } else if(word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_REVERSA)){
                        if(achoPalavra6 == false) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if(word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_REVERSA)){
                        if(achoPalavra7 == false) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if(word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_REVERSA)){
                        if(achoPalavra8 == false) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags()
                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // Guarded by faseConcluida so the upload and the success popup happen once,
                    // even if wordFound keeps being called after the eighth word.
                    if(contadorAcerto == 8 && !faseConcluida){
                        faseConcluida = true;
                        // Re-reads the stored id so the endpoint choice uses the value in
                        // preferences at the moment of the win, not the one read in onCreate.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Snapshot of the remaining time; the timer keeps running, but
                        // updateCountDownText stops drawing once faseConcluida is true. Example:
                        // 123456 ms left gives 123 round points.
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
     * Releases the previous player before creating another, so at most one MediaPlayer from this
     * activity is held at a time; the same pattern is used for every sound in this class.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a short custom toast built from toast_layout and placed at the top
     * of the screen.
     */
    public void showToast(String w) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(w);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Empty body, so the back button does nothing on this screen; the player leaves through the
     * menu link or the popups.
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
     * Called when a rewarded video is closed; since onRewarded is empty, the 30 extra seconds are
     * given whether or not the video was watched to the end, and the next video is requested.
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
     * Restarts only if a timer was created before and time is left; onPause cancelled the old
     * timer, and the new one counts from the last ticked value.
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
     * Cancels the timer so time does not run while the screen is paused; timeLeftInMillis keeps
     * the last ticked value for onResume.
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
     * Sends the plain-user score update; Volley calls getHeaders when it builds the request, and
     * the response handler stores the returned points and opens the success popup.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String r) {
                        try {
                            // The body must be a JSON array; any other text or JSON shape throws
                            // here and ends in the short toast in the catch block.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(r);
                            for (int i = 0; i < jsonArray.size(); i++) {

                                JsonElement jsonElement = jsonArray.get(i);

                                Usuario user = gson.fromJson(jsonElement, Usuario.class);
                                // Elements with a null id are skipped; every other element writes
                                // the preferences, opens the success popup and plays the sound, so
                                // an array with several such elements repeats these steps.
                                if (user.getId() != null) {
                                    SharedPreferences sharedPreferencesPontosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);
                                    SharedPreferences.Editor editor = sharedPreferencesPontosUsuario.edit();
                                    editor.putLong("idUsuario",  new Long(user.getId()));
                                    editor.putLong("pontos",  new Long(user.getPontos()));
                                    editor.commit();


                                    // The returned total becomes the previous points that a later
                                    // onCreate reads from ptsFacilUser.
                                    SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                                    editor3.putLong("ptsFacilUser", new Long(user.getPontos()));
                                    editor3.commit();

                                    SharedPreferences.Editor editor5 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    // The plain-user path marks completion under fase33User, a
                                    // different key from the fase33 written by the Facebook path.
                                    editor5.putString("fase33User", "S");
                                    editor5.commit();
                                    // Opened after the commits so the popup reads the new total
                                    // from the pontos key.
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase33Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Called for network failures and error HTTP statuses; nothing is stored and the
            // success popup does not open.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase33Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // The server reads the player data from the request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Uses timeFinal frozen at the win. Example: 123456 ms gives 123 s; with 500
                // previous points and the help popup opened once (-10), the score is 123 + 65 +
                // 500 - 10 = 678.
                long segundos = timeFinal / 1000 ;
                pontuacao = segundos + 65 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }

        };
        queue.add(stringRequest);
    }

    /**
     * Each opening costs 10 points, including reopening; the popup closes only through its X,
     * since outside touches are ignored.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView add = myDialog.findViewById(R.id.txtcloseFase);

        add.setText("X");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Sends the Facebook score update; it follows the plain-user path but is keyed by the Facebook
     * id and stores ptsFacil and fase33.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String r) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(r);
                            for (int i = 0; i < jsonArray.size(); i++) {

                                JsonElement jsonElement = jsonArray.get(i);

                                Usuario user = gson.fromJson(jsonElement, Usuario.class);
                                if (user.getId() != null) {

                                    SharedPreferences sharedPreferencesPontosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);
                                    SharedPreferences.Editor editor = sharedPreferencesPontosUsuario.edit();
                                    // Stores the Facebook id returned by the server along with its
                                    // new total.
                                    editor.putLong("idFacebook",  new Long(user.getId_facebook()));
                                    editor.putLong("pontos",  new Long(user.getPontos()));
                                    editor.commit();

                                    // The returned total becomes the previous points that a later
                                    // onCreate reads from ptsFacil.
                                    SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                                    editor3.putLong("ptsFacil", new Long(user.getPontos()));
                                    editor3.commit();

                                    SharedPreferences.Editor editor5 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    editor5.putString("fase33", "S");
                                    editor5.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase33Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase33Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundos = timeFinal / 1000 ;
                // Same formula as the plain-user path, using the Facebook-path previous points;
                // the same 65 appears as the bonus in the success popup.
                pontuacao = segundos + 65 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Fixed completion flags: FACIL1 to FACIL20 and MEDIO1 to MEDIO13 are sent as S,
                // MEDIO14 to MEDIO20 and DIFICIL1 to DIFICIL20 as N, whatever the stored progress
                // is.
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
     * Fills the success popup: round points from timeFinal, a fixed bonus of 65, the new total
     * from the stored pontos key, and the old total from the fields read in onCreate, which the
     * response handlers do not update and so still hold the value from before this round.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView t = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView add = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);
        add.setText("X");
        TextView rodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView total = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajudas = (TextView) myDialog.findViewById(R.id.txtajuda);


        ajudas.setText(pontosAjuda.toString());
        Long ptAtual = 0L;
        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("pontos")){
            ptAtual = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        // Example: timeFinal 123456 gives 123456 / 1000 = 123 shown as round points.
        rodada.setText(new Long(timeFinal / 1000 ).toString());
        total.setText(ptAtual.toString());
        bonus.setText("65");

        // The old total comes from the same field that the chosen endpoint added to the score.
        if (idFacebook != 0){
            t.setText(ptsNivelFacil.toString());
        }else{
            t.setText(ptsNivelFacilUser.toString());
        }


        // Both the X and the advance button close the popup and open MenuMedioActivity.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        avancar.setOnClickListener(new View.OnClickListener() {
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
     * Cancels any running timer first so only one ever updates timeLeftInMillis, then counts down
     * from the current value with one tick per second.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick stores the remaining time, so pausing, saving state or winning reads
                // the latest value.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Setting 0 makes updateCountDownText show 00:00 and open the time-up popup.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();

    }

    /**
     * Whole minutes and seconds from milliseconds; example: 65000 ms is 65 s, so minutes 1,
     * seconds 5, shown as 01:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // After the win nothing is drawn, so the frozen display and the popup logic stop even
        // though the timer may still tick.
        if(faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);
            // The last 10 seconds are handled here; values from 10000 ms up only restore the
            // normal color.
            if (timeLeftInMillis < 10000) {
                // 00:01 covers 1000 to 1999 ms, for example a tick at 1400 ms; since both such a
                // tick and onFinish can reach this line, ShowPopup can run twice for one time-out.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                   ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Restores the normal color, for example when 30 extra seconds follow a countdown
                // that had turned red.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }



    /**
     * Releases the rewarded-video instance, stops the Volley queue and cancels the timer so no
     * tick runs after the activity is gone.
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
     * Shows the time-up popup, reusing myDialogTempo and replacing its content each time it is
     * shown.
     */
    public void ShowPopup() {

        // myDialogTempo is created in onCreate; this only rebuilds it if it is null.
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button follow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        // The X gives up the round: the popup closes and MenuMedioActivity opens.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        // A loaded rewarded video is preferred, then a loaded interstitial; the close callback of
        // either gives 30 s. When neither is loaded, the timer restarts with the full 5 minutes
        // and no ad.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if(mInterstitialAdVideo.isLoaded()) {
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

    /**
     * Stores the remaining time so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable variant stores the same key, so either save path can supply the value
     * onCreate reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video after one is closed, so a later time-out can show it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
