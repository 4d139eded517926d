/*
 * Runs one word-search level: a 10x10 letter grid with eight hidden animal words, a five-minute
 * countdown, and banner, interstitial and rewarded ads. Each word the grid view reports is matched
 * against the word list, struck through on screen and counted once. When the eighth word is found,
 * the remaining time is frozen in timeFinal and the score is sent by POST to a web service; a
 * stored Facebook id chooses which endpoint is used. The response writes the new totals and a
 * completion flag into SharedPreferences before the success dialog reads them back. If time runs
 * out, a dialog offers more time through an ad, and closing either ad restarts the timer with 30
 * seconds.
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

import androidx.annotation.NonNull;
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
 * Registers itself as the rewarded-video listener; of those callbacks only onRewardedVideoAdClosed
 * does anything, granting extra time, while the others are empty.
 */
public class Fase22Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Preference file names: the two PONTOSNIVEL files hold the prior point totals for the
     * non-Facebook and the Facebook score paths, FASES holds level completion flags, and
     * DADOSUSUARIO holds account ids and the total points returned by the server.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    AdView mAdview;

    private MediaPlayer mediaPlayer;

    /**
     * Created in onCreate and stopped in onDestroy; both score requests are queued on it.
     */
    RequestQueue queue;
    /**
     * Used together with gson in the response handlers to turn the server reply into Usuario
     * objects.
     */
    private JsonParser jsonParser;
    private Gson gson;

    /**
     * Account id read from DADOSUSUARIO in onCreate; it stays 0 when the key is absent and is sent
     * as the ID value on the non-Facebook path.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";

    private Constantes constantes;

    List<Usuario> usuarios = new ArrayList<Usuario>();


    /**
     * A full round is 300000 ms, shown as 05:00; an ad closed from the timeout dialog grants 30000
     * ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Key under which the remaining time is saved in the instance-state Bundle and read back in
     * onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds. Each timer tick updates it, onSaveInstanceState saves it, onResume
     * restarts from it, and the eighth found word copies it into timeFinal.
     */
    private long timeLeftInMillis;

    private ProcuraPalavraView wordsGrid;

    SharedPreferences sharedPreferencesFase22Concluida;

    SharedPreferences sharedPreferencesPontosNivelFacil;

    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Score sent to the server. It stays 0 unless getHeaders computes it from a non-zero number of
     * remaining seconds.
     */
    private Long pontuacao = 0L;

    /**
     * Help penalty, always 0 or negative: each opening of the help popup lowers it by 10, and it
     * is added into the score and shown in the success popup.
     */
    private Long pontosAjuda = 0L;

    TextView txtclose;

    /**
     * A non-zero value here, re-read from preferences when the level ends, selects the Facebook
     * score path instead of the user path.
     */
    Long idFacebook = 0L;

    /**
     * Prior totals loaded from preferences in onCreate, 0 if absent. The matching one is the base
     * of the new score and is shown as the old score in the success popup.
     */
    Long ptsNivelFacil=0L;

    Long ptsNivelFacilUser=0L;

    TextView menuPrincipal;

    /**
     * Shared by the help popup and the success popup; each call to setContentView replaces the
     * previous layout.
     */
    Dialog myDialog;

    /**
     * Timeout dialog, also dismissed by the ad close callbacks and the menu link before play
     * continues or the screen changes.
     */
    Dialog myDialogTempo;

    private Button avancar;

    /**
     * One flag per word, so selecting a word that was already found does not raise the counter a
     * second time.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Each word must appear in the grid at the coordinates passed to setWords in onCreate, or the
     * player can never complete the level.
     */
    String PALAVRA1 = "MACACO";
    String PALAVRA2 = "ONÇA";
    String PALAVRA3 = "CACHORRO";
    String PALAVRA4 = "GATO";
    String PALAVRA5 = "OVELHA";
    String PALAVRA6 = "PATO";
    String PALAVRA7 = "CABRA";
    String PALAVRA8 = "CAPIVARA";

    /**
     * Number of distinct words found; reaching 8 completes the level and triggers the score
     * request.
     */
    int contadorAcerto = 0;

    private char letters[][] = new char[][]{
            "ROORROHCAC".toCharArray(),
            "ZAJOTGPEDA".toCharArray(),
            "YNTVCPFGAP".toCharArray(),
            "LAKEMAMMFI".toCharArray(),
            "PMILKRCIHV".toCharArray(),
            "GPIHWSRAGA".toCharArray(),
            "ARBACYQFMR".toCharArray(),
            "XJAÇNOTNMA".toCharArray(),
            "LQGSBIOICF".toCharArray(),
            "XROGATOUQA".toCharArray(),
    };


    /**
     * Set once on completion. It stops updateCountDownText from changing the display or opening
     * the timeout popup, and it blocks a second score request.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds frozen at completion; divided by 1000 it gives the time points both
     * in the score and in the success popup.
     */
    private long timeFinal = 0;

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
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws; so the title
        // removal comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();


        // Fallback ad for the timeout dialog, shown only when the rewarded ad is not loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            // Closing the interstitial dismisses the timeout dialog, resumes play with 30 seconds
            // and loads a fresh ad, since an interstitial that has been shown cannot be shown
            // again.
            @Override
            public void onAdClosed() {
                //Carrega o jogo
                myDialogTempo.dismiss();

                //Atualiza o tempo do countdown
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);

            }
        });

        myDialog = new Dialog(this);

        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE, so these files are readable only by this app.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);

        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        sharedPreferencesFase22Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);


        if (sharedPreferencesFase22Concluida.contains("fase22")) {
            sharedPreferencesFase22Concluida.getString("fase22", "");
        }

        // Prior totals keep their default of 0 when the keys have never been written, for example
        // before any score request has succeeded.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // The application context keeps the queue independent of this activity instance.
        queue = Volley.newRequestQueue(getApplicationContext());

        // Ids are read only if present, so a missing key leaves the field at 0.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {

            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

        }

        //BANNER
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Banner ad in the layout, loaded once when the screen is created.
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);


        //ANUNCIO RECOMPENSA
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // This activity receives the rewarded callbacks; loading now gives the ad time to be ready
        // by the time the countdown runs out.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());


        textViewCountDown = findViewById(R.id.text_view_countdown);

        // Kept so the countdown can return to its normal color after it has turned red below ten
        // seconds.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);

        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved remaining time is
        // restored and shown at once, before any tick arrives.
        if (savedInstanceState == null) {

            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {

            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);

            updateCountDownText();

        }


        // Leaves for the medium-level menu, closing the timeout dialog first if it is showing;
        // this activity is not finished here.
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


        // Runs on both branches: on a fresh start it replaces the timer just started, because
        // startCountDown cancels the old one, and after recreation it resumes counting from the
        // restored time.
        startCountDown();


        // The eight list labels; each is set to its word here and later struck through and
        // highlighted when that word is found.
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

        // Grid letters are drawn with a font asset loaded through FontManager.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Rows are numbered 0 to 9 from the top and columns 0 to 9 from the left, which is how the
        // word coordinates below line up with these letters.
        wordsGrid.setLetters(new char[][]{
                "ROORROHCAC".toCharArray(),
                "ZAJOTGPEDA".toCharArray(),
                "YNTVCPFGAP".toCharArray(),
                "LAKEMAMMFI".toCharArray(),
                "PMILKRCIHV".toCharArray(),
                "GPIHWSRAGA".toCharArray(),
                "ARBACYQFMR".toCharArray(),
                "XJAÇNOTNMA".toCharArray(),
                "LQGSBIOICF".toCharArray(),
                "XROGATOUQA".toCharArray()
        });

        // The four numbers match the row and column of the first letter and then of the last
        // letter: CACHORRO runs leftward from (0,9) to (0,2), ONÇA leftward from (7,5) to (7,2),
        // GATO rightward from (9,3) to (9,6), and MACACO diagonally from (6,8) up to (1,3).
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 6, 8, 1, 3),

                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 7, 5, 7, 2),

                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 0, 9, 0, 2),

                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 9, 3, 9, 6),

                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 1, 3, 6, 3),

                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 4, 0, 1, 3),

                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 6, 4, 6, 0),

                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 0, 9, 7, 9));

        // contadorAcerto is still 0 at this point, so the listener gets registered.
        if(contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                // Reversed forms match a selection dragged from the last letter to the first; for
                // example GATO becomes OTAG.
                String palavraInversa1 = new StringBuilder(PALAVRA1).reverse().toString();
                String palavraInversa2 = new StringBuilder(PALAVRA2).reverse().toString();
                String palavraInversa3 = new StringBuilder(PALAVRA3).reverse().toString();
                String palavraInversa4 = new StringBuilder(PALAVRA4).reverse().toString();
                String palavraInversa5 = new StringBuilder(PALAVRA5).reverse().toString();
                String palavraInversa6 = new StringBuilder(PALAVRA6).reverse().toString();
                String palavraInversa7 = new StringBuilder(PALAVRA7).reverse().toString();
                String palavraInversa8 = new StringBuilder(PALAVRA8).reverse().toString();

                // If every flag is already set, the counter is forced to 8 so it matches the
                // flags.
                if (achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true && achoPalavra4 == true &&
                        achoPalavra5 == true && achoPalavra6 == true && achoPalavra7 == true && achoPalavra8 ==true) {
                    contadorAcerto = 8;
                }

                        // endsWith accepts a selection that has extra letters in front of the
                        // word, not only an exact match. The else-if chain stops at the first word
                        // that matches, so one selection marks at most one word.
                        if (word.endsWith(PALAVRA1) || word.endsWith(palavraInversa1)) {
                            // Only the first find counts: it raises the counter, strikes the label
                            // through, highlights it, shows a toast and plays the correct sound. A
                            // repeat only sets the flag again.
                            if (achoPalavra1 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.

                                palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra1.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA1);
                                somAcerto();

                            }

                            achoPalavra1 = true;

                        }

                        else if (word.endsWith(PALAVRA2) || word.endsWith(palavraInversa2)) {
                            if (achoPalavra2 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.

                                palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra2.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA2);
                                somAcerto();
                            }

                            achoPalavra2 = true;
                        }

                        else if (word.endsWith(PALAVRA3) || word.endsWith(palavraInversa3)) {
                            if (achoPalavra3 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.

                                palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra3.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA3);
                                somAcerto();
                            }

                            achoPalavra3 = true;
                        }

                        else if (word.endsWith(PALAVRA4) || word.endsWith(palavraInversa4)) {
                            if (achoPalavra4 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.

                                palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra4.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA4);
                                somAcerto();
                            }

                            achoPalavra4 = true;
                        }

                        else if (word.endsWith(PALAVRA5) || word.endsWith(palavraInversa5)) {
                            if (achoPalavra5 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.
                                palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra5.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA5);
                                somAcerto();
                            }

                            achoPalavra5 = true;
                        }

                        else if (word.endsWith(PALAVRA6) || word.endsWith(palavraInversa6)) {
                            if (achoPalavra6 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.
                                palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra6.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA6);
                                somAcerto();
                            }

                            achoPalavra6 = true;
                        }

                        else if (word.endsWith(PALAVRA7) || word.endsWith(palavraInversa7)) {
                            if (achoPalavra7 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.
                                palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra7.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA7);
                                somAcerto();
                            }

                            achoPalavra7 = true;
                        }

                        else if (word.endsWith(PALAVRA8) || word.endsWith(palavraInversa8)) {
                            if (achoPalavra8 != true) {

                                contadorAcerto = contadorAcerto + 1;
                                //RISCA E DESTACA A PALAVRA ENCONTRADA.
                                palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra8.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA8);
                                somAcerto();

                            }

                            achoPalavra8 = true;
                        }

                  // Runs once. faseConcluida blocks a second request if another word event arrives
                  // after the counter reaches 8.
                  if (contadorAcerto == 8 && !faseConcluida) {
                      faseConcluida = true;

                      // The Facebook id is read again here, so the choice of endpoint uses the
                      // value stored in preferences at completion, not only the one read in
                      // onCreate.
                      if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                          idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                      }

                      // Freezes the remaining time; the timer keeps running, but the score uses
                      // this copy. For example, 2:05.4 left gives 125400 ms, which later becomes
                      // 125 time points.
                      timeFinal = timeLeftInMillis;

                      // A non-zero Facebook id sends the score to the Facebook endpoint; otherwise
                      // it goes to the user endpoint, keyed by idUsuario.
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
     * Plays the correct sound through tocarSom, so each call gets its own player.
     */
    public void somAcerto(){

        tocarSom(R.raw.correct);
    }

    /**
     * Creates a new player on each call and releases it when playback completes; the field holds
     * only the most recent one.
     */
    private void tocarSom(int resId) {
        mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Builds a short toast from the custom toast layout, shows the given text and places it at the
     * top of the screen.
     */
    public void showToast(String mensagem) {
        LayoutInflater layoutInflater = getLayoutInflater();

        View view = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());

        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textViewToast = (TextView) view.findViewById(R.id.toast_text);
        textViewToast.setText(mensagem);
        toast.setView(view);
        toast.show();
    }

    /**
     * Each opening costs 10 points, even if the popup is closed at once. Opening it twice leaves
     * pontosAjuda at -20, which is added into the score and displayed in the success popup.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda = pontosAjuda -10L;

        // Touches outside do not close it; only the X does.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtcloseFase.setText("X");

        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // A transparent window background leaves only the inflated layout visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();


    }

    /**
     * Extra time is granted when the rewarded ad closes, not in onRewarded, so closing the ad
     * early still gives 30 seconds. A new ad is then loaded for the next timeout.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        //Carrega o jogo
        myDialogTempo.dismiss();

        //Atualiza o tempo do countdown
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The reward item is not read; the time bonus comes from onRewardedVideoAdClosed instead.
     */
    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {

    }

    /**
     * Restarts the timer that onPause cancelled, from the last ticked value. The null check skips
     * the case where no timer exists, and a remaining time of 0 keeps a finished round from
     * restarting.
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
     * Cancelling stops the ticks while the screen is in the background; timeLeftInMillis keeps the
     * last ticked value for onResume.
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
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    /**
     * Posts the score for a non-Facebook player. The reply must be a JSON array of Usuario
     * objects. For each entry with an id, it stores the id, total points and the user-path points,
     * sets fase22User to S in FASES, and opens the success popup.
     */
    private void atualizarDadosUser() {

        final StringRequest strReq = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A reply that is not a JSON array fails this cast, and the catch
                            // block below shows a toast instead.
                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {

                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                                // Entries without an id are skipped; if no entry has one, nothing
                                // is saved and no popup appears.
                                if (usuario.getId() != null) {

                                    SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

                                    SharedPreferences.Editor editor = sharedPreferencesDadosUsuario.edit();
                                    editor.putLong("idUsuario", Long.valueOf(usuario.getId()));
                                    editor.putLong("pontos", Long.valueOf(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new pontos value.
                                    editor.commit();


                                    SharedPreferences sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

                                    SharedPreferences.Editor editorPt = sharedPreferencesPontosNivelFacilUser.edit();
                                    editorPt.putLong("ptsFacilUser", Long.valueOf(usuario.getPontos()));
                                    editorPt.commit();

                                    SharedPreferences sharedPreferencesFase22Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

                                    SharedPreferences.Editor editorFase = sharedPreferencesFase22Concluida.edit();
                                    editorFase.putString("fase22User", "S");
                                    editorFase.commit();


                                    // Opened for every entry that has an id; the dialog object is
                                    // shared, so later entries replace the same popup.
                                    ShowPopupSucesso();

                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        } catch (Exception e) {
                            // Parse or conversion failures end here, after any entries already
                            // processed have been saved.
                            Toast.makeText(Fase22Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failures only show a toast; nothing is stored, and the level is
                // not marked complete.
                Toast.makeText(Fase22Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Because this map is returned from getHeaders, Volley sends these values as HTTP
            // request headers, not as a form body. The score is computed here, at the moment the
            // request is built for sending.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Example: timeFinal 125400 ms gives 125; with 300 prior points and help opened
                // twice, the score is 125 + 10 + 300 - 20 = 415. With under one second left this
                // gives 0, and pontuacao keeps its current value.
                long ptsSecundario = timeFinal / 1000;

                if (ptsSecundario != (long)0){

                    pontuacao = ptsSecundario + 10L + ptsNivelFacilUser + pontosAjuda;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }

        };
        queue.add(strReq);

    }


    /**
     * Posts the score for a Facebook player. It stores the returned Facebook id, total points and
     * the Facebook-path points, sets fase22 to S in FASES, and opens the success popup.
     */
    private void atualizarDadosFacebook() {

        final StringRequest strReq = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JsonArray array = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < array.size(); i++) {

                                Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                                if (usuario.getId() != null) {


                                    SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

                                    SharedPreferences.Editor editor = sharedPreferencesDadosUsuario.edit();
                                    editor.putLong("idFacebook", Long.valueOf(usuario.getId_facebook()));
                                    editor.putLong("pontos", Long.valueOf(usuario.getPontos()));
                                    editor.commit();


                                    SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);

                                    SharedPreferences.Editor editorPt = sharedPreferencesPontosNivelFacil.edit();
                                    editorPt.putLong("ptsFacil", Long.valueOf(usuario.getPontos()));
                                    editorPt.commit();

                                    SharedPreferences sharedPreferencesFase22Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

                                    SharedPreferences.Editor editorFase = sharedPreferencesFase22Concluida.edit();
                                    editorFase.putString("fase22", "S");
                                    editorFase.commit();


                                    ShowPopupSucesso();

                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase22Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Fase22Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same formula as the user path, but built on ptsNivelFacil.
                long ptsSecundario = timeFinal / 1000;

                if (ptsSecundario != (long)0){

                    pontuacao = ptsSecundario + 10L + ptsNivelFacil + pontosAjuda;
                }


                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Fixed level flags: all 20 easy levels and medium levels 1 and 2 are sent as S,
                // and medium 3 to 20 and all 20 hard levels as N.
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
        queue.add(strReq);

    }


    /**
     * Sums up the round: the old total, the time points, a fixed bonus of 10, the help penalty and
     * the new total. Both the X and the advance button go to the medium menu.
     */
    public void ShowPopupSucesso() {


        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ptsAjuda = myDialog.findViewById(R.id.txtajuda);
        // Shows 0 or a negative value, the same figure that was added into the score.
        ptsAjuda.setText(pontosAjuda.toString());

        Long ptsAtual = 0L;

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        // The response handler has just written pontos, so this is the server's new total; it
        // shows 0 if the key is missing.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {

            ptsAtual = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        // Whole seconds left at completion; for example, 125400 ms shows as 125.
        pontosRodada.setText(String.valueOf((timeFinal / 1000)));

        totalPontos.setText(ptsAtual.toString());

        bonus.setText("10");

        // The old total comes from the same preference value the chosen score path used as its
        // base.
        if (idFacebook != 0) {
            ptAntigo.setText(String.valueOf(ptsNivelFacil));
        } else {
            ptAntigo.setText(String.valueOf(ptsNivelFacilUser));
        }

        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);

            }
        });


        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();


    }

    //METODO PARA INICIAR O COUNTDOWN
    private void startCountDown() {

        // Cancels any running timer first, so repeated calls never leave two timers ticking.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Counts down from timeLeftInMillis with one-second ticks; each tick stores the remaining
        // time, so pause, save and completion all see the current value.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {

                // onFinish sets exactly 0, which makes updateCountDownText open the timeout popup.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();
    }

    //METODO QUE DEFINI TIMER E COR DO COUNTDOWN
    private void updateCountDownText() {

        // For example, 65400 ms is 65 whole seconds, giving 1 minute and 5 seconds, shown as
        // 01:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;


        String timeLeftFormated = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the display and the popup logic stop, though the timer keeps ticking in
        // the background.
        if (faseConcluida == false) {

            textViewCountDown.setText(timeLeftFormated);

            // Below ten seconds: at 00:01, meaning 1000 to 1999 ms, or at 0 the timeout popup
            // opens. Otherwise the text turns red and the wrong sound plays on each tick, from
            // 00:09 down to 00:02.
            if (timeLeftInMillis < 10000) {

                if (timeLeftFormated.equals("00:01") || timeLeftInMillis == 0) {

                    ShowPopup();
                } else {

                    textViewCountDown.setTextColor(Color.RED);

                    tocarSom(R.raw.wrong);

                }

            } else {

                // Restores the normal color, for example after an ad has raised the time above ten
                // seconds again.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }

        }
    }

    /**
     * Releases the rewarded ad, stops the request queue and cancels the timer, so no tick runs
     * against a destroyed screen.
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
     * Timeout dialog, created again if missing. The X leaves for the medium menu; the continue
     * button shows the rewarded ad if loaded, or else the interstitial, and either ad's close
     * callback adds 30 seconds.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        // Touches outside do not close it; the player must choose the X or continue.
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        // Kept in a field; the X gets its text here rather than from the layout.
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);

            }
        });

        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                myDialogTempo.dismiss();

                // The rewarded ad takes priority over the interstitial, and the dialog is already
                // dismissed before either ad is shown.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                }else{

                    // With no ad loaded, play resumes at once with the full five minutes instead
                    // of 30 seconds.
                    myDialogTempo.dismiss();

                    //Atualiza o tempo do countdown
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


    //METODO PARA SALVAR VARIAVEL DE TIME LEFT
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the remaining time so onCreate can restore it after recreation, such as a
        // rotation.
        super.onSaveInstanceState(outState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // The persistable variant writes the same key, so either save path gives onCreate the
        // value.
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Empty override without a super call, so the back button does nothing; the player leaves
     * through the menu link or the popups.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Called after each rewarded ad closes, so another ad can be ready for the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
