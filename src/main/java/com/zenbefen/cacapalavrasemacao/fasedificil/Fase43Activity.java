/*
 * Runs one timed word-search round: a 10×10 letter grid with twelve hidden fish names, a
 * five-minute countdown, and ads that buy extra time when it runs out. Each selection reported by
 * the grid view is matched against the twelve words. A newly found word is struck through on the
 * word list, and the hit counter goes up. At twelve hits the remaining time is frozen into a score
 * and posted through Volley to one of two web endpoints, chosen by whether a stored idFacebook
 * exists. The server's reply is written to SharedPreferences before the success dialog reads it
 * back. The timer, the pause and resume hooks and saved instance state all share timeLeftInMillis.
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
 * The activity is its own RewardedVideoAdListener. Of those callbacks only onRewardedVideoAdClosed
 * acts: it grants extra time and reloads the video.
 */
public class Fase43Activity extends AppCompatActivity implements RewardedVideoAdListener {


    /**
     * Full round length in milliseconds: 300000 ms is 5 minutes. It is used at first start and
     * when the timeout dialog's follow button finds no ad ready.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    /**
     * Time granted after an ad is closed: 30000 ms is 30 seconds, whether the ad was a rewarded
     * video or an interstitial.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;

    /**
     * Bundle key under which onSaveInstanceState stores the remaining milliseconds and onCreate
     * reads them back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private TextView textViewCountDown;
    /**
     * Original countdown colours, captured before any red is applied, so the text can be restored
     * when the time goes back above 10 seconds after an extension.
     */
    private ColorStateList textColorDefaultCd;

    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds. The running timer updates it every tick, onSaveInstanceState saves
     * it and the ad callbacks reset it; its value at completion becomes timeFinal.
     */
    private long timeLeftInMillis;

    AdView mAdview;

    private Long pontuacao = 0L;
    /**
     * Help penalty. It starts at 0 and drops by 10 each time ShowPopupAjuda opens, so it is zero
     * or negative and is added to the score as is.
     */
    private Long pontosAjuda = 0L;

    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    Long ptsNivelFacil = 0L;
    /**
     * Stored points used as the base score on the idUsuario upload path; ptsNivelFacil plays the
     * same role on the idFacebook path.
     */
    Long ptsNivelFacilUser = 0L;
    Long idFacebook = 0L;

    TextView menuPrincipal;

    private Button avancar;
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesFase43Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Shared dialog for the help popup and the success popup; each call replaces its content view.
     */
    Dialog myDialog;
    TextView txtclose;
    /**
     * Timeout dialog. The menu click handler and both ad-close callbacks dismiss it before moving
     * on.
     */
    Dialog myDialogTempo;

    private JsonParser jsonParser;
    private Gson gson;
    RequestQueue queue;

    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    private MediaPlayer mediaPlayer;

    private Constantes constantes;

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

    String PALAVRA1 = "ATUM";
    String PALAVRA2 = "ARENQUE";
    String PALAVRA3 = "BACALHAU";
    String PALAVRA4 = "CAVALA";
    String PALAVRA5 = "SARDINHA";
    String PALAVRA6 = "TAMBAQUI";
    String PALAVRA7 = "LINGUADO";
    String PALAVRA8 = "PESCADA";
    String PALAVRA9 = "PIRANHA";
    String PALAVRA10 = "TAINHA";
    String PALAVRA11 = "TUCUNARÉ";
    String PALAVRA12 = "VERMELHO";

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
     * Number of distinct words found so far; the twelve achoPalavra flags keep a word from being
     * counted twice. Reaching 12 triggers the upload.
     */
    int contadorAcerto = 0;
    /**
     * Set once when all twelve words are found. It keeps the upload from being sent twice and
     * stops updateCountDownText from touching the display or raising the timeout popup.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured at the moment the last word is found; both score formulas
     * divide it by 1000 to get bonus seconds.
     */
    private long timeFinal = 0;

    private char[][] letters = {
            "ABQARENQUE".toCharArray(),
            "LMAHNARIPA".toCharArray(),
            "AIUQABMATV".toCharArray(),
            "VTAINHATUM".toCharArray(),
            "AHNIDRASFC".toCharArray(),
            "CIPADACSEP".toCharArray(),
            "NXOHLEMREV".toCharArray(),
            "TUCUNARÉPO".toCharArray(),
            "CNBACALHAU".toCharArray(),
            "IODAUGNILL".toCharArray()
    };

    private ProcuraPalavraView wordsGrid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why it comes ahead
        // of the layout here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInt = new AdRequest.Builder().build();

        mInterstitialAdVideo.loadAd(adRequestInt);

        // When an interstitial closes, the timeout dialog goes away and the clock restarts at 30
        // seconds. A fresh interstitial is then requested so another one is ready for the next
        // timeout.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                myDialogTempo.dismiss();
                timeLeftInMillis = Fase43Activity.COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                //update our adRequest
                AdRequest adRequestAdClosed = new AdRequest.Builder().build();
                //load a new add
                mInterstitialAdVideo.loadAd(adRequestAdClosed);
            }
        });


        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Four preference files are opened: idFacebook-path points, idUsuario-path points, phase
        // completion marks and user identity; the response handlers write back to the same names.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase43Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if (sharedPreferencesFase43Concluida.contains("fase43")) {
            sharedPreferencesFase43Concluida.getString("fase43", "");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Loads the banner and requests a rewarded video up front, so that ShowPopup can check
        // isLoaded when the time runs out.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);

        // The default colours are read before updateCountDownText can run and turn the text red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);
        // A fresh start gets the full 5 minutes. After recreation the saved remaining time is
        // restored and shown at once. The unconditional startCountDown further down then runs the
        // clock from whichever value was set here; startCountDown cancels any earlier timer, so
        // the first call's timer does not keep running alongside it.
        if(savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);

            updateCountDownText();
        }

        // Leaving for the difficulty menu closes the timeout dialog first if it is showing, so it
        // is not left attached to this activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent menuPrincipal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuPrincipal);
            }
        });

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

        // The word list on screen shows the same strings that wordFound matches against, so
        // editing a PALAVRA field changes both the label and the matching.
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
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // Ten rows of ten letters. The Word entries below index into this exact layout, so
        // changing a row means updating their coordinates.
        wordsGrid.setLetters(new char[][] {"ABQARENQUE".toCharArray(),
                "LMAHNARIPA".toCharArray(),
                "AIUQABMATV".toCharArray(),
                "VTAINHATUM".toCharArray(),
                "AHNIDRASFC".toCharArray(),
                "CIPADACSEP".toCharArray(),
                "NXOHLEMREV".toCharArray(),
                "TUCUNARÉPO".toCharArray(),
                "CNBACALHAU".toCharArray(),
                "IODAUGNILL".toCharArray()});

        // The four numbers on each word line up with the grid as start row, start column, end row
        // and end column. ATUM at 3,6,3,9 reads row 3, VTAINHATUM, from column 6 to 9. CAVALA at
        // 5,0,0,0 reads column 0 upward from row 5: C, A, V, A, L, A.
        wordsGrid.setWords(new Word("ATUM", constantes.MOSTRAR_RESULTADO, 3,6,3,9),
                new Word("ARENQUE", constantes.MOSTRAR_RESULTADO, 0,3,0,9),
                new Word("BACALHAU", constantes.MOSTRAR_RESULTADO, 8,2,8,9),
                new Word("CAVALA", constantes.MOSTRAR_RESULTADO, 5,0,0,0),
                new Word("SARDINHA", constantes.MOSTRAR_RESULTADO, 4,7,4,0),
                new Word("TAMBAQUI", constantes.MOSTRAR_RESULTADO, 2,8,2,1),
                new Word("LINGUADO", constantes.MOSTRAR_RESULTADO, 9,8,9,1),
                new Word("PESCADA", constantes.MOSTRAR_RESULTADO, 5,9,5,3),
                new Word("PIRANHA", constantes.MOSTRAR_RESULTADO, 1,8,1,2),
                new Word("TAINHA", constantes.MOSTRAR_RESULTADO, 3,1,3,6),
                new Word("TUCUNARÉ", constantes.MOSTRAR_RESULTADO, 7,0,7,7),
                new Word("VERMELHO", constantes.MOSTRAR_RESULTADO, 6,9,6,2));

        if (contadorAcerto != 12) {
            // The grid view calls wordFound with the string the player selected; everything about
            // hits, scoring and completion is decided inside this callback.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Words may be selected in either direction, so the reversed form also counts
                    String palavraInvertida1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraInvertida2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraInvertida3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraInvertida4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraInvertida5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavraInvertida6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavraInvertida7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavraInvertida8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String palavraInvertida9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String palavraInvertida10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String palavraInvertida11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String palavraInvertida12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // If all twelve flags are already set before this selection is handled, the
                    // counter is pinned at 12 so the completion check below still fires.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6
                            && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // Matching uses endsWith against the word and its reverse, so a selection
                    // counts if it ends with either; ATUM also matches MUTA. The else-if chain
                    // stops at the first word that matches, in PALAVRA1 to PALAVRA12 order.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavraInvertida1)) {
                        // A repeated selection of an already found word skips the counter,
                        // strike-through, toast and sound; only the flag is set again.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavraInvertida2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavraInvertida3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavraInvertida4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(palavraInvertida5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(palavraInvertida6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(palavraInvertida7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(palavraInvertida8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || word.endsWith(palavraInvertida9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || word.endsWith(palavraInvertida10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || word.endsWith(palavraInvertida11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || word.endsWith(palavraInvertida12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // faseConcluida makes this run once even if more selections arrive while the
                    // request is in flight.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;
                        // idFacebook is read from preferences again here, so the endpoint is
                        // chosen from the stored value at completion rather than the one loaded in
                        // onCreate.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // The remaining time is frozen now because getHeaders builds the score
                        // from timeFinal later, when Volley sends the request.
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
     * Releases the previous player before creating a new one, so rapid hits do not pile up
     * MediaPlayer instances.
     */
    public void somAcerto(){
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows a custom-layout toast pinned to the top of the screen, with the found word's text in
     * toast_text.
     */
    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

        toast.setView(layout);
        toast.show();
    }

    /**
     * Extra time is granted on close, not in onRewarded, so closing the video at any point still
     * gives 30 seconds. A new video is requested for the next timeout.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // Code to be executed when the rewarded video ad is closed.
        myDialogTempo.dismiss();
        timeLeftInMillis = Fase43Activity.COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Left empty; the reward item's type and amount are not used for anything.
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
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    /**
     * A timer that already exists and has time left is rebuilt from the remaining milliseconds.
     * The clock therefore continues from where onPause stopped it rather than from the start.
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
        // The countdown is cancelled while the activity is not visible, so time does not run in
        // the background; timeLeftInMillis keeps its last tick value.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Back does nothing, so the round can only be left through the menu control or the buttons in
     * the dialogs.
     */
    @Override
    public void onBackPressed() {
        //nada
    }

    /**
     * Used when no idFacebook is stored. It posts the score for idUsuario and, on a reply
     * containing a user with an id, stores that user's id and points and marks fase43User, then
     * shows the success popup.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array. Any other shape throws a
                            // ClassCastException, which the catch below turns into a toast.
                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {
                                JsonElement element = array.get(i);
                                Usuario usuario = gson.fromJson(element, Usuario.class);

                                // Only elements with a non-null id are stored; an empty array or
                                // id-less elements leave preferences untouched and show no popup.
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor arquivoIdUsuario =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    arquivoIdUsuario.putLong("idUsuario", new Long(usuario.getId()));

                                    arquivoIdUsuario.putLong("pontos", new Long(usuario.getPontos()));

                                    // commit writes synchronously, so the points are in
                                    // DADOSUSUARIO before ShowPopupSucesso reads pontos for the
                                    // total shown.
                                    arquivoIdUsuario.commit();

                                    SharedPreferences.Editor arquivoPontosNi =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();
                                    arquivoPontosNi.putLong("ptsFacilUser", new Long(usuario.getPontos()));

                                    arquivoPontosNi.commit();

                                    SharedPreferences.Editor arquivoFase43 =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    arquivoFase43.putString("fase43User", "S");

                                    arquivoFase43.commit();
                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase43Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase43Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Score is the remaining seconds plus a fixed 15 plus the stored points plus the
                // help penalty. With timeFinal 125400, ptsNivelFacilUser 200 and one help opened,
                // that is 125 + 15 + 200 − 10 = 330.
                long pontosSegsExtras = timeFinal/1000;

                pontuacao = pontosSegsExtras + 15 + ptsNivelFacilUser + pontosAjuda;

                HashMap<String, String> params = new HashMap<String, String>();
                // These values go out as HTTP headers, since they are returned from getHeaders;
                // the server reads PATH, ID and PONTOS from there.
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Opened from the layout's onClick. Each opening costs 10 points, including reopening after
     * closing, and the dialog can only be closed with the X.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda -= 10;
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
     * Used when a nonzero idFacebook is stored. It posts the score for that id and stores the
     * reply's idFacebook and points under the ptsFacil key, then marks fase43.
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {
                                JsonElement element = array.get(i);
                                Usuario usuario = gson.fromJson(element, Usuario.class);

                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor arquivoIdFacebook =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                                    // The stored idFacebook is replaced with the value from the
                                    // reply, and later rounds use it to choose this path again.
                                    arquivoIdFacebook.putLong("idFacebook", new Long(usuario.getId_facebook()));

                                    arquivoIdFacebook.putLong("pontos", new Long(usuario.getPontos()));

                                    arquivoIdFacebook.commit();

                                    SharedPreferences.Editor arquivoPontosNi =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();
                                    arquivoPontosNi.putLong("ptsFacil", new Long(usuario.getPontos()));

                                    arquivoPontosNi.commit();

                                    SharedPreferences.Editor arquivoFase43 =
                                            getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                                    // This path marks completion under fase43, while the idUsuario
                                    // path uses fase43User.
                                    arquivoFase43.putString("fase43", "S");

                                    arquivoFase43.commit();
                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase43Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase43Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same formula as the idUsuario path, but the base is ptsNivelFacil.
                long pontosSegsExtras = timeFinal/1000;

                pontuacao = pontosSegsExtras + 15 + ptsNivelFacil + pontosAjuda;

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Besides the score, every FACIL and MEDIO flag from 1 to 20 is sent as S.
                // DIFICIL1 to DIFICIL3 are sent as S and DIFICIL4 to DIFICIL20 as N.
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
        queue.add(request);
    }

    /**
     * Shows the breakdown after a successful upload: help penalty, bonus seconds, the fixed 15,
     * the previous points and the new total. The total is read from the pontos value the response
     * handler has just committed.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnavancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose.setText("X");
        TextView ptsExtras = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView ptsModNilvel = (TextView) myDialog.findViewById(R.id.bonus);
        TextView ptsTotal = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ptsAjudas = (TextView) myDialog.findViewById(R.id.txtajuda);
        ptsAjudas.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosTotal = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // The bonus is the whole seconds left when the last word was found: 125400 ms shows 125.
        ptsExtras.setText(new Long(timeFinal/1000).toString());
        ptsTotal.setText(pontosTotal.toString());
        ptsModNilvel.setText("15");
        // The previous points shown follow the same split as the upload: ptsNivelFacil when an
        // idFacebook is stored, otherwise ptsNivelFacilUser.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the advance button close the dialog and open the difficulty menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent menuPrincipal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuPrincipal);
            }
        });
        btnavancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent menuPrincipal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuPrincipal);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Starts a countdown from whatever timeLeftInMillis holds, so callers set that field first:
     * full time, 30 seconds extra, or the restored value.
     */
    private void startCountDown() {
        // Only one timer may run at a time
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // One-second ticks copy the remaining time back into timeLeftInMillis, which keeps pause,
        // save and the completion snapshot current to within a second.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onTick may not fire for the last partial second, so zero is set explicitly so
                // the display and the timeout check see the end.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Whole seconds are split into minutes and seconds: 65000 ms is 65 s, shown as 01:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below 10 seconds the text turns red and the wrong sound plays on every tick. From 10
            // seconds up, which can happen after an extension, the default colours come back.
            if (timeLeftInMillis < 10000) {
                // The timeout popup appears on the 00:01 tick, anything from 1000 to 1999 ms, or
                // at zero from onFinish.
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
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is destroyed and the request queue stopped, so no pending response
        // handler runs after the activity is gone; the timer is cancelled too.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Timeout dialog. X goes to the difficulty menu; the follow button tries to buy more time. It
     * can't be dismissed by touching outside.
     */
    public void ShowPopup() {

        if(myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent menuPrincipal = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(menuPrincipal);
            }
        });
        // A rewarded video is tried first, then an interstitial. Their close callbacks grant 30
        // seconds, so the timer does not restart here when an ad is shown.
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
                    // With no ad loaded, the player gets the full 5 minutes again at once.
                    timeLeftInMillis = Fase43Activity.COUNTDOWN_TEMPO;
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
        // Saves the remaining milliseconds for onCreate to restore when the activity is recreated.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable overload stores the same value in the ordinary bundle under the same
        // key.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video after one closes, so the following timeout can show it.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
