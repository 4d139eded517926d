/*
 * Runs one timed word-search level. It shows a fixed 10×10 letter grid and eight target words, and
 * strikes each word off its list, with a sound, as the grid view reports it found. A
 * CountDownTimer drives the clock text. When the clock runs out, a popup offers an ad that adds 30
 * seconds, or restarts the full five minutes if no ad is loaded. Once all eight words are found,
 * the remaining time is frozen and a POST to the web service sends a score built from it; the
 * reply is saved to SharedPreferences and a success popup shows the points. A stored Facebook id
 * chooses between two request paths, and each path writes its own preference keys.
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
 * Implements RewardedVideoAdListener so this activity receives the rewarded-ad callbacks; of
 * these, only onRewardedVideoAdClosed acts.
 */
public class Fase39Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * SharedPreferences file names, opened in onCreate and again inside the response handlers:
     * prior points for the Facebook path, prior points for the local-user path, level flags, and
     * stored ids with total points.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ProcuraPalavraView wordsGrid;
    TextView menuPrincipal;
    TextView txtclose;
    /**
     * One flag per target word, set when that word is first matched; flag N pairs with label
     * palavraN and string PALAVRAN.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;
    /**
     * wordFound compares the grid selection against these strings, so each one must also appear in
     * the grid and in the Word list passed to setWords.
     */
    String PALAVRA1 = "ANDAR";
    String PALAVRA2 = "CANTAR";
    String PALAVRA3 = "NAMORAR";
    String PALAVRA4 = "MOVIMENTAR";
    String PALAVRA5 = "CORRER";
    String PALAVRA6 = "PARTIR";
    String PALAVRA7 = "MENTIR";
    String PALAVRA8 = "ANOTAR";
    private Button avancar;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the clock, updated on every tick so that pause/resume, state restore
     * and ad rewards can start a new timer from it.
     */
    private long timeLeftInMillis;
    private static final long COUNTDOWN_TEMPO =  300000;//5min
    private static final long COUNTDOWN_TEMPO_EXTRA =  30000;//30s
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * The clock's original text colours, captured before any red warning so they can be restored
     * above 10 s.
     */
    private ColorStateList textColorDefaultCd;
    Dialog myDialog;
    Dialog myDialogTempo;
    SharedPreferences sharedPreferencesFase39Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    private Gson gson;
    private JsonParser jsonParser;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    RequestQueue queue;
    private Constantes constantes;
    SharedPreferences sharedPreferencesDadosUsuario;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server; it is recomputed inside getHeaders of each update request.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens; it is added into the score, so
     * each use of help costs 10 points.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    /**
     * Prior points read at start; they form the base of the new score and are shown as the old
     * score. ptsNivelFacil belongs to the Facebook path, ptsNivelFacilUser to the local-user path.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * Number of distinct words found; reaching 8 completes the level.
     */
    int contadorAcerto;
    /**
     * Once true, the clock text and timeout popup stop updating and the score upload cannot run
     * again.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured when the last word is found; divided by 1000 it gives the
     * round points, e.g. 150000 ms gives 150.
     */
    private long timeFinal = 0;
    private MediaPlayer mediaPlayer;
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;


    /**
     * The same ten rows of ten letters that onCreate passes to setLetters.
     */
    private char[][] letters = new char[][] {
            "WZLPBRJNUK".toCharArray(),
            "WFSXDAEASO".toCharArray(),
            "BHMAURBNOT".toCharArray(),
            "PKXHYOMORJ".toCharArray(),
            "RITNEMQTAR".toCharArray(),
            "FRADNANATE".toCharArray(),
            "DYUKGNDRNR".toCharArray(),
            "MOVIMENTAR".toCharArray(),
            "PLRITRAPCO".toCharArray(),
            "LGDACMWPCC".toCharArray()
    };

    /**
     * Sets up the fullscreen layout, ads, stored points and ids, the clock, the word labels, the
     * grid and its found-word listener; preferences and the request queue are ready before any
     * update request can be sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestVideo = new  AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
        // Closing an interstitial grants the 30 s extra: the timeout popup is dismissed, the timer
        // restarts from COUNTDOWN_TEMPO_EXTRA, and the next ad is preloaded for a later timeout.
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

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase39Concluida = this.getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if(sharedPreferencesFase39Concluida.contains("fase39")){
            sharedPreferencesFase39Concluida.getString("fase39", "");
        }
        // When no value has been saved, the prior points stay 0, so a first play scores only the
        // round points, the 95 bonus and any help deductions.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            this.ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L);
        }
        // Verifica Sharefrence de Pontuacao Usuário
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            this.ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L);
        }
        // Fila de requisições para o webservice
        queue = Volley.newRequestQueue(getApplicationContext());
        // Verifica Sharefrence se Possui Dados do Usuario
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            // Stays 0 when no user id has been stored.
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            // A non-zero idFacebook later selects the Facebook update path and its preference
            // keys.
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }

        MobileAds.initialize(Fase39Activity.this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        // Rewarded-ad events go to this activity, and loading starts now so an ad may be ready by
        // the time the clock runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Read before updateCountDownText can turn the text red.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation, the value saved in
        // onSaveInstanceState is restored and shown at once.
        if(savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }


        // The link closes the timeout popup, if one exists, before opening the medium-level menu.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo !=null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any timer already running, so the timer begun for a fresh start
        // is replaced rather than doubled; in every case the clock runs from the current
        // timeLeftInMillis.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
        // The labels carry the same strings that wordFound compares against; found words are later
        // struck through and highlighted.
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

        wordsGrid.setLetters(new char[][] {
                "WZLPBRJNUK".toCharArray(),
                "WFSXDAEASO".toCharArray(),
                "BHMAURBNOT".toCharArray(),
                "PKXHYOMORJ".toCharArray(),
                "RITNEMQTAR".toCharArray(),
                "FRADNANATE".toCharArray(),
                "DYUKGNDRNR".toCharArray(),
                "MOVIMENTAR".toCharArray(),
                "PLRITRAPCO".toCharArray(),
                "LGDACMWPCC".toCharArray()
        });
        // Read as start row, start column, end row, end column, the numbers trace each word in the
        // grid. ANDAR at 5,5 to 5,1 reads row "FRADNANATE" from index 5 back to 1 (A,N,D,A,R);
        // CANTAR at 8,8 to 3,8 climbs column 8 from row 8 to row 3.
        wordsGrid.setWords(
                new Word("ANDAR", Constantes.MOSTRAR_RESULTADO, 5,5,5,1),
                new Word("CANTAR", Constantes.MOSTRAR_RESULTADO, 8,8,3,8),
                new Word("NAMORAR", Constantes.MOSTRAR_RESULTADO, 6,5,0,5),
                new Word("MOVIMENTAR", Constantes.MOSTRAR_RESULTADO, 7,0,7,9),
                new Word("CORRER", Constantes.MOSTRAR_RESULTADO, 9,9,4,9),
                new Word("PARTIR", Constantes.MOSTRAR_RESULTADO, 8,7,8,2),
                new Word("MENTIR", Constantes.MOSTRAR_RESULTADO, 4,5,4,0),
                new Word("ANOTAR", Constantes.MOSTRAR_RESULTADO, 1,7,6,7)
        );

        // contadorAcerto starts at 0, so the listener is attached on creation.
        if(contadorAcerto!=8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String s) {
                    // The reversed forms let a selection match whichever way its letters run.
                    // MENTIR lies backwards in row 4 ("RITNEMQTAR"), so reading it left to right
                    // gives RITNEM, which equals WORD7.
                    String WORD1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String WORD2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String WORD3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String WORD4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String WORD5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String WORD6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String WORD7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String WORD8 = new StringBuilder(PALAVRA8).reverse().toString();

                    // If every flag is already set, the count is forced to 8 before the checks
                    // below run.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // The else-if chain stops at the first of the eight words the selection ends
                    // with. A word found again only re-sets its flag, so the count,
                    // strike-through, toast and sound happen only once per word.
                    if (s.endsWith(PALAVRA1) || s.endsWith(WORD1)) {
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }
                    else if (s.endsWith(PALAVRA2) || s.endsWith(WORD2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }
                    else if (s.endsWith(PALAVRA3) || s.endsWith(WORD3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }
                    else if (s.endsWith(PALAVRA4) || s.endsWith(WORD4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }
                    else if (s.endsWith(PALAVRA5) || s.endsWith(WORD5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    else if (s.endsWith(PALAVRA6) || s.endsWith(WORD6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }
                    else if (s.endsWith(PALAVRA7) || s.endsWith(WORD7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    }
                    else if (s.endsWith(PALAVRA8) || s.endsWith(WORD8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // Completion runs only once, guarded by faseConcluida. idFacebook is re-read
                    // from preferences, and the remaining time is frozen as timeFinal before the
                    // request that scores it is sent.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
                        }
                        timeFinal = timeLeftInMillis;
                        if (idFacebook!=0){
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
     * Releases the previous player before creating a new one. The same field also holds the clock
     * warning and success sounds, so a new sound replaces whichever one was playing.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }
    /**
     * Inflates the custom toast layout, sets the given text and shows it briefly at the top of the
     * screen.
     */
    public void showToast(String toastMessage){
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastTextView = (TextView) toastView.findViewById(R.id.toast_text);
        toastTextView.setText(toastMessage);
        toast.setView(toastView);
        toast.show();
    }
    /**
     * Left empty; the extra time is granted in onRewardedVideoAdClosed, whether or not a reward
     * was earned.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Closing the rewarded video dismisses the timeout popup, grants 30 s, restarts the clock and
     * loads the next rewarded ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;

        startCountDown();
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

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

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * The timer restarts only if one existed and time remains. Since onTick keeps timeLeftInMillis
     * current, the clock resumes where it stopped: paused at 02:05, it restarts from 125000 ms. A
     * clock that reached 0 stays stopped.
     */
    @Override
    public void onResume() {
        // Resume the RewardedVideoAd.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancelling stops the ticks while the screen is hidden; timeLeftInMillis keeps the last
     * tick's value for onResume.
     */
    @Override
    public void onPause() {
        // Pause the RewardedVideoAd.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Takes a View, the signature used for a click handler set in a layout. Each opening deducts
     * 10 help points before showing, so two openings leave -20. Touching outside does not close
     * the dialog; only the X does.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10L;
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
     * Sends a POST to the web service base URL plus the local-user script, with the id and score
     * carried as headers; the reply is parsed as a JSON array of Usuario.
     */
    private void atualizarDadosUser() {
        String url =  getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php";
        StringRequest resultadoJogadorUser = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If the reply is not a JSON array, the cast throws; the catch below shows a
                    // toast instead of updating anything.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                        // Only entries with an id are stored. Every such entry rewrites the same
                        // keys and opens the success popup again.
                        if(usuario.getId() != null) {
                            //grava nas Sheared Preferencerences
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorDadosUsuario = sharedPreferencesDadosUsuario.edit();
                            // commit writes synchronously, and ShowPopupSucesso reads "pontos"
                            // from this same file, so the popup shows the total the server just
                            // returned.
                            editorDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorDadosUsuario.commit();

                            SharedPreferences sharedPreferencesPontuacoesUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                            SharedPreferences.Editor editorPontuacoes = sharedPreferencesPontuacoesUsuario.edit();
                            editorPontuacoes.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontuacoes.commit();

                            SharedPreferences sharedPreferencesFase2 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorFase2 = sharedPreferencesFase2.edit();
                            // The local-user path sets "fase39User", separate from the "fase39"
                            // flag written on the Facebook path.
                            editorFase2.putString("fase39User", "S");
                            editorFase2.commit();


                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }


                } catch (Exception e) {
                    Toast.makeText(Fase39Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase39Activity.this, "Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it builds the request, after timeFinal has been
                // set. Example: 150000 ms left, 1000 prior points and help used once gives 150 +
                // 95 + 1000 - 10 = 1235.
                Long pontosRodada = (timeFinal/1000);
                pontuacao = pontosRodada + 95L + ptsNivelFacilUser + pontosAjuda;
                Map<String,String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };
        queue.add(resultadoJogadorUser);

    }

    /**
     * Same flow as atualizarDadosUser, but keyed by the Facebook id. It uses a different script,
     * stores idFacebook and ptsFacil, and sets the "fase39" flag.
     */
    private void atualizarDadosFacebook() {
        String url =  getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php";
        StringRequest resultadoJogadorFacebook = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                        if(usuario.getId() != null) {
                            // *######################################################*
                            // *GRAVAR DADOS NAS SHEARED PREFERENCES*
                            // *######################################################*
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorDadosUsuario = sharedPreferencesDadosUsuario.edit();
                            editorDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorDadosUsuario.commit();

                            SharedPreferences sharedPreferencesPontuacoesUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                            SharedPreferences.Editor editorPontuacoes = sharedPreferencesPontuacoesUsuario.edit();
                            editorPontuacoes.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontuacoes.commit();

                            SharedPreferences sharedPreferencesFase2 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorFase2 = sharedPreferencesFase2.edit();
                            editorFase2.putString("fase39", "S");
                            editorFase2.commit();

                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }


                } catch (Exception e) {
                    Toast.makeText(Fase39Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase39Activity.this, "Problema na comunicação com o servidor!",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long pontosRodada = (timeFinal/1000);
                pontuacao = pontosRodada + 95L + ptsNivelFacil + pontosAjuda;
                Map<String,String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Progress flags sent with the score: FACIL1–FACIL20 and MEDIO1–MEDIO19 as "S",
                // MEDIO20 and DIFICIL1–DIFICIL20 as "N".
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
                headers.put("FACIL19", "S");
                headers.put("FACIL20", "S");
                headers.put("MEDIO1", "S");
                headers.put("MEDIO2", "S");
                headers.put("MEDIO3", "S");
                headers.put("MEDIO4", "S");
                headers.put("MEDIO5", "S");
                headers.put("MEDIO6", "S");
                headers.put("MEDIO7", "S");
                headers.put("MEDIO8", "S");
                headers.put("MEDIO9", "S");
                headers.put("MEDIO10", "S");
                headers.put("MEDIO11", "S");
                headers.put("MEDIO12", "S");
                headers.put("MEDIO13", "S");
                headers.put("MEDIO14", "S");
                headers.put("MEDIO15", "S");
                headers.put("MEDIO16", "S");
                headers.put("MEDIO17", "S");
                headers.put("MEDIO18", "S");
                headers.put("MEDIO19", "S");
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
        queue.add(resultadoJogadorFacebook);
    }

    /**
     * Round points come from timeFinal/1000. The "95" label matches the constant added to the
     * score, and the total is the "pontos" value stored from the server reply. The previous points
     * shown depend on idFacebook, matching the update path that ran. Both the X and the button
     * lead to the medium-level menu.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView pontoAnt = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnSeguirFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseFase.setText("X");
        TextView txtPontoRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView txtPontoTotal = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }
        Long pontosTotal = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0L);
        }
        Long pontosRodada = (timeFinal/1000);

        txtPontoRodada.setText(pontosRodada.toString());
        txtPontoTotal.setText(pontosTotal.toString());
        txtBonus.setText("95");

        if(idFacebook!=0) {
            pontoAnt.setText(ptsNivelFacil.toString());
        }else{
            pontoAnt.setText(ptsNivelFacilUser.toString());
        }

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        btnSeguirFase.setOnClickListener(new View.OnClickListener() {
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
     * Cancelling first keeps a single timer driving the clock. The new timer counts down from
     * timeLeftInMillis in 1 s ticks, and onFinish sets 0 so the display reaches 00:00 and the
     * timeout popup opens.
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
     * Converts milliseconds to mm:ss, e.g. 125000 ms gives 125 s, which shows as 02:05. After
     * completion, the text no longer changes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        if(faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);
            // Below 10 s, each tick turns the clock red and plays the wrong-answer sound, except
            // at the last second, when the timeout popup opens instead.
            if (timeLeftInMillis < 10000) {
                // A tick with 1400 ms left formats as 00:01 and opens the popup, as does the
                // onFinish call with 0.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }
                else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Back is ignored; the menu link and the popups' buttons are the ways to leave.
     */
    @Override
    public void onBackPressed(){
        //do nothing
    }

    /**
     * Releases the rewarded ad and stops the request queue's dispatchers. Cancelling the timer
     * stops its ticks from updating the clock after the activity is destroyed.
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
     * Timeout popup. X goes to the menu. The button tries the rewarded ad first, then the
     * interstitial, and each one's close callback grants 30 s. If neither is loaded, the full five
     * minutes restart.
     */
    public void ShowPopup() {
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnSeguirParaMenu = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        btnSeguirParaMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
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
     * This overload writes the same key as the one-argument version; the literal equals
     * KEY_MILLIS_LEFT.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong("keyMillisLeft", timeLeftInMillis);
    }

    /**
     * Saves the remaining time for onCreate to restore after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }


    /**
     * Called at start and after each rewarded video closes, so a fresh ad can be ready for the
     * next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111", new AdRequest.Builder().build());
    }
}
