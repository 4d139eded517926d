/*
 * Runs one word-search level: a fixed 10x10 letter grid with five fruit words to find against a
 * five-minute countdown, with banner, interstitial and rewarded ads from the Google Mobile Ads
 * library. The grid view passes each selected string to wordFound, which matches it forward or
 * backward against the five words, crosses out the words it finds and counts distinct finds. The
 * fifth find freezes the clock display and copies the remaining time into timeFinal. It then posts
 * the score with Volley to one of two server scripts, chosen by whether a nonzero idFacebook is
 * stored, and the reply's points and a level-complete flag go into SharedPreferences before the
 * success popup opens. When the clock runs out, a timeout popup offers an ad, and closing that ad
 * restarts the countdown with extra time, all driven by timeLeftInMillis, which every tick keeps
 * current.
 */
package com.zenbefen.cacapalavrasemacao;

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
 * Implements RewardedVideoAdListener so the rewarded ad reports to this activity; of its callbacks
 * only the close callback does any work.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener
{
    /**
     * Fallback ad for the timeout popup when no rewarded ad is loaded; its onAdClosed listener
     * grants the extra time.
     */
    private InterstitialAd mInterstitialAdVideo;
    /**
     * ARQUIVO_PREFERENCIA holds the level-complete flags "fase1" and "fase1User", written only
     * after a server reply carries a user with a non-null id.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * DADOSUSUARIO holds idUsuario, idFacebook and the server's total "pontos", which the success
     * popup displays.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private JsonParser jsonParser;
    private Gson gson;
    private MediaPlayer mediaPlayer;
    TextView txtclose;
    TextView menuPrincipal;
    Dialog myDialog;
    Dialog myDialogTempo;
    private Constantes constantes;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFaseUmConcluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    RequestQueue queue;
    private RewardedVideoAd mRewardedVideoAd;
    Long idUsuario = 0l;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    /**
     * pontuacao is recomputed each time a request builds its headers; pontosAjuda starts at 0 and
     * drops by 10 on every ShowPopupAjuda call, so asking for help lowers the score.
     */
    private Long pontuacao = 0l;
    private Long pontosAjuda = 0l;
    Long idFacebook = 0l;
    private Button avancar;
    /**
     * One flag per target word; it keeps a word from being counted, toasted or sounded twice when
     * the player selects it again.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * 1000 * 60 * 5 = 300000 ms for a fresh level; the extra time below is 30000 ms.
     */
    private static final long COUNTDOWN_TEMPO = (1000 * 60) * 5;
    private static final long COUNTDOWN_TEMPO_EXTRA = 1000 * 30;
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds, written on every tick, with 0 meaning the clock ran out; timeFinal
     * is the copy taken when the fifth word is found and drives both the score and the success
     * popup.
     */
    private long timeLeftInMillis = 0;
    private long timeFinal = 0;
    private TextView textViewCountDown;
    /**
     * Captured before any red is applied, so the colour can be restored once more than 10 seconds
     * remain again.
     */
    private ColorStateList textColorDefaultCd;
    AdView mAdview;
    /**
     * wordFound matches selections against these strings and their reversals, so each must match
     * the grid's letters exactly, including the Ç.
     */
    String PALAVRA1 = "UVA";
    String PALAVRA2 = "PERA";
    String PALAVRA3 = "MAÇA";
    String PALAVRA4 = "TANGERINA";
    String PALAVRA5 = "ABACAXI";
    /**
     * Count of distinct words found; reaching 5 triggers the one-time completion in wordFound, and
     * faseConcluida then blocks a second submission and stops countdown display updates.
     */
    int contadorAcerto = 0;
    boolean faseConcluida = false;

    /**
     * Same 10x10 grid that is passed to wordsGrid.setLetters in onCreate; row 0 is the top row.
     */
    private char[][] letters;
    {
        letters = new char[][]{
                "BSCSHUDVTH".toCharArray(),
                "GUTIXACABA".toCharArray(),
                "GVASERNMAP".toCharArray(),
                "EAMABGRRFH".toCharArray(),
                "RADPERAYFO".toCharArray(),
                "IAWRDYDPAG".toCharArray(),
                "NJIDEFFSÇT".toCharArray(),
                "ONAAHSSDAS".toCharArray(),
                "AGCOJRKMMF".toCharArray(),
                "TISUISTQAH".toCharArray()
        };
    }

    private ProcuraPalavraView wordsGrid;
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    /**
     * Builds the level: creates the ad objects, reads stored ids, starts or restores the
     * countdown, fills the word list and grid and installs the selection listener. A null bundle
     * means a fresh start at 5 minutes; otherwise the saved remaining time is shown at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; this hides the title bar and
        // the next line makes the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();

        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // When the interstitial is dismissed, the timeout dialog closes, the clock restarts at 30
        // seconds and a new ad loads so a later timeout can show one again.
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

        // Two dialogs: myDialog serves the success and help popups, myDialogTempo the timeout
        // popup, so the timeout one can be dismissed on its own from the ad callbacks.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFaseUmConcluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

        if (sharedPreferencesFaseUmConcluida.contains("fase1")) {
            sharedPreferencesFaseUmConcluida.getString("fase1", "");
        }
        Long pontosAtuais = 0l;
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            pontosAtuais = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        Long pontosAtuaisUser = 0l;
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacilUser")) {
            pontosAtuaisUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        // Missing ids stay 0; a nonzero idFacebook later selects the idFacebook endpoint when the
        // level is completed.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0l);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0l);
        }

        /*
            Utilizaçãoo de propagandas
         */
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest1);

        // The rewarded ad reports to this activity's listener methods and is loaded up front so
        // the timeout popup can offer it.
        this.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        this.mRewardedVideoAd.setRewardedVideoAdListener(this);
        this.loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }
        // Leaves the level for the menu, closing the timeout dialog first if one exists.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (MainActivity.this.myDialogTempo != null)
                {
                    MainActivity.this.myDialogTempo.dismiss();
                }

                Intent j = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(j);
            }
        });

        // Cancels whatever timer the branch above started and starts one from the current
        // timeLeftInMillis, so a restored instance resumes counting from the saved value and a
        // fresh one from 5 minutes.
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
        wordsGrid = findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(new char[][]{
                "BSCSHUDVTH".toCharArray(),
                "GUTIXACABA".toCharArray(),
                "GVASERNMAP".toCharArray(),
                "EAMABGRRFH".toCharArray(),
                "RADPERAYFO".toCharArray(),
                "IAWRDYDPAG".toCharArray(),
                "NJIDEFFSÇT".toCharArray(),
                "ONAAHSSDAS".toCharArray(),
                "AGCOJRKMMF".toCharArray(),
                "TISUISTQAH".toCharArray()
        });
        // Read as start row, start column, end row, end column, the four numbers land on each
        // word's letters: UVA runs down column 1 from row 1 to 3, PERA along row 4 from column 3
        // to 6, MAÇA up column 8 from row 8 to 5, TANGERINA on the diagonal from (0,8) to (8,0),
        // and ABACAXI leftward along row 1 from column 9 to 3.
        wordsGrid.setWords(
                new Word("UVA", Constantes.MOSTRAR_RESULTADO, 1,1,3,1),
                new Word("PERA", Constantes.MOSTRAR_RESULTADO, 4,3,4,6),
                new Word("MAÇA", Constantes.MOSTRAR_RESULTADO, 5,8,8,8),
                new Word("TANGERINA", Constantes.MOSTRAR_RESULTADO, 0,8,8,0),
                new Word("ABACAXI", Constantes.MOSTRAR_RESULTADO, 1,9,1,3)
        );

        if (contadorAcerto != 5)
        {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener()
            {

                // Each target is compared both as written and reversed, since a word can be
                // dragged either way: starting MAÇA at (5,8) and dragging down yields "AÇAM",
                // which matches the reversal. Because endsWith is used, a selection with extra
                // letters in front of the word also counts, and the else-if chain stops at the
                // first word that matches.
                @Override
                public void wordFound(String word)
                {
                    String strPalavra1 = PALAVRA1;
                    strPalavra1 = new StringBuilder(strPalavra1).reverse().toString();

                    String strPalavra2 = PALAVRA2;
                    strPalavra2 = new StringBuilder(strPalavra2).reverse().toString();

                    String strPalavra3 = PALAVRA3;
                    strPalavra3 = new StringBuilder(strPalavra3).reverse().toString();

                    String strPalavra4 = PALAVRA4;
                    strPalavra4 = new StringBuilder(strPalavra4).reverse().toString();

                    String strPalavra5 = PALAVRA5;
                    strPalavra5 = new StringBuilder(strPalavra5).reverse().toString();

                    // Checked before this call's word is recorded, so it sees only earlier finds;
                    // the increments below are what bring contadorAcerto to 5 on the fifth
                    // distinct word.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5)
                    {
                        contadorAcerto = 5;
                    }

                    if (word.endsWith(PALAVRA1) || word.endsWith(strPalavra1))
                    {
                        // Only the first find of this word counts, crosses it out and plays the
                        // sound; a repeat only sets the flag again.
                        if (!achoPalavra1)
                        {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }
                    else if (word.endsWith(PALAVRA2) || word.endsWith(strPalavra2))
                    {
                        if (!achoPalavra2)
                        {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }
                    else if (word.endsWith(PALAVRA3) || word.endsWith(strPalavra3))
                    {
                        if (!achoPalavra3)
                        {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }
                    else if (word.endsWith(PALAVRA4) || word.endsWith(strPalavra4))
                    {
                        if (!achoPalavra4)
                        {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }
                    else if (word.endsWith(PALAVRA5) || word.endsWith(strPalavra5))
                    {
                        if (!achoPalavra5)
                        {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // Runs once per level. Setting faseConcluida also makes updateCountDownText
                    // stop changing the display or opening the timeout popup, while the timer
                    // itself keeps running. timeFinal freezes the remaining time, for example
                    // 205000 with 3:25 left, so the score does not depend on when the request is
                    // sent.
                    if (contadorAcerto == 5 && !faseConcluida)
                    {
                        faseConcluida = true;
                        // idFacebook is read again in case it was stored after onCreate; a nonzero
                        // value goes to the idFacebook endpoint, 0 to the idUsuario one.
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {

                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0l);
                        }

                        timeFinal = timeLeftInMillis;
                        if (idFacebook != 0)
                        {
                            atualizarDadosFacebook();
                        }
                        else
                        {
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }

    }

    /**
     * Releases the previous player before creating the next so only one MediaPlayer is held; the
     * same field also plays the warning and success sounds, so each new sound cuts off the current
     * one.
     */
    public void somAcerto()
    {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, puts the given text in it and shows it briefly at the top
     * of the screen.
     */
    public void showToast(String text)
    {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView toastText = view.findViewById(R.id.toast_text);
        toastText.setText(text);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    /**
     * Left empty: extra time is granted in onRewardedVideoAdClosed whether or not this reward
     * callback fired.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoStarted() {
        
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        
    }

    /**
     * Back does nothing, so the level can be left only through the menu control or the popups.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Closing the rewarded ad dismisses the timeout dialog, restarts the clock at 30000 ms (the
     * same as COUNTDOWN_TEMPO_EXTRA) and loads the next ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = 30000;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Restarts only a timer that already existed and still had time, continuing from the value the
     * last tick stored; a finished clock stays at 0.
     */
    @Override
    public void onResume() {
        this.mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    /**
     * Cancelling stops the clock while the activity is hidden; timeLeftInMillis keeps the last
     * tick's value for onResume.
     */
    @Override
    public void onPause() {
        this.mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Load failures are ignored; the timeout popup then falls back to the interstitial or to a
     * fresh 5-minute clock.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    /**
     * Posts the score for the account in idUsuario; Volley sends the request off the main thread
     * and delivers onResponse or onErrorResponse back on it.
     */
    private void atualizarDadosUser() {
        StringRequest putRequest = new StringRequest(Request.Method.POST, this.getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array; anything else makes the parse or the
                            // cast throw and lands in the catch with a toast. Each element with a
                            // non-null id overwrites the stored id and points, writes ptsFacilUser
                            // and fase1User = "S", then opens the success popup, while an empty
                            // array does nothing and no popup appears.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editor.putLong("idUsuario", new Long(usuario.getId()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    // ShowPopupSucesso below reads "pontos" from this same file,
                                    // so this write has to come before it.
                                    editor.commit();

                                    SharedPreferences.Editor editorUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    editorUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));

                                    editorUser.commit();

                                    SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editorFase.putString("fase1User", "S");

                                    editorFase.commit();


                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed request only shows a toast; faseConcluida stays true, so
                        // finding words again does not resend the score.
                        Toast.makeText(MainActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            // Volley's getHeaders supplies HTTP request headers, so these values travel as headers
            // rather than as a form body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score: remaining seconds plus a fixed bonus of 5 plus the help points
                long timeAtual = (timeFinal) / 1000;
                // Integer division drops the leftover milliseconds: timeFinal 205400 gives 205,
                // and with two help uses the score is 205 + 5 - 20 = 190.
                pontuacao = timeAtual + 5 + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString() + "");
                params.put("PONTOS", pontuacao.toString() + "");

                return params;
            }
        };
        queue.add(putRequest);
    }

    /**
     * Same flow as atualizarDadosUser but keyed by ID_FACEBOOK; the reply updates idFacebook,
     * "ptsFacil" and "fase1" instead of the idUsuario-side keys.
     */
    private void atualizarDadosFacebook() {

        StringRequest putRequest = new StringRequest(Request.Method.POST, this.getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId() != null) {
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                                    editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editor.putLong("pontos", new Long(usuario.getPontos()));

                                    editor.commit();

                                    SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    editorPontos.putLong("ptsFacil", new Long(usuario.getPontos()));

                                    editorPontos.commit();

                                    SharedPreferences.Editor editorFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editorFase.putString("fase1", "S");

                                    editorFase.commit();


                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) mediaPlayer.release();
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();
                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(MainActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Same score formula as the other request, from the same frozen timeFinal.
                long timeAtual = (timeFinal) / 1000;
                pontuacao = timeAtual + 5 + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString() + "");
                params.put("PONTOS", pontuacao.toString() + "");

                // Sixty level flags go with every submission, 20 each for FACIL, MEDIO and
                // DIFICIL, and only FACIL1 is sent as "S".
                params.put("FACIL1", "S");
                params.put("FACIL2", "N");
                params.put("FACIL3", "N");
                params.put("FACIL4", "N");
                params.put("FACIL5", "N");
                params.put("FACIL6", "N");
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
        queue.add(putRequest);
    }

    /**
     * Fills the shared myDialog with the success layout. Round points are the whole seconds in
     * timeFinal, the bonus is the fixed 5, help shows pontosAjuda, the total is the "pontos" just
     * stored from the reply (0 if absent), and the previous score field is always 0; both the
     * close mark and the advance button go to MenuActivity.
     */
    public void ShowPopupSucesso() {
        // Touches outside the dialog do not dismiss it, so the player leaves through one of its
        // two controls.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnAvancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        TextView txtPontoAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);

        txtCloseFase.setText("X");
        TextView txtPontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView txtBonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView txtTotalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);

        TextView txtpontosAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtpontosAjuda.setText(pontosAjuda.toString());
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {

            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0l);
        }
        Long pontosTotaisAtu = 0l;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontosTotaisAtu = sharedPreferencesDadosUsuario.getLong("pontos", 0l);
        }

        Long timeAtual = (timeFinal) / 1000;
        txtPontoAntigo.setText(0+ "");
        txtPontosRodada.setText(timeAtual.toString());
        txtTotalPontos.setText(pontosTotaisAtu.toString());
        txtBonus.setText(5 + "");
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
                Intent j = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(j);
            }
        });
        btnAvancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
                Intent j = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(j);

            }
        });
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Each call costs 10 points through pontosAjuda, applied when the score is built at
     * completion; three calls take off 30. It reuses myDialog, replacing whatever content the
     * success layout left there.
     */
    public void ShowPopupAjuda(View view) {
        pontosAjuda = pontosAjuda - 10;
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
     * Cancelling the old timer first keeps a single timer writing timeLeftInMillis; the new one
     * counts down from the current value and ticks every 1000 ms.
     */
    private void startCountDown()
    {
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Storing each tick's remaining time is what lets pause, resume, saved state and
                // extra time all continue from here.
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish()
            {
                // Sets exactly 0, which updateCountDownText treats as time up even if no tick
                // showed "00:01".
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Formats mm:ss with integer division: 65000 ms gives 1 minute and 5 seconds, shown as
     * "01:05". Once faseConcluida is set it computes the text but changes nothing on screen.
     */
    private void updateCountDownText()
    {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int sceconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, sceconds);
        if (!faseConcluida)
        {
            textViewCountDown.setText(timeFormatted);

            // In the last 10 seconds each update turns the text red and plays the warning sound,
            // and at "00:01" or 0 it opens the timeout popup instead.
            if (timeLeftInMillis < 10000)
            {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0)
                {
                    ShowPopup();
                }
                else
                {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }

            } else
            {
                // Back above 10 seconds, for example after 30 s of extra time, the original colour
                // returns.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * Releases the rewarded ad and stops the request queue; cancelling the timer keeps its ticks
     * from updating views after the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }

    /**
     * Timeout popup: the close mark quits to the menu, while the watch button prefers a loaded
     * rewarded ad, then a loaded interstitial, and either one grants 30 seconds through its close
     * callback. With neither loaded, the clock simply restarts at the full 5 minutes.
     */
    public void ShowPopup()
    {
        if (myDialogTempo == null)
        {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        Button assistir = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setText("X");
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                myDialogTempo.dismiss();
                Intent j = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(j);
            }
        });
        assistir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                myDialogTempo.dismiss();

                if (mRewardedVideoAd.isLoaded())
                {
                    mRewardedVideoAd.show();
                }
                else if (mInterstitialAdVideo.isLoaded())
                {
                    mInterstitialAdVideo.show();
                }
                else
                {
                    myDialogTempo.dismiss();
                    timeLeftInMillis = COUNTDOWN_TEMPO;
                    if (mRewardedVideoAd.isLoaded())
                    {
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
     * Saves the remaining time under KEY_MILLIS_LEFT for onCreate to restore; the
     * PersistableBundle overload below writes the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded ad; called at start and after each rewarded ad closes, so a later
     * timeout has one to offer.
     */
    private void loadRewardedVideoAd() {
        this.mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
