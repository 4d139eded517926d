/*
 * Runs one word-search level in which the player must find eight fixed words in a 10×10 letter
 * grid before a five-minute countdown ends, with banner, interstitial and rewarded-video ads
 * around it. onCreate reads saved points and user ids from SharedPreferences, sets up the ads,
 * binds the eight word labels and the grid, and registers a listener that strikes through each
 * word found and counts it. At eight words it stores the time left and sends a Volley POST either
 * to the Facebook endpoint or to the plain-user endpoint, chosen by idFacebook; the response
 * writes new points to preferences and opens the success dialog. The countdown shares
 * timeLeftInMillis with the ad callbacks and lifecycle methods. Pausing cancels the timer,
 * resuming restarts it, and the value survives recreation through the saved-instance bundle.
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
 * Activity for the level; it also listens for rewarded-video events so that closing that ad can
 * grant extra time.
 */
public class Fase23Activity extends AppCompatActivity implements RewardedVideoAdListener
{

    /**
     * Preference file that holds the Facebook player's points under "ptsFacil"; it is read in
     * onCreate and rewritten after a successful Facebook update.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Preference file that holds the plain user's points under "ptsFacilUser"; it mirrors the
     * Facebook file but is used when idFacebook is 0.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    RequestQueue queue;
    AdView mAdview;
    /**
     * Server id of the plain user, loaded from the user-data preferences; it is sent as the ID
     * header in atualizarDadosUser and stays 0 if no id was ever stored.
     */
    Long idUsuario = 0L;
    Dialog myDialog;
    Dialog myDialogTempo;
    String nomeUsuarioC = "";
    JsonParser jsonParser;
    Gson gson;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score computed inside the request header builders: seconds left, plus 15, plus stored
     * points, plus pontosAjuda.
     */
    private Long pontuacao=0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens, so it is zero or negative; it is
     * added to the score and shown in the success dialog.
     */
    private Long pontosAjuda=0L;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesFase23Concluida;
    /**
     * A non-zero value selects the Facebook path both for the score update and for the "previous
     * points" shown in the success dialog.
     */
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /*---------------- COUNTDOWN ---------------------*/
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Thirty seconds given after an ad is closed; the ad callbacks set timeLeftInMillis to this
     * before restarting the timer.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which the remaining milliseconds are saved and then restored in onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private TextView textViewCountDown;
    /**
     * Original text colors of the countdown label, captured in onCreate so the label can return
     * from red once more than ten seconds remain.
     */
    private ColorStateList textColorDefaultCd;

    /**
     * Only one timer is kept; startCountDown cancels the old one before replacing it, so two
     * timers never tick on the same label.
     */
    private CountDownTimer countDownTimer;

    /**
     * Milliseconds left on the clock, shared by the timer, the ad callbacks, onResume and the
     * save/restore path; it is copied into timeFinal when the level is completed.
     */
    private long timeLeftInMillis;
    /* --------------------------------------------- */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Preference file that records completion flags, "fase23" for Facebook players and
     * "fase23User" for plain users.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    TextView palavra6;
    TextView palavra7;
    TextView palavra8;
    TextView menuPrincipal;
    TextView txtclose;
    Button avancar;
    private ProcuraPalavraView wordsGrid;
    /**
     * One flag per word; it makes a repeated find of the same word leave the counter and the label
     * unchanged.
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
     * Words to find, shown in the labels and matched against each selection both forward and
     * reversed.
     */
    String PALAVRA1 = "BADEJO";
    String PALAVRA2 = "CARPA";
    String PALAVRA3 = "CORVINA";
    String PALAVRA4 = "DOURADO";
    String PALAVRA5 = "MERLUZA";
    String PALAVRA6 = "PERCA";
    String PALAVRA7 = "PIRARUCU";
    String PALAVRA8 = "ROBALO";
    /**
     * Count of distinct words found; reaching 8 triggers the score upload once.
     */
    int contadorAcerto = 0;
    /**
     * Set when all eight words are found; it keeps the upload from running again and makes
     * updateCountDownText stop changing the label or opening the timeout popup.
     */
    boolean faseConcluida = false;
    /**
     * Milliseconds left at the moment of completion; the request builders divide it by 1000 to get
     * whole seconds for the score.
     */
    private long timeFinal = 0L;

    /**
     * Holds only the most recently created player; each sound gets its own MediaPlayer, which
     * releases itself when playback ends.
     */
    private MediaPlayer mediaPlayer;

    private Constantes constantes;
    private InterstitialAd mInterstitialAdVideo;

    private char[][] letters;

    {
        // Ten rows of ten characters, the same rows that onCreate passes to wordsGrid.
        letters = new char[][]{"SRACREPYDU".toCharArray(),
                "EMAZULREML".toCharArray(),
                "UQCPBSOVEB".toCharArray(),
                "JNIICDBMRA".toCharArray(),
                "DTSROOATCD".toCharArray(),
                "IWDARULSAE".toCharArray(),
                "UXZRVRONRJ".toCharArray(),
                "TKIUIARGPO".toCharArray(),
                "FYLCNDGFAH".toCharArray(),
                "WFMUAOSNQB".toCharArray() };
    }

    /**
     * The label fields stay null until onCreate binds them, so no method that touches them may run
     * before onCreate.
     */
    public Fase23Activity() {
        palavra1 = null;
        palavra2 = null;
        palavra3 = null;
        palavra4 = null;
        palavra5 = null;
        palavra6 = null;
        palavra7 = null;
        palavra8 = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        // The title and fullscreen flags must be set before setContentView, otherwise
        // requestWindowFeature throws.
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is the fallback when the rewarded video is not loaded as the clock runs
        // out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequestVideoInterstitial =new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestVideoInterstitial);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the interstitial gives the same reward as the rewarded video: 30 seconds
                // on a fresh timer, and another ad is loaded for the next timeout.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequestVideoInterstitial =new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestVideoInterstitial);
            }
        });


        // myDialog is shared by the help popup and the success popup; myDialogTempo is the timeout
        // popup, kept separate so the ad callbacks can dismiss it.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase23Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if(sharedPreferencesFase23Concluida.contains("fase23"))
        {
            String isForm1Completed = sharedPreferencesFase23Concluida.getString("fase23","");
        }

        // Stored points are read only if the key exists; otherwise the field keeps its 0 default,
        // which then enters the score sum.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
        {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
        {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        // A missing idUsuario or idFacebook leaves the value at 0; a zero idFacebook sends
        // completion down the plain-user path.
        if(sharedPreferencesDadosUsuario.contains("idUsuario"))
        {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded video is loaded here so it may be ready by the time the clock runs out;
        // this activity gets its events through the listener methods below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved milliseconds are
        // restored and the label shows them at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null)
                {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(),MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // Starts the timer from whatever timeLeftInMillis holds at this point, so a restored value
        // resumes counting rather than resetting to five minutes.
        startCountDown();

        // Each label is bound to the view and set to its word; the same label is later struck
        // through and highlighted when its word is found.
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = (ProcuraPalavraView)findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this,"fonts/PoynterText_RomanOne.ttf"));

        wordsGrid.setLetters(new char[][]{"SRACREPYDU".toCharArray(),
                "EMAZULREML".toCharArray(),
                "UQCPBSOVEB".toCharArray(),
                "JNIICDBMRA".toCharArray(),
                "DTSROOATCD".toCharArray(),
                "IWDARULSAE".toCharArray(),
                "UXZRVRONRJ".toCharArray(),
                "TKIUIARGPO".toCharArray(),
                "FYLCNDGFAH".toCharArray(),
                "WFMUAOSNQB".toCharArray() });
        // The eight Word entries name the same words as PALAVRA1 to PALAVRA8, in the same order,
        // so that the view knows where each answer lies in the grid.
        wordsGrid.setWords(
                new Word("BADEJO",Constantes.MOSTRAR_RESULTADO,2,9,7,9),
                new Word("CARPA",Constantes.MOSTRAR_RESULTADO,4,8,8,8),
                new Word("CORVINA",Constantes.MOSTRAR_RESULTADO,3,4,9,4),
                new Word("DOURADO",Constantes.MOSTRAR_RESULTADO,3,5,9,5),
                new Word("MERLUZA",Constantes.MOSTRAR_RESULTADO,1,8,1,2),
                new Word("PERCA",Constantes.MOSTRAR_RESULTADO,0,6,0,2),
                new Word("PIRARUCU",Constantes.MOSTRAR_RESULTADO,2,3,9,3),
                new Word("ROBALO",Constantes.MOSTRAR_RESULTADO,1,6,6,6));
        // contadorAcerto is still at its initial 0 here, so the listener is registered every time
        // the activity is created.
        if (contadorAcerto != 8){

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // Reversed forms let a selection made backwards in the grid count, for example
                    // a selection ending in "OJEDAB" matches BADEJO.
                    String reversePALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversePALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversePALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversePALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversePALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reversePALAVRA6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reversePALAVRA7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reversePALAVRA8 = new StringBuilder(PALAVRA8).reverse().toString();


                    // When all eight flags are already set, the counter is forced to 8 before
                    // matching, so the completion block can still fire.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8)
                    {
                        contadorAcerto = 8;
                    }

                    // Matching uses endsWith in an else-if chain, so one selection can credit at
                    // most one word, the first in order whose forward or reversed text ends the
                    // selection.
                    if(word.endsWith(PALAVRA1) || word.endsWith(reversePALAVRA1))
                    {
                        // Only the first find of a word counts, strikes through the label,
                        // highlights it, shows the toast and plays the sound; later finds only set
                        // the flag again.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else
                        if(word.endsWith(PALAVRA2) || word.endsWith(reversePALAVRA2))
                    {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else
                        if(word.endsWith(PALAVRA3) || word.endsWith(reversePALAVRA3))
                    {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else
                        if(word.endsWith(PALAVRA4) || word.endsWith(reversePALAVRA4))
                    {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else
                        if(word.endsWith(PALAVRA5) || word.endsWith(reversePALAVRA5))
                    {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else
                        if(word.endsWith(PALAVRA6) || word.endsWith(reversePALAVRA6))
                    {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else
                        if(word.endsWith(PALAVRA7) || word.endsWith(reversePALAVRA7))
                    {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else
                        if(word.endsWith(PALAVRA8) || word.endsWith(reversePALAVRA8))
                    {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }


                    // Runs once: faseConcluida is set first, idFacebook is re-read in case it was
                    // stored after onCreate, and the time left is frozen into timeFinal before the
                    // request builds its score from it.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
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
    public void somAcerto(){
        tocarSom(R.raw.correct);
    }
    /**
     * Creates a new player for every call, so overlapping sounds each get their own instance, and
     * every instance frees itself in onCompletion.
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
     * Shows the found word in a custom layout at the top of the screen for the short toast
     * duration.
     */
    public void showToast(String s){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(s);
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
     * Closing the rewarded video dismisses the timeout popup, restarts the clock with 30 seconds,
     * and loads another video for the next timeout.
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
     * Each opening of the help popup costs 10 points: after two openings pontosAjuda is -20, which
     * the score sum and the success dialog both reflect.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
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
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Restarts the timer only if one was created and time remains, so a finished clock is not
     * restarted when the activity comes back to the foreground.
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
     * Cancelling the timer while paused keeps the clock from running in the background;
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
     * Sends the plain user's new score to the server and, on a valid reply, stores the returned id
     * and points locally, marks this level done with "fase23User" and opens the success dialog.
     */
    private void atualizarDadosUser()
    {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try
                            {
                                // The cast throws if the reply is not a JSON array; the catch
                                // below turns that into a toast.
                                JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                                for (int i = 0; i < jsonArray.size(); i++)
                                {
                                    Usuario u1 = gson.fromJson(jsonArray.get(i), Usuario.class);
                                    // Only entries with a non-null id update preferences and open
                                    // the success dialog, so a reply without such an entry changes
                                    // nothing on screen.
                                    if(u1.getId() != null)
                                    {
                                        SharedPreferences sharedPreferencesDadoUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferencesDadoUsuario.edit();
                                        editor.putLong("idUsuario", new Long(u1.getId()));
                                        editor.putLong("pontos", new Long(u1.getPontos()));
                                        // commit writes synchronously, so "pontos" is already
                                        // stored when ShowPopupSucesso reads it a few lines later.
                                        editor.commit();

                                        SharedPreferences sharedPreferencesPontosUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
                                        editor = sharedPreferencesPontosUser.edit();
                                        editor.putLong("ptsFacilUser", new Long(u1.getPontos()));
                                        editor.commit();

                                        SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                        editor = sharedPreferences.edit();
                                        editor.putString("fase23User", "S");
                                        editor.commit();

                                        ShowPopupSucesso();

                                        tocarSom(R.raw.correct);
                                    }
                                }
                            }catch (Exception e) {
                                Toast.makeText(Fase23Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Fase23Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                }
            }) {
                // The data goes out as HTTP headers, not as form parameters. Volley calls this
                // when the request is built, so the score is read from timeFinal at that time:
                // with 42,700 ms left, tmp is 42, and with 100 stored points and one help use the
                // score is 42 + 15 + 100 - 10 = 147.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Long tmp = timeFinal/1000;
                    pontuacao = (tmp + 15+ptsNivelFacilUser+pontosAjuda);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PATH","updateJogadorUser");
                    params.put("ID",idUsuario.toString());
                    params.put("PONTOS",pontuacao.toString());

                    return params;
                }
            };
            queue.add(stringRequest);
    }
    /**
     * Facebook counterpart of atualizarDadosUser: it sends the Facebook id and score, then stores
     * the returned Facebook id and points and sets the "fase23" flag.
     */
    private void atualizarDadosFacebook()
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++)
                            {
                                Usuario u1 = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if(u1.getId() != null)
                                {
                                    SharedPreferences sharedPreferencesDadoUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferencesDadoUsuario.edit();
                                    // The Facebook id returned by the server replaces the stored
                                    // one, and this is the value that ShowPopupSucesso and later
                                    // levels read.
                                    editor.putLong("idFacebook", new Long(u1.getId_facebook()));
                                    editor.putLong("pontos", new Long(u1.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferencesPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
                                    editor = sharedPreferencesPontosFacil.edit();
                                    editor.putLong("ptsFacil", new Long(u1.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferences = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                    editor = sharedPreferences.edit();
                                    editor.putString("fase23", "S");
                                    editor.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);
                                }
                            }
                        }catch (Exception e) {
                            Toast.makeText(Fase23Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase23Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long tmp = timeFinal/1000;
                // Same score formula as the plain-user path, but starting from the Facebook points
                // read at onCreate.
                pontuacao = (tmp + 15+ptsNivelFacil+pontosAjuda);
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS",pontuacao.toString());
                // Along with the score, a fixed set of level flags is sent: all twenty FACIL keys
                // and MEDIO1 to MEDIO3 as "S", and the remaining MEDIO and all DIFICIL keys as
                // "N".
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
                params.put("MEDIO4","N");
                params.put("MEDIO5","N");
                params.put("MEDIO6","N");
                params.put("MEDIO7","N");
                params.put("MEDIO8","N");
                params.put("MEDIO9","N");
                params.put("MEDIO10","N");
                params.put("MEDIO11","N");
                params.put("MEDIO12","N");
                params.put("MEDIO13","N");
                params.put("MEDIO14","N");
                params.put("MEDIO15","N");
                params.put("MEDIO16","N");
                params.put("MEDIO17","N");
                params.put("MEDIO18","N");
                params.put("MEDIO19","N");
                params.put("MEDIO20","N");
                params.put("DIFICIL1","N");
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
     * Fills the success dialog from state the upload left behind: seconds left from timeFinal, the
     * fixed bonus of 15, help points, the new total read back from preferences, and the previous
     * points for whichever account type is active.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo;
        ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose;
        txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button ptSomado;
        ptSomado = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");

        TextView tempo,bonus,total,pontoAjuda;
        tempo = (TextView) myDialog.findViewById(R.id.pontosRodada);
        bonus = (TextView) myDialog.findViewById(R.id.bonus);
        total = (TextView) myDialog.findViewById(R.id.totalPontos);
        pontoAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        pontoAjuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        // The total is read from the "pontos" key that the response handler has just committed, so
        // it shows the server's figure, not the locally computed pontuacao.
        Long pontos = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        tempo.setText((timeFinal/1000+"").toString());
        total.setText(pontos.toString());
        bonus.setText("15");
        // The same test on idFacebook as in the completion block picks which stored point value
        // appears as the previous score.
        if (idFacebook != 0 )
            ptAntigo.setText(ptsNivelFacil.toString());
        else
            ptAntigo.setText(ptsNivelFacilUser.toString());
        // Both the close mark and the advance button go back to the medium-level menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        ptSomado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuMedioActivity.class);
                startActivity(intent);
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
    /**
     * Cancelling first keeps the repeated calls from onCreate, onResume and the ad callbacks from
     * leaving two timers writing to the label.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second; each tick copies the remaining time so that pause, save and
        // completion all see the current value.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets zero explicitly because the last onTick can arrive with up to a
                // second still reported.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }
    /**
     * Converts milliseconds to mm:ss: 125,000 ms is 125 s, giving minutes 2 and seconds 5, shown
     * as "02:05".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),"%02d:%02d", minutes, seconds);

        // Once the level is complete, the label stops updating and no warning or timeout popup can
        // appear.
        if(!faseConcluida)
        {
            textViewCountDown.setText(timeFormatted);
            // Under ten seconds the label turns red and a warning sound plays on each tick; when
            // the label reads "00:01" or the time reaches zero, the timeout popup opens instead.
            if(timeLeftInMillis < 10000)
            {
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0)
                {
                    ShowPopup();
                }
                else
                {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            }
            else
            {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }
    /**
     * Back is ignored, so the player leaves only through the menu link or the dialog buttons.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Releases the rewarded-ad instance, stops the request queue, and cancels the timer so it
     * cannot tick into a destroyed activity.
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
     * Timeout popup: closing it returns to the menu, and advancing tries the rewarded video first,
     * then the interstitial; either one grants 30 seconds when it closes.
     */
    public void ShowPopup() {

        if(myDialogTempo == null)
        {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button avancar = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                else if (mInterstitialAdVideo.isLoaded())
                {
                    mInterstitialAdVideo.show();
                }
                else {

                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if(timeLeftInMillis==COUNTDOWN_TEMPO)
                    {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        }
                    }
                    startCountDown();
                }
            }
        });
        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }
    /**
     * Both overloads store the remaining milliseconds under the same key that onCreate reads on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    /**
     * Called at creation and again after each rewarded video closes, so a fresh video can be ready
     * for the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",new AdRequest.Builder().build());
    }
}
