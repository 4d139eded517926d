/*
 * Runs one timed word-search level: a ten-by-ten letter grid with twelve hidden words, a
 * five-minute countdown, and a score upload once every word is found. onCreate sets up the grid
 * view, the word labels, the countdown and the ads. The grid's wordFound callback matches each
 * selection against the words read forwards or backwards, marks each word once and counts hits. On
 * the twelfth distinct hit it freezes the remaining time and posts the score under the stored
 * idFacebook value or, failing that, under idUsuario. The server reply is saved to shared
 * preferences before the success dialog opens, and when time runs out a dialog offers an ad or a
 * return to the menu.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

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

public class Fase51Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Level length in milliseconds: 300000 ms is five minutes, which updateCountDownText shows as
     * 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad closes: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which onSaveInstanceState stores the remaining milliseconds and onCreate
     * reads them back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * Shared-preference file names; the response handlers below open the same files by literal
     * name, so renaming one means changing both places.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ProcuraPalavraView wordsGrid;
    /**
     * These four preference handles are opened in onCreate and must be set before any listener or
     * popup that reads them runs.
     */
    SharedPreferences sharedPreferencesFase51Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    TextView menuPrincipal;
    /**
     * Single player shared by the hit sound, the success sound and the low-time alert; each use
     * releases the previous player before creating a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * pontosAjuda only goes down, by 10 for each help popup, and is added into the uploaded score,
     * so it works as a penalty; pontuacao is recomputed each time the request headers are built.
     */
    private Long pontuacao = 0L, pontosAjuda = 0L;
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    /**
     * Two ad paths for the time-out dialog: the rewarded video is tried first and this
     * interstitial second, and closing either restarts the countdown with the extra time.
     */
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Volley queue created in onCreate and stopped in onDestroy; both score uploads are added to
     * it.
     */
    RequestQueue queue;
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private Gson gson;
    private JsonParser jsonParser;
    private Constantes constantes;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    TextView txtclose;
    Dialog myDialog;
    private Button avancar;
    Dialog myDialogTempo;
    AdView mAdview;
    /**
     * Remaining countdown time in ms. It is written on every tick and read by the text update, the
     * save-state hooks, onResume and the completion handler.
     */
    private long timeLeftInMillis;
    private CountDownTimer countDownTimer;
    /**
     * Previous totals loaded in onCreate; the one that matches the login path is added into the
     * uploaded score and shown as the old points in the success dialog.
     */
    Long ptsNivelFacil = 0L, ptsNivelFacilUser = 0L;
    Long idFacebook = 0L;


    /**
     * One flag per word, set when the word is first found, so a word selected twice counts only
     * once.
     */
    private boolean achoPalavra1 = false,
            achoPalavra2 = false,
            achoPalavra3 = false,
            achoPalavra4 = false,
            achoPalavra5 = false,
            achoPalavra6 = false,
            achoPalavra7 = false,
            achoPalavra8 = false,
            achoPalavra9 = false,
            achoPalavra10 = false,
            achoPalavra11 = false,
            achoPalavra12 = false;

    /**
     * Words to find. The labels show them as written, and wordFound matches each selection against
     * them both as written and reversed.
     */
    String PALAVRA1 = "PROFESSOR",
            PALAVRA2 = "CADEIRA",
            PALAVRA3 = "BORRACHA",
            PALAVRA4 = "APONTADOR",
            PALAVRA5 = "PINCEL",
            PALAVRA6 = "PAPEL",
            PALAVRA7 = "MESTRE",
            PALAVRA8 = "ALUNO",
            PALAVRA9 = "ARTE",
            PALAVRA10 = "LANCHE",
            PALAVRA11 = "BOLSA",
            PALAVRA12 = "ASSUNTO";

    /**
     * Count of distinct words found; reaching 12 ends the level.
     */
    int contadorAcerto = 0;
    /**
     * Set once, on completion. It blocks a second upload and stops updateCountDownText from
     * touching the timer label or opening the time-out dialog.
     */
    boolean faseConcluida = false;

    /**
     * Remaining ms captured at the moment of completion; its whole seconds become the round
     * points.
     */
    private long timeFinal = 0;


    /**
     * Same ten rows that onCreate passes to the grid view; each row holds ten letters, indexed
     * [row][column].
     */
    private char[][] letters = {
            "LRRCAONULA".toCharArray(),
            "LAOAHOEOEQ".toCharArray(),
            "ASSDCNTWCK".toCharArray(),
            "NSSEADRQNB".toCharArray(),
            "CUEIRTAHIO".toCharArray(),
            "HNFRRWNDPL".toCharArray(),
            "ETOAOLDOGS".toCharArray(),
            "AORVBZPFPA".toCharArray(),
            "OVPYPAPELA".toCharArray(),
            "AROSERTSEM".toCharArray()};

    /**
     * Labels that list the words; each is struck through and highlighted when its word is found.
     */
    TextView palavra1 = null,
            palavra2 = null,
            palavra3 = null,
            palavra4 = null,
            palavra5 = null,
            palavra6 = null,
            palavra7 = null,
            palavra8 = null,
            palavra9 = null,
            palavra10 = null,
            palavra11 = null,
            palavra12 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which follows; requesting
        // a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        jsonParser = new JsonParser();
        gson = new Gson();


        // The interstitial is loaded now so it may be ready by the time the time-out dialog
        // appears.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            // When the interstitial closes, the time-out dialog is dropped, the timer restarts
            // with 30 s, and a fresh ad is requested for the next time-out.
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });


        // Two separate dialogs: myDialog shows the help and success layouts in turn, and
        // myDialogTempo shows only the time-out layout, so a time-out does not replace the success
        // content.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is Context.MODE_PRIVATE. Each contains() guard below leaves its field at the 0
        // default when the key is absent.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase51Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase51Concluida.contains("fase51"))
            sharedPreferencesFase51Concluida.getString("fase51", "");

        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);

        queue = Volley.newRequestQueue(getApplicationContext());

        // A stored nonzero idFacebook later sends the upload to the idFacebook endpoint; otherwise
        // idUsuario is used.
        if (sharedPreferencesDadosUsuario.contains("idUsuario"))
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);

        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

        // Initialises the ads SDK, then loads the banner into the layout's AdView.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);

        // The rewarded video reports back to this activity through the RewardedVideoAdListener
        // methods below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the label's original colours so updateCountDownText can undo the red low-time
        // colour.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);


        // A fresh start gets the full five minutes; after a recreation the saved remainder is
        // restored and shown at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Goes to the hard-level menu, dismissing the time-out dialog first, if it exists, so it
        // is not left showing.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myDialogTempo != null)
                    myDialogTempo.dismiss();

                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });


        // Whether or not state was restored, the timer starts here from whatever timeLeftInMillis
        // now holds; startCountDown cancels any timer already running, so only one ticks.
        startCountDown();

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

        // The grid view draws the letters in the given typeface and reports selections through the
        // listener set below.
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);

        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Same letters as the letters field: ten rows of ten.
        wordsGrid.setLetters(new char[][]{
                "LRRCAONULA".toCharArray(),
                "LAOAHOEOEQ".toCharArray(),
                "ASSDCNTWCK".toCharArray(),
                "NSSEADRQNB".toCharArray(),
                "CUEIRTAHIO".toCharArray(),
                "HNFRRWNDPL".toCharArray(),
                "ETOAOLDOGS".toCharArray(),
                "AORVBZPFPA".toCharArray(),
                "OVPYPAPELA".toCharArray(),
                "AROSERTSEM".toCharArray()});

        // The four numbers of each Word line up with the grid as start row, start column, end row
        // and end column. For PROFESSOR, column 2 read from row 8 up to row 0 gives P, R, O, F, E,
        // S, S, O, R, and MESTRE runs right to left along row 9 from column 9 to column 4.
        wordsGrid.setWords(new Word("PROFESSOR", Constantes.MOSTRAR_RESULTADO, 8, 2, 0, 2),
                new Word("CADEIRA", Constantes.MOSTRAR_RESULTADO, 0, 3, 6, 3),
                new Word("BORRACHA", Constantes.MOSTRAR_RESULTADO, 7, 4, 0, 4),
                new Word("APONTADOR", Constantes.MOSTRAR_RESULTADO, 8, 9, 0, 1),
                new Word("PINCEL", Constantes.MOSTRAR_RESULTADO, 5, 8, 0, 8),
                new Word("PAPEL", Constantes.MOSTRAR_RESULTADO, 8, 4, 8, 8),
                new Word("MESTRE", Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 4),
                new Word("ALUNO", Constantes.MOSTRAR_RESULTADO, 0, 9, 0, 5),
                new Word("ARTE", Constantes.MOSTRAR_RESULTADO, 4, 6, 1, 6),
                new Word("LANCHE", Constantes.MOSTRAR_RESULTADO, 1, 0, 6, 0),
                new Word("BOLSA", Constantes.MOSTRAR_RESULTADO, 3, 9, 7, 9),
                new Word("ASSUNTO", Constantes.MOSTRAR_RESULTADO, 1, 1, 7, 1));

        // contadorAcerto is still 0 at this point in onCreate, so the listener is always
        // registered.
        if (contadorAcerto != 12) {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {


                // Called with each selection from the grid. A selection counts for a word when it
                // ends with the word or with the word reversed. The reversed form covers a drag
                // made in the opposite direction: dragging MESTRE from column 4 to column 9 of row
                // 9 yields ERTSEM.
                @Override
                public void wordFound(String palavraEncontrada) {
                    // Palavra reversa para a palavra reversa da caça palavras a fim de
                    // permitir encontrar a palavra na direção reversa
                    String reversaPalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversaPalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversaPalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversaPalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversaPalavra5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String reversaPalavra6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String reversaPalavra7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String reversaPalavra8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String reversaPalavra9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String reversaPalavra10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String reversaPalavra11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String reversaPalavra12 = new StringBuilder(PALAVRA12).reverse().toString();

                    // This all-flags check runs before the current selection is processed, so it
                    // only matters on a call after the twelfth word; the per-word increments below
                    // already bring the count to 12.
                    if ((achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4
                            && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8
                            && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12)) {
                        contadorAcerto = 12;
                    }

                    // The else-if chain stops at the first word whose form ends the selection. A
                    // word that was already found keeps its flag and does nothing more: no count,
                    // no strike-through, no sound.
                    if (palavraEncontrada.endsWith(PALAVRA1) || palavraEncontrada.endsWith(reversaPalavra1)) {
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            // The strike-through flag is OR-ed into the existing paint flags so
                            // any other text flags are kept.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA2) || palavraEncontrada.endsWith(reversaPalavra2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA3) || palavraEncontrada.endsWith(reversaPalavra3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA4) || palavraEncontrada.endsWith(reversaPalavra4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA5) || palavraEncontrada.endsWith(reversaPalavra5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA6) || palavraEncontrada.endsWith(reversaPalavra6)) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA7) || palavraEncontrada.endsWith(reversaPalavra7)) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA8) || palavraEncontrada.endsWith(reversaPalavra8)) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA9) || palavraEncontrada.endsWith(reversaPalavra9)) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA10) || palavraEncontrada.endsWith(reversaPalavra10)) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA11) || palavraEncontrada.endsWith(reversaPalavra11)) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (palavraEncontrada.endsWith(PALAVRA12) || palavraEncontrada.endsWith(reversaPalavra12)) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // faseConcluida makes this block run only once, even though later selections
                    // still arrive here with the count at 12.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is re-read from preferences so the route follows the value
                        // stored at completion time, not only the one read at start.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

                        // Freezes the remaining time; finishing with 123456 ms left gives 123
                        // round points. The countdown keeps running, so timeLeftInMillis alone
                        // would shrink before the request headers are built.
                        timeFinal = timeLeftInMillis;

                        // A nonzero idFacebook picks the idFacebook endpoint; 0, whether absent or
                        // stored, picks the idUsuario one.
                        if (idFacebook != 0) {
                            atualizarDadosFacebook();
                        } else
                            atualizarDadosUser();
                    }
                }
            });
        }

    }

    /**
     * Plays the correct-answer sound, releasing the previous player first so only one native
     * player is held at a time.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the given text in the custom toast layout at the top of the screen, with zero offsets,
     * for the short duration.
     */
    public void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        int posicaoVerticalCustomizada = 0;
        int posicaoHorizontalCustomizada = 0;
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, posicaoHorizontalCustomizada, posicaoVerticalCustomizada);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView textOnToast = (TextView) layout.findViewById(R.id.toast_text);
        textOnToast.setText(text);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Closing the rewarded video grants the same 30 s as the interstitial path and loads the next
     * rewarded ad. This does not depend on onRewarded, which is empty, so the extra time is given
     * on any close.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * The remaining rewarded-video callbacks take no action; a failed load leaves isLoaded false,
     * so ShowPopup falls through to the interstitial.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * CountDownTimer cannot pause, so onPause cancels it and this method builds a new one from the
     * kept remainder. A remainder of 0 means time already ran out, and no timer is restarted.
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
     * Stops ticking while the activity is hidden; timeLeftInMillis keeps the last tick's value for
     * onResume.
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
     * Posts the finished level under idUsuario, with every value sent as an HTTP header built in
     * getHeaders. The reply must be a JSON array. Each element with a non-null id overwrites the
     * stored user id, total points and level points, marks fase51User as S, then opens the success
     * dialog. A reply that is not an array, or any other exception in this handler, shows a
     * server-problem toast instead.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Usuario user = null;
                            // The cast throws ClassCastException for a JSON object or primitive,
                            // and the catch below turns that into the toast.
                            JsonArray jsonarray = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < jsonarray.size(); i++) {
                                JsonElement jsonelement = jsonarray.get(i);
                                user = gson.fromJson(jsonelement, Usuario.class);

                                // Elements whose id is null are skipped without any message.
                                if (user.getId() != null) {

                                    // commit() writes synchronously, so ShowPopupSucesso, called
                                    // right after, reads the new pontos value.
                                    SharedPreferences sharedPreferences = getSharedPreferences("DADOSUSUARIO", 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putLong("idUsuario", new Long(user.getId()));
                                    editor.putLong("pontos", new Long(user.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferences1 = getSharedPreferences("PONTOSNIVELFACILUSER", 0);
                                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                    editor1.putLong("ptsFacilUser", new Long(user.getPontos()));
                                    editor1.commit();

                                    SharedPreferences sharedPreferences2 = getSharedPreferences("FASES", 0);
                                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                    editor2.putString("fase51User", "S");
                                    editor2.commit();

                                    // Runs once for each qualifying element, so a reply with two
                                    // such elements opens the dialog and plays the sound twice.
                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase51Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and HTTP errors arrive here. Nothing is stored, and because faseConcluida is
            // already true, no further upload starts from this activity.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //em caso de erros
                Toast.makeText(Fase51Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it sends the request, so the score is computed at that
            // moment. Example: 123 s left, the 55 bonus, 400 previous points and two help uses
            // (-20) send PONTOS 558.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                pontuacao = (timeFinal / 1000) + 55L + ptsNivelFacilUser + pontosAjuda;
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Each opening costs 10 points, even if the dialog is only opened and closed, and the View
     * argument is not read. The help layout replaces whatever myDialog last showed.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda = pontosAjuda - 10L;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseAjuda = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseAjuda.setText("X");

        txtCloseAjuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        // The transparent window background lets the layout's own drawing show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook: the reply's id_facebook, its
     * points and the ptsFacil value are stored, and fase51 is set to S in FASES.
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Usuario user = null;
                            JsonArray jsonarray = (JsonArray) jsonParser.parse(response);

                            for (int i = 0; i < jsonarray.size(); i++) {
                                JsonElement jsonelement = jsonarray.get(i);
                                user = gson.fromJson(jsonelement, Usuario.class);

                                if (user.getId() != null) {

                                    SharedPreferences sharedPreferences = getSharedPreferences("DADOSUSUARIO", 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putLong("idFacebook", new Long(user.getId_facebook()));
                                    editor.putLong("pontos", new Long(user.getPontos()));
                                    editor.commit();

                                    SharedPreferences sharedPreferences1 = getSharedPreferences("PONTOSNIVELFACIL", 0);
                                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                    editor1.putLong("ptsFacil", new Long(user.getPontos()));
                                    editor1.commit();

                                    SharedPreferences sharedPreferences2 = getSharedPreferences("FASES", 0);
                                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                    editor2.putString("fase51", "S");
                                    editor2.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase51Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //em caso de erros
                Toast.makeText(Fase51Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {
            // Besides the score, this sends a flag for every level: FACIL1 to FACIL20 and MEDIO1
            // to MEDIO20 as S, DIFICIL1 to DIFICIL11 as S, and DIFICIL12 to DIFICIL20 as N. These
            // values are fixed here and are not read from stored flags.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                // Same formula as the idUsuario path, but it adds ptsNivelFacil instead of
                // ptsNivelFacilUser.
                pontuacao = (timeFinal / 1000) + 55L + ptsNivelFacil + pontosAjuda;
                params.put("PONTOS", pontuacao.toString());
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
                params.put("DIFICIL11", "S");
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
     * Fills the success layout. Round points are timeFinal in whole seconds; the bonus text is 55,
     * the same 55 added in both uploads; the total is the pontos value the response handler just
     * stored; the old points come from the total that matches the login path. Close and advance
     * both return to the hard-level menu.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView txtPtsAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);

        txtCloseFase.setText("X");

        TextView txtPontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtPontosAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtPontosAjuda.setText(pontosAjuda.toString());

        // idFacebook decides which earlier total is shown, using the same test that chose the
        // endpoint.
        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

        // Falls back to 0 when no total has been stored.
        Long pontuacaoCompleta = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos"))
            pontuacaoCompleta = sharedPreferencesDadosUsuario.getLong("pontos", 0);

        // Integer division drops the milliseconds: 59999 ms shows as 59.
        txtPontosRodada.setText((new Long(timeFinal / 1000)).toString());
        txtTotalPontos.setText(pontuacaoCompleta.toString());
        txtBonus.setText("55");
        if (idFacebook != 0) {
            txtPtsAntigo.setText(ptsNivelFacil.toString());
        } else {
            txtPtsAntigo.setText(ptsNivelFacilUser.toString());
        }

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnAvancar.setOnClickListener(new View.OnClickListener() {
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
     * Replaces any running timer with one that starts from timeLeftInMillis and ticks every
     * second, so callers must set timeLeftInMillis first. Cancelling first keeps a single timer
     * alive; two timers would both write timeLeftInMillis.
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
                // The value is forced to 0 and the text updated once more, so the time-out check
                // in updateCountDownText also runs for the finished state.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats the remainder as mm:ss; 125000 ms gives 125 s, which is 2 minutes and 5 seconds,
     * shown as 02:05. After completion the label stays frozen.
     */
    private void updateCountDownText() {

        long millisUntilFinished = timeLeftInMillis;
        int minutes = (int) (millisUntilFinished / 1000) / 60;
        int seconds = (int) (millisUntilFinished / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Nos últimos 10 segundos o contador fica vermelho e toca o alerta
            if (timeLeftInMillis < 10000) {
                // The dialog opens when the label reads 00:01 (1000 to 1999 ms) or at exactly 0;
                // every other tick under 10 s turns the label red and plays the wrong sound.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // From 10 s up, the original colours return, which matters when a 30 s extension
                // restarts a timer that was red.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }

    }

    /**
     * Releases the rewarded ad, stops the Volley queue and cancels the timer so no later tick
     * updates this activity's views.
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
     * Time-out dialog; touching outside does not close it. Its close button returns to the
     * hard-level menu. Its ad button tries the rewarded video, then the interstitial, and each
     * ad's close callback restarts the timer with 30 s.
     */
    public void ShowPopup() {
        if (myDialogTempo == null)
            myDialogTempo = new Dialog(this);
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnPropaganda = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        btnPropaganda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();
                } else {
                    // With neither ad loaded, the timer restarts at once with the full five
                    // minutes.
                    myDialogTempo.dismiss();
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
     * Both save hooks store the remainder under the same key; onCreate reads it only when a Bundle
     * is passed back.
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
     * Left empty, so the back button does nothing; the level is left through the menu label or a
     * dialog button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Requests the next rewarded video with the same unit id used in onCreate, so one may be ready
     * at the next time-out.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111",
                new AdRequest.Builder().build());
    }

}
