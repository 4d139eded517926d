/*
 * Runs one timed word-search round: a fixed 10x10 letter grid holds five hidden words, and the
 * player has five minutes to drag across all of them in a ProcuraPalavraView. Each newly found
 * word is struck through, announced in a toast and sounded. When the fifth word is found, the
 * remaining time is frozen into timeFinal and a Volley POST sends the new score, choosing the
 * Facebook or plain-user endpoint by whether a non-zero Facebook id is stored. The server's reply
 * is written back to several SharedPreferences files before the success popup reads them. A
 * CountDownTimer drives the clock and is paused and resumed with the activity lifecycle; when time
 * runs out a popup offers a rewarded or interstitial ad, and closing either ad grants thirty more
 * seconds.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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
import com.zenbefen.cacapalavrasemacao.MenuActivity;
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

public class Fase9Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Shown as a fallback when no rewarded video is loaded at time-out; its close handler grants
     * the same extra time as the rewarded ad.
     */
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    RequestQueue queue;
    AdView mAdview;
    private Gson gson;
    private JsonParser jsonParser;
    private MediaPlayer mediaPlayer;
    /**
     * idUsuario and idFacebook default to 0 and are overwritten in onCreate only when the
     * "DADOSUSUARIO" preferences hold the keys; a non-zero idFacebook is what selects the Facebook
     * path at completion.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private Long pontuacao = 0L;
    /**
     * Help penalty: each ShowPopupAjuda call subtracts 10, so the value is zero or negative and is
     * added straight into the submitted score.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    /**
     * Previous easy-level totals for the Facebook and plain-user accounts, loaded from their own
     * preference files and added to this round's points before sending.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * One flag per word, so a word dragged again is not counted twice; contadorAcerto only
     * increases when a flag goes from false to true.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    /**
     * Display text and match targets; each must equal the letters at the grid coordinates given to
     * setWords, including the accented Á in ÁGUA.
     */
    String PALAVRA1 = "PRAIA";
    String PALAVRA2 = "SOMBREIRO";
    String PALAVRA3 = "CHAPEU";
    String PALAVRA4 = "MAR";
    String PALAVRA5 = "ÁGUA";
    /**
     * Number of distinct words found; reaching 5 triggers the score upload, and faseConcluida
     * keeps it to a single upload.
     */
    int contadorAcerto = 0;
    /**
     * Set when the round is complete; it stops updateCountDownText from changing the label or
     * opening the time-out popup, and it blocks a second upload.
     */
    boolean faseConcluida = false;

    private TextView textViewCountDown;
    /**
     * 300000 ms is five minutes for a fresh round; 30000 ms is the thirty seconds granted after an
     * ad is closed.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds remaining, updated on every tick; it is the value saved across recreation and
     * the starting point for each new CountDownTimer.
     */
    private long timeLeftInMillis;
    private Constantes constantes;
    private ColorStateList textColorDefaultCd;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Snapshot of timeLeftInMillis taken when the last word is found, so later ticks cannot change
     * the score computed in getHeaders.
     */
    private long timeFinal = 0;
    SharedPreferences sharedPreferencesFase9Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * Preference file names: "FASES" holds completion markers, the two points files hold the
     * account totals, and "DADOSUSUARIO" holds ids and points.
     */
    private final static String ARQUIVO_PREFERENCIA = "FASES";
    private final static String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private final static String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private final static String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    TextView menuPrincipal;
    Dialog myDialog, myDialogTempo;
    TextView txtclose;

    /**
     * Board rows indexed [row][column]; e.g. PRAIA reads upward in column 2 from row 7 (the P of
     * "WIPZ…") to row 3, matching the numbers 7, 2, 3, 2 passed with it to setWords.
     */
    private char[][] letters = {
            "ZAUGÁKMSTG".toCharArray(),
            "QKDAJSGNWU".toCharArray(),
            "WRKSXOCBDE".toCharArray(),
            "QIARNMHTVP".toCharArray(),
            "AYIUNBCWUA".toCharArray(),
            "ARAXLRGITH".toCharArray(),
            "XGRAMEMNYC".toCharArray(),
            "WIPZKIJJZV".toCharArray(),
            "TGIGQRUTXO".toCharArray(),
            "YGPMOOUQCF".toCharArray()
    };
    private Button avancar;
    private ProcuraPalavraView wordsGrid;
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    ///////////////////// METODOS ///////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why the title and
        // status bar are hidden first.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide the status bar
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

            mInterstitialAdVideo = new InterstitialAd(this);
            mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAdVideo.loadAd(adRequest);
            // Closing the interstitial is handled like closing the rewarded video: the time-out
            // dialog goes away, the clock restarts at 30 s, and another interstitial is requested
            // for the next time-out.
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

        // Both dialogs are created once and reused; ShowPopupAjuda and ShowPopupSucesso share
        // myDialog and swap its content view each time.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        // Mode 0 is the value of Context.MODE_PRIVATE, the same mode the other files use.
        sharedPreferencesFase9Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if (sharedPreferencesFase9Concluida.contains("fase9"))
        {
            String fase = sharedPreferencesFase9Concluida.getString("fase9", "");
        }

        // Each stored value is read only when its key exists, so a missing key leaves the field at
        // its 0L default.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
        {
            Long pontoUsuario = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
            ptsNivelFacil = pontoUsuario;
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
        {
            Long pontoUsuario = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
            ptsNivelFacilUser = pontoUsuario;
        }

        // Volley queue used by both upload methods; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario"))
        {
            Long pontoUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
            idUsuario = pontoUsuario;
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            Long pontoUsuario = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            idFacebook = pontoUsuario;
        }

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        mAdview = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build(); //cria a requisição
        mAdview.loadAd(adRequest2); //inicia a requisição.

        // The activity itself is the rewarded-video listener, so onRewardedVideoAdClosed below
        // runs when the player closes the video.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saved so the label can return to its normal color after it turns red in the last ten
        // seconds.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved remaining time is
        // restored and only the label is refreshed here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves the round for the menu, dismissing the time-out dialog first so it is not left
        // showing.
        menuPrincipal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
            if(myDialogTempo != null)
            {
                myDialogTempo.dismiss();
            }
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(intent);
            }
        });

        // Starts the countdown from timeLeftInMillis, cancelling any timer started above, so a
        // restored round resumes ticking from the saved time.
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        Typeface tf = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(tf);

        wordsGrid.setLetters(letters);

        // The four numbers of each Word match the start and end row and column of that word in
        // letters: SOMBREIRO runs down column 5 from row 1 to row 9, and MAR runs left along row 6
        // from column 4 to column 2.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 7, 2, 3, 2),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 1, 5, 9, 5),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 6, 9, 1, 9),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 6, 4, 6, 2),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 4, 0, 1));

        if(contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String foundWord) {

                    // The reversed forms let a selection spelled in the opposite order still
                    // match; e.g. "RAM" equals palavraReversa4 and counts as MAR.
                    String palavraReversa1 =  new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraReversa2 =  new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraReversa3 =  new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraReversa4 =  new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraReversa5 =  new StringBuilder(PALAVRA5).reverse().toString();

                    // If every flag is already set, the counter is forced to 5 before matching, so
                    // an extra drag still reaches the completion check.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5)
                    {
                        contadorAcerto = 5;
                    }

                    // endsWith rather than equals lets a selection with extra leading letters
                    // count, e.g. "ZAUGÁ" from row 0 ends with "AUGÁ" and counts as ÁGUA; the
                    // else-if chain credits at most one word per selection, checked in list order.
                    if (foundWord.endsWith(PALAVRA1) || foundWord.endsWith(palavraReversa1)) {
                        // Only the first find of a word strikes it through, highlights it, shows
                        // the toast and plays the sound; repeat finds just set the flag again.
                        if(!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if(foundWord.endsWith(PALAVRA2) || foundWord.endsWith(palavraReversa2)) {

                        if(!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if(foundWord.endsWith(PALAVRA3) || foundWord.endsWith(palavraReversa3)) {
                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if(foundWord.endsWith(PALAVRA4) || foundWord.endsWith(palavraReversa4)) {
                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if(foundWord.endsWith(PALAVRA5) || foundWord.endsWith(palavraReversa5)) {
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // faseConcluida is set at once, so later finds cannot start a second upload.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;
                        // The Facebook id is read again from preferences, so a value saved since
                        // onCreate decides the endpoint.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                             idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                         // Freezes the remaining time; e.g. finishing with 02:05 left stores
                         // 125000, worth 125 points.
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

    public void somAcerto() {

        tocarSom(R.raw.correct);
    }

    /**
     * Creates a new MediaPlayer per call and releases it when playback completes, so overlapping
     * sounds, such as the beeps each second near time-out, each use their own player; the field
     * only keeps the latest one.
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
     * Each opening of the help popup costs 10 points through pontosAjuda, while the popup itself
     * only shows a layout and a close button.
     */
    public void ShowPopupAjuda(View v) {

        pontosAjuda -= 10;
        TextView txtclose;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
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
     * Inflates a custom toast layout that shows the found word at the top of the screen for the
     * short duration.
     */
    public void showToast(String getPalavra) {

        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView txtText = (TextView) layout.findViewById(R.id.toast_text);
        txtText.setText(getPalavra);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Only the close callback acts; after a load failure isLoaded stays false, so the time-out
     * popup falls back to the interstitial.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Extra time is granted on close whether or not onRewarded fired: the dialog goes away, the
     * clock restarts at 30 s, and a new rewarded video is requested.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Empty, so the reward item itself is not used.
     */
    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoStarted() {

    }
    /**
     * The empty override disables the back button, so the player leaves only through the menu link
     * or the popup buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Restarts the clock from the time left at the last tick, but only if a timer was already
     * created and time remains; at zero the player must go through the time-out popup.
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
     * Cancelling on pause keeps the clock from running while the activity is hidden;
     * timeLeftInMillis keeps the value from the last tick for onResume.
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
     * Sends the plain-user score; reached only when no non-zero Facebook id is stored.
     */
    private void atualizarDadosUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The response must be a JSON array; anything else makes the parse or
                            // the cast throw, which lands in the catch below and shows a toast.
                            JsonArray pr = (JsonArray) jsonParser.parse(response);
                            for (int weatherCounter = 0; weatherCounter < pr.size(); weatherCounter++) {
                                //Getting the user element from the json array
                                JsonElement weather = pr.get(weatherCounter);
                                //The json object is actually a json element so we need to convert it to pojo
                                final Usuario usuarioRetornado = gson.fromJson(weather, Usuario.class);

                                // Each array element with a non-null id saves the returned id and
                                // points and opens the success popup, so "pontos" is written
                                // before ShowPopupSucesso reads it.
                                if (usuarioRetornado.getId() != null) {

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    editor.putLong("idUsuario", new Long(usuarioRetornado.getId()));
                                    editor.putLong("pontos", new Long(usuarioRetornado.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editorPtNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                                    editorPtNivelFacil.putLong("ptsFacilUser", new Long(usuarioRetornado.getPontos()));
                                    editorPtNivelFacil.commit();

                                    SharedPreferences.Editor editorFase4 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    // "fase9User" marks this level done for the plain-user
                                    // account, separate from the "fase9" key written by the
                                    // Facebook path.
                                    editorFase4.putString("fase9User", "S");
                                    editorFase4.commit();

                                    ShowPopupSucesso();
                                    tocarSom(R.raw.correct);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase9Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors arrive here instead of onResponse; the player only sees a
                // toast and nothing is saved.
                Toast.makeText(Fase9Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                Long pontosConvertidos = timeFinal / 1000;

                pontuacao = pontosConvertidos + 45 + ptsNivelFacilUser + pontosAjuda;

                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Sends the Facebook-account score with the same response handling as atualizarDadosUser, but
     * it writes idFacebook, "ptsFacil" and the "fase9" marker.
     */
    private void atualizarDadosFacebook() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JsonArray pr = (JsonArray) jsonParser.parse(response);
                            for (int weatherCounter = 0; weatherCounter < pr.size(); weatherCounter++) {
                                //Getting the user element from the json array
                                JsonElement weather = pr.get(weatherCounter);
                                //The json object is actually a json element so we need to convert it to pojo
                                final Usuario usuarioRetornado = gson.fromJson(weather, Usuario.class);

                                if (usuarioRetornado.getId() != null) {

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    editor.putLong("idFacebook", new Long(usuarioRetornado.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuarioRetornado.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editorPtNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                                    editorPtNivelFacil.putLong("ptsFacil", new Long(usuarioRetornado.getPontos()));
                                    editorPtNivelFacil.commit();

                                    SharedPreferences.Editor editorFase4 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editorFase4.putString("fase9", "S");
                                    editorFase4.commit();

                                    ShowPopupSucesso();
                                    tocarSom(R.raw.correct);

                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase9Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase9Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                Long pontosConvertidos = timeFinal / 1000;

                // Uses the Facebook-account previous total ptsNivelFacil instead of
                // ptsNivelFacilUser.
                pontuacao = pontosConvertidos + 45 + ptsNivelFacil + pontosAjuda;

                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: easy levels 1 to 9 as "S", and every other
                // easy, medium and hard level as "N".
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
                params.put("FACIL6", "S");
                params.put("FACIL7", "S");
                params.put("FACIL8", "S");
                params.put("FACIL9", "S");
                params.put("FACIL10", "N");
                params.put("FACIL11", "N");
                params.put("FACIL12", "N");
                params.put("FACIL13", "N");
                params.put("FACIL14", "N");
                params.put("FACIL15", "N");
                params.put("FACIL16", "N");
                params.put("FACIL17", "N");
                params.put("FACIL18", "N");
                params.put("FACIL19", "N");
                params.put("FACIL20", "N");
                params.put("MEDIO1", "N");
                params.put("MEDIO2", "N");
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

        queue.add(stringRequest);
    }

    /**
     * Builds the completion popup from state that is already settled: round points from timeFinal,
     * the fixed 45 bonus, the total just saved under "pontos", and the previous total of whichever
     * account idFacebook selects.
     */
    public void ShowPopupSucesso() {

        TextView txtclose;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView pontosAjudaTxt = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shows 0 or a negative multiple of 10.
        pontosAjudaTxt.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Stays 0 if no server reply was ever stored.
        Long pontosRetornados = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosRetornados = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        Long pontosConvertidos = timeFinal / 1000;

        pontosRodada.setText(pontosConvertidos.toString());
        totalPontos.setText(pontosRetornados.toString());
        bonus.setText("45");
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // The close mark and the advance button both open the menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer first, so two timers never write to timeLeftInMillis together; the
     * new timer starts from the current remaining time and ticks each second.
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
                // Set explicitly because the last onTick may report a value above zero.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Turns milliseconds into mm:ss, e.g. 125000 gives 125 s and "02:05"; integer division drops
     * the fraction, so 1999 ms shows "00:01".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // Once the round is complete the label stops changing and no time-out popup can open, so
        // the final time stays on screen.
        if (faseConcluida == false) {
            textViewCountDown.setText(timeLeftFormatted);

            // In the last ten seconds the timer turns red and beeps; at one second the time-out popup opens
            if (timeLeftInMillis < 10000) {
                if (timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            } else {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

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
     * Time-out popup: the close mark leaves for the menu, while the follow button shows a rewarded
     * video if one is loaded, otherwise an interstitial, and with neither it restarts the clock
     * without an ad.
     */
    public void ShowPopup() {

        // Rebuilt only if null; it is normally created in onCreate.
        if(myDialogTempo == null)
        {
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
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else{
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    }else{
                        myDialogTempo.dismiss();
                        // With no ad loaded, the player gets the full 300000 ms again instead of
                        // the 30000 ms granted after an ad.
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

    /**
     * Both overloads store the remaining time under KEY_MILLIS_LEFT for onCreate to restore.
     */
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
     * Requests a new rewarded video after one is closed, so a later time-out can show one again.
     */
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }
}
