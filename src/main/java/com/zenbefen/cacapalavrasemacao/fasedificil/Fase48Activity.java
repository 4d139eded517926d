/*
 * Runs one timed word-search level: a 10x10 letter grid hides twelve words, a five-minute
 * countdown runs, and when all twelve are found the player's score is sent to a web service.
 * onCreate loads stored ids and earlier points from SharedPreferences, sets up banner,
 * interstitial and rewarded ads, starts the timer and registers the grid listener. Each newly
 * found word is struck through and raises contadorAcerto. At twelve, the remaining time is frozen
 * into timeFinal and posted to one of two endpoints, chosen by whether a Facebook id is stored;
 * the reply is saved and shown in a success dialog. Near zero, a dialog offers more time through
 * an ad.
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
 * Implements RewardedVideoAdListener so the rewarded ad reports its events back here; of those
 * callbacks, only the close callback does any work.
 */
public class Fase48Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * One player is shared by the hit sound, the low-time warning and the success sound; every
     * user releases the previous instance before creating a new one.
     */
    private MediaPlayer mediaPlayer;

    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Holds the countdown's original colors so they can be put back once the text has been turned
     * red in the last ten seconds.
     */
    private ColorStateList textColorDefaultCd;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * The remaining time that each timer tick writes and that onResume, state saving, the time-out
     * dialog and the score all read; a new timer always starts from this value.
     */
    private long timeLeftInMillis;
    /**
     * Initial budget of five minutes in milliseconds, also granted when the player asks for more
     * time and no ad is loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Thirty seconds, granted after either kind of ad is closed.
     */
    private static final  long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which timeLeftInMillis survives recreation of the activity.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    TextView menuPrincipal;
    private Button avancar;
    TextView txtclose;

    /**
     * myDialog is shared by the help and success popups, each of which replaces its content view;
     * myDialogTempo is the separate time-out dialog that the ad callbacks dismiss.
     */
    Dialog myDialog;
    Dialog myDialogTempo;

    SharedPreferences sharedPreferencesFase48Concluida;
    /**
     * Preference file for level completion flags: "fase48" is written on the Facebook path and
     * "fase48User" on the other path.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";

    /**
     * Separate point stores for the two kinds of account; each is read in onCreate and overwritten
     * with the server's total after a successful update.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    RequestQueue queue;

    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * Filled in inside getHeaders of the update requests, so it holds the score most recently
     * sent.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at zero and drops by 10 each time the help popup opens; it is added to the score, so
     * it can only lower it.
     */
    private Long pontosAjuda = 0L;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();

    /**
     * idFacebook stays 0 unless a stored value exists; a non-zero value selects the Facebook
     * endpoint and the Facebook point store.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    Long idFacebook = 0L;

    private Constantes constantes;
    private Gson gson;
    private JsonParser jsonParser;

    /**
     * One flag per word, set on its first match, so a repeated selection of the same word neither
     * counts twice nor replays its effects.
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
     * The listener compares each selection against these strings and their reverses, and they are
     * also shown as the word list, so they must spell the same words passed to setWords.
     */
    String PALAVRA1 = "AMARELO";
    String PALAVRA2 = "VERDE";
    String PALAVRA3  = "VERMELHO";
    String PALAVRA4 = "ROXO";
    String PALAVRA5 = "AZUL";
    String PALAVRA6 = "ROSA";
    String PALAVRA7 = "VIOLETA";
    String PALAVRA8 = "BRANCO";
    String PALAVRA9 = "PRETO";
    String PALAVRA10 = "LILÁS";
    String PALAVRA11 = "LARANJA";
    String PALAVRA12 = "ANIL";
    /**
     * Counts distinct words found, from 0 up to 12; reaching 12 triggers the score update once.
     */
    int contadorAcerto = 0;

    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;
    TextView palavra9;
    TextView palavra10;
    TextView palavra11;
    TextView palavra12;

    private ProcuraPalavraView wordsGrid;
    /**
     * Grid rows top to bottom; row 0 starts with ROXO, and reading row 0 from column 8 back to
     * column 4 gives PRETO.
     */
    private char[][] letters = new char[][] {
            {'R', 'O', 'X', 'O', 'O', 'T', 'E', 'R', 'P', 'B'},
            {'J', 'S', 'T', 'H', 'D', 'C', 'O', 'P', 'F', 'R'},
            {'A', 'F', 'Á', 'N', 'B', 'L', 'N', 'D', 'Q', 'O'},
            {'J', 'V', 'Q', 'L', 'E', 'L', 'P', 'A', 'H', 'S'},
            {'N', 'A', 'I', 'R', 'I', 'N', 'J', 'L', 'R', 'A'},
            {'A', 'P', 'A', 'O', 'E', 'L', 'E', 'W', 'Z', 'B'},
            {'R', 'M', 'I', 'D', 'L', 'M', 'H', 'U', 'M', 'R'},
            {'A', 'W', 'R', 'I', 'R', 'E', 'L', 'K', 'T', 'C'},
            {'L', 'E', 'L', 'E', 'R', 'C', 'T', 'Z', 'D', 'P'},
            {'V', 'M', 'V', 'Z', 'L', 'I', 'N', 'A', 'E', 'A'}
    };

    /**
     * Set once when the twelfth word is found; it blocks a second score submission and stops the
     * countdown from updating its text or opening the time-out popup.
     */
    boolean faseConcluida = false;
    /**
     * Remaining time captured at completion, so the score and the popup use that moment even
     * though the timer keeps ticking afterwards.
     */
    private long timeFinal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so this fullscreen setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Loaded now so the interstitial is ready as a fallback when time runs out and no rewarded
        // ad is available.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // Closing the interstitial hides the time-out dialog, grants thirty seconds and restarts
        // the timer, then loads a new ad, because a shown interstitial needs another load before
        // it can be shown again.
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

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        // Mode 0 is MODE_PRIVATE; the same files are reopened by name in the response handlers
        // when new values are written.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase48Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if(sharedPreferencesFase48Concluida.contains("fase48")){
            sharedPreferencesFase48Concluida.getString("fase48","");
        }

        // The contains checks keep the 0L defaults when nothing has been stored yet.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        // One request queue serves both update methods and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);
        // Preloads the rewarded ad that the time-out dialog tries first; its events arrive in the
        // listener methods of this class.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());

        //Countdown
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Captured before any tick can turn the text red.
        textColorDefaultCd =  textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh launch gets the full five minutes; after recreation the saved remainder is
        // restored and displayed.
        if(savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-out dialog if it is open before opening the menu; this activity is
        // not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class );
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer first, so this call replaces the timer started
        // above and runs from the current timeLeftInMillis.
        startCountDown();

        //TextView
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

        // The labels show the target words and are later struck through one by one as words are
        // found.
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

        //GRID LETRAS
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // The grid gets its font and letters before the words are set.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(letters);

        //WORDS
        wordsGrid.setWords( new Word("AMARELO", Constantes.MOSTRAR_RESULTADO, 7,0,  1,6),
                new Word("VERDE", Constantes.MOSTRAR_RESULTADO, 9,0,  5, 4),
                new Word("VERMELHO", Constantes.MOSTRAR_RESULTADO, 9,2, 2, 9),
                new Word("ROXO", Constantes.MOSTRAR_RESULTADO, 0,0,  0, 3),
                new Word("AZUL", Constantes.MOSTRAR_RESULTADO, 4,9,  7, 6),
                new Word("ROSA", Constantes.MOSTRAR_RESULTADO, 1,9,  4, 9),
                new Word("VIOLETA", Constantes.MOSTRAR_RESULTADO, 3,1,  9, 7),
                new Word("BRANCO", Constantes.MOSTRAR_RESULTADO, 5,9,  0, 4),
                new Word("PRETO", Constantes.MOSTRAR_RESULTADO, 0,8,  0, 4),
                new Word("LILÁS", Constantes.MOSTRAR_RESULTADO, 5,5,  1, 1),
                new Word("LARANJA", Constantes.MOSTRAR_RESULTADO, 8,0,  2, 0),
                new Word("ANIL", Constantes.MOSTRAR_RESULTADO, 9,7,  9, 4));

        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if(contadorAcerto != 12) {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Comparing against both forms accepts a selection whose letters come in
                    // either order, for example OTERP as well as PRETO.
                    String reverse1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reverse2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reverse3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reverse4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reverse5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reverse6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reverse7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reverse8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reverse9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reverse10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reverse11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reverse12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // This check runs before the current word is handled, so it only sets the
                    // count on a call made after the last word was already found; on the first
                    // pass the count reaches 12 through the increments below.
                    if (achoPalavra1 &&
                            achoPalavra2 &&
                            achoPalavra3 &&
                            achoPalavra4 &&
                            achoPalavra5 &&
                            achoPalavra6 &&
                            achoPalavra7 &&
                            achoPalavra8 &&
                            achoPalavra9 &&
                            achoPalavra10 &&
                            achoPalavra11 &&
                            achoPalavra12
                                    ) {
                        contadorAcerto = 12;
                    }

                    // endsWith accepts any selection whose tail is the word, for example XAMARELO
                    // for AMARELO; because of the else-if chain at most one word is handled per
                    // call, and the first in list order wins.
                    if (word.endsWith(PALAVRA1) || word.endsWith(reverse1)) {
                        // Only the first match counts, strikes the label, shows the toast and
                        // plays the sound; later matches fall through to the flag assignment
                        // alone.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        // The branches below repeat this pattern for the remaining words, each
                        // with its own flag, label and string.
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(reverse2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(reverse3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(reverse4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(reverse5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(reverse6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(reverse7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(reverse8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(reverse9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(reverse10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(reverse11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(reverse12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            //Strikethrough
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // Runs once: faseConcluida is set before the request is sent, so more
                    // selections after twelve cannot submit again.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // Re-reads the stored Facebook id so the endpoint choice uses the latest
                        // saved value rather than the one loaded in onCreate.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }
                        // Freezes the remaining milliseconds before the request, since getHeaders
                        // computes the score later from timeFinal.
                        timeFinal = timeLeftInMillis;
                        if(idFacebook != 0L){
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
     * Releases the previous player before creating a new one, so only one MediaPlayer is held at a
     * time.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the found word in it and shows it briefly at the top
     * of the screen.
     */
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);

        textView.setText(word);

        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {}

    /**
     * Grants thirty seconds whenever the rewarded ad closes; onRewarded is empty, so the grant
     * does not depend on the video being watched to the end. A new ad is then loaded for the next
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
    public void onRewarded(RewardItem rewardItem) {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}

    @Override
    public void onRewardedVideoCompleted() {}

    /**
     * Restarts only if a timer has existed and time remains, picking up from the value of the last
     * tick; with zero left the timer is not restarted.
     */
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

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoStarted() {}


    /**
     * Posts the score for an account with no Facebook id; the values travel as request headers
     * built in getHeaders, and the reply is expected to be a JSON array of users.
     */
    private void atualizarDadosUser(){

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // A reply that is not a JSON array fails this cast; the exception is caught
                    // below and shown as a toast.
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for(int i = 0; i < jsonArray.size(); i++) {

                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);

                        // Only elements with an id are applied; each such element writes the
                        // preferences and opens the success popup.
                        if(usuario.getId() != null){
                            //salva dados do usuario
                            SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            editorPontos.putLong("idUsuario", new Long(usuario.getId()));
                            editorPontos.putLong("pontos", new Long(usuario.getPontos()));
                            editorPontos.commit();

                            //SALVA PONTOS NIVEL USUARIO
                            SharedPreferences.Editor editorUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                            // The server's total replaces the stored level points, so the next
                            // level's score builds on it.
                            editorUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorUser.commit();

                            //SALVA FASE 48
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            editor.putString("fase48User", "S");
                            editor.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(Fase48Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase48Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosCalculados = timeFinal/1000;
                pontuacao = segundosCalculados + 40 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS",pontuacao.toString());
                return params;
            }
        };
        queue.add(request);
    }


    /**
     * Same flow as atualizarDadosUser, but keyed by the Facebook id and the Facebook point store,
     * with completion flags for every level sent as extra headers.
     */
    private void atualizarDadosFacebook(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                    for(int i = 0; i < jsonArray.size(); i++) {

                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);

                        if(usuario.getId() != null){
                            //salva dados do usuario
                            SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            // Stores the Facebook id from the reply, which keeps the Facebook
                            // endpoint selected next time.
                            editorPontos.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorPontos.putLong("pontos", new Long(usuario.getPontos()));
                            editorPontos.commit();

                            //SALVA PONTOS NIVEL FACIL
                            SharedPreferences.Editor editorFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                            editorFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorFacil.commit();

                            //SALVA FASE 48
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            editor.putString("fase48", "S");
                            editor.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                }catch (Exception e){
                    Toast.makeText(Fase48Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase48Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long segundosCalculados = timeFinal/1000;
                pontuacao = segundosCalculados + 40 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS",pontuacao.toString());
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
                // FACIL1 to FACIL20, MEDIO1 to MEDIO20 and DIFICIL1 to DIFICIL8 are sent as "S",
                // DIFICIL9 to DIFICIL20 as "N".
                params.put("DIFICIL1","S");
                params.put("DIFICIL2","S");
                params.put("DIFICIL3","S");
                params.put("DIFICIL4","S");
                params.put("DIFICIL5","S");
                params.put("DIFICIL6","S");
                params.put("DIFICIL7","S");
                params.put("DIFICIL8","S");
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
        queue.add(request);
    }

    /**
     * Takes a View, the form of a click handler, and shows the help popup on myDialog.
     */
    public void ShowPopupAjuda(View v) {
        // Charged on each opening, so opening help twice lowers the score by 20.
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose;

        txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Fills the success popup with remaining seconds, the fixed 40 bonus, the earlier level
     * points, the help deduction and the server's total, then shows it on myDialog.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose;
        Button btnFollow;

        txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        btnFollow = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptsAntigo =(TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView segundosRestantes =(TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus =(TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos =(TextView) myDialog.findViewById(R.id.totalPontos);

        TextView ajuda =(TextView) myDialog.findViewById(R.id.txtajuda);
        ajuda.setText(pontosAjuda.toString());

        // Stays 0 if no total has been stored, so the popup still shows a number.
        Long pts = 0L;

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pts = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }
        // Whole seconds left at completion, e.g. a timeFinal of 125400 shows 125.
        segundosRestantes.setText(new Long(timeFinal/1000).toString());
        totalPontos.setText(pts.toString());
        bonus.setText("40");
        // The earlier points come from the same store that the chosen endpoint used for its score.
        if(idFacebook != 0L){
            ptsAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptsAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the close mark and the follow button dismiss the popup and open the menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class );
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class );
                startActivity(intent);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Precondition: timeLeftInMillis must already hold the time to run, since the new timer starts
     * from it.
     */
    private void startCountDown(){
        // Only one timer may run at a time
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // Ticks once per second and copies each remaining value into timeLeftInMillis, so pausing
        // and saving see the latest time.
        countDownTimer = new CountDownTimer(timeLeftInMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Forces an exact 0 so the display reads 00:00 and the time-out check fires.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Turns milliseconds into mm:ss: 125400 gives 125 seconds, which is 2 minutes and 5 seconds,
     * shown as "02:05".
     */
    private void updateCountDownText(){
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d",
                minutes,
                seconds);

        // After completion the display and the time-out logic stop, so the popup cannot open over
        // the success dialog.
        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // Under ten seconds each tick turns the text red and plays the warning sound; at
            // "00:01" (for example 1500 ms) or at 0 the time-out popup opens instead.
            if(timeLeftInMillis < 10000){
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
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
     * Empty, so the back button does nothing; the player leaves through the menu buttons and
     * dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Recreates the dialog if needed and rebuilds its content on every call, so the listeners are
     * always attached to the current views.
     */
    public void ShowPopup() {
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class );
                startActivity(intent);
            }
        });
        // Tries the rewarded ad first, then the interstitial; each ad's close callback later
        // grants thirty seconds and restarts the timer.
        btnfollow.setOnClickListener(new View.OnClickListener() {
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
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }

    /**
     * Requests a new rewarded ad after the previous one was closed, so one may be ready at the
     * next time-out.
     */
    private void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
