/*
 * Runs one word-search level: a fixed 10x10 letter grid hides five Brazilian state names, and a
 * five-minute countdown runs while the player selects them. The grid view reports each selection
 * to a listener that strikes the matching word through, plays a sound and counts distinct hits.
 * The fifth hit freezes the timer display, snapshots the time left and posts either the Facebook
 * or the app-account score update to a web service. The server's JSON reply is written to shared
 * preferences before the success dialog reads the new total back from them. When time runs out, a
 * dialog offers a rewarded or interstitial ad whose close adds thirty seconds, and a banner ad
 * loads alongside the level.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own rewarded-video listener so that closing that ad can restart the countdown; the
 * other seven callbacks of that interface are left empty.
 */
public class Fase6Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Both parsers are created in onCreate and used only inside the score responses, to turn the
     * server's reply into a JsonArray of Usuario objects.
     */
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Created in onCreate and stopped in onDestroy; both score requests are queued on it, so their
     * responses arrive only while the queue is running.
     */
    RequestQueue queue;
    /**
     * App-account id read from DADOSUSUARIO; it stays 0 when the key is absent and is sent as the
     * ID header of the app-account update.
     */
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * Recomputed inside getHeaders each time Volley builds the headers, so it always reflects
     * timeFinal and pontosAjuda at send time.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Starts at 0 and drops by 10 each time the help popup opens, so it is zero or negative and
     * lowers the score, e.g. two openings give -20.
     */
    private Long pontosAjuda = Long.valueOf(0);
    /**
     * A nonzero value sends completion through the Facebook update instead of the app-account one,
     * and picks which earlier total the success dialog shows.
     */
    Long idFacebook = Long.valueOf(0);
    /**
     * Points carried from earlier levels for a Facebook login; its twin below holds the same for
     * an app login, and each is added into its own path's score.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private Constantes constantes;

    private ProcuraPalavraView wordsGrid;

    /**
     * Each flag is set the first time its word is matched and is never cleared, so selecting the
     * same word again cannot raise the hit count twice.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;

    /**
     * These strings must match letters that really sit in the grid at the figures passed to
     * setWords; changing a word means changing the grid rows and those figures too.
     */
    String PALAVRA1 = "AMAZONAS";
    String PALAVRA2 = "ACRE";
    String PALAVRA3 = "RORAIMA";
    String PALAVRA4 = "TOCANTINS";
    String PALAVRA5 = "PERNAMBUCO";

    TextView palavra1;
    TextView palavra2;
    TextView palavra3;
    TextView palavra4;
    TextView palavra5;
    /**
     * Count of distinct words found; the level completes when it reaches 5.
     */
    int contadorAcerto = 0;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;
    /**
     * Set once at completion; it blocks a second score submission and makes updateCountDownText
     * stop writing the clock, turning it red or opening the time-out popup.
     */
    boolean faseConcluida = false;

    TextView menuPrincipal;
    private Button avancar;
    Dialog myDialog;
    /**
     * Time-out dialog; the menu link and both ad-close callbacks dismiss it.
     */
    Dialog myDialogTempo; //tempo de 5 minutos
    TextView txtclose;

    private TextView textViewCountDown;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Traced through updateCountDownText, 300000 ms is 300 s, shown as 05:00, and the 30000 ms
     * extra is shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO = 300000; //5 minutos
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000; //30 segundos
    private CountDownTimer countDownTimer;
    /**
     * Updated on every tick; startCountDown starts from it, the save methods store it, and
     * completion copies it into timeFinal.
     */
    private long timeLeftInMillis;
    /**
     * Stays 0 until the fifth word is found, so the round's seconds are only meaningful after
     * completion.
     */
    private long timeFinal = 0;
    /**
     * Captured before anything turns the clock red, so the text can be restored once more than ten
     * seconds remain again.
     */
    private ColorStateList textColorDefaultCd;

    //grid de palavras
    private char[][] letters = new char[][]{
            "RFXYXHNOAZ".toCharArray(),
            "GSNITNACOT".toCharArray(),
            "RVBKMYYUEA".toCharArray(),
            "OBEZPFTBNM".toCharArray(),
            "RCPTAGHMZA".toCharArray(),
            "ACIVERCAYZ".toCharArray(),
            "IZTLQIDNLO".toCharArray(),
            "MWIPLVBRZN".toCharArray(),
            "AKLAYDDEAA".toCharArray(),
            "WHRKCVMPSS".toCharArray()
    };

    /**
     * Bundle key shared by both save methods and the restore branch in onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * One player is shared by the hit sound, the last-seconds beep and the success sound; each use
     * releases the previous player before creating a new one.
     */
    private MediaPlayer mediaPlayer;
    SharedPreferences sharedPreferencesFase6Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Wires the ads, preferences, timer, word list and grid listener in one pass; the grid
     * listener is the entry point for the rest of the level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        //inicializar o InterstitialAds
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // Closing the interstitial has the same effect as closing the rewarded video: the time-out
        // dialog goes away, 30 seconds are granted and another ad is preloaded so the next
        // time-out can show one.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                //carrega o próximo anúncio
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        // Both dialogs exist before any listener can fire, since the ad-close callbacks and the
        // menu link dismiss myDialogTempo without creating it.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        //SharedPrefereces...
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase6Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if (sharedPreferencesFase6Concluida.contains("fase6")) {
            String fase6 = sharedPreferencesFase6Concluida.getString("fase6", "");
        }

        // The contains checks leave the fields at their initial 0 when a file has no entry yet,
        // such as on a first run.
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

        //inicializar o AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest0 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest0);

        //iniciando o video de recompensa
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222", new AdRequest.Builder().build());

        // The default colors must be read here, before the last-ten-seconds branch ever sets red.
        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved time is shown at
        // once so the clock isn't blank until the first tick.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The time-out dialog is dismissed first so it is not still showing over this activity
        // when the menu opens.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                //carregar o menu
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // startCountDown cancels any running timer before making a new one, so this call restarts
        // from timeLeftInMillis instead of adding a second timer; on the restore path it is what
        // resumes the countdown.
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

        // The typeface and letters go to the view before the words, so the words are placed on a
        // grid already laid out.
        wordsGrid = findViewById(R.id.wordsGrid);

        // disponibiliza a tipografia fornecida para a view
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        //GRID COM ESTADOS DO BRASIL
        wordsGrid.setLetters(new char[][]{
                "RFXYXHNOAZ".toCharArray(),
                "GSNITNACOT".toCharArray(),
                "RVBKMYYUEA".toCharArray(),
                "OBEZPFTBNM".toCharArray(),
                "RCPTAGHMZA".toCharArray(),
                "ACIVERCAYZ".toCharArray(),
                "IZTLQIDNLO".toCharArray(),
                "MWIPLVBRZN".toCharArray(),
                "AKLAYDDEAA".toCharArray(),
                "WHRKCVMPSS".toCharArray()
        });

        // The grid bears these figures out: AMAZONAS reads down column 9 from row 2 to 9, ACRE
        // runs right to left on row 5 from column 7 to 4, RORAIMA reads down column 0 from row 2
        // to 8, TOCANTINS runs right to left on row 1 from column 9 to 1, and PERNAMBUCO reads up
        // column 7 from row 9 to 0.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 2, 9, 9, 9),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 5, 7, 5, 4),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 2, 0, 8, 0),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 1, 9, 1, 1),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 9, 7, 0, 7)
        );

        if (contadorAcerto != 5) {
            // define o listener
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // Reversed forms let a selection made in either direction match, e.g. ACRE
                    // lies right to left on row 5, so reading it left to right gives ERCA.
                    String finalPalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String finalPalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String finalPalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String finalPalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String finalPalavra5 = new StringBuilder(PALAVRA5).reverse().toString();

                    // Forces the count to 5 once every flag is set, before the current selection
                    // is checked.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) {
                        contadorAcerto = 5;
                    }

                    // A selected string counts when it ends with the word or its reverse; the
                    // chain is else-if, so a string matching an earlier word never reaches the
                    // later checks.
                    if ((word.endsWith(PALAVRA1) || word.endsWith(finalPalavra1))) {
                        // Only the first match changes the count and the UI; repeats fall through
                        // to re-setting a flag that is already true.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else {
                        if ((word.endsWith(PALAVRA2) || word.endsWith(finalPalavra2))) {
                            if (!achoPalavra2) {
                                contadorAcerto++;
                                palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                palavra2.setBackgroundResource(R.color.colorAccent);
                                showToast(PALAVRA2);
                                somAcerto();
                            }
                            achoPalavra2 = true;
                        } else {
                            if ((word.endsWith(PALAVRA3) || word.endsWith(finalPalavra3))) {
                                if (!achoPalavra3) {
                                    contadorAcerto++;
                                    palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    palavra3.setBackgroundResource(R.color.colorAccent);
                                    showToast(PALAVRA3);
                                    somAcerto();
                                }
                                achoPalavra3 = true;
                            } else {
                                if ((word.endsWith(PALAVRA4) || word.endsWith(finalPalavra4))) {
                                    if (!achoPalavra4) {
                                        contadorAcerto++;
                                        palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        palavra4.setBackgroundResource(R.color.colorAccent);
                                        showToast(PALAVRA4);
                                        somAcerto();
                                    }
                                    achoPalavra4 = true;
                                } else {
                                    if ((word.endsWith(PALAVRA5) || word.endsWith(finalPalavra5))) {
                                        if (!achoPalavra5) {
                                            contadorAcerto++;
                                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                            palavra5.setBackgroundResource(R.color.colorAccent);
                                            showToast(PALAVRA5);
                                            somAcerto();
                                        }
                                        achoPalavra5 = true;
                                    }
                                }
                            }
                        }
                    }

                    //Verificar se concluiu a fase
                    if (contadorAcerto == 5 && !faseConcluida) {
                        // Set before the request is made, so later selections cannot submit a
                        // second time even if the request fails.
                        faseConcluida = true;

                        //verificando se o usuário logou por facebook ou app
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            // Re-read so the routing below follows the login stored at the moment
                            // of completion, not only the value read in onCreate.
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        //guarda o tempo restante
                        timeFinal = timeLeftInMillis;

                        // A nonzero Facebook id takes the Facebook update; otherwise the
                        // app-account update is sent with idUsuario.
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

    //Som de acerto de palavra
    public void somAcerto() {
        // Releasing first keeps only one player alive; without it each hit would leave a
        // MediaPlayer holding native resources.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    // custom toast
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        // A Toast with a custom view shows the found word at the top of the screen.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(word);

        toast.setView(layout);
        toast.show();
    }

    public void ShowPopupAjuda(View v) {
        // The penalty is applied every time this popup opens, even when it is reopened, e.g. three
        // openings leave pontosAjuda at -30.
        pontosAjuda = (pontosAjuda - 10);

        // Touching outside does not close it; only the X does.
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

    @Override
    public void onRewardedVideoAdClosed() {
        // The 30 extra seconds are granted here, on close, and the next rewarded video starts
        // loading so a later time-out can offer it again.
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        // Resumes from the last ticked value; it needs a timer to exist and time to remain, so a
        // clock that already hit 0 is not restarted and does not reopen the popup.
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        // Cancelling here keeps ticks, beeps and the time-out popup from firing while the activity
        // is in the background.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    //Atualizando os dados do usuário no webservice
    private void atualizarDadosUser() {

        // POST to the web-service base from resources plus the app-account script; the response is
        // expected to be a JSON array of users.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A reply that isn't a JSON array makes this cast throw, which lands
                            // in the catch below and its toast.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                Usuario u = gson.fromJson(obj, Usuario.class);

                                // Elements without an id are skipped; an empty array therefore
                                // stores nothing and shows neither the success popup nor an error.
                                if (u.getId() != null) {
                                    SharedPreferences me = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = me.edit();
                                    editor.putLong("idUsuario", new Long(u.getId()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    //atualiza e traz os pontos do usuário
                                    SharedPreferences likeafacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = likeafacil.edit();
                                    // Overwrites the carried app-account points with the server
                                    // total, so the next level adds its round onto that total.
                                    editor3.putLong("ptsFacilUser", new Long(u.getPontos()));
                                    editor3.commit();

                                    SharedPreferences libera = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = libera.edit();
                                    // The app-account completion flag lives under its own key,
                                    // apart from the Facebook path's key in the same file.
                                    editor2.putString("fase6User", "S");
                                    editor2.commit();

                                    // commit writes synchronously, so the popup reads the "pontos"
                                    // value stored just above and not the old one.
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or casting errors end here; the level stays completed, so
                            // nothing is resent.
                            Toast.makeText(Fase6Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures only show a toast; since faseConcluida is already true,
                        // finding words again will not resend.
                        Toast.makeText(Fase6Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Integer division drops the remainder, e.g. 125999 ms becomes 125 s.
                Long segundos = timeFinal / 1000;//transforma de milisegundos para segundos

                // For example, 125 s left, the fixed 30 bonus, 400 carried points and one help
                // opening give 125 + 30 + 400 - 10 = 545.
                pontuacao = segundos + 30 + ptsNivelFacilUser + pontosAjuda;

                // These values go out as HTTP headers, because getHeaders is what this request
                // overrides.
                Map<String, String> params = new HashMap<String, String>();

                //PATH DA PÁGINA PHP
                params.put("PATH", "updateJogadorUser");

                //PASSANDO O VALOR PARA A PÁGINA PHP
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(stringRequest);
    }

    //Atualizando os dados do usuário no webservice
    private void atualizarDadosFacebook() {

        // Same flow as the app-account update, but keyed by the Facebook id and writing the
        // Facebook-side preference keys.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                Usuario u = gson.fromJson(obj, Usuario.class);

                                if (u.getId() != null) {
                                    SharedPreferences me = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = me.edit();
                                    // The stored Facebook id is replaced with the one in the
                                    // reply, so the next level routes by the server's value.
                                    editor.putLong("idFacebook", new Long(u.getId_facebook()));
                                    editor.putLong("pontos", new Long(u.getPontos()));
                                    editor.commit();

                                    //atualiza e traz os pontos do usuário
                                    SharedPreferences likeafacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
                                    SharedPreferences.Editor editor3 = likeafacil.edit();
                                    // Refreshes the Facebook-side carried points so the next
                                    // level's score builds on the server total.
                                    editor3.putLong("ptsFacil", new Long(u.getPontos()));
                                    editor3.commit();

                                    SharedPreferences libera = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = libera.edit();
                                    // Facebook-side completion flag, the key onCreate checks at
                                    // startup.
                                    editor2.putString("fase6", "S");
                                    editor2.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Fase6Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase6Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Long segundos = timeFinal / 1000;//transforma de milisegundos para segundos

                // Same formula as the app-account path, but built on the Facebook-side carried
                // points.
                pontuacao = segundos + 30 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();

                //PATH DA PÁGINA PHP
                params.put("PATH", "updateJogadorFacebook");

                //PASSANDO O VALOR PARA A PÁGINA PHP
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // Level flags for the account: easy levels 1 to 6 are sent as S, and every later
                // easy level and all medium and hard levels as N, 60 flags in total.
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
                params.put("FACIL6", "S");

                params.put("FACIL7", "N");
                params.put("FACIL8", "N");
                params.put("FACIL9", "N");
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

    //Tela de sucesso
    public void ShowPopupSucesso() {

        // Reuses myDialog, the same dialog the help popup uses; setContentView swaps in the
        // success layout.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnFollow = (Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);

        TextView pts = (TextView) myDialog.findViewById(R.id.txtajuda);
        // Shows the accumulated help penalty, e.g. -10 after one help.
        pts.setText(pontosAjuda.toString());

        //verificando se o usuário logou por facebook ou app
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // Server total written by the response handler just before this call; 0 if the key was
        // never stored.
        Long pts2 = Long.valueOf(0);

        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pts2 = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the whole seconds left at completion, e.g. 95000 ms shows 95.
        Long segundos = timeFinal / 1000;//transforma de milisegundos para segundos
        pontosRodada.setText(segundos.toString());
        totalPontos.setText(pts2.toString());
        bonus.setText("30");

        // The earlier total comes from the side matching the login, both read in onCreate before
        // this level's update.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the follow button dismiss the dialog and open the menu, so leaving the
        // finished level looks the same either way.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                //carregar o menu
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                //carregar o menu
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Always replaces any running timer, so repeated calls never leave two timers ticking.
     */
    private void startCountDown() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second from timeLeftInMillis; each tick stores the remaining time so
        // pause and save can pick it up.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Setting exactly 0 lets updateCountDownText take its zero branch and open the
                // time-out popup.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // For example, 125000 ms is 125 s, giving 2 minutes and 5 seconds, formatted as 02:05.
        int minutes = (int) ((timeLeftInMillis / 1000) / 60);
        int seconds = (int) ((timeLeftInMillis / 1000) % 60);

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // Once the level is completed the clock text stops changing, and no warning or popup
        // follows.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below ten seconds each tick either beeps in red or, at the end, opens the time-out
            // dialog.
            if (timeLeftInMillis < 10000) {

                // 00:01 covers 1000 to 1999 ms left; together with the exact-zero check from
                // onFinish, this can open the popup a tick before the timer ends.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);

                    // The warning sound plays once per tick for the remaining seconds.
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Restores the default color, e.g. after 30 extra seconds raise the time above ten
                // seconds.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The rewarded ad is destroyed and the queue stopped, and the timer is cancelled so no
        // tick touches views after destruction.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Left empty, so the back key does nothing; the level is left through the menu link or the
     * dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Time-out dialog: X goes to the menu, and the follow button tries a rewarded video, then an
     * interstitial, then a plain restart.
     */
    public void ShowPopup() {
        // Recreated only when missing; normally onCreate has built it.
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
            public void onClick(View v) {
                myDialogTempo.dismiss();

                //carregar o menu
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);

            }
        });

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                // A shown ad grants time only when it closes, through onRewardedVideoAdClosed or
                // the interstitial's onAdClosed.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {

                        // With no ad ready the full five minutes are given back at once instead of
                        // the 30-second extra.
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
        // Stores the time left so onCreate can restore it after recreation.
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same key into the regular bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outPersistentState, PersistableBundle outPersistentState2) {
        super.onSaveInstanceState(outPersistentState, outPersistentState2);
        outPersistentState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Preloads the next rewarded video after one closes.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222", new AdRequest.Builder().build());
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

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }


    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Nothing is granted here; the extra time comes from onRewardedVideoAdClosed.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }
}
