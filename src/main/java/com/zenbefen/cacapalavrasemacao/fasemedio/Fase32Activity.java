/*
 * Runs one word-search round: a fixed 10x10 letter grid with eight hidden words, a five-minute
 * countdown, ads that buy more time, and a server update of the player's score once all eight
 * words are found. onCreate reads stored points and ids from SharedPreferences, wires the grid and
 * starts the timer. The grid listener marks each word once. On the eighth hit it freezes the
 * remaining time into timeFinal and posts it through one of two Volley requests, chosen by whether
 * idFacebook is non-zero. Each request builds the score in its headers, and its response rewrites
 * the stored points and unlock flag, then opens the success dialog. The timer is cancelled in
 * onPause and rebuilt from timeLeftInMillis in onResume, and onSaveInstanceState keeps that value
 * across recreation.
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
 * The activity is also the rewarded-video listener, so the ad callbacks below work directly on the
 * same timer fields and dialogs as the game code.
 */
public class Fase32Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * One player is reused for every sound: each play releases the previous instance before
     * creating the next, so at most one native player is held at a time.
     */
    private MediaPlayer mediaPlayer;

    TextView txtclose;
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;
    TextView menuPrincipal;
    AdView mAdview;
    /**
     * Opened on the file named FASES; the completion responses write their unlock flags into the
     * same file by its literal name.
     */
    SharedPreferences sharedPreferencesFase32Concluida;
    /**
     * The ptsFacil and ptsFacilUser values read from these files feed both the score formula and
     * the old-points line of the success dialog.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    private CountDownTimer countDownTimer;
    /**
     * Remaining countdown in milliseconds, updated on every tick. It is the value saved on
     * recreation and the start value whenever the timer is rebuilt.
     */
    private long timeLeftInMillis;
    /**
     * Remaining time frozen when the eighth word is found. The score headers and the success
     * dialog read it later, after the live timer may have moved on.
     */
    private long timeFinal;
    /**
     * 300000 ms is five minutes for a full round; COUNTDOWN_TEMPO_EXTRA's 30000 ms is the thirty
     * seconds granted when an ad is closed.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private TextView textViewCountDown;
    private ProcuraPalavraView wordsGrid;
    private ColorStateList textColorDefaultCd;
    private Button avancar;
    Dialog myDialog;
    Dialog myDialogTempo;
    RequestQueue queue;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * These stay 0 when the prefs lack the key. A non-zero idFacebook selects the idFacebook
     * request path at completion; otherwise idUsuario is sent.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    private Gson gson;
    private JsonParser jsonParser;
    /**
     * Recomputed inside each request's getHeaders and sent as the PONTOS header.
     */
    private Long pontuacao = 0L;
    /**
     * Drops by 10 each time the help popup opens and is added into the score, so two help uses
     * subtract 20 points.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * One flag per word, set on the first match, so selecting the same word again cannot raise
     * contadorAcerto a second time.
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
     * These strings are shown in the labels and compared in the grid listener. Each must also
     * agree with its Word coordinates at setWords and with the letters grid.
     */
    String PALAVRA1 = "PARDAL";
    String PALAVRA2 = "POMBO";
    String PALAVRA3 = "AVESTRUZ";
    String PALAVRA4 = "GANSO";
    String PALAVRA5 = "PAPAGAIO";
    String PALAVRA6 = "ANDORINHA";
    String PALAVRA7 = "ROLINHA";
    String PALAVRA8 = "ARARA";
    /**
     * Number of distinct words found; reaching 8 triggers the completion request.
     */
    int contadorAcerto = 0;
    /**
     * Set when the completion request starts. It freezes the countdown text, colour and warning
     * sounds, and keeps the request from being sent twice.
     */
    boolean faseConcluida = false;
    private Constantes constantes;
    /**
     * Ten rows of ten letters. For example, row 0 read from column 8 back to column 1 gives
     * PAPAGAIO, the cells passed for PALAVRA5 at setWords.
     */
    private char[][] letters = new char[][]{"VOIAGAPAPO".toCharArray(), "DEKYPHPHFK".toCharArray(), "KIAGJNAIBU".toCharArray(),
            "AIAACIVPAL".toCharArray(), "RGHNNREOLA".toCharArray(), "AWNSWOSMJD".toCharArray(),
            "RCIOJDTBOR".toCharArray(), "AWLWTNROBA".toCharArray(), "NBOMJAUKKP".toCharArray(),
            "RNRZNWZYKO".toCharArray()};


    /**
     * Builds the whole round. timeLeftInMillis must be set by one of the two branches below before
     * any timer is started from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws; together the
        // two calls hide the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();


        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdVideo.loadAd(adRequest);
        // Closing the interstitial grants 30 extra seconds and loads the next interstitial, so the
        // time-up dialog can offer one again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // myDialog is shared by the help and success popups, each of which replaces its content
        // view; myDialogTempo is the time-up popup.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE. Stored points are read only when the key exists, so the 0L
        // defaults stay otherwise.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase32Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        if (sharedPreferencesFase32Concluida.contains("fase32")){
            String nome = sharedPreferencesFase32Concluida.getString("fase32","");
        }
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0L);
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0L);
        }
        // Queue used by both completion requests and stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0L);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);

        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mAdview.loadAd(adRequest2);

        // The rewarded ad's listener is this activity, which is how onRewardedVideoAdClosed gets
        // to restart the timer.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);

        // Captured before any tick can turn the text red, so updateCountDownText can restore the
        // original colours once ten seconds or more remain.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);

        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation the saved remaining time is
        // restored and only the text is refreshed here.
        if (savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Goes to the medium-level menu, dismissing the time-up dialog first so it does not stay
        // attached to this activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent tela = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(tela);

            }
        });

        // This runs after both branches above. startCountDown cancels any running timer first, so
        // only one timer ticks; after a restore, this is the call that resumes counting from the
        // saved value.
        startCountDown();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);

        // The labels show the same strings the listener compares against, so changing a word in
        // its PALAVRA field updates both at once.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(letters);

        // Each Word pairs a text with the start and end cells of its letters. PARDAL is 8,9 to
        // 3,9: column 9 read from row 8 up to row 3 gives P, A, R, D, A, L, and POMBO runs down
        // column 7 from row 3 to row 7. Editing letters means keeping these coordinates in step.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 8, 9, 3, 9),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 3, 7, 7, 7),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 2, 6, 9, 6),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 2, 3, 6, 3),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 8, 0, 1),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 8, 5, 0, 5),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 9, 2, 3, 2),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 3, 0, 7, 0));

        if (contadorAcerto != 8) {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    String palavraInvertida1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraInvertida2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraInvertida3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraInvertida4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraInvertida5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavraInvertida6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavraInvertida7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavraInvertida8 = new StringBuilder(PALAVRA8).reverse().toString();

                    // Checks the flags left by earlier calls before handling this one. If all
                    // eight were already set, the counter is forced to 8 so the completion check
                    // below can still fire.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // endsWith accepts any selection whose tail is the word or its reverse, and
                    // the else-if chain stops at the first word that matches, in PALAVRA1 to
                    // PALAVRA8 order. PARDAL selected from row 3 downward arrives as LADRAP, which
                    // matches the reversed form.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavraInvertida1)) {

                        // Only the first find counts: it strikes the label through, colours its
                        // background, shows a toast and plays the sound. Later matches just leave
                        // the flag true.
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

                    } else if ((word.endsWith(PALAVRA8) || word.endsWith(palavraInvertida8))) {

                        // ARARA reads the same reversed, so both tests accept exactly the same
                        // selections; as with the other words, only the first match counts.
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;

                    }

                    // faseConcluida is set before the request is built, so further matches cannot
                    // post the score again.
                    if (contadorAcerto == 8 && !faseConcluida){
                        faseConcluida = true;

                        // idFacebook is read again from the prefs here. A non-zero value picks the
                        // idFacebook request; otherwise the idUsuario one is sent.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
                        }

                        // The timer keeps ticking after this point, so the remaining time is
                        // frozen now for the score and the dialog.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0){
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
     * Plays the correct sound, releasing any earlier player first; the same field also carries the
     * warning and completion sounds.
     */
    public void somAcerto(){

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();

    }

    /**
     * Shows the found word in the custom toast layout, at the top of the screen, for the short
     * duration.
     */
    public void showToast(String texto){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView t = (TextView) layout.findViewById(R.id.toast_text);
        t.setText(texto);
        toast.setView(layout);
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
     * Grants the 30 extra seconds when the ad closes (onRewarded itself does nothing) and requests
     * another rewarded ad for the next time-up dialog.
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
     * Rebuilds the timer from the value onTick left in timeLeftInMillis. The greater-than-zero
     * check keeps an expired round from restarting.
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
     * Cancelling here stops the countdown while another activity is in front, such as the menu;
     * timeLeftInMillis keeps the last ticked value for onResume.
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
     * Back is overridden with nothing, so the key does not leave the round; the menu link and the
     * dialog buttons are the ways out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts the score for the idUsuario account. The values travel in headers built when Volley
     * sends the request, and a JSON array of Usuario objects in the response updates the local
     * prefs and opens the success dialog.
     */
    private void atualizarDadosUser(){

        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php", new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {

                try {
                    // A response that is not a JSON array fails this cast and lands in the catch,
                    // which shows a toast instead of the success dialog.
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i <array.size(); i++) {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                        // Each element with a non-null id rewrites the stored id and total, sets
                        // ptsFacilUser to the server's total and writes the fase32User unlock
                        // flag. An empty array changes nothing and opens no dialog.
                        if (usuario.getId() !=null){
                            //Alimentar dados globais
                            SharedPreferences.Editor editor = getSharedPreferences("DADOSUSUARIO", 0).edit();
                            // The literal file names equal ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                            // ARQUIVO_PREFERENCIA_PT_FACIL_USER and ARQUIVO_PREFERENCIA, so these
                            // writes reach the same files read in onCreate.
                            editor.putLong("idUsuario", new Long(usuario.getId()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            // The pontos value written here is what ShowPopupSucesso, called just
                            // below, shows as the total.
                            editor.commit();
                            //Adicionar os pontos da fase
                            SharedPreferences.Editor editor1 = getSharedPreferences("PONTOSNIVELFACILUSER", 0).edit();
                            editor1.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editor1.commit();
                            //Preencher Pref para desbloqueio da próxima fase
                            SharedPreferences.Editor editor2 = getSharedPreferences("FASES", 0).edit();
                            // This path writes the key fase32User, while the idFacebook path
                            // writes fase32.
                            editor2.putString("fase32User", "S");
                            editor2.commit();
                            //mensagem de sucesso
                            ShowPopupSucesso();
                            //Mensagem sonora
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(Fase32Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        }
                , new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast. faseConcluida stays true, so
                // finding words again will not resend the score.
                Toast.makeText(Fase32Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score = seconds left at completion + 60 bonus + stored level points +
                // pontosAjuda. With timeFinal 125400 ms, 300 stored points and one help use: 125 +
                // 60 + 300 - 10 = 475.
                long seg = timeFinal / 1000;
                pontuacao = seg + 60 + ptsNivelFacilUser+pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH","updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };

        // The request is sent asynchronously; Volley runs the listeners above later on the main
        // thread.
        queue.add(postRequest);
    }

    public void ShowPopupAjuda(View v) {

        // Each call lowers pontosAjuda by 10 before the dialog opens, so every reopening costs
        // another 10.
        pontosAjuda = pontosAjuda - 10L;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtclose.setText("X");
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Same flow as atualizarDadosUser, for the idFacebook account. This path stores idFacebook and
     * ptsFacil, writes the fase32 flag, scores with ptsNivelFacil and also sends per-level flags.
     */
    private void atualizarDadosFacebook(){

        StringRequest postRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php", new com.android.volley.Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i <array.size(); i++) {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);

                        // As in the other path, each element with a non-null id overwrites the
                        // stored totals and opens the success dialog.
                        if (usuario.getId() !=null){
                            //Alimentar dados globais
                            SharedPreferences.Editor editor = getSharedPreferences("DADOSUSUARIO", 0).edit();
                            editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editor.putLong("pontos", new Long(usuario.getPontos()));
                            editor.commit();
                            //Adicionar os pontos da fase
                            SharedPreferences.Editor editor1 = getSharedPreferences("PONTOSNIVELFACIL", 0).edit();
                            editor1.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editor1.commit();
                            //Preencher Pref para desbloqueio da próxima fase
                            SharedPreferences.Editor editor2 = getSharedPreferences("FASES", 0).edit();
                            editor2.putString("fase32", "S");
                            editor2.commit();
                            //mensagem de sucesso
                            ShowPopupSucesso();
                            //Mensagem sonora
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct );
                            mediaPlayer.start();
                        }
                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(Fase32Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }
        }
                , new com.android.volley.Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase32Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long seg = timeFinal / 1000;
                // Same formula as the idUsuario path, but with ptsNivelFacil as the stored points.
                pontuacao = seg + 60 + ptsNivelFacil+pontosAjuda;
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH","updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: FACIL1 to FACIL20 and MEDIO1 to MEDIO12 are S;
                // MEDIO13 to MEDIO20 and all twenty DIFICIL flags are N.
                headers.put("FACIL1", "S");
                headers.put("FACIL2", "S");
                headers.put("FACIL3", "S");
                headers.put("FACIL4", "S");
                headers.put("FACIL5", "S");
                headers.put("FACIL6", "S");
                headers.put("FACIL7", "S");
                headers.put("FACIL8", "S");
                headers.put("FACIL9", "S");
                headers.put("FACIL10", "S");
                headers.put("FACIL11", "S");
                headers.put("FACIL12", "S");
                headers.put("FACIL13", "S");
                headers.put("FACIL14", "S");
                headers.put("FACIL15", "S");
                headers.put("FACIL16", "S");
                headers.put("FACIL17", "S");
                headers.put("FACIL18", "S");
                headers.put("FACIL19", "S");
                headers.put("FACIL20", "S");
                headers.put("MEDIO1", "S");
                headers.put("MEDIO2", "S");
                headers.put("MEDIO3", "S");
                headers.put("MEDIO4", "S");
                headers.put("MEDIO5", "S");
                headers.put("MEDIO6", "S");
                headers.put("MEDIO7", "S");
                headers.put("MEDIO8", "S");
                headers.put("MEDIO9", "S");
                headers.put("MEDIO10", "S");
                headers.put("MEDIO11", "S");
                headers.put("MEDIO12", "S");
                headers.put("MEDIO13", "N");
                headers.put("MEDIO14", "N");
                headers.put("MEDIO15", "N");
                headers.put("MEDIO16", "N");
                headers.put("MEDIO17", "N");
                headers.put("MEDIO18", "N");
                headers.put("MEDIO19", "N");
                headers.put("MEDIO20", "N");
                headers.put("DIFICIL1", "N");
                headers.put("DIFICIL2", "N");
                headers.put("DIFICIL3", "N");
                headers.put("DIFICIL4", "N");
                headers.put("DIFICIL5", "N");
                headers.put("DIFICIL6", "N");
                headers.put("DIFICIL7", "N");
                headers.put("DIFICIL8", "N");
                headers.put("DIFICIL9", "N");
                headers.put("DIFICIL10", "N");
                headers.put("DIFICIL11", "N");
                headers.put("DIFICIL12", "N");
                headers.put("DIFICIL13", "N");
                headers.put("DIFICIL14", "N");
                headers.put("DIFICIL15", "N");
                headers.put("DIFICIL16", "N");
                headers.put("DIFICIL17", "N");
                headers.put("DIFICIL18", "N");
                headers.put("DIFICIL19", "N");
                headers.put("DIFICIL20", "N");

                return headers;
            }
        };

        queue.add(postRequest);
    }

    /**
     * Fills the success dialog. The round shows the seconds in timeFinal, the bonus shows the same
     * 60 the headers add, the total is the pontos value the response just stored, and the old
     * points come from whichever level-points value matches the account type.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo =(TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);

        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView pontosTotal = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        ajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0L);
        }

        Long pontosUsuario = 0L;

        if (sharedPreferencesDadosUsuario.contains("pontos")){
            pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos",0L);
        }

        // With timeFinal 125400 ms, the round line shows 125.
        long seg = timeFinal / 1000;
        pontosRodada.setText(Long.valueOf(seg).toString());
        pontosTotal.setText(pontosUsuario.toString());
        bonus.setText("60");
        // The same non-zero idFacebook test as at completion picks ptsNivelFacil or
        // ptsNivelFacilUser.
        if (idFacebook !=0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // The close mark and the advance button both dismiss the dialog and open the medium-level
        // menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent tela = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(tela);

            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent tela = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(tela);

            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer before creating one from timeLeftInMillis, so callers can restart
     * freely without two timers writing the field. Ticks come every 1000 ms.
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
                // Sets exactly 0 at the end, so updateCountDownText opens the time-up popup even
                // if no tick showed 00:01.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remaining time as mm:ss: 125400 ms is 125 s, shown as 02:05. Nothing here
     * changes once faseConcluida is set.
     */
    private void updateCountDownText(){

        int minutes = (int) (timeLeftInMillis / 1000) /60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below ten seconds each tick turns the text red and plays the wrong sound; the tick
            // showing 00:01, or the final 0, opens the time-up popup instead.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else
                textViewCountDown.setTextColor(textColorDefaultCd);
        }
    }

    @Override
    protected void onDestroy() {

        // Releases the rewarded ad, stops the request queue and cancels the timer so no tick
        // reaches a destroyed activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Time-up dialog. The close mark leaves for the medium-level menu. The follow button tries the
     * rewarded ad first and then the interstitial; if neither is loaded, it restarts the full five
     * minutes.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        // Stores into the txtclose field, while the help and success popups use a local.
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow =(Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent tela = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(tela);

            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();

                // For both ads the extra time is granted in their close callbacks, not here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();

                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    myDialogTempo.dismiss();
                    // With no ad loaded the round restarts at COUNTDOWN_TEMPO, five minutes,
                    // rather than the 30-second extra.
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
     * Saves the remaining time under KEY_MILLIS_LEFT so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same key and value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }

    /**
     * Requests the next rewarded ad with the same unit id as onCreate, so isLoaded can be true at
     * the next time-up.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());

    }

}
