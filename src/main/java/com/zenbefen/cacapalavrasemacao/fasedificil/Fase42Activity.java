/*
 * Runs one word-search level: a 10×10 letter grid holding twelve animal names, a five-minute
 * countdown, ads that grant more time, and a score update sent to a server when the level is done.
 * onCreate loads saved ids and earlier points from SharedPreferences, sets up the ads, the timer
 * and the grid, and registers a listener that strikes through each found word and counts hits.
 * When the count reaches 12, it records the time left and posts the score through Volley to one of
 * two endpoints, chosen by whether idFacebook is nonzero. The response is written back to
 * preferences and the success popup is shown. The timer and the popups share timeLeftInMillis,
 * which drives the time-out popup; that popup's button either plays an ad or restarts the clock.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements RewardedVideoAdListener so the rewarded-video callbacks come back to this activity
 * once onCreate registers it; only the close callback does work, granting extra time.
 */
public class Fase42Activity extends AppCompatActivity implements RewardedVideoAdListener {

    private ProcuraPalavraView wordsGrid;
    
    /**
     * Preference file names. FASES holds the completion flags "fase42" and "fase42User".
     * DADOSUSUARIO holds idUsuario, idFacebook and the running "pontos" total. The two PONTOSNIVEL
     * files hold the earlier points for the idFacebook path and the idUsuario path.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    SharedPreferences sharedPreferencesFase42Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    
    /**
     * Milliseconds left on the clock. Each tick updates it, onSaveInstanceState saves it, ad
     * closes reset it, and it is copied into timeFinal when the level is completed.
     */
    private long timeLeftInMillis;

    private MediaPlayer mediaPlayer;
    private JsonParser jsonParser;
    private Gson gson;

    /**
     * Recomputed inside each getHeaders call just before the request is sent, so its value here
     * only matters after an update.
     */
    private Long pontuacao = Long.valueOf(0);
    /**
     * Starts at 0 and drops by 10 each time the help popup opens, so the final score carries a
     * penalty per help view, possibly negative.
     */
    private Long pontosAjuda= Long.valueOf(0);
    private Constantes constantes;
    Long idUsuario = Long.valueOf(0);
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * Earlier points read in onCreate. ptsNivelFacil feeds the idFacebook score and
     * ptsNivelFacilUser feeds the idUsuario score; each stays 0 when its key is absent.
     */
    Long ptsNivelFacil = Long.valueOf(0);
    Long ptsNivelFacilUser = Long.valueOf(0);
    Long idFacebook = Long.valueOf(0);


    /**
     * 300000 ms is the five-minute starting clock, also reused when no ad is ready. 30000 ms is
     * the 30 seconds granted after an ad closes.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key for timeLeftInMillis; onCreate reads the same key when the activity is recreated.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    private TextView textViewCountDown;

    AdView mAdview;
    /**
     * myDialog is reused for both the help popup and the success popup, so each setContentView
     * replaces whatever layout it showed before.
     */
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView txtclose;
    TextView menuPrincipal;

    /**
     * Single Volley queue for both score updates; onDestroy stops it.
     */
    RequestQueue queue;

    private Button avancar;

    /**
     * One flag per word, set on the first match. The flags keep a repeated selection from counting
     * the same word twice toward contadorAcerto.
     */
    private boolean achoPalavra1=false;
    private boolean achoPalavra2=false;
    private boolean achoPalavra3=false;
    private boolean achoPalavra4=false;
    private boolean achoPalavra5=false;
    private boolean achoPalavra6=false;
    private boolean achoPalavra7=false;
    private boolean achoPalavra8=false;
    private boolean achoPalavra9=false;
    private boolean achoPalavra10=false;
    private boolean achoPalavra11=false;
    private boolean achoPalavra12=false;

    /**
     * Original countdown colors, restored once the clock is back above 10 seconds after turning
     * red.
     */
    private ColorStateList textColorDefaultCd;
    private CountDownTimer countDownTimer;

    private InterstitialAd mInterstitialAdVideo;
    private RewardedVideoAd mRewardedVideoAd;

    String PALAVRA1="MACACO";
    String PALAVRA2="ON\u00c7A";
    String PALAVRA3="CACHORRO";
    String PALAVRA4="GATO";
    String PALAVRA5="OVELHA";
    String PALAVRA6="PATO";
    String PALAVRA7="CABRA";
    String PALAVRA8="CAPIVARA";
    String PALAVRA9="CAVALO";
    String PALAVRA10="GIRAFA";
    String PALAVRA11="HIPOP\u00d3TAMO";
    String PALAVRA12="COELHO";

    /**
     * Number of distinct words found. Reaching exactly 12 triggers completion in the listener.
     */
    int contadorAcerto = 0;
    /**
     * Set once on completion. It keeps the server update from being sent twice and stops
     * updateCountDownText from touching the clock text or popping the time-out dialog afterward.
     */
    boolean faseConcluida = false;
    /**
     * Snapshot of timeLeftInMillis at completion. The timer keeps running, so the score must use
     * this frozen value rather than the live field.
     */
    private long timeFinal = 0;

    private char[][] letters = {
            "YOPSNLMBFU".toCharArray(),
            "OMCAARBACJ".toCharArray(),
            "RAOWTOCHAM".toCharArray(),
            "RTTHCOALAA".toCharArray(),
            "O\u00d3AXAHPEFC".toCharArray(),
            "HPGJVLIVAA".toCharArray(),
            "COFJAEVORC".toCharArray(),
            "APBCLOASIO".toCharArray(),
            "CIQROCRVGW".toCharArray(),
            "XHAFVTA\u00c7NO".toCharArray()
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
        // Window features must be requested before setContentView, which is why this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();


        // Interstitial used as a fallback when the rewarded video isn't loaded. It is loaded now
        // so it can be ready by the time the clock runs out.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdVideo.loadAd(adRequest);
        // When the interstitial closes, the time-out dialog is dismissed, the clock gets 30 extra
        // seconds, and a new ad is requested, because a shown interstitial cannot be shown again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAdVideo.loadAd(adRequest);
            }
        });


        // Both dialogs are built up front because the ad listeners and the menu button dismiss
        // myDialogTempo before ShowPopup may ever have run.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase42Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFase42Concluida.contains("fase42")) {
            sharedPreferencesFase42Concluida.getString("fase42", "");
        }

        // The contains checks leave the field at its initial 0 when the key has never been saved.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);

        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);

        }



        // Created from the application context so the queue does not hold the activity itself.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {

            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);

        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {

            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

        }


        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mAdview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        mAdview.loadAd(adRequest2);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Registering this activity routes the rewarded-ad close event to onRewardedVideoAdClosed,
        // which grants 30 seconds; loadRewardedVideoAd then fetches the first video.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Read before any tick can turn the text red, so the true default colors are kept.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView)findViewById(R.id.menuPrincipal);
        avancar = (Button)findViewById(R.id.btnfollow);


        // A fresh start gets the full five minutes. A recreated activity takes the saved remaining
        // time and only redraws the text here; the timer itself is started further down.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }



        // Leaves for the hard-level menu without ending the level or stopping the timer; any open
        // time-out dialog is closed first.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (myDialogTempo != null)
                    myDialogTempo.dismiss();

                final Intent intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        // startCountDown cancels any existing timer before building a new one from
        // timeLeftInMillis. On a fresh start this replaces the timer just started; after
        // recreation it resumes the clock from the saved value.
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
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);


        Typeface boldTypeface = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(boldTypeface);

        // Ten rows of ten letters drawn by the grid view. Row and column indexes here match the
        // numbers in the Word entries below.
        char[][] mLetters = {
                "YOPSNLMBFU".toCharArray(),
                "OMCAARBACJ".toCharArray(),
                "RAOWTOCHAM".toCharArray(),
                "RTTHCOALAA".toCharArray(),
                "O\u00d3AXAHPEFC".toCharArray(),
                "HPGJVLIVAA".toCharArray(),
                "COFJAEVORC".toCharArray(),
                "APBCLOASIO".toCharArray(),
                "CIQROCRVGW".toCharArray(),
                "XHAFVTA\u00c7NO".toCharArray()
        };

        wordsGrid.setLetters(mLetters);
        // The four numbers of each entry match the word's cells in mLetters read as start row,
        // start column, end row, end column. MACACO reads down column 9 from row 2 to row 7, and
        // CACHORRO reads up column 0 from row 8 to row 1.
        wordsGrid.setWords(
                new Word("MACACO", Constantes.MOSTRAR_RESULTADO,2,9,7,9),
                new Word("ON\u00c7A", Constantes.MOSTRAR_RESULTADO,9,9,9,6),
                new Word("CACHORRO", Constantes.MOSTRAR_RESULTADO,8,0,1,0),
                new Word("GATO", Constantes.MOSTRAR_RESULTADO,5,2,2,2),
                new Word("OVELHA", Constantes.MOSTRAR_RESULTADO,6,7,1,7),
                new Word("PATO", Constantes.MOSTRAR_RESULTADO,0,2,3,5),
                new Word("CABRA", Constantes.MOSTRAR_RESULTADO,1,8,1,4),
                new Word("CAPIVARA", Constantes.MOSTRAR_RESULTADO,2,6,9,6),
                new Word("CAVALO", Constantes.MOSTRAR_RESULTADO,3,4,8,4),
                new Word("GIRAFA", Constantes.MOSTRAR_RESULTADO,8,8,3,8),
                new Word("HIPOP\u00d3TAMO", Constantes.MOSTRAR_RESULTADO,9,1,0,1),
                new Word("COELHO", Constantes.MOSTRAR_RESULTADO,8,5,3,5));

        // contadorAcerto is still 0 at this point in onCreate, so the listener is registered on
        // every creation.
        if (contadorAcerto != 12)
        {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // A word may be selected in either direction, so the reversed form also matches
                    String x = PALAVRA1;
                    StringBuilder sb= new StringBuilder(x);
                    StringBuilder str = sb.reverse();
                    String reverso1 = str.toString();

                    String x2 = PALAVRA2;
                    StringBuilder sb2= new StringBuilder(x2);
                    StringBuilder str2 = sb2.reverse();
                    String reverso2 = str2.toString();

                    String x3 = PALAVRA3;
                    StringBuilder sb3= new StringBuilder(x3);
                    StringBuilder str3 = sb3.reverse();
                    String reverso3 = str3.toString();

                    String x4 = PALAVRA4;
                    StringBuilder sb4= new StringBuilder(x4);
                    StringBuilder str4 = sb4.reverse();
                    String reverso4 = str4.toString();

                    String x5 = PALAVRA5;
                    StringBuilder sb5= new StringBuilder(x5);
                    StringBuilder str5 = sb5.reverse();
                    String reverso5 = str5.toString();

                    String x6 = PALAVRA6;
                    StringBuilder sb6= new StringBuilder(x6);
                    StringBuilder str6 = sb6.reverse();
                    String reverso6 = str6.toString();

                    String x7= PALAVRA7;
                    StringBuilder sb7= new StringBuilder(x7);
                    StringBuilder str7 = sb7.reverse();
                    String reverso7 = str7.toString();

                    String x8= PALAVRA8;
                    StringBuilder sb8= new StringBuilder(x8);
                    StringBuilder str8 = sb8.reverse();
                    String reverso8 = str8.toString();

                    String x9= PALAVRA9;
                    StringBuilder sb9= new StringBuilder(x9);
                    StringBuilder str9 = sb9.reverse();
                    String reverso9 = str9.toString();

                    String x10= PALAVRA10;
                    StringBuilder sb10= new StringBuilder(x10);
                    StringBuilder str10 = sb10.reverse();
                    String reverso10 = str10.toString();

                    String x11= PALAVRA11;
                    StringBuilder sb11= new StringBuilder(x11);
                    StringBuilder str11 = sb11.reverse();
                    String reverso11 = str11.toString();

                    String x12= PALAVRA12;
                    StringBuilder sb12= new StringBuilder(x12);
                    StringBuilder str12 = sb12.reverse();
                    String reverso12 = str12.toString();


                    // The flags checked here come from earlier callbacks, so this only sets the
                    // counter to 12 when every word had already been found before the current
                    // selection.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8 && achoPalavra9 && achoPalavra10 && achoPalavra11 && achoPalavra12)
                    {
                        contadorAcerto = 12;
                    }

                    // Else-if chain: a selection is tested against each word and its reverse in
                    // order, and only the first match is handled. For example, a backward
                    // selection reading "OCACAM" matches reverso1 and strikes MACACO.
                    if (word.endsWith(PALAVRA1) || (word.endsWith(reverso1)) ) {
                        // Only the first find changes the counter, the strikethrough, the
                        // highlight, the toast and the sound; the flag is set to true either way.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || (word.endsWith(reverso2))) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || (word.endsWith(reverso3))) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || (word.endsWith(reverso4))) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || (word.endsWith(reverso5))) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || (word.endsWith(reverso6))) {
                        if (!achoPalavra6) {
                            contadorAcerto++;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || (word.endsWith(reverso7))) {
                        if (!achoPalavra7) {
                            contadorAcerto++;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || (word.endsWith(reverso8))) {
                        if (!achoPalavra8) {
                            contadorAcerto++;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    } else if (word.endsWith(PALAVRA9) || (word.endsWith(reverso9))) {
                        if (!achoPalavra9) {
                            contadorAcerto++;
                            palavra9.setPaintFlags(palavra9.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra9.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA9);
                            somAcerto();
                        }
                        achoPalavra9 = true;
                    } else if (word.endsWith(PALAVRA10) || (word.endsWith(reverso10))) {
                        if (!achoPalavra10) {
                            contadorAcerto++;
                            palavra10.setPaintFlags(palavra10.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra10.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA10);
                            somAcerto();
                        }
                        achoPalavra10 = true;
                    } else if (word.endsWith(PALAVRA11) || (word.endsWith(reverso11))) {
                        if (!achoPalavra11) {
                            contadorAcerto++;
                            palavra11.setPaintFlags(palavra11.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra11.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA11);
                            somAcerto();
                        }
                        achoPalavra11 = true;
                    } else if (word.endsWith(PALAVRA12) || (word.endsWith(reverso12))) {
                        if (!achoPalavra12) {
                            contadorAcerto++;
                            palavra12.setPaintFlags(palavra12.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra12.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA12);
                            somAcerto();
                        }
                        achoPalavra12 = true;
                    }

                    // Runs once, on the callback that brings the counter to 12. faseConcluida is
                    // set before the request so later selections cannot send a second update.
                    if (contadorAcerto == 12 && !faseConcluida) {
                        faseConcluida = true;

                        // idFacebook is read again here so the latest stored value decides which
                        // endpoint receives the score.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {

                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);

                        }

                        timeFinal = timeLeftInMillis;

                        // A nonzero idFacebook sends the score through the idFacebook endpoint;
                        // otherwise it is sent under idUsuario.
                        if (idFacebook != 0)
                            atualizarDadosFacebook();
                        else
                            atualizarDadosUser();

                    }

                }
            });
        }


    }

    /**
     * Releases the previous player before creating a new one, so at most one MediaPlayer is held
     * across correct and wrong sounds.
     */
    public void somAcerto()
    {

        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();

    }

    /**
     * Inflates the custom toast layout and shows the found word at the top of the screen for the
     * short duration.
     */
    public void showToast(String s)
    {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(s);
        toast.setView(layout);
        toast.show();
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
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
     * The timer is rebuilt only if one existed and time remains, so it resumes from the last tick
     * value saved before onPause cancelled it.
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
     * Cancelling stops ticks while the activity is hidden; timeLeftInMillis keeps the value from
     * the last tick for onResume.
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
     * The override does nothing and does not call super, so Back never leaves the level; the menu
     * and dialog buttons are the only ways out.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onRewarded(RewardItem reward) {
    }

    /**
     * Sends the score for the idUsuario account. The URL is the webservice string resource plus
     * the script name. The response must be a JSON array of user objects, and each object with a
     * non-null id overwrites the stored id, total points and this path's earlier points, then
     * marks "fase42User" as done.
     */
    private void atualizarDadosUser()
    {
        String REQUEST_TAG = getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                REQUEST_TAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonElement element = null;
                        Usuario usuario = null;
                        try {
                            // A response that is not a JSON array makes getAsJsonArray throw,
                            // which falls into the catch and shows the short toast instead of the
                            // success popup.
                            element = jsonParser.parse(response);
                            JsonArray jsonArray = element.getAsJsonArray();

                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                usuario = gson.fromJson(obj, Usuario.class);
                                // Every array element with an id repeats the saves, the popup and
                                // the sound, so an array of two users shows the popup twice.
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    editor2.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editor2.commit();

                                    SharedPreferences.Editor editorf1 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editorf1.putString("fase42User", "S");
                                    editorf1.commit();

                                    // The success popup reads "pontos" from DADOSUSUARIO, so it
                                    // must run after the commit above to show the new total.
                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase42Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            // Network failures and HTTP error codes end up here, and nothing is saved.
            // faseConcluida stays true, so finding more words cannot resend the update.
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Fase42Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
            }
        }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {


                long pontos = timeFinal/1000L;
                pontuacao = pontos + 10L + ptsNivelFacilUser+pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorUser");
                params.put("ID",idUsuario.toString());
                params.put("PONTOS",pontuacao.toString());

                return params;

            }
        };

        queue.add(stringRequest);
    }

    /**
     * Public and taking a View, so a layout onClick can call it. Each opening deducts 10 from
     * pontosAjuda before the dialog shows, even if it is closed at once.
     */
    public void ShowPopupAjuda(View v){
        TextView txtCloseFase;

        pontosAjuda = pontosAjuda-10L;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);
        txtCloseFase =(TextView) myDialog.findViewById(R.id.txtcloseFase);

        txtCloseFase.setText("X");

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                myDialog.dismiss();

            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        myDialog.show();
    }

    /**
     * Mirrors atualizarDadosUser for the idFacebook account. It uses a different script and the
     * ptsNivelFacil value, and on success it saves idFacebook, "pontos", "ptsFacil" and the
     * "fase42" flag.
     */
    private void atualizarDadosFacebook()
    {
        String REQUEST_TAG = getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                REQUEST_TAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonElement element = null;
                        Usuario usuario = null;
                        try {
                            element = jsonParser.parse(response);
                            JsonArray jsonArray = element.getAsJsonArray();

                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonElement obj = jsonArray.get(i);
                                usuario = gson.fromJson(obj, Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    // Stores the idFacebook value returned by the server, not
                                    // usuario.getId, although getId is the one checked for null.
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    editor.commit();

                                    SharedPreferences.Editor editor2 = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    editor2.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editor2.commit();

                                    SharedPreferences.Editor editorf1 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editorf1.putString("fase42", "S");
                                    editorf1.commit();

                                    ShowPopupSucesso();

                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(Fase42Activity.this, "Problemas na comunca\u00e7\u00e3o com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Fase42Activity.this, "Problema na comunica\u00e7\u00e3o com o servidor!", Toast.LENGTH_LONG).show();
            }
        }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {


                long pontos = timeFinal/1000L;
                // Same formula as the idUsuario path, but with ptsNivelFacil as the earlier
                // points.
                pontuacao = pontos + 10L + ptsNivelFacil+pontosAjuda;

                Map<String,String> params = new HashMap<String, String>();
                params.put("PATH","updateJogadorFacebook");
                params.put("ID_FACEBOOK",idFacebook.toString());
                params.put("PONTOS",pontuacao.toString());
                // Level flags sent with the score: FACIL1–20, MEDIO1–20, DIFICIL1 and DIFICIL2 are
                // sent as "S", and DIFICIL3–20 as "N".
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
     * Fills the success dialog from state saved before it is called: round points from timeFinal,
     * a fixed bonus of 10, the help penalty, earlier points for the account type, and the stored
     * total. Both of its buttons lead to the hard-level menu.
     */
    public void ShowPopupSucesso(){
        TextView txtCloseFase;
        Button avancarFase;
        TextView pontosRodada;
        TextView bonus;
        TextView totalPontos;
        TextView ptAntigo;
        TextView txtAjuda;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        txtCloseFase =(TextView) myDialog.findViewById(R.id.txtcloseFase);
        avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);

        ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);


        txtCloseFase.setText("X");

        pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);

        bonus = (TextView) myDialog.findViewById(R.id.bonus);

        totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);

        txtAjuda = (TextView)myDialog.findViewById(R.id.txtajuda);


        // Shows the accumulated penalty, such as -20 after two help views.
        txtAjuda.setText(pontosAjuda.toString());


        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontosTotal = 0L;
        // The total comes from the "pontos" value the response handler just committed, not from
        // pontuacao.
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are whole seconds left, so 125400 ms shows 125.
        pontosRodada.setText(Long.valueOf(timeFinal/1000L).toString());
        totalPontos.setText(pontosTotal.toString());
        bonus.setText("10");
        // Chooses which earlier-points field to show by the same idFacebook test that picked the
        // endpoint.
        if (idFacebook != 0)
            ptAntigo.setText(ptsNivelFacil.toString());
        else
            ptAntigo.setText(ptsNivelFacilUser.toString());

        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                myDialog.dismiss();
                final Intent intent;

                intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                myDialog.dismiss();

                final Intent intent;

                intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        myDialog.show();
    }

    /**
     * Always cancels the old timer first, so repeated calls from onCreate, onResume and the ad
     * callbacks never leave two timers ticking. The new timer starts from the current
     * timeLeftInMillis with 1-second ticks.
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
                // onFinish does not get a final tick, so the field is set to 0 explicitly; that
                // value is what lets updateCountDownText open the time-out popup.
                timeLeftInMillis = 0;
                updateCountDownText();

            }
        }.start();
    }

    private void updateCountDownText()
    {
        // Integer division to whole seconds, then split. 125400 ms gives 125 s, so 2 minutes and 5
        // seconds, formatted as "02:05".
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        // After completion the clock text freezes and no warning sounds or popups fire, even
        // though the timer keeps running.
        if (!faseConcluida)
        {
            textViewCountDown.setText(timeFormatted);

            // In the last 10 seconds every tick turns the text red and plays the wrong sound,
            // except the tick that reads "00:01" or a value of 0, which opens the time-out dialog
            // instead.
            if (timeLeftInMillis < 10000)
            {
                // "00:01" appears for any remaining time from 1000 to 1999 ms, so the popup can
                // open on that tick and again from onFinish when the field reaches 0.
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0)
                {
                    ShowPopup();
                }
                else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();

                }
            } else {
                // Above 10 seconds the default colors come back, which matters after an ad adds
                // time to a clock that had turned red.
                textViewCountDown.setTextColor(textColorDefaultCd);

            }
        }
    }



    @Override
    protected void onDestroy() {
        // Destroys the rewarded ad with this activity, stops the request queue, and cancels the
        // timer so no callbacks reach a destroyed activity.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Builds the time-out dialog. Its close button returns to the hard-level menu, and its
     * continue button tries to buy more time.
     */
    public void ShowPopup(){
        if (myDialogTempo == null)
            myDialogTempo = new Dialog(this);

        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);

        txtclose.setText("X");

        Button btnFollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                myDialogTempo.dismiss();
                final Intent intent;

                intent = new Intent(getApplicationContext(), MenuDificilActivity.class);
                startActivity(intent);

            }
        });



        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();

                // Prefers the rewarded video, then the interstitial. In both cases the extra 30
                // seconds come from that ad's close callback, not from here.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();

                } else if (mInterstitialAdVideo.isLoaded()) {
                    mInterstitialAdVideo.show();

                } else {
                    // With no ad loaded, the clock is reset to the full five minutes and restarted
                    // at once.
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;

                    if (mRewardedVideoAd.isLoaded())
                        mRewardedVideoAd.show();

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
        // Saves the remaining time so onCreate can restore it when the activity is recreated, for
        // example after rotation.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The persistable variant saves the same key into outState; nothing is written to
        // outPersistentState.
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);

    }

    private void loadRewardedVideoAd() {
        // Requests the rewarded video for this ad unit. It is called once in onCreate and again
        // after each close, so a fresh video is pending for the next time-out.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
