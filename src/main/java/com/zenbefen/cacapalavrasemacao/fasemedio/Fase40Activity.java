/*
 * Runs one timed word-search level in which eight city names are hidden in a fixed 10x10 letter
 * grid under a five-minute countdown, and the score is uploaded once all eight are found. Each
 * selection reported by the grid view is matched against every word, read forward or reversed; a
 * first match strikes the label through, plays a sound and raises contadorAcerto. At eight finds,
 * the remaining time is frozen into timeFinal and sent through a Volley queue to one of two
 * web-service endpoints, chosen by whether a Facebook id is stored; the JSON reply updates
 * SharedPreferences and opens the success dialog. When time runs out, a dialog offers more time
 * through a rewarded or interstitial ad, and the ad's close callback restarts the countdown. The
 * countdown survives recreation through the saved-state bundle, and it is cancelled and rebuilt
 * across pause and resume.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

import android.app.Dialog;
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
import com.zenbefen.cacapalavrasemacao.MenuDificilActivity;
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

/**
 * Implements RewardedVideoAdListener so the rewarded-ad callbacks below arrive on this activity;
 * of them, only the close callback does any work.
 */
public class Fase40Activity extends AppCompatActivity implements RewardedVideoAdListener {

    private Constantes constantes;

    //ARQUIVOS SHARED PREFERENCES
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * DADOSUSUARIO holds the account ids and the total "pontos", and the upload response handlers
     * rewrite them; FASES holds the per-level completion flags written after a successful upload.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * There are two separate point stores, one read and written on the Facebook route ("ptsFacil")
     * and one on the regular-account route ("ptsFacilUser"); each feeds the score sum of its own
     * route.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    //SHARED PREFRENCES
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFase40Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;

    // TIMER
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * 300000 ms gives the starting clock of 05:00; the same value is reused when the time-out
     * dialog restarts with no ad available.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * 30000 ms, or 00:30, is granted each time a rewarded or interstitial ad is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Holds the remaining time: each tick overwrites it, it is saved in the instance state, and
     * startCountDown builds every new timer from it.
     */
    private long timeLeftInMillis;
    /**
     * Set once all eight words are found; it blocks a second upload and stops updateCountDownText
     * from redrawing the clock or opening the time-out dialog.
     */
    boolean faseConcluida;
    private ColorStateList textColorDefaultCd;
    /**
     * Remaining milliseconds frozen at the moment the last word is found; its whole seconds become
     * the round points, both in the upload and in the success dialog.
     */
    private long timeFinal=0;

    //TELA
    TextView txtclose;
    Dialog myDialog;
    /**
     * Time-out dialog, created here up front so that the ad close callbacks and the menu link can
     * dismiss it even when it was never shown.
     */
    Dialog myDialogTempo;
    private ProcuraPalavraView wordsGrid;

    //SINCRONIZACAO COM O WEB SERVICE

    private JsonParser jsonParser;
    private Gson gson;

    /**
     * A value of 0 stays in place when no "idUsuario" is stored; that 0 is then sent as the ID
     * header on the regular-account route.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";

    List<Usuario> usuarios = new ArrayList<>();

    private Button avancar;
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 on every help popup, so it adds a negative amount to the
     * uploaded score.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;

    // ADVIEW
    AdView mAdview;

    TextView menuPrincipal;

    //ACHEI PALAVRAS
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private boolean achoPalavra6 = false;
    private boolean achoPalavra7 = false;
    private boolean achoPalavra8 = false;

    // PALAVRAS A SEREM BUSCADAS
    String PALAVRA1="MANAUS";
    String PALAVRA2="PALMAS";
    String PALAVRA3="TERESINA";
    String PALAVRA4="FORTALEZA";
    String PALAVRA5="SALVADOR";
    String PALAVRA6="BELÉM";
    String PALAVRA7="ARACAJÚ";
    String PALAVRA8="GOIÂNIA";

    // SOM
    private MediaPlayer mediaPlayer;

    /**
     * Counts distinct words found; reaching 8 triggers the completion block in the word listener.
     */
    int contadorAcerto = 0;

    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;

    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //SINCRONIZACAO COM O WEB SERVICE
        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial serves as the fallback when the rewarded video is not loaded in the
        // time-out dialog; its listener mirrors onRewardedVideoAdClosed.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequestInterstithial = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInterstithial);
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // Closing the interstitial grants 30 s of extra time and loads a new interstitial
                // right away, so the fallback is ready for the next time-out.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        sharedPreferencesFase40Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase40Concluida.contains("fase40")) {
            sharedPreferencesFase40Concluida.getString("fase40", "");
        }

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        //SINCRONIZACAO COM A WEB
        queue = Volley.newRequestQueue(this.getApplicationContext());
        // a fila é encerrada em onDestroy

        //VERIFICANDO SE O USUARIO ESTA LOGADO
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        //ADVIEW
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        // VOLTA PARA O MENU PRINCIPAL
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // On a fresh start the clock begins at 5:00; after recreation it resumes from the saved
        // remaining time and only redraws the text here.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the time-out dialog before leaving so that it does not stay attached to this
        // activity while the menu opens.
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
        // Starts the timer from timeLeftInMillis whichever branch ran above; startCountDown
        // cancels the timer the fresh-start branch created, so only one timer is ticking.
        startCountDown();

        // PALAVRAS A SEREM BUSCADAS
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

        //PALAVRAS
        wordsGrid = findViewById(R.id.wordsGrid);
        Typeface oswaldTypeface = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(oswaldTypeface);
        wordsGrid.setLetters(letters);
        // The four numbers match the row and column of the first and last letter in letters; for
        // example, MANAUS runs down column 1 from row 4 to row 9, and PALMAS is read right to left
        // along row 9 from column 9 to column 4.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 4, 1, 9, 1),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 4),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 1, 0, 8, 0),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 1, 5, 9, 5),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 7, 6, 0, 6),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 7, 2, 3, 2),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 0, 4, 6, 4),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 3, 3, 9, 3));



        if (contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a selection dragged from the last letter back to the
                    // first still count; for example, "SUANAM" matches MANAUS.
                    String PALAVRA1INVERTIDA = new StringBuilder(PALAVRA1).reverse().toString();
                    String PALAVRA2INVERTIDA = new StringBuilder(PALAVRA2).reverse().toString();
                    String PALAVRA3INVERTIDA = new StringBuilder(PALAVRA3).reverse().toString();
                    String PALAVRA4INVERTIDA = new StringBuilder(PALAVRA4).reverse().toString();
                    String PALAVRA5INVERTIDA = new StringBuilder(PALAVRA5).reverse().toString();
                    String PALAVRA6INVERTIDA = new StringBuilder(PALAVRA6).reverse().toString();
                    String PALAVRA7INVERTIDA = new StringBuilder(PALAVRA7).reverse().toString();
                    String PALAVRA8INVERTIDA = new StringBuilder(PALAVRA8).reverse().toString();


                    //VERIFICA SE AS PALAVRAS FORAM ACHADAS
                    if(achoPalavra1 == true && achoPalavra2 == true && achoPalavra3 == true && achoPalavra4 == true
                            && achoPalavra5 == true && achoPalavra6 == true && achoPalavra7 == true && achoPalavra8 == true){
                        // Forces the count to 8 once every flag is already true; faseConcluida
                        // keeps this from causing a second upload.
                        contadorAcerto = 8;
                    }

                    // The else-if chain means only the first word matching by suffix counts for a
                    // given selection, and endsWith accepts a selection that carries extra letters
                    // before the word.
                    if (word.endsWith(PALAVRA1) || word.endsWith(PALAVRA1INVERTIDA)) {
                        // A word selected again keeps its flag but skips the count, sound and
                        // toast, so contadorAcerto rises once per word.
                        if(achoPalavra1 != true) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(PALAVRA2INVERTIDA)) {
                        if(achoPalavra2 != true) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(PALAVRA3INVERTIDA)) {
                        if(achoPalavra3 != true) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(PALAVRA4INVERTIDA)) {
                        if(achoPalavra4 != true) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(PALAVRA5INVERTIDA)) {
                        if(achoPalavra5 != true) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(PALAVRA6INVERTIDA)) {
                        if(achoPalavra6 != true) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(PALAVRA7INVERTIDA)) {
                        if(achoPalavra7 != true) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(PALAVRA8INVERTIDA)) {
                        if(achoPalavra8 != true) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // Runs once per activity: the flag is set before the request goes out, so
                    // later selections cannot send the score again.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezes the clock value for scoring; the timer keeps ticking afterwards,
                        // but updateCountDownText no longer draws it because faseConcluida is
                        // true.
                        timeFinal = timeLeftInMillis;

                        // A stored non-zero Facebook id selects the Facebook endpoint and its
                        // point store; otherwise the regular-account endpoint is used.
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

    public void somAcerto() {
        tocarSom(R.raw.correct);
    }

    /**
     * Releases the previous player before creating a new one, so a new sound cuts off the one
     * still playing and only one player is held at a time; onDestroy releases the last one.
     */
    private void tocarSom(int somId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), somId);
        mediaPlayer.start();
    }

    //APRESENTACAO DO TOAST CUSTOMIZADO NA TELA
    public void showToast(String texto) {
        // Inflates the custom toast layout again on each call and shows it at the top of the
        // screen with the found word as its text.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView txtToastTexto = view.findViewById(R.id.toast_text);
        txtToastTexto.setText(texto);
        toast.setView(view);
        toast.show();
    }

    /**
     * Left empty, so extra time does not depend on the reward being earned;
     * onRewardedVideoAdClosed grants it on close.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Grants 30 s of extra time and reloads the rewarded ad so it can be offered at the next
        // time-out.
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
        // onPause cancels the timer and a CountDownTimer cannot be resumed, so a new timer is
        // built here from the saved remaining time; nothing restarts once the time has reached 0.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();

    }

    @Override
    public void onPause() {
        // Stops ticking while the activity is hidden; timeLeftInMillis keeps the last tick value
        // for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    //POP UP DE AJUDA; CADA USO DESCONTA 10 PONTOS
    public void ShowPopupAjuda(View v) {
        // Each opening costs 10 points; for example, two openings leave pontosAjuda at -20 in the
        // score sum.
        pontosAjuda = pontosAjuda - 10;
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

    private void atualizarDadosUser() {
        // Sends the finished-level score for a regular account; on success the server reply
        // rewrites the local id and points, marks "fase40User" and opens the success dialog.
        final String URL = getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php";

        StringRequest req = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            //OBTEM O JSON RECEBIDO SERVIDOR REMOTO
                            JsonElement jsonElement = jsonParser.parse(response);
                            // A reply that is not a JSON array makes this cast throw, which lands
                            // in the catch block and shows the short error toast.
                            JsonArray jsonArray = (JsonArray) jsonElement;

                            //MONTA AS INFORMACOES SOLICITADA EM UM OBJETO USUARIO
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement jsonElement1 = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(jsonElement1, Usuario.class);
                                // Entries without an id are skipped; an empty array therefore
                                // shows no dialog and no error.
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editor.putLong("idUsuario",new Long(usuario.getId()));
                                    editor.putLong("pontos",new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editor4 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    editor4.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editor4.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    // Marks this level as done for regular accounts; the Facebook
                                    // route writes "fase40" instead.
                                    editor2.putString("fase40User", "S");
                                    editor2.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase40Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase40Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            //ADICIONA OS PARAMETROS QUE SERAO ENVIADOS AO SERVIDOR
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley calls getHeaders when it builds the request, so the sum uses the
                // timeFinal frozen at completion; for example, 125400 ms left, 500 previous points
                // and two helps give 125 + 100 + 500 - 20 = 705.
                pontuacao = ((timeFinal / 1000)) + 100 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                headers.put("PONTOS", pontuacao.toString());
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(req);
    }

    private void atualizarDadosFacebook() {
        // Facebook counterpart of atualizarDadosUser: it identifies the player by ID_FACEBOOK,
        // sums with ptsNivelFacil, and on success rewrites "idFacebook", "ptsFacil" and the
        // "fase40" flag.
        final String URL = getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php";

        StringRequest req = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            //OBTEM O JSON RECEBIDO SERVIDOR REMOTO
                            JsonElement jsonElement = jsonParser.parse(response);
                            JsonArray jsonArray = (JsonArray) jsonElement;

                            //MONTA AS INFORMACOES SOLICITADA EM UM OBJETO USUARIO
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement jsonElement1 = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(jsonElement1, Usuario.class);
                                if(usuario.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editor.putLong("idFacebook",new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos",new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editor4 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    editor4.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editor4.commit();

                                    SharedPreferences.Editor editor5 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editor5.putString("fase40", "S");
                                    editor5.commit();

                                    ShowPopupSucesso();

                                    tocarSom(R.raw.correct);
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase40Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase40Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            //ADICIONA OS PARAMETROS QUE SERAO ENVIADOS AO SERVIDOR
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same sum as the regular route, with the Facebook point store in place of the
                // regular-account one.
                pontuacao = ((timeFinal / 1000)) + 100 + ptsNivelFacil + pontosAjuda;

                Map<String, String> headers = new HashMap<>();
                headers.put("PATH", "updateJogadorFacebook");
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", pontuacao.toString());
                // Sends every easy and medium level flag as "S" and every hard level flag as "N"
                // with each Facebook upload.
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
                headers.put("MEDIO13", "S");
                headers.put("MEDIO14", "S");
                headers.put("MEDIO15", "S");
                headers.put("MEDIO16", "S");
                headers.put("MEDIO17", "S");
                headers.put("MEDIO18", "S");
                headers.put("MEDIO19", "S");
                headers.put("MEDIO20", "S");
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

        // Add the request to the RequestQueue.
        queue.add(req);
    }


    /**
     * Reuses myDialog to show the results: round points are the whole seconds left, the bonus is
     * fixed at 100, and the total is the "pontos" value the response handler has just stored.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupniveldificil);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFaseDificil);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");
        TextView pontosRodada = myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = myDialog.findViewById(R.id.bonus);
        TextView totalPontos = myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Defaults to 0 when no total has been stored, which the dialog then shows as the total.
        Long pontosTotais = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotais = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        //******** PONTUACAO

        pontosRodada.setText((Long.valueOf(timeFinal / 1000)).toString());
        // By this point the response handler has already committed the new "pontos", so the total
        // shown is the server's updated value.
        totalPontos.setText(pontosTotais.toString());
        bonus.setText("100");

        if (idFacebook != 0) {
            // Shows the previous points read in onCreate; the values the response just stored are
            // not copied back into these fields.
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // Both the close mark and the advance button lead to the hard-level menu.
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Builds a new one-second timer from timeLeftInMillis; the cancel keeps the two ad callbacks,
     * onResume and onCreate from leaving several timers running at once.
     */
    private void startCountDown() {
        // evita dois contadores rodando ao mesmo tempo
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // CountDownTimer cannot change its duration, so adding time means cancelling the old timer
        // and starting a new one from the updated value.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Sets 0 explicitly so that updateCountDownText takes its time-out branch and
                // onResume will not restart the timer.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Converts milliseconds to mm:ss with integer division; for example, 9500 ms gives 9 s and
     * "00:09", and 300000 ms gives "05:00".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if(faseConcluida == false) {
            textViewCountDown.setText(timeFormatted);

            // Under 10 s each tick turns the clock red and plays the wrong sound; at "00:01" or at
            // 0 the time-out dialog opens instead, and above 10 s the original text colour
            // returns, as it does after extra time is added.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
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
        // Cancels the timer, stops the request queue and releases the player so that no callback
        // touches this activity after it is gone.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (queue != null) {
            queue.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Time-out dialog: the close mark returns to the medium menu, and the button tries the
     * rewarded video first, then the interstitial, and with neither loaded restarts the full five
     * minutes.
     */
    public void ShowPopup() {
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");

        Button avancarFase = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                // The timer is not restarted here; the ad's close callback does that, with 30 s.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
                    myDialogTempo.dismiss();
                    // With no ad available the player gets the full 300000 ms again, not the 30 s
                    // extra.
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
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Both overloads store the remaining time under KEY_MILLIS_LEFT, which onCreate reads back
        // when the activity is recreated.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Overridden with an empty body, so the back button does nothing and the level is left only
     * through the menu link or the dialogs.
     */
    @Override
    public void onBackPressed() {

    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Fixed 10x10 grid; it contains the accented letters É, Ú and Â so that BELÉM, ARACAJÚ and
     * GOIÂNIA can match exactly as spelled.
     */
    private char[][] letters = {

            {'P', 'J', 'P', 'K', 'A', 'W', 'R', 'K', 'K', 'Q'},
            {'T', 'G', 'Z', 'X', 'R', 'F', 'O', 'X', 'R', 'E'},
            {'E', 'R', 'D', 'R', 'A', 'O', 'D', 'O', 'A', 'L'},
            {'R', 'V', 'M', 'G', 'C', 'R', 'A', 'P', 'J', 'T'},
            {'E', 'M', 'É', 'O', 'A', 'T', 'V', 'C', 'Q', 'C'},
            {'S', 'A', 'L', 'I', 'J', 'A', 'L', 'Q', 'F', 'Y'},
            {'I', 'N', 'E', 'Â', 'Ú', 'L', 'A', 'P', 'I', 'A'},
            {'N', 'A', 'B', 'N', 'E', 'E', 'S', 'Q', 'A', 'U'},
            {'A', 'U', 'H', 'I', 'Y', 'Z', 'C', 'N', 'L', 'R'},
            {'W', 'S', 'I', 'A', 'S', 'A', 'M', 'L', 'A', 'P'},

    };

    /**
     * Word labels are looked up in onCreate and struck through by the word listener once their
     * word is found.
     */
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;

}
