/*
 * Runs one timed word-search level: a fixed 10×10 letter grid with twelve hidden words, a
 * five-minute countdown, ad-based time extensions, and a score upload once every word is found.
 * onCreate wires up the views, ads, stored scores and the grid. The grid's wordFound callback
 * crosses words off and counts distinct hits. The twelfth hit sets faseConcluida, freezes the
 * remaining time in timeFinal and posts the score through one of two Volley requests; which one is
 * chosen depends on whether a Facebook id is stored. The server's reply is written to
 * SharedPreferences before ShowPopupSucesso reads it back. The countdown lives in
 * timeLeftInMillis, which is kept current by each tick and the lifecycle callbacks; near zero it
 * opens a time-out dialog whose ads grant more time.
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

public class Fase55Activity extends AppCompatActivity implements RewardedVideoAdListener{
    TextView menuPrincipal;
    private  ProcuraPalavraView wordsGrid;
    /**
     * Full round length in milliseconds: 300000 ms is five minutes, shown as 05:00. It is used on
     * a fresh start and when the time-out dialog finds no ad to show.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted when an ad closes: 30000 ms, shown as 00:30. It replaces whatever time was left
     * rather than adding to it.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which onSaveInstanceState stores the remaining time and onCreate reads it
     * back after recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Preference file for completion marks; the two upload paths set fase55 or fase55User to "S"
     * in it.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Holds ptsFacil, the level score for players with a Facebook id. It is read in onCreate and
     * overwritten from the server reply in atualizarDadosFacebook.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Holds ptsFacilUser, the same score for players without a Facebook id, written by
     * atualizarDadosUser.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Default countdown text colors, captured in onCreate and restored when the time rises back
     * above ten seconds after an extension.
     */
    private ColorStateList textColorDefaultCd;
    SharedPreferences sharedPreferencesFase55Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Remaining time in milliseconds and the single source for the countdown. Each tick updates
     * it, ads and the no-ad path reset it, and it is saved across recreation.
     */
    private long timeLeftInMillis;
    /**
     * Only one timer is kept, because startCountDown cancels the old one before creating the next.
     */
    private CountDownTimer countDownTimer;
    private TextView textViewCountDown;
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    private MediaPlayer mediaPlayer;
    private JsonParser jsonParser;
    private Gson gson;
    private Constantes constantes;
    /**
     * Preference file holding idUsuario, idFacebook and pontos; the upload replies overwrite these
     * values.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * pontuacao is the score sent to the server. pontosAjuda starts at 0 and drops by 10 each time
     * the help popup opens, so it is zero or negative and lowers the score.
     */
    private Long pontuacao = new Long(0), pontosAjuda = new Long(0);
    Long idUsuario = new Long(0);
    RequestQueue queue;
    /**
     * Shared by the help and success popups; each one replaces the dialog's content view before
     * showing it.
     */
    Dialog myDialog;
    /**
     * Time-out dialog, reused by every ShowPopup call and dismissed by the ad close callbacks.
     */
    Dialog myDialogTempo;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Level scores read once in onCreate. Both the upload formula and the success popup use these
     * start-of-round values, not the server's reply.
     */
    Long ptsNivelFacil = new Long(0), ptsNivelFacilUser = new Long(0);
    private Button avancar;
    /**
     * A nonzero value selects the Facebook upload path; 0 means no Facebook id is stored.
     */
    Long idFacebook = new Long(0);
    TextView txtclose;
    /**
     * One flag per word, set when its match is first seen. Finding the same word again then adds
     * nothing to contadorAcerto and repeats no effects.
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
     * Words to find. They are shown in the list, handed to the grid, and compared in wordFound
     * against traced strings, both forward and reversed.
     */
    String PALAVRA1 = "ESCALA";
    String PALAVRA2 = "FILAS";
    String PALAVRA3 = "PASSAPORTE";
    String PALAVRA4 = "AVIÃO";
    String PALAVRA5 = "PILOTO";
    String PALAVRA6 = "HOMEM";
    String PALAVRA7 = "CORREDOR";
    String PALAVRA8 = "BAGAGEM";
    String PALAVRA9 = "COMIDA";
    String PALAVRA10 = "EMPRESA";
    String PALAVRA11 = "CRIANÇA";
    String PALAVRA12 = "EMBARQUE";

    /**
     * Number of distinct words found; reaching 12 triggers the upload.
     */
    int contadorAcerto = 0;
    /**
     * Set once the twelfth word is found. It prevents a second upload and freezes the countdown
     * text.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured at completion; the time points are derived from it.
     */
    private long timeFinal = 0;


    /**
     * Ten rows of ten letters. Each Word below gives a start row and column and an end row and
     * column that land on its letters here. For example, ESCALA runs down column 0 from row 4 to
     * row 9, and PASSAPORTE reads row 4 from column 9 back to column 0.
     */
    private char[][] letters = new char[][]
            {
                    "KKUHOÃIVAW".toCharArray(),
                    "MEGAGABDAR".toCharArray(),
                    "CVOTOLIPLW".toCharArray(),
                    "EHFILASDAD".toCharArray(),
                    "ETROPASSAP".toCharArray(),
                    "SCORREDORH".toCharArray(),
                    "CEMBARQUEO".toCharArray(),
                    "ASERPMEDAM".toCharArray(),
                    "LADIMOCLSE".toCharArray(),
                    "AQAÇNAIRCM".toCharArray()
            };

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request has to come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = Fase55Activity.this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is the fallback in the time-out dialog when no rewarded video is
        // loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestV = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestV);
        // Closing the interstitial gives the same 30 s as closing a rewarded video. It then
        // preloads the next interstitial so the fallback is ready for a later time-out.
        mInterstitialAdVideo.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // Both dialogs are created up front so the popups and the timer can reuse them instead of
        // building new ones.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0);
        sharedPreferencesFase55Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);

        if(sharedPreferencesFase55Concluida.contains("fase55")){
            sharedPreferencesFase55Concluida.getString("fase55","");
        }

        // Missing keys leave these fields at 0, so a player with nothing stored starts the formula
        // from zero level points.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One request queue serves both upload paths; onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());


        // Missing ids stay 0; a zero idFacebook later routes the upload to atualizarDadosUser.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(Fase55Activity.this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        // This activity is the rewarded video listener; its onRewardedVideoAdClosed is what grants
        // the extra time.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before any red color is applied, so the value restored later is the layout's
        // own color.
        textColorDefaultCd = textViewCountDown.getTextColors(); // cor do texto

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);


        // A fresh start gets the full five minutes. After recreation, the saved remainder is
        // restored and shown at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses any open time-out dialog, then opens the hard-level menu; this activity itself
        // is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo!=null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        // Runs on both paths above. Because startCountDown cancels any earlier timer, a single
        // timer ticks, starting from either 300000 ms or the restored value.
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

        // List entries show the same strings the grid matches, so striking one through marks
        // exactly the word that was found.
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

        wordsGrid = (ProcuraPalavraView)findViewById(R.id.wordsGrid);
        // Sets the font before the letters and words are handed to the grid.
        wordsGrid.setTypeface(FontManager.getTypeface(Fase55Activity.this,"fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(letters);
        // Coordinates follow the layout of letters. For example, EMBARQUE is row 6 from column 1
        // to column 8, and HOMEM is column 9 from row 5 to row 9.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 4, 0, 9, 0), new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 3, 2, 3, 6), new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 4, 9, 4, 0), new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 0, 8, 0, 4),
                new Word(PALAVRA5,Constantes.MOSTRAR_RESULTADO, 2,7, 2, 2),
                new Word(PALAVRA6,Constantes.MOSTRAR_RESULTADO, 5,9, 9, 9),
                new Word(PALAVRA7,Constantes.MOSTRAR_RESULTADO, 5,1, 5, 8),
                new Word(PALAVRA8,Constantes.MOSTRAR_RESULTADO, 1,6, 1, 0),
                new Word(PALAVRA9,Constantes.MOSTRAR_RESULTADO, 8,6, 8, 1),
                new Word(PALAVRA10,Constantes.MOSTRAR_RESULTADO, 7,6, 7, 0),
                new Word(PALAVRA11,Constantes.MOSTRAR_RESULTADO, 9,8, 9, 2),
                new Word(PALAVRA12,Constantes.MOSTRAR_RESULTADO, 6,1, 6, 8));

        // contadorAcerto is still 0 at this point, so the listener is set on every onCreate.
        if(contadorAcerto!=12){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a word count whether it is traced forward or backward.
                    // For example, PALAVRA4 reversed is OÃIVA, which is how it appears in row 0
                    // from column 4.
                    String PALAVRA1_INV = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2_INV = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3_INV = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4_INV = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5_INV = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6_INV = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7_INV = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8_INV = new StringBuilder(PALAVRA8).reverse().toString();
                    String PALAVRA9_INV = new StringBuilder(PALAVRA9).reverse().toString();
                    String PALAVRA10_INV = new StringBuilder(PALAVRA10).reverse().toString();
                    String PALAVRA11_INV = new StringBuilder(PALAVRA11).reverse().toString();
                    String PALAVRA12_INV = new StringBuilder(PALAVRA12).reverse().toString();


                    // Once every flag is set, the counter is pinned at 12, the completion value
                    // checked below.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6
                            && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12){
                        contadorAcerto = 12;
                    }

                    // Matching uses endsWith, so a traced string with extra letters before a word
                    // still counts as that word. PALAVRA1 is tested first, then the rest in list
                    // order, and the first match wins.
                    if (!word.endsWith(PALAVRA1) && !word.endsWith(PALAVRA1_INV)) {
                        if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_INV)) {
                            // On the first find only: strike the list entry through, highlight it,
                            // show the word in a toast and play the hit sound. Later finds only
                            // set the flag again.
                            if (!achoPalavra2){
                                contadorAcerto++;
                                palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra2.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA2);
                                somAcerto();
                            }
                            achoPalavra2 = true;
                        } else  if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_INV)) {
                            if (!achoPalavra3)
                            {
                                contadorAcerto++;
                                palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra3.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA3);
                                somAcerto();
                            }
                            achoPalavra3 = true;
                        } else  if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_INV)) {
                            if (!achoPalavra4)
                            {
                                contadorAcerto++;
                                palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra4.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA4);
                                somAcerto();
                            }
                            achoPalavra4 = true;
                        } else  if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_INV)) {
                            if (!achoPalavra5)
                            {
                                contadorAcerto++;
                                palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra5.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA5);
                                somAcerto();
                            }
                            achoPalavra5 = true;
                        } else  if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_INV)) {
                            if (!achoPalavra6)
                            {
                                contadorAcerto++;
                                palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra6.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA6);
                                somAcerto();
                            }
                            achoPalavra6 = true;
                        } else  if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_INV)) {
                            if (!achoPalavra7)
                            {
                                contadorAcerto++;
                                palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra7.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA7);
                                somAcerto();
                            }
                            achoPalavra7 = true;
                        } else  if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_INV)) {
                            if (!achoPalavra8)
                            {
                                contadorAcerto++;
                                palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra8.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA8);
                                somAcerto();
                            }
                            achoPalavra8 = true;
                        } else  if (word.endsWith(PALAVRA9) || word.endsWith(PALAVRA9_INV)) {
                            if (!achoPalavra9)
                            {
                                contadorAcerto++;
                                palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra9.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA9);
                                somAcerto();
                            }
                            achoPalavra9 = true;
                        } else  if (word.endsWith(PALAVRA10) || word.endsWith(PALAVRA10_INV)) {
                            if (!achoPalavra10)
                            {
                                contadorAcerto++;
                                palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra10.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA10);
                                somAcerto();
                            }
                            achoPalavra10 = true;
                        } else  if (word.endsWith(PALAVRA11) || word.endsWith(PALAVRA11_INV)) {
                            if (!achoPalavra11)
                            {
                                contadorAcerto++;
                                palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra11.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA11);
                                somAcerto();
                            }
                            achoPalavra11 = true;
                        } else  if (word.endsWith(PALAVRA12) || word.endsWith(PALAVRA12_INV)) {
                            if (!achoPalavra12)
                            {
                                contadorAcerto++;
                                palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra12.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA12);
                                somAcerto();
                            }
                            achoPalavra12 = true;
                        }
                    }
                    else {
                        // Same first-find handling for PALAVRA1, which the branch above kept out
                        // of the chain.
                        if(!achoPalavra1){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }
                    // faseConcluida makes this block run once, even if more callbacks arrive while
                    // the counter stays at 12.
                    if(contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // Rereads idFacebook from preferences so the chosen path uses the stored
                        // value at completion time, not the one read in onCreate.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }

                        // Captures the remaining time now; the timer keeps ticking, but the score
                        // uses this value. For example, 123456 ms left gives 123 time points.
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
     * Plays the hit sound for each newly found word.
     */
    public void somAcerto() {
        tocarSom(R.raw.correct);
    }

    /**
     * Each call creates a new MediaPlayer, so sounds can overlap. Each player releases itself on
     * completion, and the field only refers to the latest one.
     */
    private void tocarSom(int som) {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), som);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Shows the word in a custom toast layout pinned to the top of the screen, so it does not
     * cover the grid in the middle.
     */
    public void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView toastText = view.findViewById(R.id.toast_text);
        toastText.setText(text);

        toast.setView(view);
        toast.show();
    }

    /**
     * Each opening costs 10 points, so pontosAjuda goes 0, -10, -20 and so on; that value is added
     * into the score sent on completion. The close button only dismisses the dialog.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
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



    //Vídeo

    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Extra time is granted on close whether or not the video finished, because onRewarded is
     * empty. The 30 s replaces the remainder, and the next video is preloaded for a later
     * time-out.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }
    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Restarts from the last ticked value only if a timer exists and time remains; at zero, the
     * time-out dialog decides what happens next.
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
     * Stops the timer so no time runs out while paused; timeLeftInMillis keeps the value from the
     * last tick for onResume.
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
     * Posts the final score for a player identified by idUsuario. For each reply entry that
     * carries an id, it stores the server's id and points, marks fase55User, shows the success
     * popup and plays the sound.
     */
    private void atualizarDadosUser(){
        String URL = getString(R.string.webservice) +"updateJogadorUserCacaEmAcao.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The cast throws if the reply is not a JSON array; the catch turns
                            // that into a toast instead of a crash.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                // Only entries with an id are applied. Each such entry writes the
                                // preferences, shows the popup and plays the sound again.
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editorDUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editorDUser.putLong("idUsuario", new Long(usuario.getId()));
                                    // pontos now holds the server total, which ShowPopupSucesso
                                    // shows as the total.
                                    editorDUser.putLong("pontos",new Long(usuario.getPontos()));
                                    editorDUser.commit();

                                    // Replaces the stored level score with the server's points, so
                                    // later reads of ptsFacilUser see the new value.
                                    SharedPreferences.Editor editorPtsFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0).edit();
                                    editorPtsFacil.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPtsFacil.commit();

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                                    editor.putString("fase55User", "S"); // finalizando o jogo
                                    editor.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);

                                }
                            }
                        } catch (Exception e) {
                            // Reached on a malformed reply, such as a non-array body or a failed
                            // field conversion; nothing is written after the failing step.
                            Toast.makeText(Fase55Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: nothing is stored and no popup opens, so the player
                // stays on the grid.
                Toast.makeText(Fase55Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // The score goes in request headers and is computed when Volley asks for them: seconds
            // left + 75 bonus + stored level points + help penalty. For example, 123 + 75 + 500 -
            // 10 = 688.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                long t = timeFinal/1000;
                pontuacao = t + 75 + ptsNivelFacilUser + pontosAjuda;
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Same flow as atualizarDadosUser, keyed by idFacebook. It writes idFacebook, ptsFacil and
     * fase55 instead of the user-path keys.
     */
    private void atualizarDadosFacebook(){
        String URL = getString(R.string.webservice) +"updateJogadorFacebookCacaEmAcao.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);

                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editorDUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    // Stores the Facebook id returned by the server, keeping later
                                    // path choices on the Facebook upload.
                                    editorDUser.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editorDUser.putLong("pontos",new Long(usuario.getPontos()));
                                    editorDUser.commit();

                                    SharedPreferences.Editor editorPtsFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0).edit();
                                    editorPtsFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorPtsFacil.commit();

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                                    editor.putString("fase55", "S"); // finalizando o jogo
                                    editor.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);

                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase55Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase55Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                long t = timeFinal/1000;
                // Same formula as the user path, but with ptsNivelFacil as the stored level
                // points.
                pontuacao = t + 75 + ptsNivelFacil + pontosAjuda;
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Completion flags for every level: 55 are set to S (20 easy, 20 medium, hard 1 to
                // 15), and hard 16 to 20 are set to N.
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
     * Fills the shared dialog with the round points (t), the fixed 75 bonus and the help penalty.
     * It also shows the level score from before the upload and the stored total, which the upload
     * reply has just overwritten.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        final TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptsNivelFacilAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView textView = myDialog.findViewById(R.id.pontosRodada);
        TextView bon = myDialog.findViewById(R.id.bonus);
        TextView total = myDialog.findViewById(R.id.totalPontos);
        TextView ptsAjuda = myDialog.findViewById(R.id.txtajuda);
        ptsAjuda.setText(pontosAjuda.toString());
        // Stays 0 when no total is stored.
        Long pontosAntigo = new Long(0);

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosAntigo  = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Same seconds as in the upload formula. For example, timeFinal 123456 ms shows 123.
        long t = timeFinal/1000;
        textView.setText(new Long(t).toString());
        total.setText(pontosAntigo.toString());
        bon.setText("75");

        // Shows the start-of-round level score for whichever path was taken.
        if(idFacebook != 0){
            ptsNivelFacilAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptsNivelFacilAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the close and advance buttons dismiss the dialog and open the hard-level menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });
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
     * Counts down from timeLeftInMillis in 1 s steps. Cancelling first keeps a single timer, even
     * though onCreate, onResume and the ad callbacks all call this.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeping the field current lets onPause, onSaveInstanceState and a later restart
                // continue from this point.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets exactly 0, so updateCountDownText opens the dialog even if the
                // last tick never showed 00:01.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutos = (int)(timeLeftInMillis/1000) / 60;
        int segundos = (int)(timeLeftInMillis/1000) %60;
        String currentTime = String.format(Locale.getDefault(), "%02d:%02d", minutos, segundos);
        // After completion, the display freezes at its last value and no warning sound or dialog
        // follows.
        if(!faseConcluida){
            textViewCountDown.setText(currentTime);
            // Under ten seconds, each tick turns the text red and plays the wrong sound. At 00:01
            // (1000 to 1999 ms left) or at 0, the time-out dialog opens instead.
            if (timeLeftInMillis < 10000) {
                if(currentTime.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            }else {
                // Restores the default color, which matters after an extension lifts the time back
                // above ten seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }
    /**
     * Releases the rewarded ad, stops the request queue and cancels the timer so no tick reaches
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
    /**
     * Builds the time-out dialog, reusing myDialogTempo. Closing it leads to the menu; continuing
     * plays an ad or, if none is loaded, restarts the full five minutes.
     */
    public void ShowPopup() {
        if(myDialogTempo==null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button follow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent b = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(b);
            }
        });
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // The rewarded video is tried first and the interstitial second. Their close
                // callbacks, not this click, grant the 30 s.
                if(mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else{
                    if(mInterstitialAdVideo.isLoaded()){
                        mInterstitialAdVideo.show();
                    }else{
                        myDialogTempo.dismiss();
                        // No ad is available, so the full COUNTDOWN_TEMPO is used rather than the
                        // 30 s extra.
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if(mRewardedVideoAd.isLoaded()) {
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
     * Saves the remainder so onCreate can restore it instead of restarting at five minutes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable variant saves the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState,outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Back is ignored, so the player leaves only through the menu link or the dialog buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called in onCreate and after each rewarded close, so a video is usually ready at the next
     * time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
