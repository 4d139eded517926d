/*
 * Runs one timed word-search level. A fixed ten-by-ten letter grid and twelve target words are
 * handed to ProcuraPalavraView, whose listener strikes out each word's label when a matching
 * selection arrives and counts distinct finds. A CountDownTimer is started in onCreate, cancelled
 * in onPause and restarted in onResume, and it drives an mm:ss display. Near zero that display
 * opens a dialog that trades a rewarded or interstitial ad for thirty more seconds. When all
 * twelve words are found, the remaining time is frozen into timeFinal and one of two Volley POSTs
 * sends the new score; a nonzero stored idFacebook picks which one. The server reply is written
 * into SharedPreferences and then shown in a success dialog whose buttons lead to
 * MenuDificilActivity.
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
 * Implements RewardedVideoAdListener so the rewarded ad reports back to this activity; of those
 * callbacks, only onRewardedVideoAdClosed changes game state.
 */
public class Fase57Activity extends AppCompatActivity implements  RewardedVideoAdListener {

    /**
     * Names of the four SharedPreferences files. The last two hold the running point totals that
     * the two upload paths add this level's score onto.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER= "PONTOSNIVELFACILUSER";
    /**
     * Countdown lengths in milliseconds: 300000 is five minutes for a fresh start or a restart
     * without an ad, and 30000 is the thirty seconds granted after an ad is closed.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final  long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which both onSaveInstanceState overloads store the remaining time, and
     * which onCreate reads back after recreation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private Constantes constantes;
    private MediaPlayer mediaPlayer;
    RequestQueue queue;
    /**
     * Score last computed inside getHeaders of an upload request; it is recomputed every time
     * those headers are built, from timeFinal, the stored points and pontosAjuda.
     */
    private Long pontuacao = 0l ;
    /**
     * Help penalty: starts at zero and drops by 10 on each ShowPopupAjuda call. It is then added,
     * as a negative number, to the uploaded score and shown in the success dialog.
     */
    private Long pontosAjuda = 0l;
    SharedPreferences sharedPreferencesFase57Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    Long idUsuario = 0l;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    private JsonParser jsonParser;
    private Gson gson;
    /**
     * Prior totals loaded in onCreate from the two points files. The idFacebook upload path adds
     * ptsNivelFacil and the other path adds ptsNivelFacilUser; the success dialog shows the same
     * one as the previous total.
     */
    Long ptsNivelFacil = 0l;
    Long ptsNivelFacilUser = 0l;
    Long idFacebook = 0l;
    private ProcuraPalavraView wordsGrid;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds. It is updated on every tick, saved across recreation, and
     * overwritten with a new length before each timer restart that follows time-up.
     */
    private long timeLeftInMillis;
    /**
     * Remaining milliseconds captured at the moment the last word is found. Its whole seconds
     * become the round points, both in the upload and in the success dialog.
     */
    private long timeFinal;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;
    private Button avancar;
    /**
     * myDialog hosts the help and success layouts in turn, replacing its content each time;
     * myDialogTempo hosts only the time-up layout.
     */
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;
    private ColorStateList textColorDefaultCd;
    /**
     * One flag per target word, so a word selected again is not counted twice. All twelve set to
     * true means the level is solved.
     */
    private boolean achoPalavra1 =false;
    private boolean achoPalavra2 =false;
    private boolean achoPalavra3 =false;
    private boolean achoPalavra4 =false;
    private boolean achoPalavra5 =false;
    private boolean achoPalavra6 =false;
    private boolean achoPalavra7 =false;
    private boolean achoPalavra8 =false;
    private boolean achoPalavra9 =false;
    private boolean achoPalavra10 =false;
    private boolean achoPalavra11 =false;
    private boolean achoPalavra12 =false;

    /**
     * Target words in label order; word n pairs with the palavran TextView and the achoPalavran
     * flag. Accented letters must match the grid characters exactly, because matching is a plain,
     * case-sensitive string suffix test.
     */
    String PALAVRA1 = "LUVA";
    String PALAVRA2 = "BICICLETA";
    String PALAVRA3 = "BOLSA";
    String PALAVRA4 = "ESTEIRA";
    String PALAVRA5 = "MÚSCULO";
    String PALAVRA6 = "BÍCEPS";
    String PALAVRA7 = "ABDOMINAL";
    String PALAVRA8 = "EXERCÍCIO";
    String PALAVRA9 = "PROFESSOR";
    String PALAVRA10 = "ATENDENTE";
    String PALAVRA11 = "ALUNO";
    String PALAVRA12 = "ALTERES";

    /**
     * Count of distinct words found, raised by one only on each first find. Reaching 12 triggers
     * the upload, once, under the guard of faseConcluida.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the level is solved. It freezes the timer display, suppresses the time-up
     * popup and keeps the upload from being sent a second time.
     */
    boolean faseConcluida = false;


    private char[][] letters= {
            "LUVALTERES".toCharArray(),
            "YTALUNOCCE".toCharArray(),
            "ESTEIRAWKT".toCharArray(),
            "PROFESSORN".toCharArray(),
            "EXERCÍCIOE".toCharArray(),
            "MÚSCULOFQD".toCharArray(),
            "TUBÍCEPSQN".toCharArray(),
            "BOLSAOZAXE".toCharArray(),
            "BICICLETAT".toCharArray(),
            "KLANIMODBA".toCharArray()
    };


    /**
     * Labels that list the target words; the word-found listener strikes each one through and
     * recolours its background when that word is first found.
     */
    TextView palavra1 = null,palavra2 = null,palavra3 = null,palavra4 = null,palavra5 = null,palavra6 = null
            ,palavra7 = null,palavra8 = null,palavra9 = null,palavra10 = null,palavra11 = null,palavra12 = null;


    AdView mAdview;


    /**
     * Builds the level: fullscreen window, ads, stored ids and points, timer, word labels, grid
     * and the word-found listener. textViewCountDown and its default colour are looked up before
     * any timer is started, because updateCountDownText writes to that view and restores that
     * colour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, since window features can only be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        jsonParser = new JsonParser();
        gson = new Gson();


        // Interstitial ad kept as the fallback for when the rewarded ad is not ready at time-up.
        // It is loaded immediately so that it may already be available by then.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // Closing the interstitial grants the same thirty seconds as closing the rewarded ad and
        // restarts the clock. It then requests the next interstitial so a later time-up can use it
        // too.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Fase57Activity.this.myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                // Carrega outro novamente.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });
        
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        // Mode 0 is MODE_PRIVATE, so these files are visible only to this app.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0);
        sharedPreferencesFase57Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);


        if (sharedPreferencesFase57Concluida.contains("fase57")){
            String fase57 = sharedPreferencesFase57Concluida.getString("fase57","");
        }

        // The contains guards keep the field defaults of zero when a key was never written, for
        // example on a first run before any level was uploaded.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            this.ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            this.ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        // Request queue built on the application context; both upload methods add to it, and it is
        // stopped in onDestroy.
        queue = Volley.newRequestQueue(this.getApplicationContext());

        // idUsuario and idFacebook default to zero. At completion, a zero idFacebook selects
        // atualizarDadosUser instead of atualizarDadosFacebook.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")){
            this.idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            this.idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdview.loadAd(adRequestBanner);

        // The rewarded ad reports through this activity's listener methods. It is paused, resumed
        // and destroyed together with the activity in onPause, onResume and onDestroy.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());


        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saved so that updateCountDownText can undo the red warning colour once the time rises
        // above ten seconds again.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh launch gets the full five minutes. After recreation, the saved remainder is
        // shown at once; if the key were missing, getLong would return 0 and the clock would read
        // 00:00.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();

        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves for MenuDificilActivity, dismissing the time-up dialog first in case it is
        // showing.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Fase57Activity.this.myDialogTempo != null){
                    Fase57Activity.this.myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);
            }
        });



        // Starts the timer whichever branch ran above. In the fresh case it replaces the timer
        // begun there, because startCountDown cancels any existing one, so only one timer ticks.
        startCountDown();

        // These TextViews share their names with locals inside wordFound, which is why the
        // listener reaches them through Fase57Activity.this.
        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);
        palavra9 = findViewById(R.id.tv_palavras9);
        palavra10 = findViewById(R.id.tv_palavras10);
        palavra11= findViewById(R.id.tv_palavras11);
        palavra12 = findViewById(R.id.tv_palavras12);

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

        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        // Same ten rows as the letters field. Each target lies in a straight line, and some run
        // backwards: ABDOMINAL reads right to left along the bottom row, and ATENDENTE reads
        // upward in the last column.
        wordsGrid.setLetters(new char[][]{"LUVALTERES".toCharArray(),
                "YTALUNOCCE".toCharArray(),
                "ESTEIRAWKT".toCharArray(),
                "PROFESSORN".toCharArray(),
                "EXERCÍCIOE".toCharArray(),
                "MÚSCULOFQD".toCharArray(),
                "TUBÍCEPSQN".toCharArray(),
                "BOLSAOZAXE".toCharArray(),
                "BICICLETAT".toCharArray(),
                "KLANIMODBA".toCharArray()});

        // The four numbers match the grid above as start row, start column, end row and end
        // column. LUVA spans row 0, columns 0 to 3; ALUNO spans row 1, columns 2 to 6; ATENDENTE
        // runs from row 9 up to row 1 in column 9.
        wordsGrid.setWords(new Word("LUVA", Constantes.MOSTRAR_RESULTADO, 0, 0, 0, 3),
                new Word("BICICLETA", Constantes.MOSTRAR_RESULTADO, 8, 0, 8, 8),
                new Word("BOLSA", Constantes.MOSTRAR_RESULTADO, 7, 0, 7, 4),
                new Word("ESTEIRA", Constantes.MOSTRAR_RESULTADO, 2, 0, 2, 6),
                new Word("MÚSCULO", Constantes.MOSTRAR_RESULTADO, 5, 0, 5, 6),
                new Word("BÍCEPS", Constantes.MOSTRAR_RESULTADO, 6, 2, 6, 7),
                new Word("ABDOMINAL", Constantes.MOSTRAR_RESULTADO, 9, 9, 9, 1),
                new Word("EXERCÍCIO", Constantes.MOSTRAR_RESULTADO, 4, 0, 4, 8),
                new Word("PROFESSOR", Constantes.MOSTRAR_RESULTADO, 3, 0, 3, 8),
                new Word("ATENDENTE", Constantes.MOSTRAR_RESULTADO, 9, 9, 1, 9),
                new Word("ALUNO", Constantes.MOSTRAR_RESULTADO, 1, 2, 1, 6),
                new Word("ALTERES", Constantes.MOSTRAR_RESULTADO, 0, 3, 0, 9)
                );
      
      
      
        // contadorAcerto is still zero at this point, so the listener is always installed.
        if (contadorAcerto != 12){

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {

                // Receives the selected text. The word tests are tried in order, and only the
                // first word whose spelling or reversal ends the text is credited on this call.
                public void wordFound(String text) {
                    // Locals copying the word constants; they shadow the label fields that have
                    // the same names.
                    String palavra1 = PALAVRA1;
                    String palavra2 = PALAVRA2;
                    String palavra3 = PALAVRA3;
                    String palavra4 = PALAVRA4;
                    String palavra5 = PALAVRA5;
                    String palavra6 = PALAVRA6;
                    String palavra7 = PALAVRA7;
                    String palavra8 = PALAVRA8;
                    String palavra9 = PALAVRA9;
                    String palavra10 = PALAVRA10;
                    String palavra11 = PALAVRA11;
                    String palavra12 = PALAVRA12;


                    // The reversed forms accept a word whose letters arrive last to first, such as
                    // LANIMODBA for ABDOMINAL.
                    String reverse1 = new StringBuilder(palavra1).reverse().toString();
                    String reverse2 = new StringBuilder(palavra2).reverse().toString();
                    String reverse3 = new StringBuilder(palavra3).reverse().toString();
                    String reverse4 = new StringBuilder(palavra4).reverse().toString();
                    String reverse5 = new StringBuilder(palavra5).reverse().toString();
                    String reverse6 = new StringBuilder(palavra6).reverse().toString();
                    String reverse7 = new StringBuilder(palavra7).reverse().toString();
                    String reverse8 = new StringBuilder(palavra8).reverse().toString();
                    String reverse9 = new StringBuilder(palavra9).reverse().toString();
                    String reverse10 = new StringBuilder(palavra10).reverse().toString();
                    String reverse11 = new StringBuilder(palavra11).reverse().toString();
                    String reverse12 = new StringBuilder(palavra12).reverse().toString();


                    // If every flag was already set before this call, the count is pinned to 12 so
                    // that the completion check below can still fire.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 &&
                            achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12){
                        contadorAcerto = 12;
                    }

                    // endsWith, rather than equals, accepts a selection with extra leading
                    // letters. For example, the whole top row LUVALTERES fails the LUVA test but
                    // ends with ALTERES, so only word 12 is credited.
                    if (text.endsWith(palavra1)||text.endsWith(reverse1)){
                        // Only a first find raises the count, styles the label, shows the toast
                        // and plays the sound; a repeat find just sets the flag to true again.
                        if (!achoPalavra1){
                            contadorAcerto++;
                            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the label's other paint flags
                            // as they were.
                            Fase57Activity.this.palavra1.setPaintFlags(Fase57Activity.this.palavra1.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }

                        achoPalavra1 = true;
                    }
                    else if (text.endsWith(palavra2)||text.endsWith(reverse2)){
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra2.setPaintFlags(Fase57Activity.this.palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }

                        achoPalavra2 = true;
                    }
                    else if (text.endsWith(palavra3)||text.endsWith(reverse3)){
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra3.setPaintFlags(Fase57Activity.this.palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }

                        achoPalavra3 = true;
                    }
                    else if (text.endsWith(palavra4)||text.endsWith(reverse4)){
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra4.setPaintFlags(Fase57Activity.this.palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }

                        achoPalavra4 = true;
                    }
                    else if (text.endsWith(palavra5)||text.endsWith(reverse5)){
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra5.setPaintFlags(Fase57Activity.this.palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }

                        achoPalavra5 = true;
                    }
                    else if (text.endsWith(palavra6)||text.endsWith(reverse6)){
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra6.setPaintFlags(Fase57Activity.this.palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }

                        achoPalavra6 = true;
                    }
                    else if (text.endsWith(palavra7)||text.endsWith(reverse7)){
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra7.setPaintFlags(Fase57Activity.this.palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }

                        achoPalavra7 = true;
                    }
                    else if (text.endsWith(palavra8)||text.endsWith(reverse8)){
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra8.setPaintFlags(Fase57Activity.this.palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }

                        achoPalavra8 = true;
                    }
                    else if (text.endsWith(palavra9)||text.endsWith(reverse9)){
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra9.setPaintFlags(Fase57Activity.this.palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }

                        achoPalavra9 = true;
                    }
                    else if (text.endsWith(palavra10)||text.endsWith(reverse10)){
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra10.setPaintFlags(Fase57Activity.this.palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }

                        achoPalavra10 = true;
                    }
                    else if (text.endsWith(palavra11)||text.endsWith(reverse11)){
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra11.setPaintFlags(Fase57Activity.this.palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }

                        achoPalavra11 = true;
                    }
                    else if (text.endsWith(palavra12)||text.endsWith(reverse12)){
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            Fase57Activity.this.palavra12.setPaintFlags(Fase57Activity.this.palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            Fase57Activity.this.palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }

                        achoPalavra12 = true;
                    }


                    // Runs at most once, because faseConcluida is set before any upload is
                    // started; later selections cannot send another request.
                    if (contadorAcerto ==12 && !faseConcluida){
                        faseConcluida = true;
                        // idFacebook is re-read from storage here, so a value written after
                        // onCreate still selects the matching upload.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }

                        // Freezes the remaining time at this moment. The timer keeps ticking and
                        // updating timeLeftInMillis, so getHeaders reads timeFinal instead.
                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0l){
                            atualizarDadosFacebook();
                        }
                        else{
                            atualizarDadosUser();
                        }

                    }
                }
            });
        }
    }

    /**
     * Releases the previous player before creating a new one, so only one MediaPlayer is held at a
     * time, even when finds come in quick succession.
     */
    public void somAcerto(){
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in the custom toast layout, anchored to the top of the screen for the
     * short duration.
     */
    public void showToast(String palavra){
        View layout = getLayoutInflater().inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(palavra);
        toast.setView(layout);
        toast.show();
    }



    /**
     * The empty body disables the back key, so the player leaves only through the menu link or the
     * dialog buttons.
     */
    @Override
    public void onBackPressed() {
    }

    // Called to receive final state of the video ad after it was closed.
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    // Called when a rewarded video ad is leaving the application.
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    // Called to notify that a rewarded video has completed.
    @Override
    public void onRewardedVideoCompleted() {

    }

    // Resumes the mRewardedVideoAd.
    @Override
    public void onResume() {
        // Restarts the timer from the remaining time only if a timer was already created and time
        // is left, so a clock that has reached zero is not restarted on return.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    // Called to record that a rewarded video has started playing.
    @Override
    public void onRewardedVideoStarted() {

    }

    // Pauses the mRewardedVideoAd.
    @Override
    public void onPause() {
        // Cancels the timer while the activity is hidden. timeLeftInMillis keeps the value from
        // the last tick, so onResume continues the countdown from there.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Load success and failure are not handled. ShowPopup checks isLoaded at the moment an ad is
     * needed.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    // Called to record that a user has been rewarded.
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Uploads the score for a player without idFacebook, keyed by idUsuario, to the user endpoint
     * built from the webservice string resource.
     */
    private void atualizarDadosUser(){

        // The score values travel as request headers built in getHeaders, not as a request body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            // The reply must be a JSON array. Anything else throws and lands in
                            // the catch, which shows a short toast and prints the stack trace.
                            JsonElement root = jsonParser.parse(response); // o JsonElement generalizado.
                            JsonArray rootArray = root.getAsJsonArray(); // mapeie-o para JsonArray se tiver certeza de que é um.

                            for (int i = 0; i < rootArray.size(); i++){
                                final Usuario usuario = gson.fromJson(rootArray.get(i),Usuario.class);
                                // Only records with an id update storage. Each one overwrites
                                // idUsuario, pontos and ptsFacilUser, marks fase57User as S, and
                                // opens the success dialog with a sound; an empty array changes
                                // nothing and shows nothing.
                                if (usuario.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                                    editor.putLong("idUsuario",new Long(usuario.getId()));
                                    editor.putLong("pontos",new Long(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso below reads
                                    // the new pontos value from this same file.
                                    editor.commit();

                                    SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0).edit();
                                    editorPontos.putLong("ptsFacilUser",new Long(usuario.getPontos()));
                                    editorPontos.commit();

                                    SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                                    editorFase.putString("fase57User","S");
                                    editorFase.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase57Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors show a long toast. The level stays marked solved,
                        // so finding words again cannot resend the upload.
                        Toast.makeText(Fase57Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score is the remaining whole seconds plus the fixed bonus of 85, the stored
                // points and the help penalty. For example, 123456 ms left, 500 stored points and
                // two help views give 123 + 85 + 500 - 20 = 688.
                Long segundos = timeFinal / 1000;
                pontuacao =  segundos + 85l + ptsNivelFacilUser + pontosAjuda;
                Map<String,String> params = new HashMap<String,String>();
                params.put("PATH","updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS",pontuacao.toString());

                return  params;

            }
        };

        queue.add(stringRequest);

    }

    /**
     * Uploads the score for a player with a nonzero idFacebook. The reply updates idFacebook,
     * pontos and ptsFacil, and marks fase57 as S.
     */
    private void atualizarDadosFacebook(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try
                        {
                            JsonElement root = jsonParser.parse(response); // o JsonElement generalizado.
                            JsonArray rootArray = root.getAsJsonArray(); // mapeie-o para JsonArray se tiver certeza de que é um.

                            for (int i = 0; i < rootArray.size(); i++){
                                final Usuario usuario = gson.fromJson(rootArray.get(i),Usuario.class);
                                // Same handling as in atualizarDadosUser, but it stores into the
                                // idFacebook key, the PONTOSNIVELFACIL file and the fase57 key.
                                if (usuario.getId() != null){
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                                    editor.putLong("idFacebook",new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos",new Long(usuario.getPontos()));
                                    editor.commit();

                                    SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0).edit();
                                    editorPontos.putLong("ptsFacil",new Long(usuario.getPontos()));
                                    editorPontos.commit();

                                    SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                                    editorFase.putString("fase57","S");
                                    editorFase.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        }catch (Exception e){
                            Toast.makeText(Fase57Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase57Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Long segundos = timeFinal / 1000;
                // Same formula as the other upload, but the stored part comes from ptsNivelFacil.
                pontuacao =  segundos + 85l  + ptsNivelFacil + pontosAjuda;
                Map<String,String> params = new HashMap<String,String>();
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS",pontuacao.toString());
                // Level flags sent with fixed values: S for FACIL1 to 20, MEDIO1 to 20 and
                // DIFICIL1 to 17, and N for DIFICIL18 to 20.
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
                params.put("MEDIO4","S");
                params.put("MEDIO5","S");
                params.put("MEDIO6","S");
                params.put("MEDIO7","S");
                params.put("MEDIO8","S");
                params.put("MEDIO9","S");
                params.put("MEDIO10","S");
                params.put("MEDIO11","S");
                params.put("MEDIO12","S");
                params.put("MEDIO13","S");
                params.put("MEDIO14","S");
                params.put("MEDIO15","S");
                params.put("MEDIO16","S");
                params.put("MEDIO17","S");
                params.put("MEDIO18","S");
                params.put("MEDIO19","S");
                params.put("MEDIO20","S");
                params.put("DIFICIL1","S");
                params.put("DIFICIL2","S");
                params.put("DIFICIL3","S");
                params.put("DIFICIL4","S");
                params.put("DIFICIL5","S");
                params.put("DIFICIL6","S");
                params.put("DIFICIL7","S");
                params.put("DIFICIL8","S");
                params.put("DIFICIL9","S");
                params.put("DIFICIL10","S");
                params.put("DIFICIL11","S");
                params.put("DIFICIL12","S");
                params.put("DIFICIL13","S");
                params.put("DIFICIL14","S");
                params.put("DIFICIL15","S");
                params.put("DIFICIL16","S");
                params.put("DIFICIL17","S");
                params.put("DIFICIL18","N");
                params.put("DIFICIL19","N");
                params.put("DIFICIL20","N");


                return  params;

            }
        };

        queue.add(stringRequest);

    }


    /**
     * Each call lowers pontosAjuda by 10 before the help dialog opens, so every viewing costs
     * points. The View argument is not read.
     */
    public void ShowPopupAjuda(View v){
        pontosAjuda = pontosAjuda - 10l;
        // Outside touches do not close the dialog; only the X label does.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseFase.setText("X");
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Fills the success dialog from stored values. Round points are the whole seconds of
     * timeFinal, and the bonus label shows the same 85 added in getHeaders. The total comes from
     * the pontos just committed, and the previous total comes from the points file that matches
     * the upload path.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        // A local avancar from the dialog layout; it shadows the activity field of the same name.
        Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptsAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtCloseFase.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtajuda.setText(pontosAjuda.toString());

        if (sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }

        Long pontos = 0l;
        if (sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos",0);
        }



        // For example, a timeFinal of 123456 ms shows 123.
        pontosRodada.setText((new Long (timeFinal / 1000)).toString());
        totalPontos.setText(pontos.toString());

        bonus.setText("85");

        // Chooses the stored total that the upload added, using the same nonzero idFacebook test.
        if (idFacebook != 0l){
            ptsAntigo.setText(ptsNivelFacil.toString());
        }
        else{
            ptsAntigo.setText(ptsNivelFacilUser.toString());
        }



        // The X label and the advance button both dismiss the dialog and open MenuDificilActivity.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        avancar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);

            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }


    /**
     * Cancels any running timer first, so repeated calls from onCreate, onResume and the ad
     * callbacks leave a single timer. That timer counts down from timeLeftInMillis in one-second
     * ticks.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick is stored so that pause, state saving and ad restarts resume from the
                // latest value.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Forces zero so that the display reads 00:00 and the time-up popup opens.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();


    }

    /**
     * Converts milliseconds to mm:ss by integer division. For example, 125000 ms gives 125 s,
     * which is 2 minutes and 5 seconds, shown as 02:05.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // Once the level is completed, the display is frozen and no warning or popup runs.
        if (!faseConcluida){
            textViewCountDown.setText(timeFormatted);

            // Under ten seconds, the text reads 00:01 for 1000 to 1999 ms, and that reading or
            // zero opens the time-up dialog. Otherwise each tick turns the text red and plays the
            // wrong sound; 9000 ms, for example, shows 00:09 in red.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }
                else{
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // At ten seconds or more, the saved default colour returns, which clears the red
                // after thirty extra seconds are granted.
                textViewCountDown.setTextColor(textColorDefaultCd);

            }

        }
    }

    /**
     * Releases the rewarded ad, stops the request queue, and cancels the timer so that it cannot
     * tick after the activity is gone.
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
     * Builds the time-up dialog. The X label returns to MenuDificilActivity, and the follow button
     * offers more time.
     */
    public void ShowPopup() {
        if (myDialogTempo == null){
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
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        // Prefers the rewarded ad, then the interstitial; the close callback of each grants thirty
        // seconds. With neither ad loaded, the timer restarts at the full five minutes and no ad
        // is shown.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                myDialogTempo.dismiss();

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                else if (mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }
                else {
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
     * Saves the remaining time so that onCreate can restore the clock after the activity is
     * recreated, for example on rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Stores the same key on the persistable save path, so either save path leaves the value where
     * onCreate looks for it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }


    /**
     * Requests a fresh rewarded ad with the same unit id used in onCreate; it is called after each
     * rewarded ad closes.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }



}
