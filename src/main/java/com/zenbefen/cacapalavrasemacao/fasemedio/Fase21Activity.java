/*
 * Runs one timed word-search round. It fills a ProcuraPalavraView with a fixed 10x10 letter grid
 * and eight target words, starts a five-minute countdown, and strikes through each word's label as
 * the view reports a match. When all eight are found, it freezes the remaining time and posts a
 * score to a web service through a Volley queue, using one endpoint for Facebook-linked players
 * and another for everyone else. It then stores the points and a completion flag that the server
 * returns in SharedPreferences and shows a success dialog. If the clock runs out, a dialog offers
 * a rewarded video or an interstitial ad, and closing either ad restarts the timer with thirty
 * extra seconds. The found flags, contadorAcerto, faseConcluida, timeLeftInMillis and timeFinal
 * are fields shared by the grid listener, the timer, the network callbacks and the dialogs.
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
import com.zenbefen.cacapalavrasemacao.MenuActivity;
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
 * Implements RewardedVideoAdListener so the rewarded-ad callbacks come back to this activity;
 * onRewardedVideoAdClosed is the one that matters, because it grants the extra time.
 */
public class Fase21Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Starting clock of 300000 ms, which is five minutes. It is used on a fresh start, and again
     * in ShowPopup when neither ad is ready to show.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * 30000 ms, or thirty seconds, given after the player closes a rewarded or interstitial ad.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    /**
     * Preference file for completion flags. The Facebook path writes "fase21" and the other path
     * writes "fase21User", both with the value "S".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";



    AdView mAdview;
    Dialog myDialog;
    TextView txtclose;
    TextView menuPrincipal;
    private Constantes constantes;
    /**
     * Player id loaded from DADOSUSUARIO and sent as the ID value by atualizarDadosUser; it stays
     * 0 when the key is absent.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC="";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Bundle key under which both onSaveInstanceState overloads store timeLeftInMillis; onCreate
     * reads it back on recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Filled inside getHeaders of each request, so it holds the last score that was sent.
     */
    private Long pontuacao =0L;
    /**
     * Starts at 0, and each call to ShowPopupAjuda subtracts 10. Because it is added to the score,
     * opening help twice lowers the sent score by 20.
     */
    private Long pontosAjuda =0L;
    /**
     * Previous scores read in onCreate. The Facebook path adds ptsNivelFacil to the round score
     * and the other path adds ptsNivelFacilUser, and ShowPopupSucesso shows the matching one as
     * the old score.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * A nonzero value sends a completed round down the Facebook path. It is reread from
     * preferences at completion and in ShowPopupSucesso.
     */
    Long idFacebook = 0L;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesFase21Concluida;

    private ProcuraPalavraView wordsGrid;
    /**
     * Fallback ad that ShowPopup shows when no rewarded video is loaded.
     */
    private InterstitialAd mInterstitialAdVideo;

    private Button avancar;

    /**
     * Time-out dialog, created in onCreate and filled by ShowPopup; both ad-close callbacks
     * dismiss it before restarting the clock.
     */
    Dialog myDialogTempo;
    private TextView textViewCountDown;
    private Gson gson;
    private CountDownTimer countDownTimer;
    private JsonParser jsonParser;
    /**
     * Milliseconds left on the clock. The timer updates it on every tick, onPause and recreation
     * keep it, and completion copies it into timeFinal.
     */
    private long timeLeftInMillis;
    /**
     * Text colors captured before the label can turn red, so updateCountDownText can restore them
     * once more than ten seconds remain.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * Per-word found flags. A flag turns true on the word's first match, and later matches of the
     * same word see it already set and add nothing to contadorAcerto.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;

    /**
     * Target words, shown as the labels and matched against the grid selection both forward and
     * reversed.
     */
    String PALAVRA1 = "UVA";
    String PALAVRA2 = "PERA";
    String PALAVRA3 = "MAÇA";
    String PALAVRA4 = "TANGERINA";
    String PALAVRA5 = "ABACAXI";
    String PALAVRA6 = "COCO";
    String PALAVRA7 = "ABACATE";
    String PALAVRA8 = "GOIABA";

    /**
     * Number of distinct words found. Reaching 8 starts the score submission.
     */
    int contadorAcerto = 0;
    private RewardedVideoAd mRewardedVideoAd;
    private MediaPlayer mediaPlayer;
    RequestQueue queue;
    /**
     * Snapshot of timeLeftInMillis taken when the last word is found; divided by 1000 it gives the
     * round points in both requests and in the success dialog.
     */
    private long timeFinal=0L;
    private char[][] letters = new char[][] {
            "CTANGERINA".toCharArray(),
            "ZFETACABAG".toCharArray(),
            "KORPVFEOOM".toCharArray(),
            "VCCIDQEIMX".toCharArray(),
            "LOTXHJATKL".toCharArray(),
            "DCEAVBARNP".toCharArray(),
            "AAMCAFMJEE".toCharArray(),
            "VKOAWEZRYD".toCharArray(),
            "UCHBIFATEB".toCharArray(),
            "HPEAGECZXZ".toCharArray(),
    };

    /**
     * Word labels, filled from PALAVRA1..8 in onCreate and struck through with an accent
     * background when their word is found.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;
    /**
     * Set once all eight words are found. It stops a second submission and stops
     * updateCountDownText from changing the label or opening the time-out dialog.
     */
    boolean faseConcluida;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Loaded up front so an ad may be ready when time runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInter);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial gets the same reward as the rewarded video: the dialog
                // goes away, thirty seconds go on the clock, and a new ad is requested so a later
                // time-out has one to show.
                myDialogTempo.dismiss();
                timeLeftInMillis= COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestInter = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestInter);
            }

        });
        // Both dialogs are built once. ShowPopupAjuda and ShowPopupSucesso reuse myDialog by
        // replacing its content each time.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE. The contains checks below keep each field at 0L when its key was
        // never written.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase21Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase21Concluida.contains("fase21")){
            sharedPreferencesFase21Concluida.getString("fase21","");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        // Built on the application context and stopped in onDestroy; both score requests are added
        // to it.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        // Initializes the ads SDK and loads the banner.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded ad instance reports to this activity; its first load starts here and each
        // later load comes from loadRewardedVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);

        // Saved before the countdown can color the label red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full five minutes. After recreation, the saved remaining time is
        // restored and drawn at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-out dialog if it is open, then opens the medium-level menu. This
        // activity is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo!=null){
                    myDialogTempo.dismiss();

                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer first, so after the branch above exactly one
        // timer runs, counting from either the fresh or the restored value.
        startCountDown();

        // As palavras podem ser marcadas em qualquer sentido no tabuleiro
        final String reversa1 = new StringBuilder(PALAVRA1).reverse().toString();
        // For example, PERA reversed is AREP, so a selection dragged from A back to P still
        // matches PERA.
        final String reversa2 = new StringBuilder(PALAVRA2).reverse().toString();
        final String reversa3 = new StringBuilder(PALAVRA3).reverse().toString();
        final String reversa4 = new StringBuilder(PALAVRA4).reverse().toString();
        final String reversa5 = new StringBuilder(PALAVRA5).reverse().toString();
        final String reversa6 = new StringBuilder(PALAVRA6).reverse().toString();
        final String reversa7 = new StringBuilder(PALAVRA7).reverse().toString();
        final String reversa8 = new StringBuilder(PALAVRA8).reverse().toString();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        // The board uses a font loaded from assets.
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // Ten rows of ten letters each, and the coordinates in the words below point into this
        // array. Row 0 reads CTANGERINA, and columns 1 to 9 of that row spell TANGERINA.
        wordsGrid.setLetters(new char[][] {
                "CTANGERINA".toCharArray(),
                "ZFETACABAG".toCharArray(),
                "KORPVFEOOM".toCharArray(),
                "VCCIDQAIMX".toCharArray(),
                "LOTXHJATKL".toCharArray(),
                "DCEAVBÇRNP".toCharArray(),
                "AAMCAFAJEE".toCharArray(),
                "VKOAWEMRYD".toCharArray(),
                "UCHBIFATEB".toCharArray(),
                "HPEAGECZXZ".toCharArray(),
        });

        // The four numbers match row and column of the first letter, then row and column of the
        // last letter. Tracing UVA at 8,0 to 6,0 gives row 8 column 0 = U, row 7 = V and row 6 =
        // A, read upward. PERA at 5,9 to 8,6 runs diagonally through P, E, R and A.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 8, 0, 6, 0),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 5, 9, 8, 6),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 7, 6, 4, 6),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 0, 1, 0, 9),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 9, 3, 3, 3),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 5, 1, 2, 1),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 1, 8, 1, 2),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 1, 9, 6, 4)
        );


        if (contadorAcerto!=8){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // If every flag is already set, the counter is forced to 8 before the current
                    // match is looked at.
                    if (achoPalavra1==true && achoPalavra2==true && achoPalavra3==true && achoPalavra4==true
                            && achoPalavra5==true && achoPalavra6==true && achoPalavra7==true && achoPalavra8==true){
                        contadorAcerto = 8;
                    }
                    if (word.endsWith(PALAVRA1) || word.endsWith(reversa1)) {
                        // Only the first find of a word counts. Finding UVA twice leaves
                        // contadorAcerto at 1, because the second call sees achoPalavra1 already
                        // true and skips the whole block.
                        if (achoPalavra1==false) {
                            contadorAcerto = contadorAcerto + 1;
                            // OR keeps the label's existing paint flags and adds the
                            // strike-through.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(reversa2)) {
                        if (achoPalavra2==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(reversa3)) {
                        if (achoPalavra3==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(reversa4)) {
                        if (achoPalavra4==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(reversa5)) {
                        if (achoPalavra5==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(reversa6)) {
                        if (achoPalavra6==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(reversa7)) {
                        if (achoPalavra7==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(reversa8)) {
                        if (achoPalavra8==false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // faseConcluida makes this block run once even if wordFound fires again later.
                    // The timer keeps running, so timeFinal freezes the score. With 3:20 left,
                    // timeLeftInMillis is about 200000, and timeFinal/1000 gives 200 round points.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        // idFacebook is reread here so a value written after onCreate still picks
                        // the right endpoint.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);

                        }
                        timeFinal = timeLeftInMillis;
                        if (idFacebook!=0){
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
     * Creates a new player for each sound and releases it on completion, so overlapping finds can
     * each play in full. The field keeps only the latest player.
     */
    public void somAcerto(){
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Each opening costs 10 points through pontosAjuda, even when the dialog is reopened. The View
     * argument is not read.
     */
    public void ShowPopupAjuda(View v) {
        TextView txtclose;
        pontosAjuda = pontosAjuda - 10;
        // Touching outside does not close the dialog; the X label is the only way to close it.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Inflates the custom toast layout with the found word and shows it briefly at the top of the
     * screen.
     */
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView textView = layout.findViewById(R.id.toast_text);
        textView.setText(word);

        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis= COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoCompleted() {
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

    /**
     * POSTs the score to the web service base URL plus a PHP path. The values go out as HTTP
     * headers through the overridden getHeaders. The response must parse as a JSON array of
     * Usuario. For each element with an id, the server's id and points are stored, the completion
     * flag is set, and the success dialog opens, so two such elements would open it twice.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // A body that is not a JSON array fails this cast or the parse, and
                            // the catch below turns that into a toast.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences sharedPreferencesUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editorUsuario = sharedPreferencesUsuario.edit();
                                    // commit writes synchronously, so "pontos" is already stored
                                    // when ShowPopupSucesso reads it for the total just after.
                                    editorUsuario.putLong("idUsuario",new Long(usuario.getId()));
                                    editorUsuario.putLong("pontos",new Long(usuario.getPontos()));
                                    editorUsuario.commit();

                                    SharedPreferences sharedPreferencesPontuacao = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                                    SharedPreferences.Editor editorPontuacao = sharedPreferencesPontuacao.edit();
                                    editorPontuacao.putLong("ptsFacilUser",new Long(usuario.getPontos()));
                                    editorPontuacao.commit();

                                    SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                                    editorFase.putString("fase21User","S");
                                    editorFase.commit();

                                    ShowPopupSucesso();

                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {

                            // Covers a response that arrived but could not be handled; a transport
                            // error goes to onErrorResponse instead.
                            Toast.makeText(Fase21Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();

                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase21Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }

        ) {
            // The score is computed when Volley asks for the headers. Example: timeFinal 200000
            // gives 200, plus bonus 5, plus previous 150, plus pontosAjuda -10 after one help
            // view, for PONTOS = 345.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long milisseconds = timeFinal/1000;
                pontuacao = milisseconds+5+ptsNivelFacilUser+pontosAjuda;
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
     * Follows the same flow as atualizarDadosUser, but it targets the Facebook endpoint and keys
     * the player by ID_FACEBOOK. It stores the returned id under "idFacebook", the points under
     * "ptsFacil", and the flag "fase21".
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences sharedPreferencesUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editorUsuario = sharedPreferencesUsuario.edit();
                                    // Stores the Facebook id the server returns, which the next
                                    // round uses to pick this path.
                                    editorUsuario.putLong("idFacebook",new Long(usuario.getId_facebook()));
                                    editorUsuario.putLong("pontos",new Long(usuario.getPontos()));
                                    editorUsuario.commit();

                                    SharedPreferences sharedPreferencesPontuacao = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                                    SharedPreferences.Editor editorPontuacao = sharedPreferencesPontuacao.edit();
                                    editorPontuacao.putLong("ptsFacil",new Long(usuario.getPontos()));
                                    editorPontuacao.commit();

                                    SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                                    editorFase.putString("fase21","S");
                                    editorFase.commit();

                                    ShowPopupSucesso();

                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {

                            Toast.makeText(Fase21Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();

                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase21Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long milisseconds = timeFinal/1000;
                // Same formula as the other path, with ptsNivelFacil as the previous score.
                pontuacao = milisseconds+5+ptsNivelFacil+pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // The level flags are fixed values that do not depend on any state here. All
                // twenty FACIL flags and MEDIO1 are "S", while MEDIO2 to MEDIO20 and DIFICIL1 to
                // DIFICIL20 are "N".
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
     * Fills the reused dialog with the round points, the fixed bonus of 5, the help total, the
     * previous score for the active path, and the total stored from the server response. Both
     * close and advance lead to the medium-level menu.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);

        }
        // Shows 0 when no response has stored "pontos".
        Long pontos = 0L;

        if (sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }

        // The same timeFinal/1000 that went into PONTOS, so the round points shown match the
        // points sent.
        long milisseconds = timeFinal/1000;

        pontosRodada.setText(String.valueOf(milisseconds));
        totalPontos.setText(pontos.toString());

        // Hard-coded to match the +5 in both score formulas.
        bonus.setText("5");

        if (idFacebook!=0){
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        avancarFase.setOnClickListener(new View.OnClickListener() {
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
     * Cancels the old timer before building a new one from timeLeftInMillis with one-second ticks.
     * Without the cancel, two timers would both write the field and the label.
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
                // onFinish sets 0 itself because the last onTick can report a value above zero.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();

    }

    /**
     * Integer division gives whole minutes and seconds. Example: 125400 ms is 125 s, which shows
     * as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // Once the phase is complete, the label freezes and no time-out dialog opens, though the
        // timer still ticks.
        if (!faseConcluida) {
            textViewCountDown.setText(timeLeftFormatted);
            // Below ten seconds, each tick turns the text red and plays the warning sound. 9500 ms
            // shows 00:09 in red. The tick showing 00:01, or the final zero from onFinish, opens
            // the time-out dialog instead.
            if (timeLeftInMillis < 10000) {
                if (timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The X label leaves for the menu. The follow button prefers the rewarded video, then the
     * interstitial, and both go on through their close callbacks with thirty seconds. With no ad
     * loaded, the full five minutes restart at once.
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
        // Dismissing first keeps the dialog from sitting over the ad.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    myDialogTempo.dismiss();
                    timeLeftInMillis= COUNTDOWN_TEMPO;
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
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the rewarded ad with the same unit id used in onCreate, after each close.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }
}
