/*
 * Runs one timed word-search level: a 10x10 letter grid with twelve hidden words and a five-minute
 * countdown. onCreate loads stored points and user ids from SharedPreferences, loads the ads,
 * starts the timer and registers a listener on the grid. Each selection the grid reports is
 * matched against the twelve words, forward or reversed, and the matching label is struck through.
 * The twelfth distinct word freezes the remaining time into timeFinal and sends a POST to one of
 * two web endpoints, chosen by whether a Facebook id is stored; the reply is written to
 * preferences and a success popup opens. When the countdown nears zero, a popup offers more time
 * through a rewarded or interstitial ad, and closing either ad restarts the timer with 30 seconds.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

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
 * Implements the rewarded-video listener so the ad callbacks further down are delivered to this
 * activity; onRewardedVideoAdClosed is the only one of them with a body.
 */
public class Fase45Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Names of the preference files. FASES receives the level-completed flag on success.
     * PONTOSNIVELFACIL holds the level points written by the Facebook path, and
     * PONTOSNIVELFACILUSER those written by the other path. DADOSUSUARIO holds the ids and the
     * total points returned by the server.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    /**
     * Opened once in onCreate; the response handlers open their own handles to the same files by
     * name.
     */
    SharedPreferences sharedPreferencesFase45Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * myDialog serves both the help popup and the success popup, which swap its content view.
     * myDialogTempo serves the out-of-time popup.
     */
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;
    RequestQueue queue;

    /**
     * A fresh level gets 300000 ms, which displays as 05:00. After an ad closes, the timer
     * restarts at 30000 ms, which displays as 00:30.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    private JsonParser jsonParser;
    private Gson gson;

    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in ms, updated on every tick. The display, pause/resume, the saved state and
     * the restart after an ad all read it. timeFinal is the copy taken at the moment the level is
     * completed.
     */
    private long timeLeftInMillis;
    private long timeFinal;
    private Button avancar;

    private RewardedVideoAd mRewardedVideoAd;
    private ColorStateList textColorDefaultCd;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;

    private Constantes constantes;
    private ProcuraPalavraView wordsGrid;
    /**
     * One flag per word, set on its first find. Together with contadorAcerto they make each word
     * count once, however often it is selected again.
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
    private String PALAVRA1 = "SINO";
    private String PALAVRA2 = "VIOLINO";
    private String PALAVRA3 = "GAITA";
    private String PALAVRA4 = "SANFONA";
    private String PALAVRA5 = "SAXOFONE";
    private String PALAVRA6 = "TECLADO";
    private String PALAVRA7 = "TUBA";
    private String PALAVRA8 = "XILOFONE";
    private String PALAVRA9 = "VIOLA";
    private String PALAVRA10 = "FLAUTA";
    private String PALAVRA11 = "BAIXO";
    private String PALAVRA12 = "HARPA";
    /**
     * Number of distinct words found; reaching 12 completes the level. faseConcluida makes the
     * completion branch run once and stops further timer text updates.
     */
    int contadorAcerto = 0;
    boolean faseConcluida = false;
    private MediaPlayer mediaPlayer;
    private Long pontuacao = Long.valueOf(0);
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is added to the score, so
     * each opening costs 10 points.
     */
    private Long pontosAjuda = Long.valueOf(0);
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * Level points read from preferences in onCreate. They are summed into the score and shown as
     * the previous points in the success popup. They are not refreshed after the server reply.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);
    Long idFacebook = Long.valueOf(0);

    // Letter grid of this level, one string per row
    private char letters [][]={"OSSINOGBXJ".toCharArray(),
            "BAOCHIAAIY".toCharArray(),
            "TXTXVAIPLM".toCharArray(),
            "SOERIRTROV".toCharArray(),
            "AFCAOAAAFI".toCharArray(),
            "NOLBLMBHOO".toCharArray(),
            "FNAUIQPONL".toCharArray(),
            "OEDTNJMEEA".toCharArray(),
            "NJOVOFUDTI".toCharArray(),
            "ATUALFMGME".toCharArray() };
    /**
     * Word-list labels, each paired by number with PALAVRA1..PALAVRA12; a label is struck through
     * and highlighted when its word is found.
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

    /**
     * Bundle key under which the remaining ms survive recreation; it is written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; after the content is set, the
        // window feature can no longer be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is loaded up front so the out-of-time popup can fall back to it when no
        // rewarded video is ready.
        mInterstitialAdVideo = new InterstitialAd(Fase45Activity.this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideoInterstitial = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideoInterstitial);
        mInterstitialAdVideo.setAdListener(new AdListener(){

            // Closing the interstitial counts as earning the extra time: the popup closes and 30 s
            // start. A new ad is requested because a shown interstitial cannot be shown again.
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestVideoInterstitial = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestVideoInterstitial);


            }
        });


        // Both dialogs are created once here and reused by every popup method, which only replace
        // their content view.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase45Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if (sharedPreferencesFase45Concluida.contains("fase45")) {
            sharedPreferencesFase45Concluida.getString("fase45", "");
        }

        // Points from earlier levels; a missing key leaves the field at its initial 0.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());
        // A value of 0 means no id is stored. A nonzero idFacebook later selects the Facebook
        // endpoint over the idUsuario one.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);


        // The rewarded ad reports back through this activity's RewardedVideoAdListener methods.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the layout's original text colors so the red low-time warning can be reverted once
        // extra time pushes the clock back above 10 s.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh launch starts at five minutes. After recreation the saved remaining time is
        // restored and only the text is refreshed here; the call below restarts counting.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels the timer started just above and starts a new one from the same
        // timeLeftInMillis. After a restore, this is the call that resumes counting from the saved
        // value.
        startCountDown();
        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);
        palavra9 = findViewById(R.id.tv_palavras9);
        palavra10 = findViewById(R.id.tv_palavras10);
        palavra11 = findViewById(R.id.tv_palavras11);
        palavra12 = findViewById(R.id.tv_palavras12);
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

        // Grid setup order matters: the typeface and the letters are set before the word positions
        // that refer to cells of that letter array.
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(letters);

        // The four numbers are start row, start column, end row, end column. SINO (0,2)-(0,5)
        // reads S-I-N-O along row 0. FLAUTA (9,5)-(9,0) runs right to left in row 9. BAIXO
        // (5,6)-(1,2) runs diagonally up and to the left.
        wordsGrid.setWords(
                new Word(PALAVRA1,constantes.MOSTRAR_RESULTADO,0,2,0,5),
                new Word(PALAVRA2,constantes.MOSTRAR_RESULTADO,2,4,8,4),
                new Word(PALAVRA3,constantes.MOSTRAR_RESULTADO,0,6,4,6),
                new Word(PALAVRA4,constantes.MOSTRAR_RESULTADO,3,0,9,0),
                new Word(PALAVRA5,constantes.MOSTRAR_RESULTADO,0,1,7,1),
                new Word(PALAVRA6,constantes.MOSTRAR_RESULTADO,2,2,8,2),
                new Word(PALAVRA7,constantes.MOSTRAR_RESULTADO,7,3,4,3),
                new Word(PALAVRA8,constantes.MOSTRAR_RESULTADO,0,8,7,8),
                new Word(PALAVRA9,constantes.MOSTRAR_RESULTADO,3,9,7,9),
                new Word(PALAVRA10,constantes.MOSTRAR_RESULTADO,9,5,9,0),
                new Word(PALAVRA11,constantes.MOSTRAR_RESULTADO,5,6,1,2),
                new Word(PALAVRA12,constantes.MOSTRAR_RESULTADO,5,7,1,7)

        );

        // At this point in onCreate the counter still holds its initial 0, so the listener is
        // attached on every creation.
        if(contadorAcerto!=12) {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Words may be selected in either direction
                    String reversedWord1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversedWord2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversedWord3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversedWord4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversedWord5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reversedWord6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reversedWord7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reversedWord8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reversedWord9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reversedWord10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reversedWord11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reversedWord12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // If every flag was already set by earlier selections, the counter is pinned
                    // at 12 before this selection is examined.
                    if (achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true && achoPalavra4 == true && achoPalavra5 == true &&
                            achoPalavra6 == true && achoPalavra7 == true && achoPalavra8 == true && achoPalavra9 == true &&
                            achoPalavra10 == true && achoPalavra11 == true && achoPalavra12 == true) {
                        contadorAcerto = 12;
                    }

                    // endsWith also accepts a longer selection whose tail spells the word.
                    // Selecting row 0 from column 1 gives "SSINO", which ends with SINO and
                    // counts. Only the first matching branch, in word order, is taken.
                    if (word.endsWith(PALAVRA1) || word.endsWith(reversedWord1)) {
                        // The counter, the strike-through, the toast and the sound happen only on
                        // the first find; repeats just set the flag again.
                        if (achoPalavra1 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(reversedWord2)) {
                        if (achoPalavra2 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(reversedWord3)) {
                        if (achoPalavra3 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(reversedWord4)) {
                        if (achoPalavra4 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(reversedWord5)) {
                        if (achoPalavra5 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(reversedWord6)) {
                        if (achoPalavra6 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(reversedWord7)) {
                        if (achoPalavra7 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(reversedWord8)) {
                        if (achoPalavra8 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(reversedWord9)) {
                        if (achoPalavra9 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(reversedWord10)) {
                        if (achoPalavra10 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(reversedWord11)) {
                        if (achoPalavra11 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(reversedWord12)) {
                        if (achoPalavra12 == false) {
                            contadorAcerto = contadorAcerto + 1;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }
                    // Completion runs once: faseConcluida blocks a second server update and also
                    // freezes the countdown text.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Snapshot of the remaining ms. The score in getHeaders and the seconds
                        // shown in the success popup both use this value, not the still-running
                        // timer.
                        timeFinal = timeLeftInMillis;
                        // idFacebook is re-read just above. Any nonzero value sends the result to
                        // the Facebook endpoint; otherwise the idUsuario endpoint is used.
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
     * Releases the previous player before creating a new one, so only one MediaPlayer is held and
     * a quick second find cuts off the first sound.
     */
    public void somAcerto() {

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();

    }

    /**
     * Inflates the custom toast layout, puts the found word into its text view and shows it
     * briefly at the top of the screen.
     */
    public void showToast(String texto) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView mensagem = (TextView) layout.findViewById(R.id.toast_text);
        mensagem.setText(texto);

        toast.setView(layout);
        toast.show();

    }

    /**
     * Each opening costs 10 points, even if the popup is closed at once. Opening it twice gives
     * pontosAjuda = -20, which lowers the submitted score by 20.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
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
     * Back does nothing, so the level is left only through the menu button or the popup buttons
     * that open MenuDificilActivity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * No reward handling happens here; the extra time is granted in onRewardedVideoAdClosed.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The 30 s are granted on close, whether or not onRewarded was called. A fresh rewarded ad is
     * then requested for the next time-out.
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

    /**
     * Resumes counting only when a timer was created and time remains. After onFinish has set the
     * time to 0, returning to the screen does not restart the clock.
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
     * Cancelling keeps the clock from running while the screen is hidden; timeLeftInMillis keeps
     * the last tick's value for onResume.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRewardedVideoCompleted() {


    }

    /**
     * A rewarded ad is used once, so each close triggers a new load with the same unit id.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

    }

    /**
     * Posts the result for a user without a Facebook id. The data travel as HTTP headers built in
     * getHeaders, and the reply is expected to be a JSON array of user records.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A reply that is not a JSON array fails the cast, and a malformed one fails
                    // the parse; either way it ends in the catch below.
                    JsonArray j = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < j.size(); i++) {
                        Usuario usuario = gson.fromJson(j.get(i), Usuario.class);
                        // Only records with an id are stored, and each such record repeats these
                        // writes and the popup. commit writes synchronously, so ShowPopupSucesso
                        // reads the new "pontos" value right after.
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                            SharedPreferences.Editor editorDadosUsuario = sharedPreferencesDadosUsuario.edit();
                            editorDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorDadosUsuario.commit();

                            // Despite the variable name, this writes ptsFacilUser into the
                            // PONTOSNIVELFACILUSER file, the same key that onCreate reads for this
                            // path.
                            SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
                            SharedPreferences.Editor editorPontosNivelFacil = sharedPreferencesPontosNivelFacil.edit();
                            editorPontosNivelFacil.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontosNivelFacil.commit();

                            SharedPreferences sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                            SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();
                            editorFases.putString("fase45User", "S");
                            editorFases.commit();

                            // The popup comes after the commits because it reads the total points
                            // from DADOSUSUARIO.
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception e) {
                    // Parse or cast failures land here. The level is already marked complete in
                    // memory, so no new request is sent from this activity.
                    Toast.makeText(Fase45Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors land here. faseConcluida is already true, so finding
                // words again does not resend.
                Toast.makeText(Fase45Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The score is computed when Volley builds the request. With 2:30 left, timeFinal
                // = 150000 gives 150 s; with 400 stored points and no help used, 150 + 25 + 400 +
                // 0 = 575.
                Long tempoRestante = timeFinal / 1000;
                pontuacao = tempoRestante + 25 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> header = new HashMap<String, String>();
                header.put("PATH", "updateJogadorUser");
                header.put("ID", idUsuario.toString());
                header.put("PONTOS", pontuacao.toString());
                return header;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts the result for a user with a Facebook id, in the same way as atualizarDadosUser, but
     * the headers are keyed by ID_FACEBOOK and carry the per-level flags.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JsonArray j = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < j.size(); i++) {
                        Usuario usuario = gson.fromJson(j.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                            SharedPreferences.Editor editorDadosUsuario = sharedPreferencesDadosUsuario.edit();
                            // The returned Facebook id and total points are stored, and ptsFacil
                            // is updated in PONTOSNIVELFACIL for the next level.
                            editorDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorDadosUsuario.commit();

                            SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
                            SharedPreferences.Editor editorPontosNivelFacil = sharedPreferencesPontosNivelFacil.edit();
                            editorPontosNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontosNivelFacil.commit();

                            SharedPreferences sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                            SharedPreferences.Editor editorFases = sharedPreferencesFases.edit();
                            // Sets the completion flag under "fase45"; the other path uses
                            // "fase45User" instead.
                            editorFases.putString("fase45", "S");
                            editorFases.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase45Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase45Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }

        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long tempoRestante = timeFinal / 1000;
                // Same formula as the user path, but based on ptsNivelFacil. With 0:45 left and
                // 900 stored points, 45 + 25 + 900 = 970.
                pontuacao = tempoRestante + 25 + ptsNivelFacil + pontosAjuda;
                Map<String, String> header = new HashMap<String, String>();
                header.put("PATH", "updateJogadorFacebook");
                header.put("ID_FACEBOOK", idFacebook.toString());
                header.put("PONTOS", pontuacao.toString());
                // A fixed progress set is sent each time: all twenty FACIL and MEDIO keys and
                // DIFICIL1 to DIFICIL5 as "S", and DIFICIL6 to DIFICIL20 as "N".
                header.put("FACIL1", "S");
                header.put("FACIL2", "S");
                header.put("FACIL3", "S");
                header.put("FACIL4", "S");
                header.put("FACIL5", "S");
                header.put("FACIL6", "S");
                header.put("FACIL7", "S");
                header.put("FACIL8", "S");
                header.put("FACIL9", "S");
                header.put("FACIL10", "S");
                header.put("FACIL11", "S");
                header.put("FACIL12", "S");
                header.put("FACIL13", "S");
                header.put("FACIL14", "S");
                header.put("FACIL15", "S");
                header.put("FACIL16", "S");
                header.put("FACIL17", "S");
                header.put("FACIL18", "S");
                header.put("FACIL19", "S");
                header.put("FACIL20", "S");
                header.put("MEDIO1", "S");
                header.put("MEDIO2", "S");
                header.put("MEDIO3", "S");
                header.put("MEDIO4", "S");
                header.put("MEDIO5", "S");
                header.put("MEDIO6", "S");
                header.put("MEDIO7", "S");
                header.put("MEDIO8", "S");
                header.put("MEDIO9", "S");
                header.put("MEDIO10", "S");
                header.put("MEDIO11", "S");
                header.put("MEDIO12", "S");
                header.put("MEDIO13", "S");
                header.put("MEDIO14", "S");
                header.put("MEDIO15", "S");
                header.put("MEDIO16", "S");
                header.put("MEDIO17", "S");
                header.put("MEDIO18", "S");
                header.put("MEDIO19", "S");
                header.put("MEDIO20", "S");
                header.put("DIFICIL1", "S");
                header.put("DIFICIL2", "S");
                header.put("DIFICIL3", "S");
                header.put("DIFICIL4", "S");
                header.put("DIFICIL5", "S");
                header.put("DIFICIL6", "N");
                header.put("DIFICIL7", "N");
                header.put("DIFICIL8", "N");
                header.put("DIFICIL9", "N");
                header.put("DIFICIL10", "N");
                header.put("DIFICIL11", "N");
                header.put("DIFICIL12", "N");
                header.put("DIFICIL13", "N");
                header.put("DIFICIL14", "N");
                header.put("DIFICIL15", "N");
                header.put("DIFICIL16", "N");
                header.put("DIFICIL17", "N");
                header.put("DIFICIL18", "N");
                header.put("DIFICIL19", "N");
                header.put("DIFICIL20", "N");
                return header;
            }
        };
        queue.add(stringRequest);


    }


    /**
     * Fills the success layout into the shared myDialog. It shows the help cost, the seconds left
     * as round points, the fixed 25 bonus, the previous level points and the new total the server
     * returned.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtCloseFase.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        ajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosTotal = Long.valueOf(0);
        // Read from preferences rather than recomputed, so it shows the server's total committed
        // in onResponse.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Seconds left at completion, truncated. A timeFinal of 59800 ms displays as 59.
        Long timePontos = timeFinal / 1000;
        pontosRodada.setText(timePontos.toString());
        totalPontos.setText(pontosTotal.toString());
        bonus.setText("25");
        // Picks the previous points for the path used: ptsNivelFacil for a Facebook id,
        // ptsNivelFacilUser otherwise. Both were read in onCreate.
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }



        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        // The close button and the advance button both go to MenuDificilActivity.
        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();


    }


    /**
     * The old timer is cancelled before a new one starts; otherwise two timers would tick and
     * write timeLeftInMillis.
     */
    private void startCountDown() {

        // Only one timer may run at a time
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Counts down from the current timeLeftInMillis in 1 s ticks. Storing each tick's value is
        // what lets pause, rotation and the ad restarts resume from where the clock stood.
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
     * Formats the remaining time as mm:ss and applies the low-time warning. It is called on every
     * tick, on finish and once after a restore.
     */
    private void updateCountDownText() {

        // Whole seconds are split into minutes and seconds. 65400 ms gives 65 s, which displays as
        // 01:05.
        int minuto = (int) (timeLeftInMillis / 1000) / 60;
        int segundo = (int) (timeLeftInMillis / 1000) % 60;

        String timerFormatTotal = String.format(Locale.getDefault(), "%02d:%02d", minuto, segundo);

        // Once the level is complete the display freezes at its last value, and the warning sound
        // and time-out popup stop, even though the timer keeps running.
        if (faseConcluida == false) {
            textViewCountDown.setText(timerFormatTotal);

            // Below 10 s every tick turns the text red and plays the wrong sound, except at the
            // last second.
            if (timeLeftInMillis < 10000) {
                // The popup opens on the tick that displays 00:01 (1000 to 1999 ms left) or on
                // finish at 0. ShowPopup reuses one dialog, so a second call refills it rather
                // than stacking another.
                if (timerFormatTotal.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Above 10 s the original colors come back, which matters after extra time lifts
                // the clock out of the red range.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad, stops the Volley queue's dispatchers and cancels the timer so no
     * tick reaches views of a destroyed activity.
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
     * Builds the out-of-time popup, which offers leaving to the menu or continuing. It is reached
     * from updateCountDownText when time runs out.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button followBtn = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        // Continuing first tries the rewarded video, then the interstitial; each ad's close
        // callback dismisses the popup and starts 30 s.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        // When neither ad is loaded, the clock restarts at the full 300000 ms
                        // (05:00) right away instead of 30 s.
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
     * Saves the remaining ms so onCreate can restore the clock after recreation, for example on
     * rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The framework calls this overload only for activities whose persistableMode is
     * persistAcrossReboots; it stores the same key in the same regular bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }


}
