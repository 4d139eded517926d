/*
 * Runs one timed word-search round: onCreate reads stored ids and earlier points from
 * SharedPreferences, fills a 10×10 letter grid holding eight fixed words and starts a five-minute
 * countdown. Each selection the grid reports is matched against the eight words, forwards or
 * reversed, and crosses out the matching label. When the eighth word is found, the remaining time
 * is frozen and a POST goes to one of two web-service scripts, chosen by whether a Facebook id is
 * stored. The server's reply is written back to preferences before the success dialog opens. When
 * time runs out, a dialog offers a rewarded video or an interstitial ad, and closing either grants
 * thirty more seconds.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

import android.app.Dialog;
import android.content.Context;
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
 * The activity is its own rewarded-video listener, so the ad's close callback can restart the
 * countdown directly.
 */
public class Fase38Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Full round length in milliseconds: 300,000 ms is 300 s, shown as "05:00".
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed: 30,000 ms, shown as "00:30".
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which onSaveInstanceState stores the remaining milliseconds and onCreate
     * reads them back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Preferences file where completion of this level is recorded, under "fase38" or "fase38User"
     * depending on the account path.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preferences file holding the local user id, the Facebook id and the total "pontos" returned
     * by the server.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Points file for the Facebook path; its "ptsFacil" value feeds the score sum and the
     * previous-score label.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Points file for the non-Facebook path; its "ptsFacilUser" value plays the same role as
     * "ptsFacil".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    AdView mAdview;
    RequestQueue queue;
    TextView menuPrincipal;
    Dialog myDialogTempo;
    Dialog myDialog;
    TextView txtclose;
    private MediaPlayer mediaPlayer;
    private InterstitialAd mInterstitialAdVideo;
    private ProcuraPalavraView wordsGrid;
    private RewardedVideoAd mRewardedVideoAd;
    private TextView textViewCountDown;
    SharedPreferences sharedPreferencesFase38Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    /**
     * Stays 0 unless "idUsuario" is stored; it is sent as the ID header on the non-Facebook
     * update.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server; it is recomputed each time Volley asks a request for its headers.
     */
    private Long pontuacao = 0L;
    /**
     * Help adjustment added into the score; each opening of the help popup lowers it by 10.
     */
    private Long pontosAjuda = 0L;
    /**
     * A non-zero value picks the Facebook update path at completion and the "ptsFacil" label in
     * the success dialog.
     */
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * Original countdown colours, kept so the text can go back from red when the time is at or
     * above ten seconds.
     */
    private ColorStateList textColorDefaultCd;
    private CountDownTimer countDownTimer;
    /**
     * Remaining time, shared by the timer ticks, pause and resume, saved state and the ad
     * callbacks that reset it.
     */
    private long timeLeftInMillis;
    /**
     * Remaining time frozen when the last word is found; the score and the success dialog use it
     * even though the countdown keeps running.
     */
    private long timeFinal;
    private Gson gson;
    private JsonParser jsonParser;
    private Button avancar;
    private Constantes constantes;

    /**
     * One flag per word, set on its first match, so that selecting a word again does not count it
     * twice.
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
     * These strings must match the letters laid out in the grid and the Word entries below, or a
     * correct selection would never match.
     */
    String PALAVRA1 = "PAULO";
    String PALAVRA2 = "CARLOS";
    String PALAVRA3 = "WILKERSON";
    String PALAVRA4 = "WICTOR";
    String PALAVRA5 = "ANDRADE";
    String PALAVRA6 = "JULIA";
    String PALAVRA7 = "AMANDA";
    String PALAVRA8 = "FABRÍCIO";

    /**
     * Number of distinct words found; reaching 8 completes the round.
     */
    int contadorAcerto = 0;

    /**
     * Set once the eighth word is found; it blocks a second server update and stops further
     * countdown display and time-out popups.
     */
    boolean faseConcluida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why these window settings
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen aqui

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();

        gson = new Gson();

        // The interstitial is loaded ahead of time so it can serve as a fallback when no rewarded
        // video is ready at time-out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // Closing the interstitial closes the time-out dialog, gives 30 s more and loads a fresh
        // ad so the next time-out has one ready.
        mInterstitialAdVideo.setAdListener(new AdListener() {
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

        // The four preference handles are opened before any of them is read below or in the
        // completion code.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase38Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase38Concluida.contains("fase38")) {
            String fase1 = sharedPreferencesFase38Concluida.getString("fase38", "");
        }

        // The earlier points are loaded once here; both the score sum and the success dialog's
        // previous-score label use this value.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        // The local user id is only replaced when the key exists, so an install without it sends
        // "0" as the ID header.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // The banner ad and the rewarded video are requested at start, so the video may already be
        // loaded when time first runs out.
        MobileAds.initialize(this, "ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest1);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Read before any tick turns the text red, so it holds the layout's own colours.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // On a fresh start the full five minutes is set; on a rebuild after rotation or process
        // death, the saved remaining time is shown at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            // The timer itself is created by the startCountDown call further down, which then
            // counts from this restored value.
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The menu link closes the time-out dialog before it opens the menu activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(),
                        MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any timer that is already running, so only one countdown ticks
        // from timeLeftInMillis.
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

        wordsGrid = findViewById(R.id.wordsGrid);

        // The grid draws its letters in a font loaded from the app's assets.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Ten rows of ten letters, indexed [row][column]; for example, row 2 holds "PAULO" in
        // columns 5 to 9, and row 9 holds "WILKERSON" written backwards.
        char[][] letters = {
                {'G', 'A', 'A', 'N', 'D', 'R', 'A', 'D', 'E', 'U'},
                {'G', 'D', 'P', 'L', 'V', 'E', 'Y', 'I', 'W', 'S'},
                {'Y', 'N', 'W', 'Z', 'Z', 'P', 'A', 'U', 'L', 'O'},
                {'F', 'A', 'B', 'R', 'Í', 'C', 'I', 'O', 'Q', 'G'},
                {'Y', 'M', 'H', 'R', 'P', 'Y', 'P', 'D', 'W', 'R'},
                {'X', 'A', 'P', 'C', 'A', 'R', 'L', 'O', 'S', 'E'},
                {'D', 'B', 'G', 'T', 'D', 'P', 'U', 'K', 'R', 'B'},
                {'B', 'F', 'B', 'U', 'A', 'I', 'L', 'U', 'J', 'S'},
                {'I', 'W', 'I', 'C', 'T', 'O', 'R', 'Z', 'I', 'T'},
                {'N', 'O', 'S', 'R', 'E', 'K', 'L', 'I', 'W', 'X'}

        };
        wordsGrid.setLetters(letters);

        // Each Word carries the start row, start column, end row and end column of its letters in
        // the array above: AMANDA runs from (5,1) up to (0,1), and JULIA from (7,8) leftwards to
        // (7,4).
        wordsGrid.setWords(
                new Word("PAULO", Constantes.MOSTRAR_RESULTADO,2,5,2,9),
                new Word("CARLOS", Constantes.MOSTRAR_RESULTADO,5,3,5,8),
                new Word("WILKERSON", Constantes.MOSTRAR_RESULTADO,9,8,9,0),
                new Word("WICTOR", Constantes.MOSTRAR_RESULTADO,8,1,8,6),
                new Word("ANDRADE", Constantes.MOSTRAR_RESULTADO,0,2,0,8),
                new Word("JULIA", Constantes.MOSTRAR_RESULTADO,7,8,7,4),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO,5,1,0,1),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO,3,0,3,7)
        );
        if (contadorAcerto != 8) {
            // Called with the string of each selection the grid accepts; all counting,
            // strike-through and completion logic runs inside this callback.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed copies let a selection spelled backwards, such as "OLUAP", match
                    // too.
                    String invertePalavra1 =
                            new StringBuilder(PALAVRA1).reverse().toString();
                    String invertePalavra2 =
                            new StringBuilder(PALAVRA2).reverse().toString();
                    String invertePalavra3 =
                            new StringBuilder(PALAVRA3).reverse().toString();
                    String invertePalavra4 =
                            new StringBuilder(PALAVRA4).reverse().toString();
                    String invertePalavra5 =
                            new StringBuilder(PALAVRA5).reverse().toString();
                    String invertePalavra6 =
                            new StringBuilder(PALAVRA6).reverse().toString();
                    String invertePalavra7 =
                            new StringBuilder(PALAVRA7).reverse().toString();
                    String invertePalavra8 =
                            new StringBuilder(PALAVRA8).reverse().toString();
                    // If all eight flags were already set before this selection, the counter is
                    // pinned to 8 first.
                    if ((achoPalavra1 == true) && (achoPalavra2 == true) && (achoPalavra3 == true)
                            && (achoPalavra4 == true) && (achoPalavra5 == true) &&
                            (achoPalavra6 == true) && (achoPalavra7 == true) &&
                            (achoPalavra8 == true)) {
                        contadorAcerto = 8;
                    }
                    // The else-if chain credits at most one word per selection, testing PALAVRA1
                    // first; endsWith also accepts a longer selection whose tail is the word.
                    if ((word.endsWith(PALAVRA1) || word.endsWith(invertePalavra1))) {
                        // The flag guard keeps repeats from counting: selecting PAULO twice leaves
                        // the count at 1 and plays no second toast or sound.
                        if (achoPalavra1 == false) {
                            contadorAcerto++;
                            // OR-ing in the strike-through flag keeps the label's other paint
                            // flags, then the accent background marks the word as found.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(invertePalavra2)) {
                        if (achoPalavra2 == false) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(invertePalavra3)) {
                        if (achoPalavra3 == false) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(invertePalavra4)) {
                        if (achoPalavra4 == false) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(invertePalavra5)) {
                        if (achoPalavra5 == false) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(invertePalavra6)) {
                        if (achoPalavra6 == false) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(invertePalavra7)) {
                        if (achoPalavra7 == false) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(invertePalavra8)) {
                        if (achoPalavra8 == false) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() |
                                    Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // faseConcluida makes this block run once, on the selection that brings the
                    // count to 8, even if more selections follow.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        // The Facebook id is read again from preferences, so the branch below uses
                        // the stored value at completion time rather than the one from onCreate.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // The remaining time is captured here; the request headers and the success
                        // dialog both read it later, after the timer has moved on.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0L) {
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
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in a custom layout at the top of the screen for the short duration.
     */
    public void showToast(String mensagem) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView tv = layout.findViewById(R.id.toast_text);
        tv.setText(mensagem);

        toast.setView(layout);
        toast.show();
    }

    /**
     * The empty override leaves the back button with no effect; the round is left through the menu
     * link or the dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only the close callback below does anything; the other RewardedVideoAdListener methods are
     * required by the interface and left empty.
     */
    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {

    }

    /**
     * Closing the video grants 30 s whether or not onRewarded was called, and preloads the next
     * video for a later time-out.
     */
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    public void onRewarded(RewardItem rewardItem) {

    }

    public void onRewardedVideoAdLeftApplication() {

    }

    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // Passes the lifecycle on to the ad and restarts the countdown only when a timer exists
        // and time remains, so a round that ran out does not restart.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling the timer on pause stops ticks; timeLeftInMillis keeps the last tick's value,
        // which onResume counts down from.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }


    /**
     * Sends the completed score for a user without a Facebook id; the data travels in request
     * headers, and the reply is a JSON array of user records.
     */
    private void atualizarDadosUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonArray usuarioArray = null;
                try {
                    // A reply that is not a JSON array, or not JSON at all, throws here and ends
                    // in the catch block's toast.
                    usuarioArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < usuarioArray.size(); i++) {
                        Usuario usuario = gson.fromJson(usuarioArray.get(i), Usuario.class);
                        // Only entries with an id are stored; each one writes the user id, the
                        // total points, the level points and the completion mark, then shows the
                        // success dialog.
                        if (usuario.getId() != null) {
                            SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            editor1.putLong("idUsuario", new Long(usuario.getId()));
                            editor1.putLong("pontos", new Long(usuario.getPontos()));
                            // commit writes synchronously, so ShowPopupSucesso below reads the new
                            // "pontos" total from the same preferences file.
                            editor1.commit();
                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                            editor2.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editor2.commit();
                            SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            editor3.putString("fase38User", "S");
                            editor3.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase38Activity.this, "Problemas na comuncação com o servidor.",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase38Activity.this, "Problema na comunicação com o servidor!",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Worked example: 125,400 ms left gives 125 s; with 300 stored points and no help,
                // 125 + 90 + 300 + 0 = 515. One help use makes it 505.
                long diferencaSegundos = timeFinal / 1000;
                pontuacao = diferencaSegundos + 90 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Same flow as the local-user update, but keyed by Facebook id; it stores the returned
     * Facebook id, "ptsFacil" and the "fase38" mark.
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonArray usuarioArray = null;
                try {
                    // A parse or cast failure here is caught below and shown as a short toast.
                    usuarioArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < usuarioArray.size(); i++) {
                        Usuario usuario = gson.fromJson(usuarioArray.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences.Editor editor1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            editor1.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editor1.putLong("pontos", new Long(usuario.getPontos()));
                            editor1.commit();
                            SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                            editor2.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editor2.commit();
                            SharedPreferences.Editor editor3 = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            editor3.putString("fase38", "S");
                            editor3.commit();
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(Fase38Activity.this, "Problemas na comuncação com o servidor.",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase38Activity.this, "Problema na comunicação com o servidor!",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long diferencaSegundos = timeFinal / 1000;
                // Same formula as the local path, but it adds the "ptsFacil" value loaded in
                // onCreate.
                pontuacao = diferencaSegundos + 90 + ptsNivelFacil + pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Sets FACIL1–FACIL20 and MEDIO1–MEDIO18 to "S", and MEDIO19–MEDIO20 and
                // DIFICIL1–DIFICIL20 to "N".
                headers.put("FACIL1","S");
                headers.put("FACIL2","S");
                headers.put("FACIL3","S");
                headers.put("FACIL4","S");
                headers.put("FACIL5","S");
                headers.put("FACIL6","S");
                headers.put("FACIL7","S");
                headers.put("FACIL8","S");
                headers.put("FACIL9","S");
                headers.put("FACIL10","S");
                headers.put("FACIL11","S");
                headers.put("FACIL12","S");
                headers.put("FACIL13","S");
                headers.put("FACIL14","S");
                headers.put("FACIL15","S");
                headers.put("FACIL16","S");
                headers.put("FACIL17","S");
                headers.put("FACIL18","S");
                headers.put("FACIL19","S");
                headers.put("FACIL20","S");
                headers.put("MEDIO1","S");
                headers.put("MEDIO2","S");
                headers.put("MEDIO3","S");
                headers.put("MEDIO4","S");
                headers.put("MEDIO5","S");
                headers.put("MEDIO6","S");
                headers.put("MEDIO7","S");
                headers.put("MEDIO8","S");
                headers.put("MEDIO9","S");
                headers.put("MEDIO10","S");
                headers.put("MEDIO11","S");
                headers.put("MEDIO12","S");
                headers.put("MEDIO13","S");
                headers.put("MEDIO14","S");
                headers.put("MEDIO15","S");
                headers.put("MEDIO16","S");
                headers.put("MEDIO17","S");
                headers.put("MEDIO18","S");
                headers.put("MEDIO19","N");
                headers.put("MEDIO20","N");
                headers.put("DIFICIL1","N");
                headers.put("DIFICIL2","N");
                headers.put("DIFICIL3","N");
                headers.put("DIFICIL4","N");
                headers.put("DIFICIL5","N");
                headers.put("DIFICIL6","N");
                headers.put("DIFICIL7","N");
                headers.put("DIFICIL8","N");
                headers.put("DIFICIL9","N");
                headers.put("DIFICIL10","N");
                headers.put("DIFICIL11","N");
                headers.put("DIFICIL12","N");
                headers.put("DIFICIL13","N");
                headers.put("DIFICIL14","N");
                headers.put("DIFICIL15","N");
                headers.put("DIFICIL16","N");
                headers.put("DIFICIL17","N");
                headers.put("DIFICIL18","N");
                headers.put("DIFICIL19","N");
                headers.put("DIFICIL20","N");
                return headers;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Every opening of the help popup costs 10 points, even before the round ends: two openings
     * add -20 to the score.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        // Touching outside does not close the popup; only the X label dismisses it.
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
     * Word labels, bound in onCreate and crossed out by the search listener when their word is
     * found.
     */
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;

    /**
     * Runs from the server reply handler, after commit has stored the new total, so the "pontos"
     * it reads is the updated value.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView tPtAntiga = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button proximaFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView textViewPontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView textViewBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView textViewTotalPontos= (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView textViewAjuda= (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the help adjustment as a number, for example "-10" after one use and "0" with
        // none.
        textViewAjuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        Long pontosTotaisUsuario = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotaisUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        // Round points are the frozen seconds: 125,400 ms shows "125". The bonus label below is
        // fixed at 90, matching the constant in the score sum.
        textViewPontosRodada.setText(new Long(timeFinal / 1000).toString());
        textViewTotalPontos.setText(pontosTotaisUsuario.toString());
        textViewBonus.setText("90");
        // The previous score comes from the points file of the path in use, as loaded in onCreate.
        if(idFacebook != 0L) {
            tPtAntiga.setText(ptsNivelFacil.toString());
        } else {
            tPtAntiga.setText(ptsNivelFacilUser.toString());
        }
        // Both the X label and the next button close the dialog and open the menu activity.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),
                        MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        proximaFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),
                        MenuMedioActivity.class);
                startActivity(intent);
            }
        });


        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer before creating a new one, so repeated calls never leave two
     * timers updating the same fields.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the current timeLeftInMillis and ticks every 1,000 ms; each tick stores
        // the remaining time so pause, resume and saved state can continue from it.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // On finish the time is set to 0, so the text shows "00:00" and the time-out check
                // below fires.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Milliseconds are truncated to whole seconds and then split: 65,432 ms gives 65 s,
        // formatted as "01:05".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // After completion the display freezes and no time-out sound or popup fires, even though
        // the timer keeps running.
        if (faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);
            // Below 10,000 ms each tick turns the text red and plays the wrong sound; at "00:01"
            // (1,000–1,999 ms) or at 0, the time-out popup opens instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // At ten seconds or more, for example after an ad adds 30 s, the original colours
                // come back.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, stops the Volley queue and cancels the timer so no tick runs
        // after the activity is gone.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Builds the time-out dialog; it is created here if it is null and shown with touch-outside
     * cancelling turned off.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        // The close label leaves the round for the menu activity without granting time.
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button followBtn = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(),
                        MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // The follow button tries the rewarded video first, then the interstitial; each
                // ad's close callback adds the 30 s.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        // With neither ad loaded, the round restarts with the full 300,000 ms at
                        // once.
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The remaining milliseconds are saved so onCreate can restore them on a rebuild.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The persistable variant stores the same value in the regular bundle.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a new rewarded video after one has been shown, so a later time-out can offer it
     * again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
