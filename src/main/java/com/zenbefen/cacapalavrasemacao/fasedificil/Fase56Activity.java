/*
 * Runs one timed word-search round on a fixed 10×10 letter grid with twelve hidden words, a
 * five-minute countdown, and a score update on the server when the round is won. onCreate loads
 * saved points and user ids from SharedPreferences, sets up the grid, the word list, the ads and
 * the timer, and registers the found-word callback that strikes out words and counts hits. When
 * the twelfth distinct word is found, the remaining time is frozen into timeFinal and one of two
 * Volley POSTs is queued; a non-zero stored Facebook id picks which one. The reply writes new
 * totals and a completion flag back to preferences and opens the success dialog. If time runs out,
 * a dialog offers a rewarded or interstitial ad, and closing either sets the countdown to 30
 * seconds and restarts it.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements RewardedVideoAdListener so the activity itself receives rewarded-video events; of
 * these callbacks, only onRewardedVideoAdClosed does anything.
 */
public class Fase56Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Names of the SharedPreferences files. onCreate reads from them, and the response handlers
     * write to the same names, so values stored after a server reply are what later screens and
     * later rounds read.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Time given after an ad is closed: 30 000 ms, shown as 00:30. It replaces what was left
     * rather than adding to it.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * 300 000 ms, shown as 05:00. Used on a fresh start and as the fallback when no ad is loaded
     * at time-up.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    SharedPreferences sharedPreferencesPontosNivelFacilUser, sharedPreferencesPontosNivelFacil, sharedPreferencesFase56Concluida, sharedPreferencesDadosUsuario;
    Dialog myDialog, myDialogTempo;
    TextView menuPrincipal;
    private Button avancar;
    /**
     * Bundle key under which the remaining milliseconds survive activity recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Score sent to the server. It is computed inside getHeaders, so its value depends on
     * timeFinal at the moment Volley builds the request.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is therefore zero or
     * negative, and it lowers the submitted score.
     */
    private Long pontosAjuda = 0L;
    RequestQueue queue;
    /**
     * Read once in onCreate. ptsNivelFacil goes with the Facebook update path, and
     * ptsNivelFacilUser goes with the other path.
     */
    Long idUsuario = 0L, ptsNivelFacil = 0L, ptsNivelFacilUser = 0L,  idFacebook = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    private Gson gson;
    private JsonParser jsonParser;
    TextView txtclose;
    AdView mAdview;
    private MediaPlayer mediaPlayer;

    /**
     * One flag per word, set when that word is matched. Because increments are guarded by these
     * flags, finding the same word again does not count twice.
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
     * The twelve targets, shown in the list and passed to the grid. The found-word callback
     * compares against each word and its reversal, so each must appear in letters in one direction
     * or the other.
     */
    String PALAVRA1 = "PANELA";
    String PALAVRA2 = "CUCA";
    String PALAVRA3 = "COLHER";
    String PALAVRA4 = "COMIDA";
    String PALAVRA5 = "LOUÇA";
    String PALAVRA6 = "GARFO";
    String PALAVRA7 = "PRATO";
    String PALAVRA8 = "PANO";
    String PALAVRA9 = "MESA";
    String PALAVRA10 = "CADEIRA";
    String PALAVRA11 = "PIRES";
    String PALAVRA12 = "COPO";

    /**
     * Number of distinct words found, from 0 to 12. Each increment is guarded by that word's flag,
     * so it always equals the number of true flags.
     */
    int contadorAcerto = 0;
    /**
     * Set once, when the round is won. It blocks a second submission and stops updateCountDownText
     * from changing the display or opening the time-up popup.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured at the moment of winning. The score and the success dialog
     * use this snapshot, not the timer that is still running.
     */
    private long timeFinal = 0;

    /**
     * Updated on every tick. Restarting after a pause, saving state and taking the score snapshot
     * all read from it.
     */
    private long timeLeftInMillis;
    private ProcuraPalavraView wordsGrid;

    /**
     * Indexed as letters[row][column]. For example, row 0 begins P A N O, which is exactly where
     * PANO's coordinates 0,0 to 0,3 point.
     */
    private char[][] letters = {
            {'P', 'A', 'N', 'O', 'J', 'S', 'U', 'V', 'D', 'J'},
            {'Z', 'D', 'R', 'C', 'A', 'D', 'E', 'I', 'R', 'A'},
            {'F', 'I', 'W', 'E', 'O', 'T', 'A', 'R', 'P', 'K'},
            {'W', 'M', 'Y', 'F', 'H', 'X', 'N', 'Y', 'I', 'S'},
            {'H', 'O', 'A', 'N', 'C', 'L', 'V', 'S', 'D', 'P'},
            {'T', 'C', 'L', 'M', 'K', 'O', 'O', 'O', 'L', 'I'},
            {'J', 'I', 'E', 'Y', 'F', 'U', 'P', 'C', 'C', 'S'},
            {'D', 'S', 'N', 'R', 'P', 'Ç', 'K', 'O', 'Y', 'J'},
            {'A', 'O', 'A', 'U', 'O', 'A', 'C', 'U', 'C', 'A'},
            {'U', 'G', 'P', 'N', 'G', 'L', 'C', 'V', 'G', 'Z'}
    };

    /**
     * At most one timer is live at a time, because startCountDown cancels the previous one before
     * creating a new one.
     */
    private CountDownTimer countDownTimer;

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


    private RewardedVideoAd mRewardedVideoAd;

    private TextView textViewCountDown;
    /**
     * The countdown's original colours, captured before any red warning. They are restored
     * whenever 10 s or more remain again, for example after an ad extension.
     */
    private ColorStateList textColorDefaultCd;
    private InterstitialAd mInterstitialAdVideo;
    private Constantes constantes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar

        setContentView(R.layout.activity_main);


        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is the fallback when no rewarded video is ready at time-up. Loading it
        // here gives it time to be ready by then.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);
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


        // myDialog hosts the help and success popups, and myDialogTempo hosts the time-up popup.
        // Each popup method calls setContentView on the same Dialog object again.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE, the same mode the response handlers use when they write to these
        // files.
        sharedPreferencesPontosNivelFacil = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        //Cria arquivo de acesso as fases concluidas
        sharedPreferencesFase56Concluida = this.getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        if (sharedPreferencesFase56Concluida.contains("fase56")) {
            String FaseNivelFalcil = sharedPreferencesFase56Concluida.getString("fase56", "");

        }

        // Previous point totals, defaulting to 0 when absent. They feed the score sum and the "old
        // points" field of the success dialog.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }


        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }
        // One Volley queue per activity, stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // A non-zero idFacebook later selects the Facebook update path. It is read again from
        // preferences when the round is won.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");
        // Banner ad from the layout, loaded with a default request.
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Rewarded-video events are delivered to this activity; the close event is what grants
        // extra time.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());


        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before startCountDown runs, so these are the colours from before any red
        // warning.
        textColorDefaultCd = textViewCountDown.getTextColors();


        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
        // A fresh start gets the full 05:00. After recreation, the saved remaining time is
        // restored and displayed right away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Dismisses the time-up dialog if one exists, then opens MenuDificilActivity.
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

        // This call runs on both paths. On a fresh start it cancels the timer started just above
        // and starts again from the same timeLeftInMillis. On a restored instance, it is what
        // makes the countdown run again.
        startCountDown();


        // The twelve list entries, one per target word; the callback strikes them out and
        // highlights them as words are found.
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


        wordsGrid = findViewById(R.id.wordsGrid);
        // The grid's letters are drawn with the font loaded through FontManager.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // The grid gets its letters before setWords places the words on them.
        wordsGrid.setLetters(letters);

        // The four numbers after the mode match start row, start column, end row and end column in
        // letters. For example, PANELA runs from 9,2 to 4,2, reading up column 2 from P at row 9
        // to A at row 4. COLHER runs from 6,7 to 1,2, a diagonal going up and to the left.
        Word word1 = new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO,9,2,4,2 );
        Word word2 = new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO,8,6,8,9 );
        Word word3 = new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO,6,7,1,2 );
        Word word4 = new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO,5,1,0,1 );
        Word word5 = new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO,4,5,8,5 );
        Word word6 = new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO,9,1,5,5 );
        Word word7 = new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO,2,8,2,4 );
        Word word8 = new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO,0,0,0,3);
        Word word9 = new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO,5,3,8,0 );
        Word word10 = new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO,1,3,1,9);
        Word word11 = new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO,4,9,0,5 );
        Word word12 = new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO,4,4,7,7);


        // All twelve words are handed to the grid in one call.
        wordsGrid.setWords(word1, word2, word3,word4, word5,word6,word7, word8,word9,word10,word11,word12);

        // Set the listener to pickup the found word
        if (contadorAcerto != 12) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {


                    // The reversed forms let a selection reported in either direction match; for
                    // example, ONAP matches PANO.
                    String PALAVRA1X = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2X = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3X = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4X = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5X = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6X = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7X = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8X = new StringBuilder(PALAVRA8).reverse().toString();
                    String PALAVRA9X = new StringBuilder(PALAVRA9).reverse().toString();
                    String PALAVRA10X = new StringBuilder(PALAVRA10).reverse().toString();
                    String PALAVRA11X = new StringBuilder(PALAVRA11).reverse().toString();
                    String PALAVRA12X = new StringBuilder(PALAVRA12).reverse().toString();

                    // If every flag is already true, the counter is pinned at 12. Because of the
                    // flag guards the counter is already 12 in that case, and faseConcluida stops
                    // the submission from repeating.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8
                            && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // The check uses endsWith, not equals, so any reported string that ends with
                    // the word or its reversal matches. For example, XPANO would count as PANO.
                    // The else-if chain stops at the first match, so the order decides the outcome
                    // when a string could end with more than one target.
                    if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1X)) {
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint flags the view
                            // already has.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        // The flag is set outside the guard. A repeat find of this word therefore
                        // skips the count, the toast and the sound.
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2X)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3X)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4X)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5X)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6X)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7X)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8X)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(PALAVRA9X)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(PALAVRA10X)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(PALAVRA11X)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(PALAVRA12X)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);

                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    } 
                    // Runs once, because faseConcluida is set before the request is queued. Later
                    // callbacks after the twelfth word therefore send nothing. The snapshot
                    // freezes the score time; for example, 02:05 left with 125 400 ms stored gives
                    // timeFinal = 125400.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0L) {//SE O USUARIO USA FACEBOOK
                            atualizarDadosFacebook();
                        } else { //SE o USUARIO NÃO USA o FACEBOOK
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }

    }

    /**
     * Releases the previous player before creating a new one, so quick successive finds do not
     * keep several players alive. Each call plays the correct sound from the start.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the found word in it, and shows it briefly at the top
     * of the screen.
     */
    public void showToast(String s) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView txt = (TextView) layout.findViewById(R.id.toast_text);
        txt.setText(s);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Same outcome as the interstitial close: 30 s, a restart, and a request for the next
        // video. It runs on close whether or not onRewarded fired, so the extra time does not
        // depend on the reward being earned.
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

    /**
     * Nothing is retried on a failed load. The time-up button then falls back to the interstitial,
     * or to a full reset when neither ad is loaded.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onResume() {
        // Restarts the timer from the last recorded remaining time, but only if a timer was
        // created and time is left. At 0, the time-up state stays as it is.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancels the timer so the clock stops while the activity is paused. timeLeftInMillis
        // keeps the last tick's value for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    private void atualizarDadosUser() {

        // POST to the webservice base URL taken from string resources, for accounts without a
        // Facebook id. A successful reply is expected to be a JSON array of user objects.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JsonArray jsonArray;
                        try {
                            jsonArray = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(obj, Usuario.class);

                                // Only entries with a non-null id are stored. If the array is
                                // empty or no entry has an id, nothing is written and no success
                                // dialog opens. Each entry that has an id repeats the writes, the
                                // dialog and the sound.
                                if (usuario.getId() != null) {

                                    // commit writes synchronously, so ShowPopupSucesso, called
                                    // just below, already reads the new "pontos" value through
                                    // sharedPreferencesDadosUsuario, which uses the same file
                                    // name.
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();


                                    SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();
                                    editor1.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editor1.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    // This path marks completion under "fase56User", while the
                                    // Facebook path uses "fase56"; the two account types keep
                                    // separate flags.
                                    editor2.putString("fase56User", "S");
                                    editor2.commit();


                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase56Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase56Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long segundos = timeFinal / 1000;

                pontuacao = (segundos + 80) + ptsNivelFacilUser + pontosAjuda;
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
     * The View parameter matches the signature of an XML onClick handler. Each opening costs 10
     * points, with no lower bound; three openings put −30 into the score.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda - 10L;

        // The popup can only be closed with its X, which just dismisses it.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseAjuda = myDialog.findViewById(R.id.txtcloseFase);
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
     * Same flow as atualizarDadosUser, but keyed by idFacebook. It adds to ptsNivelFacil, stores
     * "fase56", and sends per-phase flags along with the score.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonArray jsonArray;
                        try {
                            jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(obj, Usuario.class);

                                if (usuario.getId() != null) {

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    // Stores the Facebook id from the reply, so the next
                                    // completion check reads it and again takes this path.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));
                                    editor.commit();


                                    SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();
                                    editor1.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editor1.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    editor2.putString("fase56", "S");
                                    editor2.commit();


                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase56Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase56Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same formula as the other path, but based on ptsNivelFacil, the Facebook-side
                // total.
                long segundos = timeFinal / 1000;

                pontuacao = (segundos + 80) + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Absolute completion flags, sent on every submission from this screen. FACIL1–20,
                // MEDIO1–20 and DIFICIL1–16 are "S", which makes 20 + 20 + 16 = 56 flags, and
                // DIFICIL17–20 are "N".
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
     * Fills the result dialog. Round points are the whole seconds left, the bonus is fixed, the
     * help penalty comes from pontosAjuda, the old total depends on the account type, and the new
     * total is the "pontos" value just written. Example: timeFinal 125400 shows 125, bonus 80,
     * help −20 and old total 1000.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtcloseSucesso = myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = myDialog.findViewById(R.id.avancarFase);

        TextView txtPontoAntigo = myDialog.findViewById(R.id.ptAntigo);


        txtcloseSucesso.setText("X");


        TextView txtPontosRodada = myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());


        // Integer division drops the partial second, the same way the score sum does.
        long segundos = timeFinal / 1000;

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Shows 0 if the key is absent.
        Long pontosTotal = sharedPreferencesDadosUsuario.contains("pontos") ? sharedPreferencesDadosUsuario.getLong("pontos", 0) : 0L;

        txtPontosRodada.setText(Long.valueOf(segundos).toString());
        txtTotalPontos.setText(pontosTotal.toString());
        // Displayed as text only; it matches the +80 in both score formulas, so a change there
        // also needs a change here.
        txtBonus.setText("80");
        // Chooses which previous total to show, using the same non-zero idFacebook test that chose
        // the update path.
        if (idFacebook != 0L) {
            txtPontoAntigo.setText(ptsNivelFacil.toString());
        } else {
            txtPontoAntigo.setText(ptsNivelFacilUser.toString());
        }


        // Both the X and the advance button leave for MenuDificilActivity.
        txtcloseSucesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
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
     * Cancels any running timer so only one exists, then counts down from timeLeftInMillis in 1 s
     * steps. onFinish forces 0, because the last tick may report a value above zero.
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
     * Converts milliseconds to mm:ss; for example, 65 400 ms gives 65 s, shown as 01:05. Below 10
     * s, each tick turns the text red and plays the wrong sound. At 00:01 or 0, the time-up popup
     * opens instead. After a win, nothing here changes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if (faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);

            if (timeLeftInMillis < 10000) {

                // Either condition opens the popup. Because onFinish sets 0, the popup appears
                // even if no tick displayed 00:01, so it can be opened from both the last tick and
                // the finish.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            } else {
                // Restores the original colours whenever 10 s or more remain, for example after
                // the 30 s extension.
                textViewCountDown.setTextColor(textColorDefaultCd);

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the rewarded-ad instance and stops the request queue. Cancelling the timer
        // keeps ticks from updating views after the activity is gone.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Creates the time-up dialog if needed. The X leaves for the menu; the follow button tries for
     * more time.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");

        Button btnfollow = myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();
                // Tries the rewarded video first, then the interstitial; each ad's close handler
                // restarts the clock at 30 s. If neither is loaded, the full 05:00 is given
                // immediately.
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
                    } // END mInterstitialAdVideo.isLoaded()

                } // END mRewardedVideo.isLoaded()
            }// FINAL DO ONCLICK DO BOTAO
        });


        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }


    @Override
    public void onBackPressed() {
        return;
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

    /**
     * Requests the next rewarded video after one has closed, so a later time-up can show it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Load, open, start and complete events need no handling; the ad state is checked through
     * isLoaded when the button is pressed.
     */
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
}
