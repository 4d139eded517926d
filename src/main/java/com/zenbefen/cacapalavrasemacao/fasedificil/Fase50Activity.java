/*
 * Runs one hard-level word-search round: a 10×10 letter grid with twelve hidden words, a
 * five-minute countdown, and a score upload once every word is found. onCreate wires up the ads,
 * SharedPreferences, the Volley queue and the grid view. It then registers a listener that matches
 * each selection against the twelve words, forwards or reversed, strikes each one out and counts
 * distinct hits. On the twelfth hit the remaining time is frozen into timeFinal and one of two
 * POST requests is sent, chosen by whether a nonzero idFacebook is stored. The countdown, its
 * saved state and the time-out popup all share timeLeftInMillis, and closing an ad from that popup
 * restarts the timer with extra time.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

import android.annotation.SuppressLint;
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
import com.zenbefen.cacapalavrasemacao.MenuActivity;
import com.zenbefen.cacapalavrasemacao.MenuDificilActivity;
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
 * Acts as its own rewarded-video listener, so closing a rewarded ad grants the extra time directly
 * in onRewardedVideoAdClosed.
 */
public class Fase50Activity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * SharedPreferences file for phase-completion flags; the success handlers write "fase50" or
     * "fase50User" as "S" here.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Holds idUsuario, idFacebook and the "pontos" total; the reply handlers write "pontos" just
     * before the success popup reads it.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Base-score files for the two account kinds: PONTOSNIVELFACIL for the idFacebook path and
     * PONTOSNIVELFACILUSER for the idUsuario path. Each is read in onCreate and overwritten with
     * the server's total after a successful upload.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    TextView menuPrincipal, txtclose;
    /**
     * Remaining milliseconds captured when all twelve words are found; both uploads and the
     * success popup turn it into whole seconds of round points.
     */
    private long timeFinal;
    /**
     * pontuacao is the total sent to the server. pontosAjuda starts at 0 and drops by 10 each time
     * the help popup opens, so it is always zero or negative.
     */
    Long pontuacao = 0L, pontosAjuda = 0L;
    SharedPreferences sharedPreferencesFase50Concluida, sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser, sharedPreferencesDadosUsuario;
    /**
     * Loaded in onCreate and sent as the ID header by atualizarDadosUser; it stays 0 when nothing
     * is stored.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    RequestQueue queue;
    /**
     * myDialog hosts both the help and the success layouts, swapped by setContentView;
     * myDialogTempo hosts only the time-out layout.
     */
    Dialog myDialog, myDialogTempo;
    private Constantes constantes;
    /**
     * Ten rows of ten characters; the first index is the row and the second the column, as the
     * Word coordinates below assume.
     */
    private char[][] letters;
    private ProcuraPalavraView wordsGrid;
    Gson gson;
    JsonParser jsonParser;
    /**
     * At most one player is held at a time: every sound call releases the previous player before
     * creating a new one.
     */
    private MediaPlayer mediaPlayer;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;
    /**
     * Totals from the previous upload, used as the base that this round's points are added to.
     */
    Long ptsNivelFacil = 0L, ptsNivelFacilUser = 0L;
    /**
     * A nonzero value selects the idFacebook upload path; 0 selects the idUsuario path.
     */
    Long idFacebook = 0L;

    /**
     * One flag per word, set once that word is matched, so repeating a selection never counts the
     * word twice.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false,
            achoPalavra5 = false, achoPalavra6 = false, achoPalavra7 = false, achoPalavra8 = false, achoPalavra9 = false,
            achoPalavra10 = false, achoPalavra11 = false, achoPalavra12 = false;

    /**
     * Each word must lie in the letters grid at the coordinates given to its Word below. Changing
     * a word means editing the grid row and its coordinates as well.
     */
    String PALAVRA1 = "DOUTORA";
    String PALAVRA2 = "MACA";
    String PALAVRA3 = "FILA";
    String PALAVRA4 = "FICHA";
    String PALAVRA5 = "ENFERMEIRA";
    /**
     * Contains the accented É, which the grid holds as its own character at row 5, column 0.
     * Matching is exact, so a plain E selection would not count.
     */
    String PALAVRA6 = "MÉDICO";
    String PALAVRA7 = "DOUTOR";
    String PALAVRA8 = "PACIENTE";
    String PALAVRA9 = "CADEIRA";
    String PALAVRA10 = "ATENDENTE";
    String PALAVRA11 = "SORO";
    String PALAVRA12 = "AGULHA";

    TextView palavra1, palavra2, palavra3, palavra4, palavra5, palavra6,
            palavra7, palavra8, palavra9, palavra10, palavra11, palavra12;

    /**
     * Number of distinct words found, from 0 to 12; reaching 12 triggers the upload.
     */
    int contadorAcerto = 0;

    private CountDownTimer countDownTimer;
    /**
     * Starting budget of 300,000 ms, shown as 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;  //5min
    /**
     * Time granted after an ad is closed: 30,000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;  //30s
    /**
     * Bundle key for the remaining time, written by both onSaveInstanceState overloads and read
     * back in onCreate.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private TextView textViewCountDown;
    /**
     * Original text colours, restored whenever 10 s or more remain, for example after extra time
     * is granted.
     */
    private ColorStateList textColorDefaultCd;
    /**
     * Shared by the timer, the save/restore path and the ad callbacks; every new timer starts from
     * this value.
     */
    private long timeLeftInMillis;

    private Button avancar;

    /**
     * Set once when the twelfth word is found. It blocks a second upload and freezes the countdown
     * text, so the time-out popup can no longer appear.
     */
    boolean faseConcluida = false;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the title
        // removal and fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();


        // Fallback ad for the time-out popup when no rewarded video is loaded; it is loaded here
        // and reloaded after each close.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequestInterstitialAdVideo = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequestInterstitialAdVideo);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing this ad grants the same 30 s extension as a rewarded video, then
                // preloads the next ad so a later time-out can show one again.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();

                AdRequest adRequest = new AdRequest.Builder().build();

                // Start loading the ad in the background.
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        //Criar a caixa de dialogo
        myDialog = new Dialog(this);
        // Both dialogs are created up front so the popup methods can reuse them without creating
        // new ones.
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase50Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        // Pegando o ID do Usuario logado - Facebook ou Contato
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        // Two cases: if a completion flag for this phase is stored, the value is read but not kept
        // in any field.
        if (sharedPreferencesFase50Concluida.contains("fase50")) {
            sharedPreferencesFase50Concluida.getString("fase50", "");
        }

        // Without stored values the base totals stay 0, so a first upload sends only this round's
        // points plus the bonus and help deduction.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One queue serves both upload methods and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // Pegando o ID do Usuario logado - Facebook
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }


        // Initialises the ads SDK and loads the banner ad in the layout.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        // The rewarded video reports to this activity, and loading starts now so a video can be
        // ready by the first time-out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // Botao para ir ao menu
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saved before any red warning is applied, so the original colours can be restored later.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation, the saved remaining time is
        // restored and drawn immediately.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves for the hard-level menu, dismissing the time dialog first if it exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fechando o popup do tempo
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent it = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(it);
            }
        });

        /*
         * Iniciando o tempo no relogio
         * */
        startCountDown();

        // Twelve word labels, in the same order as PALAVRA1 to PALAVRA12; each label is struck
        // through when its word is found.
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        palavra6 = (TextView) findViewById(R.id.tv_palavras6);
        palavra7 = (TextView) findViewById(R.id.tv_palavras7);
        palavra8 = (TextView) findViewById(R.id.tv_palavras8);
        palavra9 = (TextView) findViewById(R.id.tv_palavras9);
        palavra10 = (TextView) findViewById(R.id.tv_palavras10);
        palavra11 = (TextView) findViewById(R.id.tv_palavras11);
        palavra12 = (TextView) findViewById(R.id.tv_palavras12);

        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);
        palavra9.setText(PALAVRA9);
        palavra10.setText(PALAVRA10);
        palavra11.setText(PALAVRA11);
        palavra12.setText(PALAVRA12);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // Applies the font from the app's assets to the grid letters.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Worked check: row 1 is ODOUTORAZA, so columns 1 to 7 spell DOUTORA, which matches
        // Word(PALAVRA1, …, 1, 1, 1, 7).
        letters = new char[][]{
                "ENFERMEIRA".toCharArray(),
                "ODOUTORAZA".toCharArray(),
                "CNPHXYJCMC".toCharArray(),
                "IIACRFILAA".toCharArray(),
                "DFCROTUODM".toCharArray(),
                "ÉYIAGULHAA".toCharArray(),
                "MCEARIEDAC".toCharArray(),
                "ETNEDNETAQ".toCharArray(),
                "EUTLAHCIFF".toCharArray(),
                "SREOROSKMH".toCharArray(),
        };
        wordsGrid.setLetters(letters);

        // The four numbers read as start row, start column, end row, end column in letters. For
        // example, MACA at (4,9) to (1,9) runs up column 9 through M, A, C, A. DOUTOR at (4,8) to
        // (4,3) runs right to left along row 4.
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 1, 1, 1, 7),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 4, 9, 1, 9),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 3, 5, 3, 8),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 8, 8, 8, 4),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 0, 0, 0, 9),
                new Word(PALAVRA6, Constantes.MOSTRAR_RESULTADO, 6, 0, 1, 0),
                new Word(PALAVRA7, Constantes.MOSTRAR_RESULTADO, 4, 8, 4, 3),
                new Word(PALAVRA8, Constantes.MOSTRAR_RESULTADO, 2, 2, 9, 2),
                new Word(PALAVRA9, Constantes.MOSTRAR_RESULTADO, 6, 9, 6, 3),
                new Word(PALAVRA10, Constantes.MOSTRAR_RESULTADO, 7, 8, 7, 0),
                new Word(PALAVRA11, Constantes.MOSTRAR_RESULTADO, 9, 6, 9, 3),
                new Word(PALAVRA12, Constantes.MOSTRAR_RESULTADO, 5, 3, 5, 8)
        );

        // The reversed forms let a selection made from either end count: dragging across MACA
        // yields MACA or ACAM depending on direction.
        String reversePalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
        String reversePalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
        String reversePalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
        String reversePalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
        String reversePalavra5 = new StringBuilder(PALAVRA5).reverse().toString();
        String reversePalavra6 = new StringBuilder(PALAVRA6).reverse().toString();
        String reversePalavra7 = new StringBuilder(PALAVRA7).reverse().toString();
        String reversePalavra8 = new StringBuilder(PALAVRA8).reverse().toString();
        String reversePalavra9 = new StringBuilder(PALAVRA9).reverse().toString();
        String reversePalavra10 = new StringBuilder(PALAVRA10).reverse().toString();
        String reversePalavra11 = new StringBuilder(PALAVRA11).reverse().toString();
        String reversePalavra12 = new StringBuilder(PALAVRA12).reverse().toString();


        if (contadorAcerto != 12) {

            // Called by the grid view with the selected string each time the player completes a
            // selection.
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String foundWord) {
                    // ACERTAR PALAVRA
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12) {
                        contadorAcerto = 12;
                    }

                    // Branches are tried in order using endsWith, so a selection matches the first
                    // word, forwards or reversed, that is a suffix of it. The else-if chain marks
                    // at most one word per selection.
                    if (foundWord.endsWith(PALAVRA1) || foundWord.endsWith(reversePalavra1)) {
                        // Only the first hit counts the word, strikes it out, highlights it,
                        // toasts it and plays the sound; later hits just set the flag again.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (foundWord.endsWith(PALAVRA2) || foundWord.endsWith(reversePalavra2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (foundWord.endsWith(PALAVRA3) || foundWord.endsWith(reversePalavra3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (foundWord.endsWith(PALAVRA4) || foundWord.endsWith(reversePalavra4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (foundWord.endsWith(PALAVRA5) || foundWord.endsWith(reversePalavra5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (foundWord.endsWith(PALAVRA6) || foundWord.endsWith(reversePalavra6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (foundWord.endsWith(PALAVRA7) || foundWord.endsWith(reversePalavra7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();

                        }
                        achoPalavra7 = true;
                    } else if (foundWord.endsWith(PALAVRA8) || foundWord.endsWith(reversePalavra8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();

                        }
                        achoPalavra8 = true;
                    } else if (foundWord.endsWith(PALAVRA9) || foundWord.endsWith(reversePalavra9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();

                        }
                        achoPalavra9 = true;
                    } else if (foundWord.endsWith(PALAVRA10) || foundWord.endsWith(reversePalavra10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();

                        }
                        achoPalavra10 = true;
                    } else if (foundWord.endsWith(PALAVRA11) || foundWord.endsWith(reversePalavra11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();

                        }
                        achoPalavra11 = true;
                    } else if (foundWord.endsWith(PALAVRA12) || foundWord.endsWith(reversePalavra12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();

                        }
                        achoPalavra12 = true;
                    }
                    // ACERTOU TODAS AS PALAVRAS
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;

                        // pegando do SharedPreferences
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        // Freezes the time left. The timer keeps running, but the score is
                        // computed from this snapshot.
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

    /**
     * Plays the correct sound, releasing the previous player first so rapid hits replace the
     * player rather than stacking players.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Builds a short toast from toast_layout carrying the found word, pinned to the top of the
     * screen.
     */
    public void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(text);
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
     * Grants 30 s of extra time, restarts the timer and starts loading the next rewarded video for
     * a later time-out.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();

    }

    /**
     * The reward item is ignored; the extra time is granted on close, whether or not the video was
     * watched to the end.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load is not retried here. The time-out popup then falls back to the interstitial,
     * or to a full restart when neither ad is ready.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Restarts the timer only when one was already created and time remains, so returning after
     * the timer reached zero does not start a new countdown.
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
     * Stops the timer. timeLeftInMillis keeps the value from the last tick, and onResume restarts
     * from that value.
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
     * Does not call super, so the back key never leaves this screen; the menu link and the popups
     * are the only ways out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * ATUALIZANDO DADOS DO USUARIO FORMULARIO
     */
    private void atualizarDadosUser() {
        // Posts this round's total for the idUsuario account; the reply is parsed as a JSON array
        // of Usuario objects.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The cast throws if the reply is not a JSON array, and that or any
                            // other parse error lands in the catch and shows a toast. An empty
                            // array does nothing: no save and no popup.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < jsonArray.size(); ++i) {
                                JsonElement jsonElement = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(jsonElement, Usuario.class);

                                // Only elements carrying an id are applied. Each one overwrites
                                // the stored id, total and base score, marks the phase done and
                                // then opens the success popup.
                                if (usuario.getId() != null) {
                                    //Salvando Id do User
                                    SharedPreferences.Editor editorSalvarIdUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    editorSalvarIdUsuario.putLong("idUsuario", new Long(usuario.getId()));
                                    editorSalvarIdUsuario.putLong("pontos", new Long(usuario.getPontos()));

                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new "pontos" value.
                                    editorSalvarIdUsuario.commit();


                                    //Salvando pontos anteriores para poder somar
                                    SharedPreferences.Editor editorSalvarPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                                    editorSalvarPontosFacil.putLong("ptsFacilUser", new Long(usuario.getPontos()));

                                    editorSalvarPontosFacil.commit();

                                    //Salvando fase concluida

                                    SharedPreferences.Editor editorSalvarFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    // Marks completion under "fase50User", separate from the
                                    // "fase50" key written by the idFacebook path.
                                    editorSalvarFase.putString("fase50User", "S");
                                    editorSalvarFase.commit();

                                    //Mostrando mensagem de sucesso
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        } catch (Exception ex) {
                            // Reached for a malformed reply; a transport failure goes to the error
                            // listener below instead.
                            Toast.makeText(Fase50Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                }  //response
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase50Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })   //error
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Runs when Volley builds the request after queue.add, using the field values at
                // that moment. Example: timeFinal 125,400 ms truncates to 125, plus 50 bonus, a
                // base of 300 and pontosAjuda of -20 after two help popups, sends PONTOS=455.
                long pontuacaoFaseMinutos = timeFinal;

                pontuacaoFaseMinutos /= 1000;

                pontuacao = pontuacaoFaseMinutos + 50 + ptsNivelFacilUser + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                // The values travel as request headers, since getHeaders is the only request
                // method overridden here.
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        // Queued asynchronously; the result arrives later in one of the two listeners above.
        queue.add(request);

    }

    /**
     * ATUALIZANDO DADOS DO USUARIO FACEBOOK
     */
    private void atualizarDadosFacebook() {
        // Same flow as atualizarDadosUser, but keyed by idFacebook, with ptsNivelFacil as the base
        // and progress flags for every phase sent along.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < jsonArray.size(); ++i) {
                                JsonElement jsonElement = jsonArray.get(i);
                                Usuario usuario = gson.fromJson(jsonElement, Usuario.class);

                                if (usuario.getId() != null) {
                                    //Salvando Id do User
                                    SharedPreferences.Editor editorSalvarIdUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                                    // This path stores the returned id_facebook rather than the
                                    // id, and writes the base to PONTOSNIVELFACIL.
                                    editorSalvarIdUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editorSalvarIdUsuario.putLong("pontos", new Long(usuario.getPontos()));

                                    editorSalvarIdUsuario.commit();


                                    //Salvando pontos anteriores para poder somar
                                    SharedPreferences.Editor editorSalvarPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                                    editorSalvarPontosFacil.putLong("ptsFacil", new Long(usuario.getPontos()));

                                    editorSalvarPontosFacil.commit();


                                    //Salvando fase concluida

                                    SharedPreferences.Editor editorSalvarFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                                    // Marks completion under "fase50", separate from the
                                    // "fase50User" key written by the idUsuario path.
                                    editorSalvarFase.putString("fase50", "S");
                                    editorSalvarFase.commit();

                                    //Mostrando mensagem de sucesso
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        } catch (Exception ex) {
                            Toast.makeText(Fase50Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }
                    }
                }  //response
                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase50Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })   //error
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                long pontuacaoFaseMinutos = timeFinal;

                pontuacaoFaseMinutos /= 1000;

                // Same formula as the idUsuario path, with ptsNivelFacil as the base: whole
                // seconds left, plus 50, plus base, plus the help deduction.
                pontuacao = pontuacaoFaseMinutos + 50 + ptsNivelFacil + pontosAjuda;

                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Progress flags: all 20 FACIL phases, all 20 MEDIO phases and DIFICIL1 through
                // DIFICIL10 are sent as "S", and DIFICIL11 through DIFICIL20 as "N".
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
                params.put("MEDIO3", "S");
                params.put("MEDIO4", "S");
                params.put("MEDIO5", "S");
                params.put("MEDIO6", "S");
                params.put("MEDIO7", "S");
                params.put("MEDIO8", "S");
                params.put("MEDIO9", "S");
                params.put("MEDIO10", "S");
                params.put("MEDIO11", "S");
                params.put("MEDIO12", "S");
                params.put("MEDIO13", "S");
                params.put("MEDIO14", "S");
                params.put("MEDIO15", "S");
                params.put("MEDIO16", "S");
                params.put("MEDIO17", "S");
                params.put("MEDIO18", "S");
                params.put("MEDIO19", "S");
                params.put("MEDIO20", "S");

                params.put("DIFICIL1", "S");
                params.put("DIFICIL2", "S");
                params.put("DIFICIL3", "S");
                params.put("DIFICIL4", "S");
                params.put("DIFICIL5", "S");
                params.put("DIFICIL6", "S");
                params.put("DIFICIL7", "S");
                params.put("DIFICIL8", "S");
                params.put("DIFICIL9", "S");
                params.put("DIFICIL10", "S");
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
        queue.add(request);

    }

    /**
     * Each opening costs 10 points through pontosAjuda, even if the dialog is closed at once. For
     * example, three openings leave -30, which is added to the uploaded total. The View argument
     * is not used.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10;

        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtcloseFase.setText("X");
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // A transparent window background lets the custom layout's own background show in place of
        // the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    /**
     * Fills the success dialog with round points as whole seconds of timeFinal, a fixed bonus of
     * 50, the help deduction, the previous base for the active account and the newly stored total.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = myDialog.findViewById(R.id.ptAntigo);
        txtcloseFase.setText("X");

        TextView textViewPontosRundada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView textViewPontosBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView textViewTotalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView textViewTotalAjudas = (TextView) myDialog.findViewById(R.id.txtajuda);

        // Shows the deduction as stored, for example "-20" after two help openings.
        textViewTotalAjudas.setText(pontosAjuda.toString());

        Long pontosTotais = 0L;

        // pegando do SharedPreferences
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        // The reply handler writes "pontos" just before this popup opens, so it shows the server's
        // new total; 0 is shown if the key is missing.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotais = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        //Pontos da rodada e bonus
        Long pontosRodada = timeFinal / 1000;
        textViewPontosRundada.setText(pontosRodada.toString());
        textViewTotalPontos.setText(pontosTotais.toString());
        textViewPontosBonus.setText("50");


        // ptsNivelFacil and ptsNivelFacilUser still hold the values read in onCreate, so this
        // shows the base before this round, for whichever account path is active.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }


        // Both the close mark and the advance button go to the hard-level menu.
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent it = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(it);

            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();

                Intent it = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(it);

            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer before creating a new one, so calls from onCreate, onResume and
     * the ad callbacks never leave two timers writing timeLeftInMillis. The timer ticks every 1000
     * ms.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the live remaining time for save/restore and for the completion snapshot.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Setting 0 makes the last redraw show 00:00 and take the time-out branch.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();

    }

    /**
     * Formats timeLeftInMillis as mm:ss, truncated to whole seconds; for example, 75,500 ms is 75
     * s, shown as 01:15.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // Once the phase is done, the display freezes and none of the warnings or popups below
        // fire.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // COLOCA O TEMPO DA CONTAGEM NA COR VERMELHO OU NÃO
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);

                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();

                }
            } else {
                // Restores the original colours when 10 s or more remain, such as after an
                // extension.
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
     * Time-out dialog. The close mark returns to the hard-level menu. The follow button tries a
     * rewarded video, then the interstitial, and with neither loaded restarts at once with the
     * full five minutes.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        // Touches outside the dialog do not close it, so the player must pick one of its two
        // actions.
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow = myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                Intent it = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(it);
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();

                // A shown ad grants its 30 s in its close callback, not here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        myDialogTempo.dismiss();
                        // With no ad ready, the player gets the full 300,000 ms back rather than
                        // the 30 s extension.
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
        // Saves the remaining time so onCreate can restore it after recreation; the persistable
        // overload below writes the same key.
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a new rewarded video; called at start and after each rewarded close so the next
     * time-out can have one ready.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
