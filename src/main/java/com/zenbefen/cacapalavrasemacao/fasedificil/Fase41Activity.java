/*
 * Runs one timed word-search level: the activity loads a fixed 10x10 letter grid and twelve words
 * into a ProcuraPalavraView, labels each word in its own TextView, and starts a five-minute
 * CountDownTimer. Each selection the grid reports is matched against the words, read forwards or
 * backwards. A new match strikes through the label, shows a toast, plays a sound and raises
 * contadorAcerto. When all twelve are found, the remaining time is frozen into timeFinal and sent
 * by a Volley POST. One of two endpoints is used, depending on whether a nonzero idFacebook is
 * stored. The JSON reply is written to SharedPreferences before the success dialog opens. If the
 * clock runs out, a dialog offers a rewarded or interstitial ad, and closing that ad restarts the
 * clock with 30 seconds.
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

public class Fase41Activity extends AppCompatActivity implements RewardedVideoAdListener{
    /**
     * Preference file names. The response handlers repeat these names as string literals
     * ("DADOSUSUARIO", "PONTOSNIVELFACILUSER", "PONTOSNIVELFACIL", "FASES"), so renaming a
     * constant here means changing those literals too.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ProcuraPalavraView wordsGrid;
    SharedPreferences sharedPreferencesFase41Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * Holds the same ten rows that onCreate passes to wordsGrid.setLetters. The view gets its own
     * literal array, so editing the puzzle means changing both places.
     */
    private char[][] letters;

    private CountDownTimer countDownTimer;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    TextView menuPrincipal;
    TextView txtclose;
    Dialog myDialog;
    private Button avancar;
    private MediaPlayer mediaPlayer;
    RequestQueue queue;
    /**
     * Remaining time in milliseconds. Each timer tick updates it, onSaveInstanceState saves it,
     * and startCountDown reads it as the length of the next timer.
     */
    private long timeLeftInMillis;
    /**
     * Final score that getHeaders computes and sends as PONTOS.
     */
    private Long pontuacao = new Long(0);
    /**
     * Help penalty, lowered by 10 on each ShowPopupAjuda call and added to the score. For example,
     * three help views give -30.
     */
    private Long pontosAjuda = new Long(0);
    /**
     * 300000 ms is five minutes for a fresh level; COUNTDOWN_TEMPO_EXTRA gives 30000 ms (30 s)
     * after an ad closes.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which the remaining milliseconds survive an activity restart.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    Long idUsuario = new Long(0);
    private Constantes constantes;
    private Gson gson;
    String nomeUsuarioC = "";
    private JsonParser jsonParser;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Previous point totals loaded from preferences. The submitted score is built on top of them:
     * ptsNivelFacil on the idFacebook path, ptsNivelFacilUser otherwise.
     */
    Long ptsNivelFacil = new Long(0);
    Long ptsNivelFacilUser = new Long(0);
    Long idFacebook = new Long(0);
    /**
     * One flag per word. It stays false until that word is first matched, so finding a word again
     * does not raise contadorAcerto a second time.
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
     * The texts shown in the labels and matched against each selection. They must agree with the
     * Word entries and the letters passed to wordsGrid.
     */
    String PALAVRA1 = "UVA";
    String PALAVRA2 = "PERA";
    String PALAVRA3 = "MAÇA";
    String PALAVRA4 = "TANGERINA";
    String PALAVRA5 = "ABACAXI";
    String PALAVRA6 = "COCO";
    String PALAVRA7 = "ABACATE";
    String PALAVRA8 = "GOIABA";
    String PALAVRA9 = "JENIPAPO";
    String PALAVRA10 = "LARANJA";
    String PALAVRA11 = "CACAU";
    String PALAVRA12 = "CARAMBOLA";

    /**
     * Word labels, bound in onCreate. A found word is struck through and given the accent
     * background.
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
     * Number of distinct words found so far. Reaching 12 triggers the score submission.
     */
    int contadorAcerto = 0;
    /**
     * Set once the twelfth word is found. It blocks a second submission and stops
     * updateCountDownText from touching the clock display.
     */
    boolean faseConcluida = false;
    /**
     * Snapshot of timeLeftInMillis taken when the level is completed. The score and the success
     * dialog use this value, not the still-running timer.
     */
    private long timeFinal = 0;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Time-out dialog shown by ShowPopup. The menu button and both ad close callbacks dismiss it.
     */
    Dialog myDialogTempo;

    /**
     * Rows are indexed first, then columns. For example, row 4 "TANGERINAA" holds TANGERINA in
     * columns 0 to 8.
     */
    public Fase41Activity(){
        letters = new char[][]{
                "ABACATERMH".toCharArray(),
                "OCOCVZJDAC".toCharArray(),
                "HMMKHVLMDZ".toCharArray(),
                "OPAPINEJGC".toCharArray(),
                "TANGERINAA".toCharArray(),
                "QZIXACABAC".toCharArray(),
                "JCARAMBOLA".toCharArray(),
                "AVUABAIOGU".toCharArray(),
                "RWAJNARALU".toCharArray(),
                "OPERAMAÇAA".toCharArray()
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson  = new Gson();

        // Preloads an interstitial as the fallback ad for the time-out dialog. When it closes, the
        // player gets 30 s, and a new ad is loaded so a later time-out can show one again.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adVideo);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // myDialogTempo is created a few lines below, before any ad can be shown and
                // closed.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adVideo = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adVideo);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase41Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
        if (sharedPreferencesFase41Concluida.contains("fase41")) {
            String fase41Concluida = sharedPreferencesFase41Concluida.getString("fase41", "");
        }
        // Each stored value is read only when its key exists, so a first run keeps the 0 defaults.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // A single request queue serves both score submissions; onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // A nonzero idFacebook later routes completion to atualizarDadosFacebook instead of
        // atualizarDadosUser.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Loads the banner ad in the layout's adView.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded ad is the first choice in the time-out dialog. This activity is its
        // listener, so onRewardedVideoAdClosed is where the extra time is granted.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the original text colours so updateCountDownText can restore them after the red
        // last-ten-seconds warning.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets five minutes. After a restart, the saved milliseconds are shown at
        // once, and the timer is built from them further down.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The menu button dismisses any time-out dialog before opening MenuDificilActivity; this
        // activity is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent t = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(t);
            }
        });

        // startCountDown cancels any earlier timer first. The timer started above is replaced with
        // the same remaining time, and a restored value such as 120000 gets a new two-minute timer
        // here.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
        palavra9 = (TextView) findViewById(R.id.tv_palavras9);
        palavra10 = (TextView) findViewById(R.id.tv_palavras10);
        palavra11 = (TextView) findViewById(R.id.tv_palavras11);
        palavra12 = (TextView) findViewById(R.id.tv_palavras12);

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


        // The grid draws its letters with a font loaded from the app's fonts assets.
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(
                new char[][]{
                        "ABACATERMH".toCharArray(),
                        "OCOCVZJDAC".toCharArray(),
                        "HMMKHVLMDZ".toCharArray(),
                        "OPAPINEJGC".toCharArray(),
                        "TANGERINAA".toCharArray(),
                        "QZIXACABAC".toCharArray(),
                        "JCARAMBOLA".toCharArray(),
                        "AVUABAIOGU".toCharArray(),
                        "RWAJNARALU".toCharArray(),
                        "OPERAMAÇAA".toCharArray()
                }
        );
        // The four numbers line up with the grid as start row, start column, end row and end
        // column. For example, CACAU 3,9,7,9 runs down column 9 from row 3 to row 7, and UVA
        // 7,2,7,0 reads right to left in row 7.
        wordsGrid.setWords(
                new Word("UVA", Constantes.MOSTRAR_RESULTADO,7,2,7,0),
                new Word("PERA", Constantes.MOSTRAR_RESULTADO,9,1,9,4),
                new Word("MAÇA", Constantes.MOSTRAR_RESULTADO,9,5,9,8),
                new Word("TANGERINA", Constantes.MOSTRAR_RESULTADO,4,0,4,8),
                new Word("ABACAXI", Constantes.MOSTRAR_RESULTADO,5,8,5,2),
                new Word("COCO", Constantes.MOSTRAR_RESULTADO,1,3,1,0),
                new Word("ABACATE", Constantes.MOSTRAR_RESULTADO,0,0,0,6),
                new Word("GOIABA", Constantes.MOSTRAR_RESULTADO,7,8,7,3),
                new Word("JENIPAPO", Constantes.MOSTRAR_RESULTADO,3,7,3,0),
                new Word("LARANJA", Constantes.MOSTRAR_RESULTADO,8,8,8,2),
                new Word("CACAU", Constantes.MOSTRAR_RESULTADO,3,9,7,9),
                new Word("CARAMBOLA", Constantes.MOSTRAR_RESULTADO,6,1,6,9)
        );

        // contadorAcerto is still 0 at this point in onCreate, so the listener is registered on
        // every creation.
        if (contadorAcerto != 12) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(final String texto) {
                    // Reversed forms let a word match whichever end the player starts dragging
                    // from. For example, UVA selected right to left arrives as "AVU".
                    String PALAVRA1INV = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2INV = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3INV = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4INV = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5INV = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6INV = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7INV = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8INV = new StringBuilder(PALAVRA8).reverse().toString();
                    String PALAVRA9INV = new StringBuilder(PALAVRA9).reverse().toString();
                    String PALAVRA10INV = new StringBuilder(PALAVRA10).reverse().toString();
                    String PALAVRA11INV = new StringBuilder(PALAVRA11).reverse().toString();
                    String PALAVRA12INV = new StringBuilder(PALAVRA12).reverse().toString();

                    // This test runs before the current selection is matched, so it only acts on a
                    // call that arrives after all twelve flags were already set.
                    if (achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true && achoPalavra4 == true
                            && achoPalavra5 == true && achoPalavra6 == true && achoPalavra7 == true && achoPalavra8== true
                            && achoPalavra9 == true && achoPalavra10 == true && achoPalavra11 == true && achoPalavra12== true){
                        contadorAcerto = 12;
                    }

                    // endsWith, not equals, is used, so any selection ending in the word or its
                    // reverse counts; for example, "XPERA" matches PERA. Because of the else-if
                    // chain, a selection counts for at most one word, checked in the order
                    // PALAVRA1 to PALAVRA12.
                    if (texto.endsWith(PALAVRA1) || texto.endsWith(PALAVRA1INV)) {
                        // Only the first match of a word updates the counter, label, toast and
                        // sound. Later matches just set the flag again.
                        if (achoPalavra1 == false){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }else if (texto.endsWith(PALAVRA2) || texto.endsWith(PALAVRA2INV)) {
                        if (achoPalavra2 == false){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }else if (texto.endsWith(PALAVRA3) || texto.endsWith(PALAVRA3INV)) {
                        if (achoPalavra3 == false){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if (texto.endsWith(PALAVRA4) || texto.endsWith(PALAVRA4INV)) {
                        if (achoPalavra4 == false){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if (texto.endsWith(PALAVRA5) || texto.endsWith(PALAVRA5INV)) {
                        if (achoPalavra5 == false){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    else if (texto.endsWith(PALAVRA6) || texto.endsWith(PALAVRA6INV)) {
                        if (achoPalavra6 == false){
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    }else if (texto.endsWith(PALAVRA7) || texto.endsWith(PALAVRA7INV)) {
                        if (achoPalavra7 == false){
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7= true;
                    }
                    else if (texto.endsWith(PALAVRA8) || texto.endsWith(PALAVRA8INV)) {
                        if (achoPalavra8 == false){
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8= true;
                    }else if (texto.endsWith(PALAVRA9) || texto.endsWith(PALAVRA9INV)) {
                        if (achoPalavra9 == false){
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9= true;
                    }
                    else if (texto.endsWith(PALAVRA10) || texto.endsWith(PALAVRA10INV)) {
                        if (achoPalavra10 == false){
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10= true;
                    }else if (texto.endsWith(PALAVRA11) || texto.endsWith(PALAVRA11INV)) {
                        if (achoPalavra11 == false){
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11= true;
                    }else if (texto.endsWith(PALAVRA12) || texto.endsWith(PALAVRA12INV)) {
                        if (achoPalavra12 == false){
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12= true;
                    }
                    // faseConcluida is set before the request is sent, so selections made while
                    // the reply is pending do not submit again.
                    if (contadorAcerto == 12 && !faseConcluida){
                        faseConcluida = true;

                        //valida se esta logado com facebook
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // The timer is not cancelled here; the remaining time is copied so the
                        // score uses the value at the moment of completion.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0){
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
     * Sound for a newly found word.
     */
    public void somAcerto(){
        tocarSom(R.raw.correct);
    }

    /**
     * Creates a fresh MediaPlayer for each call and releases it when playback ends, so overlapping
     * sounds each have their own player. This includes one per tick during the last ten seconds.
     */
    private void tocarSom(int som) {
        MediaPlayer player = MediaPlayer.create(getApplicationContext(), som);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }


    /**
     * Inflates the custom toast layout, puts the message in toast_text, and shows it briefly at
     * the top of the screen.
     */
    public void showToast(String mensagem) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)
                findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(mensagem);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Runs whenever the rewarded video is closed (onRewarded is empty). It dismisses the time-out
     * dialog, restarts the clock at 30 s, and loads the next video for a later time-out.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * A timer is rebuilt only if one was created earlier and time remains. For example, pausing at
     * 90000 ms gives a new 90-second timer here; at 0 the clock stays stopped.
     */
    @Override public void onResume() {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancels the timer so no time is lost while the activity is in the background;
     * timeLeftInMillis keeps the value onResume resumes from.
     */
    @Override public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Back is ignored, so the player leaves the level only through the menu button or the dialogs'
     * buttons.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Posts to the R.string.webservice base plus the endpoint name, and carries the data in
     * request headers built by getHeaders. The reply must parse as a JSON array of Usuario
     * objects. Each entry with a non-null id updates the local user data and opens the success
     * dialog. Any exception while parsing or casting, such as a reply that is not an array, shows
     * a toast; a network failure shows the error-listener toast.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray json = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < json.size(); i++) {
                                Usuario usuario = gson.fromJson(json.get(i), Usuario.class);

                                if (usuario.getId() != null) {
                                    // Stores the id and total points returned by the server.
                                    // commit writes synchronously, so ShowPopupSucesso can read
                                    // "pontos" right after.
                                    SharedPreferences.Editor preferenceDadosUsuario = getSharedPreferences("DADOSUSUARIO", MODE_PRIVATE).edit();
                                    preferenceDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                                    preferenceDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                                    preferenceDadosUsuario.commit();

                                    // The returned total becomes the base that the next level's
                                    // score is added to on this path.
                                    SharedPreferences.Editor preferencePtNivelFacil = getSharedPreferences("PONTOSNIVELFACILUSER", MODE_PRIVATE).edit();
                                    preferencePtNivelFacil.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    preferencePtNivelFacil.commit();

                                    // Marks this level as done for the non-idFacebook path under
                                    // its own key "fase41User".
                                    SharedPreferences.Editor preferenceFases = getSharedPreferences("FASES", MODE_PRIVATE).edit();
                                    preferenceFases.putString("fase41User", "S");
                                    preferenceFases.commit();

                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase41Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase41Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the request, after timeFinal was frozen. Score =
            // whole seconds left + 5 bonus + previous total + help penalty. For example, timeFinal
            // 123456 ms, previous total 500 and two help views give 123 + 5 + 500 - 20 = 608.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosRestantes = timeFinal / 1000;

                pontuacao = segundosRestantes + 5 + ptsNivelFacilUser + pontosAjuda;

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
     * Same flow as atualizarDadosUser, with these differences: it identifies the player by
     * ID_FACEBOOK, builds on ptsNivelFacil, stores under idFacebook and ptsFacil, and sets the
     * "fase41" flag. It also sends the per-level flags below.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The JSON cast sits inside the try, so a reply that is not an array
                            // shows the server-problem toast instead of crashing.
                            JsonArray json = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < json.size(); i++) {
                                Usuario usuario = gson.fromJson(json.get(i), Usuario.class);

                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor preferenceDadosUsuario = getSharedPreferences("DADOSUSUARIO", MODE_PRIVATE).edit();
                                    preferenceDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    preferenceDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                                    preferenceDadosUsuario.commit();

                                    SharedPreferences.Editor preferencePtNivelFacil = getSharedPreferences("PONTOSNIVELFACIL", MODE_PRIVATE).edit();
                                    preferencePtNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    preferencePtNivelFacil.commit();

                                    SharedPreferences.Editor preferenceFases = getSharedPreferences("FASES", MODE_PRIVATE).edit();
                                    preferenceFases.putString("fase41", "S");
                                    preferenceFases.commit();

                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase41Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase41Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosRestantes = timeFinal / 1000;

                // Same formula as the other path, with ptsNivelFacil as the previous total.
                pontuacao = segundosRestantes + 5 + ptsNivelFacil  + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Fixed flag values sent with every submission: all FACIL and MEDIO entries are
                // "S", DIFICIL1 is "S" and DIFICIL2 to DIFICIL20 are "N".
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
                params.put("FACIL17","S");
                params.put("FACIL18","S");
                params.put("FACIL19","S");
                params.put("FACIL20","S");
                params.put("MEDIO1","S");
                params.put("MEDIO2","S");
                params.put("MEDIO3","S");
                params.put("MEDIO4","S");
                params.put("MEDIO5","S");
                params.put("MEDIO6","S");
                params.put("MEDIO7","S");
                params.put("MEDIO8","S");
                params.put("MEDIO9","S");
                params.put("MEDIO10","S");
                params.put("MEDIO11","S");
                params.put("MEDIO12","S");
                params.put("MEDIO13","S");
                params.put("MEDIO14","S");
                params.put("MEDIO15","S");
                params.put("MEDIO16","S");
                params.put("MEDIO17","S");
                params.put("MEDIO18","S");
                params.put("MEDIO19","S");
                params.put("MEDIO20","S");
                params.put("DIFICIL1","S");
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
        queue.add(stringRequest);

    }

    /**
     * Each call lowers pontosAjuda by 10, including reopening the help dialog, and the penalty
     * carries into the submitted score. It shares myDialog with the success popup; setContentView
     * replaces whatever content was there.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtFechar = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtFechar.setText("X");

        txtFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Fills the success dialog from values set before it opens. It shows the help penalty, the
     * round seconds from timeFinal, the fixed bonus of 5, the server total just committed as
     * "pontos", and the previous total for the path that was used. Both the close mark and the
     * advance button open MenuDificilActivity.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtFechar = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView txtPtAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtFechar.setText("X");
        TextView txtPontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());
        Long pontosUsuario = new Long(0);


        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // The response handler commits "pontos" before calling this method, so the total shown is
        // the one the server returned.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Whole seconds only; for example, timeFinal 123456 ms shows "123".
        txtPontosRodada.setText(new Long(timeFinal / 1000).toString());
        txtTotalPontos.setText(pontosUsuario.toString());
        txtBonus.setText("5");
        // Shows the same previous total that the score formula used on the chosen path.
        if (idFacebook != 0){
            txtPtAntigo.setText(ptsNivelFacil.toString());
        }else{
            txtPtAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent t = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(t);
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent t = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(t);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Each call cancels the previous timer before creating a new one, so the old timer stops
     * ticking. Ticks every 1000 ms; onTick stores the time left, and onFinish forces it to 0 so
     * the time-out branch in updateCountDownText can fire.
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
     * Formats the time as mm:ss; for example, 75500 ms gives 75 s, shown as 01:15. Under 10 s,
     * each tick turns the text red and plays the wrong sound. When the text reads "00:01" or the
     * time is 0, the time-out dialog opens instead. At 10 s or more the original colour is
     * restored. After completion nothing on the clock changes.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormoated = String.format(Locale.getDefault(), "%02d:%02d",
                minutes, seconds);
        if (faseConcluida == false){
            textViewCountDown.setText(timeFormoated);
            if (timeLeftInMillis < 10000) {
                if (timeFormoated.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }

    }

    /**
     * Releases the rewarded ad, stops the request queue so pending score replies are dropped, and
     * cancels the timer so no tick reaches views of a destroyed activity.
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
     * Time-out dialog. The close mark goes to MenuDificilActivity. The other button shows the
     * rewarded video if it is loaded, otherwise the interstitial; the ad's close callback then
     * grants 30 s. With neither ad loaded, the clock restarts at the full five minutes straight
     * away.
     */
    public void ShowPopup() {
        if (myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button m = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent t = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(t);
            }
        });

        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                }else{
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if(mRewardedVideoAd.isLoaded()){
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
     * Saves the remaining milliseconds, which onCreate reads back under KEY_MILLIS_LEFT when
     * savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Persistable variant that stores the same value under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Nothing is done here; extra time is granted in onRewardedVideoAdClosed instead.
     */
    @Override
    public void onRewarded(RewardItem item) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load leaves isLoaded false, so the time-out button falls back to the interstitial
     * or a plain restart.
     */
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
     * Called once in onCreate and again after each rewarded video closes, so a new video is
     * requested for the next time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

}
