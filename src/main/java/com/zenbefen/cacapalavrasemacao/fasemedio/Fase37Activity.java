/*
 * Runs one timed word-search level: a 10x10 letter grid, eight target words listed beside it, and
 * a countdown that starts at five minutes. The grid view reports each selection to a listener that
 * matches it, forward or reversed, against the eight words, strikes through new finds and counts
 * them. When the count reaches eight, the remaining time is frozen and a Volley POST sends a score
 * built from it to the web service. The reply is written to shared preferences before a success
 * popup shows the totals. When the clock runs out, a popup offers an ad whose close restarts the
 * clock at 30 seconds; the remaining time follows pause, resume and the saved-instance bundle.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
 * Implements the rewarded-video listener so this activity receives the video's callbacks; only the
 * close callback has a body, and it is what grants the extra time.
 */
public class Fase37Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Server id of the player, read from the DADOSUSUARIO preferences in onCreate and sent as the
     * ID header when idFacebook is zero; it stays 0 if the key is absent.
     */
    Long idUsuario = new Long(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();

    /**
     * Recomputed inside each request's getHeaders from the frozen time, the fixed bonus, the
     * stored points and pontosAjuda, so its value before an upload is not used.
     */
    private Long pontuacao = new Long(0);
    /**
     * Starts at zero and drops by 10 on every help popup, so it is zero or negative when added to
     * the score.
     */
    private Long pontosAjuda = new Long(0);

    /**
     * The parser turns the server reply into a JsonArray, and Gson maps each element of that array
     * to a Usuario.
     */
    private Gson gson;
    private JsonParser jsonParser;

    /**
     * Fallback ad for extra time, tried only when the rewarded video is not loaded; its listener
     * reloads it after each close.
     */
    private InterstitialAd mInterstitialAdVideo;// video anuncio premio

    private RewardedVideoAd mRewardedVideoAd;// objeto para video

    AdView mAdview;// banner anuncio

    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesDadosUsuario;

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    Long idFacebook = new Long(0);
    SharedPreferences sharedPreferencesPontosNivelFacil;
    /**
     * Points stored under ptsFacil, loaded once in onCreate; the idFacebook upload adds the round
     * score to it, and the success popup shows it as the previous score.
     */
    Long ptsNivelFacil = new Long(0);

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Points stored under ptsFacilUser, loaded once in onCreate; plays the same role as
     * ptsNivelFacil on the idUsuario path.
     */
    Long ptsNivelFacilUser = new Long(0);

    private MediaPlayer mediaPlayer;
    /**
     * Shared by the success popup and the help popup; each of them replaces its content view
     * before showing it.
     */
    Dialog myDialog;
    TextView txtclose;
    /**
     * Time-out popup; it is also dismissed when an ad closes or the menu link is tapped.
     */
    Dialog myDialogTempo;

    private CountDownTimer countDownTimer;

    /**
     * Milliseconds left on the clock, updated on every tick; it keeps its value across pause and
     * is saved in the instance bundle so the clock can resume from it.
     */
    private long timeLeftInMillis;
    /**
     * Five minutes, the starting time and also the time granted when the player asks for more time
     * but no ad is loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;

    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private TextView textViewCountDown;
    private ProcuraPalavraView wordsGrid;
    TextView menuPrincipal;
    private Button avancar;

    private static final String ARQUIVO_PREFERENCIA = "FASES";
    SharedPreferences sharedPreferencesFase37Concluida;

    /**
     * Thirty seconds, the time granted after a rewarded or interstitial ad closes.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Captured before any red coloring so the normal color can be restored once time is back above
     * 10 seconds.
     */
    private ColorStateList textColorDefaultCd;

    RequestQueue queue;

    private Constantes constantes;

    /**
     * One flag per target word; once a flag is true, selecting that word again no longer counts,
     * strikes through or plays feedback.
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
     * Shown in the list views and matched against selections; the accented letters must equal the
     * accented cells of the grid for a selection to match.
     */
    String PALAVRA1 = "LUVA";
    String PALAVRA2 = "BICICLETA";
    String PALAVRA3 = "BOLSA";
    String PALAVRA4 = "CINTA";
    String PALAVRA5 = "ESTEIRA";
    String PALAVRA6 = "MÚSCULO";
    String PALAVRA7 = "BÍCEPS";
    String PALAVRA8 = "ABDOMINAL";

    /**
     * Number of distinct words found so far; reaching 8 completes the level.
     */
    int contadorAcerto = 0;
    /**
     * Set once at completion; it prevents a second upload and stops updateCountDownText from
     * changing the display.
     */
    boolean faseConcluida = false;

    /**
     * Copy of timeLeftInMillis taken at completion; the clock is not cancelled then, so the score
     * and the popup read this frozen value instead.
     */
    private long timeFinal = 0;

    private char[][] letters = {
            "MOITAKLGVE".toCharArray(),
            "KLDSTYAEVS".toCharArray(),
            "PUCPEANBRT".toCharArray(),
            "LCIELVIOBE".toCharArray(),
            "WSNCCUMLYI".toCharArray(),
            "KÚTÍILOSIR".toCharArray(),
            "RMABCQDARA".toCharArray(),
            "UBYMIPBIRI".toCharArray(),
            "KDUQBPAZHC".toCharArray(),
            "RKDZBBNMLG".toCharArray()
    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, which is why these window
        // calls come before the layout is set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Loaded right away so it may already be ready when time first runs out.
        mInterstitialAdVideo = new InterstitialAd(this);//POPUP VIDEO
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideo);

        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial dismisses the time-out popup, restarts the clock at 30
                // seconds and requests a fresh ad for the next time-out.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestV = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestV);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        //FASES USANDO O SHARED PREFERENCES
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);//SHARED PREFERENCES DO USUARIO LOGADO
        sharedPreferencesFase37Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE); // PEGA OS DADOS DO USUARIO LOGADO

        if (sharedPreferencesFase37Concluida.contains("fase37")) {
            sharedPreferencesFase37Concluida.getString("fase37", "");
        }

        // On a first run these keys are missing and the fields keep their zero defaults.
        if ( sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if ( sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One Volley queue for the activity; both upload methods add to it and onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());

        if ( sharedPreferencesDadosUsuario.contains("idUsuario")) {//SHARED DO USUARIO LOGADO
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // This read only seeds the field; it is read again at completion and in the success popup,
        // so a later stored value is still picked up.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");// Inicializa o anuncio
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();// anuncio banner, de fazer propaganda do aplicativo
        mAdview.loadAd(adRequest);

        // The rewarded video reports back to this activity through the listener methods below;
        // loading starts now so a video may be ready at the first time-out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);//VIDEO POPUP PREMIO POR PONTOS
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = (TextView) findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved remainder is
        // restored and only the text is redrawn here.
        if (savedInstanceState == null) {

            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Leaves for the medium-level menu, dismissing the time-out popup first if it exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        // startCountDown cancels any existing timer before creating one, so this call restarts the
        // clock from timeLeftInMillis, whether that holds the full time or the restored remainder.
        startCountDown();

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

        // The custom font is applied before the letters and words are set on the grid view.
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        Typeface typeFace = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(typeFace);

        // Each string is one row of 10 letters; the accented cells are what the accented target
        // words must match.
        wordsGrid.setLetters(
                new char[][]{
                        "MOITAKLGVE".toCharArray(),
                        "KLDSTYAEVS".toCharArray(),
                        "PUCPEANBRT".toCharArray(),
                        "LCIELVIOBE".toCharArray(),
                        "WSNCCUMLYI".toCharArray(),
                        "KÚTÍILOSIR".toCharArray(),
                        "RMABCQDARA".toCharArray(),
                        "UBYMIPBIRI".toCharArray(),
                        "KDUQBPAZHC".toCharArray(),
                        "RKDZBBNMLG".toCharArray()
                });
        // Registers the eight target words with the grid view, each with
        // Constantes.MOSTRAR_RESULTADO and four integers whose use is defined by Word.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 5, 5, 2, 5),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 8, 4, 0, 4),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 2, 7, 6, 7),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 2, 2, 6, 2),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 9, 6, 9),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 6, 1, 0, 1),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 6, 3, 1, 3),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 8, 6, 0, 6)
        );
        if (contadorAcerto != 8) {
            // Every selection the grid reports arrives here as a string, and all matching,
            // counting and completion logic runs on each call.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String wordSelected) {
                    // Reversed spellings let a word selected from either end match; for example,
                    // selecting LUVA starting at its last letter yields AVUL, which equals pl1.
                    String pl1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String pl2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String pl3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String pl4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String pl5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String pl6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String pl7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String pl8 = new StringBuilder(PALAVRA8).reverse().toString();

                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8 == true){
                        contadorAcerto = 8;
                    }

                    // endsWith rather than equals, so a selection whose tail is a target word also
                    // matches; the else-if chain counts one selection toward at most one word,
                    // checked in list order.
                    if (wordSelected.endsWith(PALAVRA1) || wordSelected.endsWith(pl1)) {
                        // Only the first find of a word increments the count, strikes it through,
                        // colors it and plays feedback; a repeat only sets the flag again.
                        if( achoPalavra1 == false){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (wordSelected.endsWith(PALAVRA2) || wordSelected.endsWith(pl2)) {
                        if(achoPalavra2 == false){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if (wordSelected.endsWith(PALAVRA3) || wordSelected.endsWith(pl3)) {
                        if(achoPalavra3 == false){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    } else if (wordSelected.endsWith(PALAVRA4) || wordSelected.endsWith(pl4)) {
                        if(achoPalavra4 == false){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;

                    } else if (wordSelected.endsWith(PALAVRA5) || wordSelected.endsWith(pl5)) {
                        if(achoPalavra5 == false){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;

                    } else if (wordSelected.endsWith(PALAVRA6) || wordSelected.endsWith(pl6)) {
                        if(achoPalavra6 == false) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;

                    } else if (wordSelected.endsWith(PALAVRA7) || wordSelected.endsWith(pl7)) {
                        if (achoPalavra7 == false){
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;

                    } else if (wordSelected.endsWith(PALAVRA8) || wordSelected.endsWith(pl8)) {
                        if (achoPalavra8 == false) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;

                    }

                    // The faseConcluida guard makes the upload run once, even if more selections
                    // arrive after the eighth word.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezes the remaining time; for example, 2 minutes 3.4 seconds left
                        // gives timeFinal 123400, worth 123 points.
                        timeFinal = timeLeftInMillis;
                        // A non-zero idFacebook selects the idFacebook endpoint; otherwise the
                        // idUsuario endpoint receives the score.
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
     * Releases the previous player before creating a new one, so repeated finds do not pile up
     * players; the same field also holds the warning sound from the countdown.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Builds a short toast from the custom toast layout, placed at the top of the screen, with the
     * found word as its text.
     */
    public void showToast(String palavra) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_root));

        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView palavraEncontrada = (TextView)view.findViewById(R.id.toast_text);
        palavraEncontrada.setText(palavra);

        toast.setView(view);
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
     * The 30 seconds are granted here on close, since onRewarded has no body; the time-out popup
     * is dismissed and the next video is requested for a later time-out.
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
     * Restarts only a timer that already exists and still has time left, so a clock that reached
     * zero stays at zero; the new timer continues from the last tick value.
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
     * Cancelling stops ticks while the activity is hidden; timeLeftInMillis keeps the last tick so
     * onResume can continue from it.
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
     * Posts the round score for the idUsuario account; on a reply holding a user with an id, it
     * stores the new points and the level flag, then shows the success popup.
     */
    private void atualizarDadosUser() {
        StringRequest sr = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            //montar String de acesso
            @Override
            public void onResponse(String response) {
                try {

                    // The reply must be a JSON array; any other shape or a parse error throws, and
                    // the catch shows a toast instead of the popup.
                    JsonArray responseJson = (JsonArray) jsonParser.parse(response); // jsonparser cria o array
                    for (int i = 0; i < responseJson.size(); i++) {

                        Usuario usuario = gson.fromJson(responseJson.get(i), Usuario.class);

                        // Elements without an id are skipped, so an empty array or one without ids
                        // leaves preferences untouched and shows no popup.
                        if(usuario.getId() != null) {
                            //Atualização do Usuário
                            SharedPreferences.Editor preferenceDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            preferenceDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            preferenceDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));

                            preferenceDadosUsuario.commit();

                            //Atualização do Usuário Logado

                            SharedPreferences.Editor preferenceNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                            // Stores the server total as ptsFacilUser, the base that the next
                            // upload on this path adds to once a level reloads it.
                            preferenceNivelFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            preferenceNivelFacilUser.commit();

                            //salvando os dados das fases
                            SharedPreferences.Editor preferences = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            // Marks this level done under fase37User; the idFacebook path writes
                            // fase37 instead.
                            preferences.putString("fase37User", "S");
                            preferences.commit();
                            // The popup reads the pontos value committed above, so the commits
                            // must happen before it is shown.
                            ShowPopupSucesso();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception ex) {
                    Toast.makeText(Fase37Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast; the level stays completed, so no
                // second upload is attempted.
                Toast.makeText(Fase37Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Because this overrides getHeaders, the values travel as HTTP headers; Volley calls
            // it when the request is sent, so the score uses timeFinal and the point fields as
            // they are then.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long tempoFinal = timeFinal / 1000;
                // Example: timeFinal 123400 gives 123; with 500 stored points and two help popups
                // giving -20, pontuacao is 123 + 85 + 500 - 20 = 688.
                pontuacao = tempoFinal + 85L + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();//dados que será enviados
                params.put("PATH", "updateJogadorUser"); // criando uma chave chamada PATH
                params.put("ID" , idUsuario.toString());
                params.put("PONTOS" , pontuacao.toString());

                return params;
            }
        };

        queue.add(sr);

    }
    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook and writing the ptsFacil and fase37
     * keys instead of the user-path ones.
     */
    private void atualizarDadosFacebook() {
        StringRequest sr = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            //montar String de acesso
            @Override
            public void onResponse(String response) {
                try {

                    JsonArray responseJson = (JsonArray) jsonParser.parse(response); // jsonparser cria o array
                    for (int i = 0; i < responseJson.size(); i++) {

                        Usuario usuario = gson.fromJson(responseJson.get(i), Usuario.class);

                        if(usuario.getId() != null) {
                            //Atualização do Usuário
                            SharedPreferences.Editor preferenceDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            // Stores the idFacebook value from the reply, which the next
                            // completion check and the popup read back.
                            preferenceDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            preferenceDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            preferenceDadosUsuario.commit();

                            //Atualização do Usuário Logado

                            SharedPreferences.Editor preferenceNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                            // Stores the server total as ptsFacil, the base for later uploads on
                            // this path.
                            preferenceNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            preferenceNivelFacil.commit();

                            //salvando os dados das fases
                            SharedPreferences.Editor preferences = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            preferences.putString("fase37", "S");
                            preferences.commit();
                            ShowPopupSucesso();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception ex) {
                    Toast.makeText(Fase37Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase37Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same formula as the user path, with ptsNivelFacil as the stored base.
                long tempoFinal = timeFinal / 1000;
                pontuacao = tempoFinal + 85L + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();//dados que será enviados
                params.put("PATH", "updateJogadorFacebook"); // criando uma chave chamada PATH
                params.put("ID_FACEBOOK" , idFacebook.toString());
                params.put("PONTOS" , pontuacao.toString());
                // Level flags sent with the score: every FACIL key and MEDIO1 to MEDIO17 as S,
                // MEDIO18 onward and every DIFICIL key as N.
                params.put("FACIL1" , "S");
                params.put("FACIL2" , "S");
                params.put("FACIL3" , "S");
                params.put("FACIL4" , "S");
                params.put("FACIL5" , "S");
                params.put("FACIL6" , "S");
                params.put("FACIL7" , "S");
                params.put("FACIL8" , "S");
                params.put("FACIL9" , "S");
                params.put("FACIL10" , "S");
                params.put("FACIL11" , "S");
                params.put("FACIL12" , "S");
                params.put("FACIL13" , "S");
                params.put("FACIL14" , "S");
                params.put("FACIL15" , "S");
                params.put("FACIL16" , "S");
                params.put("FACIL17" , "S");
                params.put("FACIL18" , "S");
                params.put("FACIL19" , "S");
                params.put("FACIL20" , "S");
                params.put("MEDIO1" , "S");
                params.put("MEDIO2" , "S");
                params.put("MEDIO3" , "S");
                params.put("MEDIO4" , "S");
                params.put("MEDIO5" , "S");
                params.put("MEDIO6" , "S");
                params.put("MEDIO7" , "S");
                params.put("MEDIO8" , "S");
                params.put("MEDIO9" , "S");
                params.put("MEDIO10" , "S");
                params.put("MEDIO11" , "S");
                params.put("MEDIO12" , "S");
                params.put("MEDIO13" , "S");
                params.put("MEDIO14" , "S");
                params.put("MEDIO15" , "S");
                params.put("MEDIO16" , "S");
                params.put("MEDIO17" , "S");
                params.put("MEDIO18" , "N");
                params.put("MEDIO19" , "N");
                params.put("MEDIO20" , "N");
                params.put("DIFICIL1" , "N");
                params.put("DIFICIL2" , "N");
                params.put("DIFICIL3" , "N");
                params.put("DIFICIL4" , "N");
                params.put("DIFICIL5" , "N");
                params.put("DIFICIL6" , "N");
                params.put("DIFICIL7" , "N");
                params.put("DIFICIL8" , "N");
                params.put("DIFICIL9" , "N");
                params.put("DIFICIL10" , "N");
                params.put("DIFICIL11" , "N");
                params.put("DIFICIL12" , "N");
                params.put("DIFICIL13" , "N");
                params.put("DIFICIL14" , "N");
                params.put("DIFICIL15" , "N");
                params.put("DIFICIL16" , "N");
                params.put("DIFICIL17" , "N");
                params.put("DIFICIL18" , "N");
                params.put("DIFICIL19" , "N");
                params.put("DIFICIL20" , "N");

                return params;
            }
        };

        queue.add(sr);

    }

    /**
     * Fills the success dialog: round seconds, the fixed 85 bonus that the score formula adds, the
     * help deduction, the server total saved by onResponse, and the previous points loaded in
     * onCreate, since onResponse updates preferences but not those fields.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtAjuda.setText(pontosAjuda.toString());

        // Re-read so the previous-score line follows the same path choice the upload made.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        Long pontosNovo = new Long(0);
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosNovo = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }

        // Example: timeFinal 123400 shows 123.
        pontosRodada.setText(timeFinal/1000 + "");
        totalPontos.setText(pontosNovo + "");
        bonus.setText("85");

        if(idFacebook != 0 ) {
            ptAntigo.setText(ptsNivelFacil + "");
        } else  {
            ptAntigo.setText(ptsNivelFacilUser + "");
        }

        // The close mark and the advance button both leave for the medium-level menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent2 = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent2);
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent2 = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent2);
            }
        });

        // A transparent window background lets only the popup layout's own drawing show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Empty override: the back key does nothing, so the level is left only through the menu link
     * or a popup button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Cancels the current timer first, so a call replaces the running timer instead of adding a
     * second one; the new timer runs from timeLeftInMillis with one-second ticks.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeping the tick value is what lets pause, resume and the saved bundle continue
                // from the right time.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();

            }

            @Override
            public void onFinish() {
                // Setting zero makes the text read 00:00 and lets the time-out branch below open
                // the popup.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();
    }

    /**
     * Example: 125000 ms is 125 seconds, giving 2 minutes and 5 seconds, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the display stays frozen, and no warning or time-out popup fires even
        // though the timer keeps ticking.
        if (faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);

            // Under 10 seconds each tick turns the text red and plays the wrong sound, for example
            // 9000 ms shows 00:09 in red; at 00:01, which covers 1000 to 1999 ms, or at zero, the
            // time-out popup opens instead.
            if (timeLeftInMillis < 10000) {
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
                // Restores the normal color once time is back at 10 seconds or more, such as after
                // an ad grants 30 seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded video, stops the request queue and cancels the timer so no ticks reach
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);//VIDEO
        super.onDestroy();
        queue.stop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Each opening costs 10 points: pontosAjuda goes 0, -10, -20, and the running total is added
     * to the score at upload. It reuses myDialog with the help layout.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = (pontosAjuda - 10);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Time-out dialog, created here if it does not exist yet; the close mark leaves for the menu,
     * and the follow button asks for more time.
     */
    public void ShowPopup() {

        if (myDialogTempo == null)
            myDialogTempo = new Dialog(this);

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent2 = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent2);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                // Tries the rewarded video first, then the interstitial; each grants 30 seconds
                // through its close callback.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    myDialogTempo.dismiss();
                    // With no ad loaded, the player gets the full five minutes back and the clock
                    // restarts at once.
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
     * Both save overloads store the remaining time under KEY_MILLIS_LEFT, which onCreate reads
     * back when the activity is recreated.
     */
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
     * Requests a rewarded video; it is called at start and after each rewarded close so one may be
     * ready for the next time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }

}
