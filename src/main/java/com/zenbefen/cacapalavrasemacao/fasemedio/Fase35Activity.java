/*
 * Runs one word-search level. It shows a 10×10 letter grid, eight target words, a five-minute
 * countdown and ads. Each selection the grid reports is checked against the words, forwards and
 * reversed. A word found for the first time is struck out, and once all eight are found the
 * remaining time is frozen and a score is sent by Volley POST, to a Facebook or a user endpoint
 * depending on the stored idFacebook. The server reply is saved to SharedPreferences and opens a
 * success popup. timeLeftInMillis is shared by the CountDownTimer, the lifecycle methods, the ad
 * callbacks and the saved instance state; when it runs out, a popup offers extra time through an
 * ad.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Fase35Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * myDialog is reused for both the success popup and the help popup, and each one replaces its
     * content through setContentView. myDialogTempo is the time-out popup, which both ad close
     * callbacks dismiss before granting extra time.
     */
    Dialog myDialog, myDialogTempo;
    TextView txtclose, menuPrincipal;
    private Button avancar;
    /**
     * There is one flag per target word, set once that word has been matched. The flag stops
     * contadorAcerto from counting the same word again when the player selects it a second time.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;

    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;

    private MediaPlayer mediaPlayer;

    /**
     * A full round lasts 300000 ms, which is 5 minutes. The extra allowance of 30000 ms, or 30
     * seconds, replaces the remaining time after an ad is closed.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * This is the Bundle key that carries the remaining milliseconds from onSaveInstanceState back
     * into onCreate when the activity is recreated.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private CountDownTimer countDownTimer;
    /**
     * Holds the milliseconds left. Each tick updates it, every new CountDownTimer starts from it,
     * and it is copied to timeFinal when the level is completed.
     */
    private long timeLeftInMillis;

    /**
     * These are the target words. Each one is shown in its own TextView and compared against grid
     * selections both as written and reversed.
     */
    String PALAVRA1 = "NAVES";
    String PALAVRA2 = "ESCALA";
    String PALAVRA3 = "FILAS";
    String PALAVRA4 = "PASSAPORTE";
    String PALAVRA5 = "SEGURANÇA";
    String PALAVRA6 = "AVIÃO";
    String PALAVRA7 = "PISTA";
    String PALAVRA8 = "PILOTO";
    /**
     * contadorAcerto counts the distinct words found. When it reaches 8 while faseConcluida is
     * still false, the score is sent once; faseConcluida then blocks a second submission and
     * freezes the countdown text.
     */
    int contadorAcerto = 0;
    boolean faseConcluida = false;

    AdView mAdview;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * PONTOSNIVELFACIL holds ptsFacil for Facebook logins and PONTOSNIVELFACILUSER holds
     * ptsFacilUser for other logins. FASES holds the completion flags, and DADOSUSUARIO holds the
     * ids and the total points returned by the server.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser, sharedPreferencesFase35Concluida, sharedPreferencesDadosUsuario;
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL                = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER           = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA                          = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO           = "DADOSUSUARIO";

    RequestQueue queue;
    /**
     * Both ids are loaded from DADOSUSUARIO and stay 0 when absent. A nonzero idFacebook at
     * completion sends the score to the Facebook endpoint instead of the user endpoint.
     */
    Long idUsuario = 0l;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * pontuacao is recomputed inside getHeaders when the request is built. pontosAjuda starts at 0
     * and drops by 10 each time the help popup opens. timeFinal is the remaining time in ms,
     * frozen at completion.
     */
    private Long pontuacao = 0l;
    private Long pontosAjuda = 0l;
    private long timeFinal = 0l;
    Long idFacebook = 0l;

    /**
     * These are the previous points loaded at start. They are added to this round's score and
     * shown as the old total in the success popup.
     */
    Long ptsNivelFacil = 0l;
    Long ptsNivelFacilUser = 0l;

    private Constantes constantes;
    private Gson gson;
    private JsonParser jsonParser;
    private char[][] letters = {
            new String("WZYPISTAZE").toCharArray(),
            new String("ABUXAVIÃOT").toCharArray(),
            new String("LCVPÇNNQRR").toCharArray(),
            new String("ALGONFAECO").toCharArray(),
            new String("CFBTAIVSTP").toCharArray(),
            new String("SSUORLEQMA").toCharArray(),
            new String("ELNLUASEZS").toCharArray(),
            new String("ICKIGSUUMS").toCharArray(),
            new String("VTCPEJSDIA").toCharArray(),
            new String("VTFLSNELDP").toCharArray(),
    };
    private ProcuraPalavraView wordsGrid;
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
        // The title removal and fullscreen flags are applied before setContentView, because
        // Android requires window features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is the fallback ad for the time-out popup. Its close listener grants 30
        // seconds and then loads the next ad, so a later time-out can show one again.
        mInterstitialAdVideo = new InterstitialAd(Fase35Activity.this);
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

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,
                Context.MODE_PRIVATE);

        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,
                Context.MODE_PRIVATE);

        sharedPreferencesFase35Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,
                Context.MODE_PRIVATE);

        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,
                Context.MODE_PRIVATE);

        // Each stored value is read only when its key exists; otherwise the field keeps its
        // initial 0. The fase35 string read here is not kept.
        if(sharedPreferencesFase35Concluida.contains("fase35")){
            sharedPreferencesFase35Concluida.getString("fase35","");
        }

        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0l );

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0l );

        // This queue uses the application context, and both submit methods add their POST requests
        // to it.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");


        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adrequest = new AdRequest.Builder().build();
        mAdview.loadAd(adrequest);


        // The rewarded video is loaded now with this activity as its listener, so it can be ready
        // by the time the countdown ends.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(Fase35Activity.this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());


        // The original text colours are kept so the countdown can return to them after the red
        // warning of the last 10 seconds.
        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full 5 minutes. After recreation, the saved remaining time is
        // restored and the text redrawn, so a round at 02:05 resumes from 02:05 rather than from
        // 05:00.
        if(savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves for the medium menu, dismissing the time-out dialog first if it exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent );
            }
        });

        // Starts a timer from whatever timeLeftInMillis now holds. startCountDown cancels any
        // previous timer, so only one ever ticks.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        // Each label shows its word; a found word is later struck through and highlighted in
        // place.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this,
                "fonts/PoynterText_RomanOne.ttf"));
        // The grid is 10 rows of 10 characters. Each row must keep the exact letters, accented
        // ones included, that the word positions below point to.
        wordsGrid.setLetters((new char[][] {
                new String("WZYPISTAZE").toCharArray(),
                new String("ABUXAVIÃOT").toCharArray(),
                new String("LCVPÇNNQRR").toCharArray(),
                new String("ALGONFAECO").toCharArray(),
                new String("CFBTAIVSTP").toCharArray(),
                new String("SSUORLEQMA").toCharArray(),
                new String("ELNLUASEZS").toCharArray(),
                new String("ICKIGSUUMS").toCharArray(),
                new String("VTCPEJSDIA").toCharArray(),
                new String("VTFLSNELDP").toCharArray(),
        }));


        // Each word's four numbers match start row, start column, end row and end column in this
        // grid. NAVES reads down column 6 from row 2 to row 6 (N, A, V, E, S), and ESCALA reads
        // upward in column 0 from row 6 to row 1.
        wordsGrid.setWords(
                new Word("NAVES", Constantes.MOSTRAR_RESULTADO, 2, 6, 6, 6),
                new Word("ESCALA", Constantes.MOSTRAR_RESULTADO, 6, 0, 1, 0),
                new Word("FILAS", Constantes.MOSTRAR_RESULTADO, 3, 5, 7, 5),
                new Word("PASSAPORTE", Constantes.MOSTRAR_RESULTADO, 9, 9, 0, 9),
                new Word("SEGURANÇA", Constantes.MOSTRAR_RESULTADO, 9, 4, 1, 4),
                new Word("AVIÃO", Constantes.MOSTRAR_RESULTADO, 1, 4, 1, 8),
                new Word("PISTA", Constantes.MOSTRAR_RESULTADO, 0, 3, 0, 7),
                new Word("PILOTO", Constantes.MOSTRAR_RESULTADO, 8, 3, 3, 3));

        if(contadorAcerto != 8) {
            // Called by the grid each time the player completes a selection. The selected string
            // is compared against every target word in turn.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // a palavra pode ser marcada nos dois sentidos
                    String PALAVRA1_INVERTIDA = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2_INVERTIDA = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3_INVERTIDA = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4_INVERTIDA = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5_INVERTIDA = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6_INVERTIDA = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7_INVERTIDA = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8_INVERTIDA = new StringBuilder(PALAVRA8).reverse().toString();

                    // If earlier calls have already set all eight flags, the counter is forced to
                    // 8, so the completion check below fires on this call even if the count had
                    // drifted.
                    if((achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8)){
                        contadorAcerto = 8;
                    }

                    // A selection matches when it ends with the word or with its reverse, so PISTA
                    // drawn from either end, giving "PISTA" or "ATSIP", counts. Because the chain
                    // uses else-if, at most one word is handled per selection. Only the first
                    // match of a word counts it, strikes out and highlights its label, shows a
                    // toast and plays the sound.
                    if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1_INVERTIDA)) {
                        if(!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2_INVERTIDA)) {
                        if(!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3_INVERTIDA)) {
                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4_INVERTIDA)) {
                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5_INVERTIDA)) {
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6_INVERTIDA)) {
                        if(!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7_INVERTIDA)) {
                        if(!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();

                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8_INVERTIDA)) {
                        if(!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // This runs once, on the call that brings the count to 8. faseConcluida is set
                    // before the request is sent, so any further selections cannot submit again.
                    if(contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;

                        // The latest stored idFacebook decides which endpoint gets the score: a
                        // nonzero value goes to atualizarDadosFacebook and zero goes to
                        // atualizarDadosUser.
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // The remaining time is captured here because the timer keeps ticking.
                        // getHeaders and ShowPopupSucesso both read timeFinal, not the live value.
                        timeFinal = timeLeftInMillis;
                        if(idFacebook != 0l)
                            atualizarDadosFacebook();
                        else
                            atualizarDadosUser();
                    }
                }
            });
        }
    }

    /**
     * Releases any previous player before creating a new one, so only one MediaPlayer is held. The
     * countdown warning shares this same field.
     */
    public void somAcerto(){
        if(mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the text in toast_text and shows it briefly at the
     * top of the screen.
     */
    public void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastTextView = layout.findViewById(R.id.toast_text);
        toastTextView.setText(message);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Only onRewardedVideoAdClosed acts among these listener callbacks; the rest have empty
     * bodies, so time is granted on close whether or not a reward was earned.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closes the time-out popup, replaces the remaining time with 30 seconds and restarts the
        // timer from it. It then loads another video for the next time-out.
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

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

    @Override
    public void onResume() {
        // The timer is restarted only if one already existed and time remains. startCountDown
        // rebuilds it from timeLeftInMillis, so the round continues from where onPause stopped it.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling the timer here stops the countdown while the activity is hidden;
        // timeLeftInMillis keeps the last ticked value for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Sends the score for a non-Facebook login. The POST carries its data only in headers, and the
     * reply is read as a JSON array of users.
     */
    private void atualizarDadosUser(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array fails this cast. The exception is caught
                    // below and shown as a server-communication toast.
                    JsonArray userArray = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < userArray.size(); i++) {
                        JsonElement userObject = userArray.get(i);
                        Usuario user = gson.fromJson(userObject, Usuario.class);
                        // For each returned user with an id, the id and points are stored, the
                        // fase35User flag is set to "S", and then the popup opens. The commit
                        // calls finish before ShowPopupSucesso reads "pontos", so the popup shows
                        // the server's total.
                        if(user.getId() != null) {
                            Long idUsuario = user.getId();
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferencesDadosUsuario.edit();
                            editor.putLong("idUsuario", idUsuario.longValue());
                            editor.putLong("pontos", new Long(user.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFacilUser = sharedPreferencesPontosNivelFacilUser.edit();
                            editorFacilUser.putLong("ptsFacilUser", new Long(user.getPontos()));
                            editorFacilUser.commit();

                            SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                            editorFase.putString("fase35User", "S");
                            editorFase.commit();

                            ShowPopupSucesso();
                            somAcerto();
                        }
                    }
                }catch (Exception e){
                    // Covers parse and cast failures; network failures go to the error listener
                    // below instead.
                    Toast.makeText(Fase35Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase35Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The score is the seconds left, plus a fixed 75 bonus, the previous points and
                // the help penalty. With timeFinal 125000 ms, 400 old points and two help popups,
                // that is 125 + 75 + 400 − 20 = 580.
                Long temposEmSegundos = timeFinal / 1000;
                pontuacao = temposEmSegundos + 75L + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID",idUsuario.toString());
                headers.put("PONTOS",pontuacao.toString());

                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * The same flow as atualizarDadosUser, for a Facebook login. It stores idFacebook from
     * getId_facebook, writes ptsFacil and the "fase35" flag, and sends level flags along with the
     * score.
     */
    private void atualizarDadosFacebook(){
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray userArray = (JsonArray) jsonParser.parse(response);

                    for (int i = 0; i < userArray.size(); i++) {
                        JsonElement userObject = userArray.get(i);
                        Usuario user = gson.fromJson(userObject, Usuario.class);
                        if(user.getId() != null) {
                            Long idFacebook = user.getId_facebook();
                            SharedPreferences sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferencesDadosUsuario.edit();
                            editor.putLong("idFacebook", idFacebook.longValue());
                            editor.putLong("pontos", new Long(user.getPontos()));
                            editor.commit();

                            SharedPreferences sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFacil = sharedPreferencesPontosNivelFacil.edit();
                            editorFacil.putLong("ptsFacil", new Long(user.getPontos()));
                            editorFacil.commit();

                            SharedPreferences sharedPreferencesFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFase = sharedPreferencesFase.edit();
                            editorFase.putString("fase35", "S");
                            editorFase.commit();

                            ShowPopupSucesso();
                            somAcerto();
                        }
                    }
                }catch (Exception e){
                    Toast.makeText(Fase35Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase35Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Long temposEmSegundos = timeFinal / 1000;
                // Uses ptsNivelFacil rather than ptsNivelFacilUser. With timeFinal 60000 ms, 300
                // old points and no help, this gives 60 + 75 + 300 + 0 = 435.
                pontuacao = temposEmSegundos + 75L + ptsNivelFacil + pontosAjuda;

                Map<String, String> headers = new HashMap<String, String>();
                // Beside the id and score, fixed per-level flags are sent: FACIL1–20 and MEDIO1–15
                // as "S", MEDIO16–20 and DIFICIL1–20 as "N".
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK",idFacebook.toString());
                headers.put("PONTOS",pontuacao.toString());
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
                headers.put("MEDIO16","N");
                headers.put("MEDIO17","N");
                headers.put("MEDIO18","N");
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
        queue.add(request);
    }

    /**
     * Fills the success popup from the saved state and shows it. Both of its buttons lead to the
     * medium menu.
     */
    public void ShowPopupSucesso() {

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = myDialog.findViewById(R.id.ptAntigo);
        TextView txtcloseFase = myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");
        TextView pontosRodada = myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = myDialog.findViewById(R.id.bonus);
        TextView totalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = myDialog.findViewById(R.id.txtajuda);
        // Help usage is shown as the accumulated penalty: after three help popups, this reads -30.
        txtAjuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Read from the preferences that the response handler has just committed, so the total
        // shown is the server's value; it stays 0 if the key is missing.
        Long pontosTotal = 0l;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // This round's points are the whole seconds left at completion: a timeFinal of 125400 ms
        // shows 125.
        Long temposEmSegundos = timeFinal / 1000;
        pontosRodada.setText(temposEmSegundos.toString());

        totalPontos.setText(pontosTotal.toString());

        bonus.setText("75");

        // The old-points figure comes from the same preference that getHeaders used for this login
        // type, so it matches the value added to the score.
        if(idFacebook != 0l){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent );
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent );
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer before creating one from timeLeftInMillis with 1-second ticks.
     * Each tick stores the remaining time and redraws it, and onFinish sets it to 0 and redraws
     * once more.
     */
    private void startCountDown(){
        if(countDownTimer != null) countDownTimer.cancel();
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
     * Each opening costs 10 points, taking pontosAjuda from 0 to -10 and then -20; getHeaders adds
     * that value to the score. The popup shares myDialog with the success popup.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10L;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtcloseFase = myDialog.findViewById(R.id.txtcloseFase);
        txtcloseFase.setText("X");

        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Converts the milliseconds to mm:ss. For example, 125000 ms is 125 s, which gives 2 minutes
     * and 5 seconds, shown as "02:05". Nothing here changes once the level is complete.
     */
    private void updateCountDownText(){
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);
            // Under 10 seconds the text turns red and the warning sound plays on every tick. At
            // "00:01", covering 1000–1999 ms, or at 0, the time-out popup opens instead. From 10
            // seconds up, the default colour is restored, which also undoes the red after extra
            // time is granted.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if(mediaPlayer != null) mediaPlayer.release();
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
        // Releases the rewarded ad, stops the Volley queue's dispatching and cancels the timer, so
        // no tick keeps updating this activity's views after destruction.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * Shows the time-out popup, creating its dialog if needed. Closing it leads to the medium
     * menu; continuing tries for extra time through an ad.
     */
    public void ShowPopup() {

        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);


        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button avancar = myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent );
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                // The rewarded video is tried first and the interstitial second; their close
                // callbacks each grant 30 seconds. If neither ad is loaded, a full 5-minute round
                // restarts at once without an ad.
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;

                    if(mRewardedVideoAd.isLoaded()) {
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
        // Saves the remaining time for onCreate to restore when the activity is recreated.
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // This overload stores the same key, so the remaining time is saved whichever variant the
        // system calls.
        outState.putLong(KEY_MILLIS_LEFT,timeLeftInMillis);
    }

    /**
     * Reloads the rewarded video after one has closed, so the next time-out can offer it again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed(){
    }
}
