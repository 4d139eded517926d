/*
 * Runs one timed word-search level: a fixed 10x10 letter grid with twelve hidden words, a
 * five-minute countdown, ads that buy more time, and a server score update when the level is done.
 * onCreate reads saved points and user ids from SharedPreferences, sets up the grid and word list,
 * and registers a listener. That listener strikes through a word the first time a selection ends
 * with it, forwards or backwards. When the twelfth word is counted, the remaining time is frozen
 * into timeFinal and a Volley POST goes to either the Facebook or the plain-user endpoint, with
 * the score in request headers; its reply is written back to preferences and opens the success
 * popup. timeLeftInMillis is shared by the timer, the lifecycle methods, the saved-state bundle
 * and the ad callbacks, and startCountDown cancels any previous timer before starting a new one.
 */
package com.zenbefen.cacapalavrasemacao.fasedificil;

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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements RewardedVideoAdListener so the rewarded video ad calls back into this activity; of
 * those callbacks only onRewardedVideoAdClosed does anything, the rest are empty.
 */
public class Fase54Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Time granted after a rewarded or interstitial ad closes, in milliseconds: 30000 ms is 30
     * seconds.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Starting countdown in milliseconds: 300000 ms is 5 minutes, shown as 05:00; the time-out
     * button also uses it when no ad is loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Bundle key under which the saved-state methods store timeLeftInMillis and onCreate reads it
     * back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    /**
     * Preference file for level completion flags; the server replies write 'fase54' or
     * 'fase54User' as 'S' here.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * Points files: ptsFacil is used on the Facebook path and ptsFacilUser on the plain-user path;
     * both are read once in onCreate and overwritten by the matching server reply.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    SharedPreferences sharedPreferencesFase54Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;
    TextView menuPrincipal;

    private Constantes constantes;
    AdView mAdview;
    Dialog myDialogTempo;
    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown; written by each timer tick, by the ad close callbacks
     * and by state restore, and read whenever the timer restarts.
     */
    private long timeLeftInMillis;
    /**
     * Snapshot of timeLeftInMillis taken at completion, so the score sent and the seconds shown in
     * the success popup use the same value while the timer keeps ticking.
     */
    private long timeFinal;
    private Button avancar;
    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    private MediaPlayer mediaPlayer;

    TextView txtclose;
    Dialog myDialog;
    /**
     * Score last computed inside a request's getHeaders.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty: starts at 0 and drops by 10 each time the help popup opens, so it is zero or
     * negative and is added to the score as it stands.
     */
    private Long pontosAjuda = 0L;
    /**
     * Ids read from DADOSUSUARIO; at completion a nonzero idFacebook selects the Facebook
     * endpoint, otherwise idUsuario is sent to the plain-user endpoint.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    RequestQueue queue;
    private JsonParser jsonParser;
    private Gson gson;
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    Long idFacebook = 0L;

    /**
     * One flag per word, set the first time that word is matched; it stops a second match of the
     * same word from counting again.
     */
    private boolean achoPalavra1;
    private boolean achoPalavra2;
    private boolean achoPalavra3;
    private boolean achoPalavra4;
    private boolean achoPalavra5;
    private boolean achoPalavra6;
    private boolean achoPalavra7;
    private boolean achoPalavra8;
    private boolean achoPalavra9;
    private boolean achoPalavra10;
    private boolean achoPalavra11;
    private boolean achoPalavra12;

    /**
     * Words to find, in the same order as the label views palavra1 to palavra12; accented letters
     * must match the grid characters exactly because matching is plain string comparison.
     */
    String PALAVRA1 = "ANOS";
    String PALAVRA2 = "NATAL";
    String PALAVRA3 = "JUNINA";
    String PALAVRA4 = "REVEILLON";
    String PALAVRA5 = "PAIS";
    String PALAVRA6 = "INDIO";
    String PALAVRA7 = "AVÓS";
    String PALAVRA8 = "MÃES";
    String PALAVRA9 = "TIOS";
    String PALAVRA10 = "TIAS";
    String PALAVRA11 = "PROFESSOR";
    String PALAVRA12 = "ÁRVORE";

    /**
     * Number of distinct words found so far; the level is complete at 12.
     */
    int contadorAcerto = 0;
    /**
     * Set once the completion request is sent; it blocks a second request and stops
     * updateCountDownText from changing the clock or raising the time-out popup.
     */
    boolean faseConcluida = false;

    private ProcuraPalavraView wordsGrid;


    /**
     * Grid shown by wordsGrid, indexed as letters[row][column]; every word in the Word list below
     * lies on a straight line of these cells.
     */
    private char[][] letters = new char[][] {
            {'Z', 'A', 'U', 'Z', 'Q', 'Q', 'U', 'M', 'R', 'S'},
            {'R', 'Q', 'Á', 'N', 'A', 'T', 'A', 'L', 'O', 'V'},
            {'B', 'E', 'R', 'P', 'D', 'X', 'S', 'O', 'S', 'S'},
            {'X', 'D', 'V', 'Z', 'I', 'A', 'A', 'I', 'S', 'E'},
            {'M', 'V', 'O', 'E', 'W', 'N', 'A', 'D', 'E', 'Ã'},
            {'A', 'N', 'R', 'B', 'I', 'P', 'I', 'N', 'F', 'M'},
            {'N', 'D', 'E', 'N', 'S', 'L', 'T', 'I', 'O', 'S'},
            {'O', 'V', 'U', 'A', 'Ó', 'Q', 'L', 'Z', 'R', 'M'},
            {'S', 'J', 'I', 'Q', 'V', 'X', 'P', 'O', 'P', 'R'},
            {'V', 'T', 'R', 'L', 'A', 'Y', 'A', 'C', 'N', 'T'}

    };

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    TextView palavra6 = null;
    TextView palavra7 = null;
    TextView palavra8 = null;
    TextView palavra9 = null;
    TextView palavra10 = null;
    TextView palavra11 = null;
    TextView palavra12 = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        // The interstitial is the fallback the time-out popup uses when no rewarded video is
        // loaded.
        mInterstitialAdVideo = new InterstitialAd(this);

        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        mInterstitialAdVideo.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                // Closing the interstitial grants 30 more seconds: the time-out popup is closed,
                // the timer restarts from COUNTDOWN_TEMPO_EXTRA, and a fresh ad is loaded for the
                // next time-out.
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0);
        sharedPreferencesFase54Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);
        if(sharedPreferencesFase54Concluida.contains("fase54")){
            String fase = sharedPreferencesFase54Concluida.getString("fase54","");

        }
        // Previous level points, read once here; they are the base of the score sent at completion
        // and the old points shown in the success popup. A missing key leaves them at 0.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }
        // Request queue built on the application context; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);
        // The rewarded video reports back through this activity's listener methods and is loaded
        // right away so it can be ready when time runs out.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Original clock colors, put back whenever 10 seconds or more remain after the text was
        // turned red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);
        // A fresh start begins at five minutes, while a recreated activity shows the saved
        // remaining time; in both cases the timer runs from the startCountDown call after the menu
        // listener.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // The menu link closes the time-out dialog if there is one and opens the hard-level menu;
        // this activity is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo!=null){

                    myDialogTempo.dismiss();

                }
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);
            }
        });

        // Starts the timer from the current timeLeftInMillis. On a fresh start this replaces the
        // timer begun above, because startCountDown cancels the earlier one; after recreation it
        // resumes the saved time.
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

        wordsGrid = findViewById(R.id.wordsGrid);
        Typeface typeface = FontManager.getTypeface(Fase54Activity.this,
                "fonts/PoynterText_RomanOne.ttf");


        wordsGrid.setTypeface(typeface);
        wordsGrid.setLetters(letters);
        // Each Word repeats its PALAVRA string as a literal and gives four numbers that match
        // letters as start row, start column, end row, end column. ANOS at 5,0 to 8,0 reads A, N,
        // O, S down column 0, and JUNINA at 8,1 to 3,6 runs diagonally up and to the right. A word
        // changed here, in the grid or in the PALAVRA fields must be changed in all three.
        wordsGrid.setWords(new Word("ANOS", Constantes.MOSTRAR_RESULTADO, 5,0,8,0),
                new Word("NATAL", Constantes.MOSTRAR_RESULTADO, 1, 3, 1, 7),
                new Word("JUNINA", Constantes.MOSTRAR_RESULTADO, 8, 1, 3, 6),
                new Word("REVEILLON", Constantes.MOSTRAR_RESULTADO, 1, 0, 9, 8),
                new Word("PAIS", Constantes.MOSTRAR_RESULTADO, 5,5,2,8),
                new Word("INDIO", Constantes.MOSTRAR_RESULTADO, 6,7,2,7),
                new Word("AVÓS", Constantes.MOSTRAR_RESULTADO, 9,4,6,4),
                new Word("MÃES", Constantes.MOSTRAR_RESULTADO, 5,9,2,9),
                new Word("TIOS", Constantes.MOSTRAR_RESULTADO, 6,6,6,9),
                new Word("TIAS", Constantes.MOSTRAR_RESULTADO, 9,1,6,4),
                new Word("PROFESSOR", Constantes.MOSTRAR_RESULTADO, 8,8,0,8),
                new Word("ÁRVORE", Constantes.MOSTRAR_RESULTADO, 1,2,6,2));

        // contadorAcerto is still 0 at this point, so the listener is always registered.
        if(contadorAcerto != 12){
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // The reversed forms let a word count whether the player dragged it forwards
                    // or backwards; for example, a selection ending in SONA counts as ANOS.
                    String invertePalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String invertePalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String invertePalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String invertePalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String invertePalavra5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String invertePalavra6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String invertePalavra7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String invertePalavra8 = new StringBuilder(PALAVRA8).reverse().toString();
                    String invertePalavra9 = new StringBuilder(PALAVRA9).reverse().toString();
                    String invertePalavra10 = new StringBuilder(PALAVRA10).reverse().toString();
                    String invertePalavra11 = new StringBuilder(PALAVRA11).reverse().toString();
                    String invertePalavra12 = new StringBuilder(PALAVRA12).reverse().toString();


                    // This all-found check runs before the current word is handled, so it only
                    // applies when every flag was already set by earlier calls; the counter
                    // normally reaches 12 through the increments below.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4
                            && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8
                            && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12){
                        contadorAcerto = 12;
                    }


                    // Só a primeira palavra que combinar é marcada
                    if (word.endsWith(PALAVRA1) || word.endsWith(invertePalavra1)) {


                        // The counter increase, strike-through, highlight, toast and sound happen
                        // only on the first match; later matches of the same word only set the
                        // flag again.
                        if(!achoPalavra1){
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);

                            somAcerto();
                        }
                        achoPalavra1 = true;

                    }
                    else if (word.endsWith(PALAVRA2) || word.endsWith(invertePalavra2)) {

                        if(!achoPalavra2){
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);

                            somAcerto();
                        }
                        achoPalavra2 = true;

                    }
                    else if (word.endsWith(PALAVRA3) || word.endsWith(invertePalavra3)) {


                        if(!achoPalavra3){
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);

                            somAcerto();
                        }
                        achoPalavra3 = true;

                    }
                    else if (word.endsWith(PALAVRA4) || word.endsWith(invertePalavra4)) {

                        if(!achoPalavra4){
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);

                            somAcerto();
                        }
                        achoPalavra4 = true;

                    }
                    else if (word.endsWith(PALAVRA5) || word.endsWith(invertePalavra5)) {

                        if(!achoPalavra5){
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);

                            somAcerto();
                        }
                        achoPalavra5 = true;

                    }
                    else if (word.endsWith(PALAVRA6) || word.endsWith(invertePalavra6)) {

                        if(!achoPalavra6){
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);

                            somAcerto();
                        }
                        achoPalavra6 = true;

                    }

                    else if (word.endsWith(PALAVRA7) || word.endsWith(invertePalavra7)) {

                        // AVÓS and its reverse SÓVA depend on the accented Ó in the cell at row 7,
                        // column 4.
                        if(!achoPalavra7){
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);

                            somAcerto();
                        }
                        achoPalavra7 = true;

                    }
                    else if (word.endsWith(PALAVRA8) || word.endsWith(invertePalavra8)) {

                        if(!achoPalavra8){
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);

                            somAcerto();
                        }
                        achoPalavra8 = true;

                    }
                    else if (word.endsWith(PALAVRA9) || word.endsWith(invertePalavra9)) {

                        if(!achoPalavra9){
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);

                            somAcerto();
                        }
                        achoPalavra9 = true;

                    }
                    else if (word.endsWith(PALAVRA10) || word.endsWith(invertePalavra10)) {

                        // TIAS runs from 9,1 to 6,4 and ends on the same S cell as AVÓS, so both
                        // words share one letter.
                        if(!achoPalavra10){
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);

                            somAcerto();
                        }
                        achoPalavra10 = true;

                    }
                    else if (word.endsWith(PALAVRA11) || word.endsWith(invertePalavra11)) {

                        if(!achoPalavra11){
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);

                            somAcerto();
                        }
                        achoPalavra11 = true;

                    }
                    else if (word.endsWith(PALAVRA12) || word.endsWith(invertePalavra12)) {


                        if(!achoPalavra12){
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);

                            somAcerto();
                        }
                        achoPalavra12 = true;

                    }
                    // Runs only once because faseConcluida is set first. idFacebook is read again
                    // from preferences so the endpoint choice uses the value stored now, not the
                    // one read in onCreate.
                    if(contadorAcerto == 12 && !faseConcluida){
                        faseConcluida = true;
                        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
                        }
                        // Freezes the remaining time for scoring; for example, 125400 ms left
                        // becomes 125 points in getHeaders and in the popup.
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

    public void somAcerto(){
        tocarSom(R.raw.correct);
    }

    /**
     * Creates a new player for each sound, so overlapping sounds each get their own instance. Each
     * player releases itself on completion, and the field keeps only the latest one.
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
     * Custom toast at the top of the screen, inflated from toast_layout, with the found word as
     * its text.
     */
    public void showToast(String mensagem){
        LayoutInflater ln = getLayoutInflater();
        View view = ln.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView texto = (TextView) view.findViewById(R.id.toast_text);
        texto.setText(mensagem);
        toast.setView(view);
        toast.show();
    }


    /**
     * The back key does nothing, so the level can be left only through the menu link or the popup
     * buttons.
     */
    @Override
    public void onBackPressed(){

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
    public void onRewardedVideoAdClosed() {
        // Closing the rewarded video grants 30 seconds, as on the interstitial path, and loads the
        // next rewarded ad; the grant does not depend on onRewarded, which is empty.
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

    @Override
    public void onResume() {
        // The timer restarts from the remaining time only if one was started before and time is
        // left; at 0 the expired state stays as it is.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancels the timer without clearing timeLeftInMillis, so onResume continues from the last
        // tick.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }


    public void ShowPopupAjuda(View v){

        // Each opening costs 10 points, even if the popup is closed at once; the penalty only
        // enters the score when a request's headers are built.
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        TextView txtClose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtClose.setText("X");

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    private void atualizarDadosUser(){

        // Plain-user completion: POSTs to the webservice base string plus this script name, with
        // the data carried in the headers that getHeaders builds below.
        final StringRequest update = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    // The reply must be a JSON array of user objects; any other shape throws in
                    // the parse or the cast and ends in the catch with a toast. An empty array
                    // changes nothing and shows no popup.
                    JsonArray jsonArray = (JsonArray)jsonParser.parse(response);
                    for(int i =0; i< jsonArray.size(); i++){
                        Usuario u = gson.fromJson(jsonArray.get(i),Usuario.class);
                        // Only entries with an id are applied: the returned points replace the
                        // stored total and this path's level points, the level is marked done in
                        // FASES, and then the success popup opens with a sound. The popup reads
                        // 'pontos' from preferences, so these commits have to come first.
                        if(u.getId() != null){
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                            editor.putLong("idUsuario",new Long(u.getId()));
                            editor.putLong("pontos",new Long(u.getPontos()));
                            editor.commit();

                            SharedPreferences.Editor preferencias= getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0).edit();
                            preferencias.putLong("ptsFacilUser", new Long(u.getPontos()));
                            preferencias.commit();

                            SharedPreferences.Editor fase2 = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                            fase2.putString("fase54User","S");
                            fase2.commit();
                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);


                        }
                    }

                }catch(Exception e){
                    Toast.makeText(Fase54Activity.this,"Problemas na comuncação com o servidor.",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP error only a toast appears; faseConcluida is already true,
                // so this screen sends no further request.
                Toast.makeText(Fase54Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            // Os dados vão nos cabeçalhos da requisição
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score is seconds left plus the 70 bonus plus previous points plus the help
                // penalty; for example, 125400 ms, 500 previous points and one help popup give 125
                // + 70 + 500 - 10 = 685.
                Long tempoFinal = timeFinal;
                Long tmpF = 0L;
                // Integer division drops the partial second: 125999 ms gives 125.
                tmpF = tempoFinal/1000;
                pontuacao = tmpF + 70L + ptsNivelFacilUser + pontosAjuda;
                HashMap<String, String> par = new HashMap<String,String>();
                par.put("PATH","updateJogadorUser");
                par.put("ID",idUsuario.toString());
                par.put("PONTOS",pontuacao.toString());
                return par;
            }
        };
        queue.add(update);
    }



    private void atualizarDadosFacebook(){

        // Facebook completion follows the same flow as atualizarDadosUser, but it sends
        // ID_FACEBOOK, stores the returned id_facebook, and updates ptsFacil and the 'fase54'
        // flag.
        final StringRequest update = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JsonArray jsonArray = (JsonArray)jsonParser.parse(response);
                    for(int i =0; i< jsonArray.size(); i++){
                        Usuario u = gson.fromJson(jsonArray.get(i),Usuario.class);
                        if(u.getId() != null){
                            SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                            editor.putLong("idFacebook",new Long(u.getId_facebook()));
                            editor.putLong("pontos",new Long(u.getPontos()));
                            editor.commit();

                            SharedPreferences.Editor preferencias= getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0).edit();
                            preferencias.putLong("ptsFacil", new Long(u.getPontos()));
                            preferencias.commit();

                            SharedPreferences.Editor fase2 = getSharedPreferences(ARQUIVO_PREFERENCIA,0).edit();
                            fase2.putString("fase54","S");
                            fase2.commit();
                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);


                        }
                    }

                }catch(Exception e){
                    Toast.makeText(Fase54Activity.this,"Problemas na comuncação com o servidor.",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Fase54Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }){

            // Os dados vão nos cabeçalhos da requisição
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Long tempoFinal = timeFinal;
                Long tmpF = 0L;
                tmpF = tempoFinal/1000;
                // Same formula as the plain-user path, with ptsNivelFacil as the previous points.
                pontuacao = tmpF + 70L + ptsNivelFacil + pontosAjuda;
                HashMap<String, String> par = new HashMap<String,String>();
                par.put("PATH","updateJogadorFacebook");
                par.put("ID_FACEBOOK",idFacebook.toString());
                par.put("PONTOS",pontuacao.toString());
                // Level flags sent with the score: FACIL and MEDIO 1 to 20 and DIFICIL 1 to 14 as
                // S, and DIFICIL 15 to 20 as N.
                par.put("FACIL1","S");
                par.put("FACIL2","S");
                par.put("FACIL3","S");
                par.put("FACIL4","S");
                par.put("FACIL5","S");
                par.put("FACIL6","S");
                par.put("FACIL7","S");
                par.put("FACIL8","S");
                par.put("FACIL9","S");
                par.put("FACIL10","S");
                par.put("FACIL11","S");
                par.put("FACIL12","S");
                par.put("FACIL13","S");
                par.put("FACIL14","S");
                par.put("FACIL15","S");
                par.put("FACIL16","S");
                par.put("FACIL17","S");
                par.put("FACIL18","S");
                par.put("FACIL19","S");
                par.put("FACIL20","S");


                par.put("MEDIO1","S");
                par.put("MEDIO2","S");
                par.put("MEDIO3","S");
                par.put("MEDIO4","S");
                par.put("MEDIO5","S");
                par.put("MEDIO6","S");
                par.put("MEDIO7","S");
                par.put("MEDIO8","S");
                par.put("MEDIO9","S");
                par.put("MEDIO10","S");

                par.put("MEDIO11","S");
                par.put("MEDIO12","S");
                par.put("MEDIO13","S");
                par.put("MEDIO14","S");
                par.put("MEDIO15","S");
                par.put("MEDIO16","S");
                par.put("MEDIO17","S");
                par.put("MEDIO18","S");
                par.put("MEDIO19","S");
                par.put("MEDIO20","S");

                par.put("DIFICIL1","S");
                par.put("DIFICIL2","S");
                par.put("DIFICIL3","S");
                par.put("DIFICIL4","S");
                par.put("DIFICIL5","S");
                par.put("DIFICIL6","S");
                par.put("DIFICIL7","S");
                par.put("DIFICIL8","S");
                par.put("DIFICIL9","S");
                par.put("DIFICIL10","S");
                par.put("DIFICIL11","S");
                par.put("DIFICIL12","S");
                par.put("DIFICIL13","S");
                par.put("DIFICIL14","S");
                par.put("DIFICIL15","N");
                par.put("DIFICIL16","N");
                par.put("DIFICIL17","N");
                par.put("DIFICIL18","N");
                par.put("DIFICIL19","N");
                par.put("DIFICIL20","N");

                return par;
            }
        };
        queue.add(update);
    }



    /**
     * Success popup showing the seconds left at completion, the fixed 70 bonus, the help penalty,
     * the previous points read in onCreate for the active account type, and the new total saved by
     * the server reply. Both the close button and the advance button go to the hard-level menu.
     */
    public void ShowPopupSucesso(){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtClose =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancar = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        txtClose.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtajuda.setText(pontosAjuda.toString());

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        Long pontos = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        Long tempoFinal = timeFinal;
        // Same truncation as the score, so 125400 ms shows as 125.
        tempoFinal = tempoFinal/1000;
        pontosRodada.setText(tempoFinal.toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("70");
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);
            }
        });
        btnAvancar.setOnClickListener(new View.OnClickListener() {
            @Override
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
     * Only one timer runs at a time: any previous timer is cancelled before a new one counts down
     * from timeLeftInMillis in one-second ticks.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick stores the remaining time, so a later restart, pause or saved state
                // resumes from this point.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets exactly 0, so the display reaches 00:00 and the time-out check
                // fires even if the last tick left a value above zero.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // For example, 65400 ms is 65 s, shown as 01:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);
        // After completion the clock stays as it is, with no time-out popup and no warning sound.
        if(!faseConcluida){
            textViewCountDown.setText(timeFormatted);
            // Below 10 seconds each tick turns the clock red and plays the warning sound. When the
            // display reads 00:01 (1000 to 1999 ms) or time reaches 0, the time-out popup opens
            // instead.
            if (timeLeftInMillis < 10000) {
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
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
        // Releases the rewarded ad, stops the request queue, and cancels the timer so no later
        // tick updates the views of a destroyed activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Time-out popup: X returns to the hard-level menu, and the button tries a rewarded video
     * first, then the interstitial, and with neither loaded restarts the full five minutes. The
     * 30-second grant after an ad comes from that ad's close callback, not from here.
     */
    public void ShowPopup(){
        // myDialogTempo is created in onCreate; it is recreated here only if it is null.
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button but = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(),MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();

                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
                    myDialogTempo.dismiss();
                    // With no ad available, the player gets the whole COUNTDOWN_TEMPO again.
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if(mRewardedVideoAd.isLoaded()){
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
        // Saves the remaining time so onCreate can show it after the activity is recreated, for
        // example on rotation.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The persistable variant stores the same key in the ordinary bundle, so both save paths
        // restore the same way.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    private void loadRewardedVideoAd() {
        // Loads the next rewarded video; called once at startup and again after each close.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build());
    }



}
