/*
 * Runs one level of a word-search game: a 10x10 letter grid and five target words go to a
 * ProcuraPalavraView, and each word its listener reports is matched, forward or reversed, against
 * the targets, so that each target is struck through and counted once. When the fifth distinct
 * word is found, the remaining countdown time is stored and a score is posted with Volley, either
 * by Facebook id or by user id depending on what SharedPreferences holds. The JSON reply updates
 * the stored points and the level flag and opens a success dialog. A CountDownTimer drives the
 * clock text, and near zero it opens a dialog that offers a rewarded or interstitial ad, whose
 * closing restarts the clock with extra time. The timer is cancelled in onPause, restarted in
 * onResume, and its remaining time goes into the saved instance state.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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
 * Implements RewardedVideoAdListener so the rewarded-ad instance created in onCreate reports back
 * here; of its callbacks, only onRewardedVideoAdClosed changes game state.
 */
public class Fase19Activity extends AppCompatActivity implements RewardedVideoAdListener {

    public Fase19Activity() {
        // Each string becomes one row of ten characters, giving a 10x10 grid; onCreate passes
        // these same ten rows to wordsGrid.setLetters.
        this.letters = new char[][]{
                "CGWILOLBUA".toCharArray(),
                "VHFJHZXZZN".toCharArray(),
                "EEXJXRBYYD".toCharArray(),
                "ERATNACQIA".toCharArray(),
                "LPANJSXIBR".toCharArray(),
                "JSWPCOMRVN".toCharArray(),
                "MOVIMENTAR".toCharArray(),
                "AQNAMORARP".toCharArray(),
                "JAPXDSVISZ".toCharArray(),
                "OKLDCORRER".toCharArray()
        };

        // The word labels stay null until onCreate looks them up after setContentView, and the
        // word listener that uses them is registered only after that.
        this.palavra1 = null;
        this.palavra2 = null;
        this.palavra3 = null;
        this.palavra4 = null;
        this.palavra5 = null;
    }

    //Conexao com o banco de dados
    private Gson gson;
    /**
     * Both parsers turn the web service reply, a JSON array, into Usuario objects inside the two
     * atualizarDados methods.
     */
    private JsonParser jsonParser;
    /**
     * Created in onCreate from the application context and stopped in onDestroy; both score
     * uploads are added to it.
     */
    RequestQueue queue;

    /**
     * Preference files: FASES keeps the per-level flags "fase19" and "fase19User", and the two
     * point files keep the easy-level total for Facebook logins and for user-id logins
     * respectively.
     */
    private static final String ARQUIVO_PREFERENCIA  = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Opened in onCreate on the FASES file; the success handlers write the level flag through a
     * new editor rather than this field.
     */
    SharedPreferences sharedPreferencesFase19Concluida;

    /**
     * Stays 0 unless "idUsuario" is stored; it is sent as the ID parameter on the user-id route.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();

    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Set inside getHeaders from the score formula just before it is sent as PONTOS.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 on each ShowPopupAjuda call, then is added into the score;
     * opening help twice adds -20 to the total.
     */
    private Long pontosAjuda=0L;
    /**
     * A non-zero value selects the Facebook upload and the Facebook point totals; 0 selects the
     * user-id route.
     */
    Long idFacebook = 0L;

    /**
     * Previous easy-level totals loaded from preferences; the matching one is added into the score
     * and shown as the old points in the success dialog.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    //Timer
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * 30000 ms, i.e. 30 seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Captured before the clock can turn red, so updateCountDownText can restore the layout's
     * colour while 10 seconds or more remain.
     */
    private ColorStateList textColorDefaultCd;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private CountDownTimer countDownTimer;
    /**
     * Updated on every tick; it is the source for timeFinal, for the saved instance state and for
     * restarting after a pause.
     */
    private long timeLeftInMillis;
    /**
     * Snapshot of the remaining time when the fifth word is found; the score uses its whole
     * seconds.
     */
    private long timeFinal;

    /**
     * One flag per target word, so finding the same word again neither recounts it nor replays the
     * effects.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    private TextView textViewCountDown;
    //MediaPlayer som final fase e acertos
    private MediaPlayer mediaPlayer;

    //Palavras que devem ser encontradas
    String PALAVRA1 = "ANDAR";
    String PALAVRA2 = "CANTAR";
    String PALAVRA3 = "NAMORAR";
    String PALAVRA4 = "MOVIMENTAR";
    String PALAVRA5 = "CORRER";

    TextView menuPrincipal;
    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;

    // Variavel de controle
    boolean faseConcluida;

    /**
     * Number of distinct target words found, from 0 to 5; reaching 5 triggers the upload.
     */
    int contadorAcerto = 0;
    Dialog myDialog;
    /**
     * Time-up dialog built by ShowPopup; the ad handlers and the menu button dismiss it.
     */
    Dialog myDialogTempo;
    TextView txtclose;
    private Button avancar;

    //Ads
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;

    //Caca Palavras
    private Constantes constantes;

    //A string is made up of characters, and we will store the characters of our letter grid in this 2D array:
    private char[][] letters;

    ///Our letters will be rendered in this View.
    private ProcuraPalavraView wordsGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        //Ads Video Especial
        mInterstitialAdVideo =new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(request);
        // Closing the interstitial grants 30 seconds and requests a new ad, since a loaded
        // interstitial can be shown only once.
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = 30000;
                startCountDown();
                AdRequest request = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(request);
            }
        });

        //Popup Caixa de Dialogo
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        //Shared Preferences Pontos Nivel Facil Gravar
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase19Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase19Concluida.contains("fase19")) {
            String fase19 = sharedPreferencesFase19Concluida.getString("fase19", "");
        }

        // The contains checks keep the 0L defaults when nothing has been stored yet.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        //Fila de requisicoes ao servidor
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        //Ads Mobile Apps
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestBanner);

        //Video ADs Mobiles Apps
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());

        //Timer
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Stores the original text colours before any red warning is applied.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the stored remaining time is
        // restored and the text redrawn at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The time-up dialog is dismissed first, so it is not left showing when the menu opens.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Starts the timer in both branches above; on a fresh start it replaces the one just
        // started, because startCountDown cancels any previous timer.
        startCountDown();

        //Palavras Objetivo
        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        // Inicializa a view
        wordsGrid =  findViewById(R.id.wordsGrid);
        // Loads the grid font from the app's assets through FontManager.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        //Setando letras objetivo
        wordsGrid.setLetters(new char[][]{
                "CGWILOLBUA".toCharArray(),
                "VHFJHZXZZN".toCharArray(),
                "EEXJXRBYYD".toCharArray(),
                "ERATNACQIA".toCharArray(),
                "LPANJSXIBR".toCharArray(),
                "JSWPCOMRVN".toCharArray(),
                "MOVIMENTAR".toCharArray(),
                "AQNAMORARP".toCharArray(),
                "JAPXDSVISZ".toCharArray(),
                "OKLDCORRER".toCharArray()
        });

        //Words that can be searched in the grid.
        wordsGrid.setWords(new Word("ANDAR", Constantes.MOSTRAR_RESULTADO, 0, 9, 4, 9),
                new Word("CANTAR", Constantes.MOSTRAR_RESULTADO, 3, 6, 3, 1),
                new Word("NAMORAR", Constantes.MOSTRAR_RESULTADO, 7, 2, 7, 8),
                new Word("MOVIMENTAR", Constantes.MOSTRAR_RESULTADO, 6, 0, 6, 9),
                new Word("CORRER", Constantes.MOSTRAR_RESULTADO, 9, 4, 9, 9));

        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if (contadorAcerto != 5) {
            // Called by the grid view with the selected word; each call runs the matching and
            // completion steps below.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    String REVERSA_PALAVRA1;
                    String REVERSA_PALAVRA2;
                    String REVERSA_PALAVRA3;
                    String REVERSA_PALAVRA4;
                    String REVERSA_PALAVRA5;

                    // Reversed forms let a selection made backwards count: CANTAR dragged from
                    // column 1 to column 6 reads RATNAC, which matches REVERSA_PALAVRA2.
                    REVERSA_PALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    REVERSA_PALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    REVERSA_PALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    REVERSA_PALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    REVERSA_PALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();

                    // When every flag is already set, the counter is forced to 5.
                    if ((achoPalavra1) && (achoPalavra2) && (achoPalavra3) && (achoPalavra4) && (achoPalavra5)) {
                        contadorAcerto = 5;
                    }

                    // A report matches when it ends with a target or its reverse; the else-if
                    // chain checks PALAVRA1 to PALAVRA5 in order, so one report counts for at most
                    // one word.
                    if (word.endsWith(PALAVRA1) || word.endsWith(REVERSA_PALAVRA1)) {
                        // The flag guard makes the count, strike-through, toast and sound happen
                        // only on the first find of each word.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            //Colocando tracos nos textos e colorindo o fundo das palavras
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(REVERSA_PALAVRA2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            //Colocando tracos nos textos e colorindo o fundo das palavras
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(REVERSA_PALAVRA3)) {
                        if (!achoPalavra3) {

                            contadorAcerto++;
                            //Colocando tracos nos textos e colorindo o fundo das palavras
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(REVERSA_PALAVRA4)) {
                        if (!achoPalavra4) {

                            contadorAcerto++;
                            //Colocando tracos nos textos e colorindo o fundo das palavras
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(REVERSA_PALAVRA5)) {
                        if (!achoPalavra5) {

                            contadorAcerto++;
                            //Colocando tracos nos textos e colorindo o fundo das palavras
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // Runs once, on the report that brings the count to 5; faseConcluida stops any
                    // later report from uploading again.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is read again here so the route chosen uses the value stored
                        // at completion.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // With 2:03 on the clock, timeFinal is 123000 and the round is worth 123
                        // points.
                        timeFinal = timeLeftInMillis;

                        if(idFacebook != 0){
                            atualizarDadosFacebook();
                        }else{
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }
    }

    /**
     * Plays the correct-answer sound through tocarSom.
     */
    public void somAcerto() {
        tocarSom(R.raw.correct);
    }

    /**
     * Creates a new player for each sound and releases it when playback completes; the field keeps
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
     * The empty body keeps the back key from leaving the level, so exits go through the menu link
     * or the dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Shows a short toast at the top of the screen, built from the custom toast_layout, with the
     * given text.
     */
    public void showToast(String mensagem) {

        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) toastLayout.findViewById(R.id.toast_text);
        text.setText(mensagem);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Each call subtracts 10 points before the help dialog is shown, so three opens add -30 to the
     * score.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtCloseAjuda = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseAjuda.setText("X");
        // The X only closes the dialog; the deduction above stays.
        txtCloseAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    //Inicio Ads Video
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    /**
     * Runs when the rewarded video closes, whether or not a reward was earned, since onRewarded
     * does nothing; it grants 30 seconds and loads the next video.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = 30000;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * When a load fails isLoaded stays false, so ShowPopup falls back to the interstitial or to a
     * plain restart.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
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
    public void onRewardedVideoStarted() {
    }

    /**
     * Restarts only when a timer already existed and time remains; startCountDown builds a new
     * timer from timeLeftInMillis, so the clock resumes where onPause stopped it.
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
     * Cancelling on pause leaves timeLeftInMillis at its last tick value, which onResume uses to
     * continue.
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
    public void onRewardedVideoCompleted() {
    }
    //Fim ADS Video

    private void atualizarDadosUser() {

        // POSTs to the webservice base URL from resources plus the script name; the score is
        // computed in getHeaders when Volley sends the request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // The reply must be a JSON array; any other reply throws a
                            // ClassCastException and reaches the catch block, which shows the
                            // toast.
                            JsonArray valores = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < valores.size(); i++) {

                                Usuario usuario = gson.fromJson(valores.get(i), Usuario.class);
                                // Only elements with a non-null id update the preferences and open
                                // the success dialog, so an empty array shows nothing and each
                                // valid element opens it again.
                                if ((usuario.getId() != null)) {

                                    // Stores the server's id and points before ShowPopupSucesso
                                    // runs, because that dialog reads "pontos" from this file for
                                    // the total.
                                    SharedPreferences.Editor editorUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editorUser.putLong("idUsuario", new Long(usuario.getId()));
                                    editorUser.putLong("pontos", new Long(usuario.getPontos()));
                                    editorUser.commit();

                                    SharedPreferences.Editor editorPT = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    editorPT.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPT.commit();

                                    // Marks the level done under "fase19User", the flag used for
                                    // user-id logins.
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editor.putString("fase19User", "S");
                                    editor.commit();
                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase19Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying the error in toast if occurrs
                        Toast.makeText(Fase19Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }) {
            // The score fields go as HTTP headers; 95 is a fixed level bonus.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // With 123 seconds left, 400 previous points and one help use: 95 + 123 + 400 - 10
                // = 608.
                long pontuacao_parcial = 0;
                long pontos = timeFinal;
                pontos = pontos / 1000;

                pontuacao_parcial = 95 + pontos + ptsNivelFacilUser + pontosAjuda;
                pontuacao = pontuacao_parcial;

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters to request
                params.put("PATH", "updateJogadorUser");

                // ID carries the local user id and PONTOS the new running total.
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                //returning parameter
                return params;
            }
        };

        //adding the string request to request queue
        queue.add(stringRequest);
    }

    /**
     * Same flow as atualizarDadosUser, but it sends ID_FACEBOOK, stores the points under ptsFacil
     * and marks "fase19".
     */
    private void atualizarDadosFacebook() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            // A non-array reply throws here and is answered by the toast in the
                            // catch block.
                            JsonArray valores = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < valores.size(); i++) {

                                Usuario usuario = gson.fromJson(valores.get(i), Usuario.class);
                                if ((usuario.getId() != null)) {

                                    SharedPreferences.Editor editorUser = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    // The returned Facebook id and points replace the stored ones
                                    // before the success dialog reads them.
                                    editorUser.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editorUser.putLong("pontos", new Long(usuario.getPontos()));
                                    editorUser.commit();

                                    SharedPreferences.Editor editorPT = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    editorPT.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorPT.commit();

                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editor.putString("fase19", "S");
                                    editor.commit();
                                    ShowPopupSucesso();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase19Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying the error in toast if occurrs
                        Toast.makeText(Fase19Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long pontuacao_parcial = 0;
                long pontos = timeFinal;
                pontos = pontos / 1000;

                // Uses the Facebook easy-level total in place of ptsNivelFacilUser; the rest of
                // the formula is identical.
                pontuacao_parcial = 95 + pontos + ptsNivelFacil + pontosAjuda;
                pontuacao = pontuacao_parcial;

                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters to request
                params.put("PATH", "updateJogadorFacebook");

                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // FACIL1 through FACIL19 are sent as "S" and FACIL20 as "N", one flag per easy
                // level.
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
                params.put("FACIL20", "N");

                // All twenty medium-level flags are sent as "N".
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

                // All twenty hard-level flags are sent as "N".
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

                //returning parameter
                return params;
            }
        };

        //adding the string request to request queue
        queue.add(stringRequest);
    }

    /**
     * Shows the result: round points are the whole seconds of timeFinal, the bonus is the fixed 95
     * from the formula, the old points come from the route's total, and the new total is the
     * stored "pontos".
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseSucesso = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);

        txtCloseSucesso.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the help deduction as a signed number, e.g. -20 after two help opens.
        txtajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontos = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }


        // timeFinal of 123000 displays as 123.
        pontosRodada.setText(Long.valueOf(timeFinal / 1000).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("95");

        // A non-zero Facebook id shows the Facebook total as the old points; otherwise the user-id
        // total is shown.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the advance button close the dialog and open MenuActivity.
        txtCloseSucesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    //Funcao para chamar o timer do aplicativo
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks every 1000 ms from the current remaining time; onFinish forces the value to 0 so
        // the last update sees zero.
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
     * 65000 ms gives 65 seconds, shown as 01:05; the %02d padding keeps two digits in each field.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        //A formatacao padrao abaixo forca que os digitos sejam sempre apresentados. Ex: 01:00 em vez de 1:0
        String timeFormated = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the clock text is left as it is.
        if (!faseConcluida) {

            textViewCountDown.setText(timeFormated);
            // Under 10 seconds each tick turns the text red and plays the wrong sound, until
            // "00:01" or zero opens the time-up dialog; 1500 ms formats as 00:01.
            if (timeLeftInMillis < 10000) {

                if (timeFormated.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            } else {
                // Restores the original colour, for instance after extra time has been granted.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded-ad instance, stops the request queue and cancels the timer so no tick
     * runs after the activity is gone.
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
     * Builds the time-up dialog, creating it first if it does not exist; X goes back to the menu
     * and the follow button tries to continue the round.
     */
    public void ShowPopup() {

        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Tries the rewarded video first, then the interstitial; their close handlers grant 30
        // seconds, and when neither is loaded the full five minutes are restored with no ad.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();

                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }else{
                        if (mInterstitialAdVideo.isLoaded()) {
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
            }
        });

        myDialogTempo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogTempo.show();
    }

    //Permite recarregar o Tempo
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

    //Carregar propagandas de video
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
