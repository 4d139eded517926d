/*
 * Runs one timed word-search round on a fixed 10x10 letter grid: the player hunts twelve verbs
 * before a five-minute countdown ends. Each selection from ProcuraPalavraView goes to the
 * wordFound listener built in onCreate. That listener matches the selection against the twelve
 * words, forward or reversed, then strikes the word through in the list, plays a sound and counts
 * the hit. The twelfth distinct hit freezes the remaining time and posts a score to a web service,
 * choosing one of two routes by whether a non-zero idFacebook is stored. The server's reply
 * updates SharedPreferences and opens the success popup. When time runs out, a dialog offers a
 * rewarded video, then an interstitial, as the way to earn extra time.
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
 * Holds the round state shared by the callbacks: found flags, a hit counter, the timer and its
 * remaining time, and cached scores. It also acts as the rewarded-video listener, so
 * onRewardedVideoAdClosed can grant extra time.
 */
public class Fase59Activity extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Custom view that draws the letters and reports each finished selection to the listener
     * registered in onCreate.
     */
    private ProcuraPalavraView wordsGrid;
    /**
     * One Dialog instance serves both the help popup and the success popup; each call to
     * setContentView replaces the previous layout.
     */
    Dialog myDialog;
    TextView txtclose;
    private Constantes constantes;
    TextView menuPrincipal;
    private Button avancar;
    /**
     * Preference file that holds completion markers: "fase59" on the idFacebook route,
     * "fase59User" on the other.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Stored point total for the idFacebook route, under key "ptsFacil"; the success popup shows
     * it as the old score.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Stored point total for the idUsuario route, under key "ptsFacilUser".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Stores idUsuario, idFacebook and the server-confirmed "pontos" total that the success popup
     * shows.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private TextView textViewCountDown;
    /**
     * Rewarded video offered first when time runs out. Closing it grants COUNTDOWN_TEMPO_EXTRA
     * through onRewardedVideoAdClosed.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Fallback ad shown when no rewarded video is loaded. Its onAdClosed grants the same extra
     * time.
     */
    private InterstitialAd mInterstitialAdVideo;
    /**
     * Timeout dialog, separate from myDialog so the two never overwrite each other's layout. The
     * menu link and both ad-close callbacks dismiss it.
     */
    Dialog myDialogTempo;
    RequestQueue queue;
    private Gson gson;
    private JsonParser jsonParser;
    AdView mAdview;
    /**
     * Full round length: 300000 ms is 5 minutes. It is also used when the player continues from
     * the timeout dialog with no ad loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time granted after an ad closes: 30000 ms is 30 seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left. Each timer tick overwrites it, onSaveInstanceState saves it, and
     * startCountDown reads it, so a restarted timer continues from this value.
     */
    private long timeLeftInMillis;
    private ColorStateList textColorDefaultCd;
    /**
     * Final score. It is only set inside the request header builders, so its value is fixed at the
     * moment the request is sent.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty. Each opening of the help popup subtracts 10, and the total is added to the
     * score (a negative number lowers it).
     */
    private Long pontosAjuda = 0L;
    /**
     * Zero unless stored; used as the ID header on the non-idFacebook route.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Points loaded in onCreate and not reloaded afterwards. They feed both the score sum and the
     * success popup's old-score line.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * A non-zero value picks the idFacebook route at completion and in the success popup; it is
     * reread from preferences at both points.
     */
    Long idFacebook = 0L;
    SharedPreferences sharedPreferencesFase59Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    /**
     * One flag per word. It is set on the first match and stays true, so finding the same word
     * again adds nothing to contadorAcerto.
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
    /**
     * Each string serves three purposes: the text in the word list, the forward pattern, and,
     * reversed, the backward pattern in wordFound. It must match the corresponding Word passed to
     * setWords and appear in the grid.
     */
    String PALAVRA1 = "ANDAR";
    String PALAVRA2 = "CANTAR";
    String PALAVRA3 = "NAMORAR";
    String PALAVRA4 = "MOVIMENTAR";
    String PALAVRA5 = "CORRER";
    String PALAVRA6 = "PARTIR";
    String PALAVRA7 = "MENTIR";
    String PALAVRA8 = "ANOTAR";
    String PALAVRA9 = "ESPERAR";
    String PALAVRA10 = "NADAR";
    String PALAVRA11 = "ESTUDAR";
    String PALAVRA12 = "AMAR";
    /**
     * Count of distinct words found. It goes up once per flag flip, so reaching 12 means every
     * word was found.
     */
    int contadorAcerto = 0;
    /**
     * Set once, when the round is won. It keeps completion from firing twice and stops
     * updateCountDownText from changing the clock or showing the timeout popup afterwards.
     */
    boolean faseConcluida = false;
    /**
     * Time left when the last word was found. It is the source of the round points, both in the
     * request and in the success popup.
     */
    private long timeFinal = 0;
    private char[][] letters = new char[][] {
            "RATNEMIVOM".toCharArray(),
            "IEDPARADAN".toCharArray(),
            "ESROMURRCR".toCharArray(),
            "STAAARREAR".toCharArray(),
            "JURXRIARNI".toCharArray(),
            "LDONATRRTT".toCharArray(),
            "EAMXDREOAN".toCharArray(),
            "URAJNAPCRE".toCharArray(),
            "OXNIAPSXMM".toCharArray(),
            "ANOTARECIV".toCharArray()
    };
    /**
     * Word-list views. Index n here matches PALAVRAn and achoPalavran.
     */
    TextView palavra1 = null, palavra2 = null, palavra3 = null, palavra4 = null, palavra5 = null, palavra6 = null, palavra7 = null, palavra8 = null, palavra9 = null, palavra10 = null, palavra11 = null, palavra12 = null;
    /**
     * The single active player. Each sound call releases the previous one before creating a new
     * one, so players do not pile up.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Sets up the full-screen layout, ads, stored ids and scores, the clock, the word list, the
     * grid, and the selection listener, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is loaded right away, so it can be ready as a fallback by the time the
        // clock runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInterstitial);

        // Closing the interstitial closes the timeout dialog, restarts the clock with 30 s, and
        // requests a new ad, so a later timeout can offer one again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                // Code to be executed when the interstitial ad is closed.
                AdRequest adRequestInterstitial = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestInterstitial);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        // Mode 0 is private mode. Each stored value is read only if its key exists; otherwise the
        // field keeps its 0 default.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase59Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        if(sharedPreferencesFase59Concluida.contains("fase59")){
            sharedPreferencesFase59Concluida.getString("fase59", "");
        }
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // A single queue, built on the application context, sends the completion request and is
        // stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The activity registers itself as the listener before loading, so the close callback
        // below is wired from the first video on.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the original text colors, so updateCountDownText can undo the red warning color
        // when time is 10 s or more.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start sets the full 5 minutes. A restore keeps the saved value and only redraws
        // it, because the timer is restarted just below anyway.
        if(savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The menu link closes any open timeout dialog first, then opens the hard-level menu on
        // top of this activity.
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

        // Runs on both paths. startCountDown cancels any earlier timer, so exactly one timer
        // counts down from the current timeLeftInMillis.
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

        // Fills the list from the PALAVRA strings, so editing a string changes both the list and
        // the matching.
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

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // This grid is the one the player sees. Each word in setWords must appear in it, or the
        // word cannot be selected.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(new char[][] {
                "RATNEMIVOM".toCharArray(),
                "IEDPARADAN".toCharArray(),
                "ESROMURRCR".toCharArray(),
                "STAAARREAR".toCharArray(),
                "JURXRIARNI".toCharArray(),
                "LDONATRRTT".toCharArray(),
                "EAMXDREOAN".toCharArray(),
                "URAJNAPCRE".toCharArray(),
                "OXNIAPSXMM".toCharArray(),
                "ANOTARECIV".toCharArray()
        });

        // Declares the twelve targets to the grid, each with a display mode from Constantes and
        // four integers the view uses for that word.
        wordsGrid.setWords(
                new Word("ANDAR", Constantes.MOSTRAR_RESULTADO, 8, 4, 4, 4),
                new Word("CANTAR", Constantes.MOSTRAR_RESULTADO, 2, 8, 7, 8),
                new Word("NAMORAR", Constantes.MOSTRAR_RESULTADO, 8, 2, 2, 2),
                new Word("MOVIMENTAR", Constantes.MOSTRAR_RESULTADO,0, 9, 0, 0),
                new Word("CORRER", Constantes.MOSTRAR_RESULTADO, 7, 7, 2, 7),
                new Word("PARTIR", Constantes.MOSTRAR_RESULTADO, 8, 5, 3, 5),
                new Word("MENTIR", Constantes.MOSTRAR_RESULTADO, 8, 9, 3, 9),
                new Word("ANOTAR", Constantes.MOSTRAR_RESULTADO, 9, 0, 9, 5),
                new Word("ESPERAR", Constantes.MOSTRAR_RESULTADO, 9, 6, 3, 6),
                new Word("NADAR", Constantes.MOSTRAR_RESULTADO, 1, 9, 1, 5),
                new Word("ESTUDAR", Constantes.MOSTRAR_RESULTADO, 1, 1, 7, 1),
                new Word("AMAR", Constantes.MOSTRAR_RESULTADO, 1, 4, 4, 4)
        );

        // contadorAcerto is still 0 at this point, so the listener is registered on every
        // creation.
        if (contadorAcerto != 12) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // The reversed copies let a selection drawn backwards count, e.g. "RAMA"
                    // matches AMAR.
                    String reversePALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversePALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversePALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversePALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversePALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reversePALAVRA6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reversePALAVRA7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reversePALAVRA8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reversePALAVRA9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reversePALAVRA10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reversePALAVRA11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reversePALAVRA12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // Runs before the current word is handled, using the flags as they stood
                    // before this selection.
                    if(achoPalavra1 == true &&
                            achoPalavra2 == true &&
                            achoPalavra3 == true &&
                            achoPalavra4 == true &&
                            achoPalavra5 == true &&
                            achoPalavra6 == true &&
                            achoPalavra7 == true &&
                            achoPalavra8 == true &&
                            achoPalavra9 == true &&
                            achoPalavra10 == true &&
                            achoPalavra11 == true &&
                            achoPalavra12 == true){
                        contadorAcerto = 12;
                    }

                    // The chain checks the words in order, and only the first match is taken.
                    // endsWith also accepts a longer selection whose tail is the word, e.g.
                    // "XANDAR" counts as ANDAR.
                    if (word.endsWith(PALAVRA1) || word.endsWith(reversePALAVRA1)) {
                        // Only the first find of a word strikes it through, highlights it, shows
                        // the toast and plays the sound; repeats fall through with no effect.
                        if(achoPalavra1 == false){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }

                    else if(word.endsWith(PALAVRA2) || word.endsWith(reversePALAVRA2)){
                        if(achoPalavra2 == false) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }

                    else if(word.endsWith(PALAVRA3) || word.endsWith(reversePALAVRA3)){
                        if(achoPalavra3 == false) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }

                    else if(word.endsWith(PALAVRA4) || word.endsWith(reversePALAVRA4)){
                        if(achoPalavra4 == false) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }

                    else if(word.endsWith(PALAVRA5) || word.endsWith(reversePALAVRA5)){
                        if(achoPalavra5 == false) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    else if(word.endsWith(PALAVRA6) || word.endsWith(reversePALAVRA6)){
                        if(achoPalavra6 == false) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }

                    else if(word.endsWith(PALAVRA7) || word.endsWith(reversePALAVRA7)){
                        if(achoPalavra7 == false) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    }

                    else if(word.endsWith(PALAVRA8) || word.endsWith(reversePALAVRA8)){
                        if(achoPalavra8 == false) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    else if(word.endsWith(PALAVRA9) || word.endsWith(reversePALAVRA9)){
                        if(achoPalavra9 == false) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    }

                    else if(word.endsWith(PALAVRA10) || word.endsWith(reversePALAVRA10)){
                        if(achoPalavra10 == false) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    }

                    else if(word.endsWith(PALAVRA11) || word.endsWith(reversePALAVRA11)){
                        if(achoPalavra11 == false) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    }

                    else if(word.endsWith(PALAVRA12) || word.endsWith(reversePALAVRA12)){
                        if(achoPalavra12 == false) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // verifica X palavras encontradas
                    if(contadorAcerto == 12 && !faseConcluida){
                        // Set before the request is sent, so selections made while the request is
                        // pending cannot start a second upload.
                        faseConcluida = true;
                        // Reread here because the stored id may have changed since onCreate loaded
                        // it.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezes the remaining time for scoring. The timer keeps ticking, but
                        // updateCountDownText ignores it once faseConcluida is true.
                        timeFinal = timeLeftInMillis;
                        // A non-zero idFacebook sends the idFacebook route, with its own URL,
                        // headers and preference keys; otherwise the idUsuario route is used.
                        if(idFacebook != 0){
                            atualizarDadosFacebook();
                        } else{
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the correct-answer sound, releasing any earlier player first, so repeated hits do not
     * keep old players alive.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a custom toast layout pinned to the top of the screen for a short
     * duration.
     */
    public void showToast(String msg)
    {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates toast_layout with toast_root as parent for layout parameters. toast_text inside
        // it receives the message.
        View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_text);
        toastTextView.setText(msg);

        toast.setView(toastLayout);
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
     * Grants 30 s whenever the video closes; the empty onRewarded means the grant does not depend
     * on watching to the end. It then loads the next video for later timeouts.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * The reward item is ignored; extra time comes only from the close callback above.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load is not handled here; ShowPopup falls back to the interstitial or to a full
     * reset when no video is loaded.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Restarts the clock after a pause from the saved remaining time. The check skips this before
     * any timer exists or after time has reached 0.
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
     * Stops the clock while the activity is in the background. timeLeftInMillis keeps the last
     * tick, so onResume continues from there.
     */
    @Override
    public void onPause(){
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Posts the win for the idUsuario route and, on a valid reply, stores the returned id and
     * points, marks fase59User, then shows the success popup with a sound.
     */
    private void atualizarDadosUser(){

        // The URL is the webservice string resource plus the script name. All data goes out in
        // getHeaders below; no request body is built.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // The reply must be a JSON array. An object or malformed text throws,
                            // and the catch shows a toast instead of the popup.
                            JsonArray json = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < json.size(); i++){
                                Usuario usuario = gson.fromJson(json.get(i), Usuario.class);
                                // Entries with a null id are skipped. Each valid entry rewrites
                                // the preferences and opens the popup, so an array with two valid
                                // entries shows it twice.
                                if(usuario.getId() != null) {
                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // The confirmed "pontos" is committed before ShowPopupSucesso
                                    // runs, so the popup's total line reads the server's value.
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferencesPontosNivelF = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                                    SharedPreferences.Editor editorPontosNivelF = sharedPreferencesPontosNivelF.edit();
                                    // The server's total becomes the stored level total. The
                                    // ptsNivelFacilUser field is not updated, so the popup still
                                    // shows the older value as the previous score.
                                    editorPontosNivelF.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPontosNivelF.commit();
                                    // marca a fase como concluida
                                    SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                                    // "S" under fase59User records the round as completed for this
                                    // route.
                                    editorFase.putString("fase59User", "S");
                                    editorFase.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }catch(Exception e){
                            // Also reached when a Usuario field read here is null, since new Long
                            // on a null value throws.
                            Toast.makeText(Fase59Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // Network or HTTP errors end here. faseConcluida stays true, so finding
                        // words again will not resend.
                        Toast.makeText(Fase59Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }){
            // Volley calls this when it sends the request, so pontuacao is computed at send time.
            // Example: timeFinal 123456 ms gives 123 s; 123 + 95 + ptsNivelFacilUser 500 +
            // pontosAjuda -20 = 698.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long millis = timeFinal;

                long segundosTotal = millis / 1000;
                pontuacao = segundosTotal + 95 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                // PATH names the server action; ID and PONTOS carry the player id and the new
                // total, all as header strings.
                params.put("PATH", "updateJogadorUser");
                String idJog = idUsuario.toString();
                params.put("ID", idJog);
                String pontos = pontuacao.toString();
                params.put("PONTOS", pontos);
                return params;
            }
        };
        // Queued requests run asynchronously; the listeners above run later on the main thread.
        queue.add(stringRequest);
    }

    /**
     * Opens the help popup and charges 10 points each time, e.g. three openings leave pontosAjuda
     * at -30 for the score sum.
     */
    public void ShowPopupAjuda(View v){
        pontosAjuda = pontosAjuda - 10;
        // Touching outside does not close the popup; only the X label does.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Same flow as atualizarDadosUser, but keyed by idFacebook, with its own script, header set
     * and preference keys.
     */
    private void atualizarDadosFacebook(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JsonArray json = (JsonArray) jsonParser.parse(response);
                            for(int i = 0; i < json.size(); i++){
                                Usuario usuario = gson.fromJson(json.get(i), Usuario.class);
                                if(usuario.getId() != null) {
                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Stores the server's idFacebook and points; the popup then
                                    // reads the stored "pontos" as its total.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferencesPontosNivelF = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                                    SharedPreferences.Editor editorPontosNivelF = sharedPreferencesPontosNivelF.edit();
                                    // The server total goes into the ptsFacil key; ptsNivelFacil
                                    // keeps the value loaded in onCreate, which the popup shows as
                                    // the old score.
                                    editorPontosNivelF.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorPontosNivelF.commit();
                                    // marca a fase como concluida
                                    SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                                    SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                                    // Marks the round complete under "fase59", the key onCreate
                                    // checks in the same file.
                                    editorFase.putString("fase59", "S");
                                    editorFase.commit();
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        }catch(Exception e){
                            Toast.makeText(Fase59Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        Toast.makeText(Fase59Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long millis = timeFinal;

                long segundosTotal = millis / 1000;
                // Same sum as the other route, but with ptsNivelFacil, e.g. 200 s + 95 + 1000 + 0
                // = 1295.
                pontuacao = segundosTotal + 95 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                String idJog = idFacebook.toString();
                params.put("ID_FACEBOOK", idJog);
                String pontos = pontuacao.toString();
                params.put("PONTOS", pontos);
                // Sends a fixed completion map: FACIL1–20 and MEDIO1–20 as "S", then DIFICIL1–19
                // as "S" and DIFICIL20 as "N".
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
                params.put("MEDIO14", "S");
                params.put("MEDIO15", "S");
                params.put("MEDIO16", "S");
                params.put("MEDIO17", "S");
                params.put("MEDIO18", "S");
                params.put("MEDIO19", "S");
                params.put("MEDIO20", "S");
                params.put("DIFICIL1", "S");
                params.put("DIFICIL2", "S");
                params.put("DIFICIL3", "S");
                params.put("DIFICIL4", "S");
                params.put("DIFICIL5", "S");
                params.put("DIFICIL6", "S");
                params.put("DIFICIL7", "S");
                params.put("DIFICIL8", "S");
                params.put("DIFICIL9", "S");
                params.put("DIFICIL10", "S");
                params.put("DIFICIL11", "S");
                params.put("DIFICIL12", "S");
                params.put("DIFICIL13", "S");
                params.put("DIFICIL14", "S");
                params.put("DIFICIL15", "S");
                params.put("DIFICIL16", "S");
                params.put("DIFICIL17", "S");
                params.put("DIFICIL18", "S");
                params.put("DIFICIL19", "S");
                params.put("DIFICIL20", "N");
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Fills the success popup from stored and frozen values, then sends both of its buttons to the
     * hard-level menu.
     */
    public void ShowPopupSucesso(){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView pontosAntigos = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView txtPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Help penalty as a signed number, e.g. "-10" after one help opening.
        txtAjuda.setText(pontosAjuda.toString());
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        // Defaults to 0 if no confirmed total has been stored yet.
        Long pontos = 0l;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the whole seconds left at the win, e.g. timeFinal 87900 shows "87".
        pontosRodada.setText((Long.valueOf(timeFinal / 1000)).toString());
        txtPontos.setText(pontos.toString());
        bonus.setText("95");

        // The old-score line follows the same route choice as the upload, so it matches the total
        // the server added to.
        if(idFacebook != 0){
            pontosAntigos.setText(ptsNivelFacil.toString());
        } else {
            pontosAntigos.setText(ptsNivelFacilUser.toString());
        }

        // X and the advance button do the same thing: close the dialog and open
        // MenuDificilActivity.
        txtclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        avancar.setOnClickListener(new View.OnClickListener() {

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
     * Builds a new one-second timer from timeLeftInMillis, cancelling the current one first so two
     * timers never update the clock together.
     */
    private void startCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Each tick stores the remaining time, so pausing, saving state or restarting continues
        // from the last tick.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish forces 0, so the display check below reaches the timeout branch even if
                // no tick landed in the last second.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remaining time as mm:ss and handles the last ten seconds, doing nothing once the
     * round is won.
     */
    private void updateCountDownText(){
        // Integer division truncates, e.g. 65999 ms gives 65 s, shown as 01:05.
        int minutos = (int) (timeLeftInMillis / 1000) / 60;
        int segundos = (int) (timeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutos, segundos);
        // After a win the clock freezes on screen, and the warnings and timeout popup no longer
        // trigger.
        if (faseConcluida == false) {
            textViewCountDown.setText(timeLeftFormatted);
            // Under 10 s each tick either ends the round or warns; at 10 s or more the original
            // color comes back, e.g. after extra time is granted.
            if (timeLeftInMillis < 10000) {
                // "00:01" covers 1000–1999 ms left, and 0 comes from onFinish, so both the last
                // tick and the finish can open the timeout popup.
                if(timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                } else {
                    // Warning state: red text and the wrong-answer sound on every tick from 9 s
                    // down to 2 s.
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

    /**
     * Left empty, so the back key does nothing; the menu link and the dialogs are the ways out.
     */
    @Override
    public void onBackPressed() {
        //vetado o botão voltar
    }

    /**
     * Releases the rewarded video, stops pending requests and cancels the timer, so callbacks do
     * not run after the activity is gone.
     */
    @Override
    protected void onDestroy(){
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Timeout dialog. X leaves for the menu; the follow button tries to continue the round,
     * preferring a rewarded video, then an interstitial.
     */
    public void ShowPopup(){
        // Recreates the dialog only if it is missing; otherwise the same instance gets a fresh
        // layout and listeners.
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        // This btnfollow belongs to the dialog layout, not the avancar button found in the
        // activity layout.
        Button followButton = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                // An ad continues the round only through its close callback, which grants 30 s;
                // the dialog is already dismissed here.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                } else if(mInterstitialAdVideo.isLoaded()){
                    // Interstitial fallback; its onAdClosed in onCreate grants the time.
                    mInterstitialAdVideo.show();
                }
                else{
                    myDialogTempo.dismiss();
                    // With no ad loaded, the player gets the full 5 minutes again and the clock
                    // restarts at once.
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if(mRewardedVideoAd.isLoaded()){
                        mRewardedVideoAd.show();
                    }
                    startCountDown();
                }
            }
        });
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }

    /**
     * Saves the remaining time so onCreate can restore it after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same value in the regular bundle, the one onCreate
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState){
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video after one closes, so a later timeout can offer it again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
