/*
 * Runs one timed word-search round: a 10×10 letter grid shown in a ProcuraPalavraView with five
 * target words, a five-minute countdown, and a score upload once all five are found. The grid's
 * found-word listener marks each word once, whether it is selected forwards or backwards, and
 * counts the hits. On the fifth hit it freezes the remaining time and posts the score through
 * Volley, to atualizarDadosFacebook when a nonzero idFacebook is stored and to atualizarDadosUser
 * otherwise. The server's JSON reply is written into several SharedPreferences files and then
 * opens the success dialog. timeLeftInMillis is shared by the CountDownTimer, the saved-instance
 * bundle, pause/resume and the ad callbacks. When time nearly runs out, a dialog offers a rewarded
 * or interstitial ad, and closing that ad adds 30 seconds.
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
 * Implements RewardedVideoAdListener so the activity itself receives rewarded-ad events; of those
 * callbacks only onRewardedVideoAdClosed does anything, and the rest have empty bodies.
 */
public class Fase7Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Remaining milliseconds captured when the fifth word is found. getHeaders and
     * ShowPopupSucesso both divide it by 1000 to get the round's points, so it must be set before
     * either request is queued.
     */
    private long timeFinal = 0;

    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    private ColorStateList textColorDefaultCd;

    /**
     * The clock's shared value: onTick overwrites it every second, onFinish sets it to 0, and the
     * ad callbacks and the timeout button reset it. It is saved under KEY_MILLIS_LEFT so a
     * recreated activity can continue from it.
     */
    private long timeLeftInMillis;
    private Button avancar;
    private Constantes constantes;
    /**
     * Full round length: 300000 ms is 5 minutes, shown as 05:00. It is also used when the timeout
     * button finds no ad ready.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Extra time of 30000 ms (30 seconds), granted when either kind of ad is closed.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private ProcuraPalavraView wordsGrid;
    private char[][] letters = {"CXMFYXYTLV".toCharArray(),
            "QNAARVBJDM".toCharArray(),
            "FZRCKDGXZB".toCharArray(),
            "YIGEPADMQN".toCharArray(),
            "UIABOYAYWT".toCharArray(),
            "DHTOTYMIDU".toCharArray(),
            "NASOPTFGDV".toCharArray(),
            "DXNKEIRMEM".toCharArray(),
            "KOIRLIYCVH".toCharArray(),
            "AGTENRETNI".toCharArray()};

    /**
     * myDialog is reused for the help popup and the success popup, and each call replaces its
     * content view. myDialogTempo holds the out-of-time popup and is dismissed by both ad-close
     * callbacks.
     */
    Dialog myDialog, myDialogTempo;
    TextView menuPrincipal;
    TextView txtclose;
    RequestQueue queue;
    /**
     * Handles to four preference files opened in mode 0 (private): level flags, user identity and
     * totals, and two easy-level point totals kept apart for the idFacebook and idUsuario paths.
     */
    SharedPreferences sharedPreferencesFase7Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    /**
     * A value of 0 means no id is stored. The test idFacebook != 0 decides which endpoint and
     * which stored total are used when the round ends.
     */
    Long idUsuario = 0L;
    Long idFacebook = 0L;
    /**
     * Point totals read from preferences at startup, which the new score is built on. For example,
     * 200 stored points and 125 seconds left give 200 + 125 + 35 before the help penalty.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is added to the score, so a
     * negative value lowers it.
     */
    private Long pontosAjuda = 0L;
    /**
     * Holds the last computed score. It is written only inside getHeaders, so it has a value only
     * after Volley has built the request.
     */
    private Long pontuacao = 0L;

    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<Usuario>();
    private MediaPlayer mediaPlayer;
    private JsonParser jsonParser;
    private Gson gson;

    /**
     * On timeout the rewarded video is tried first and the interstitial is the fallback. Each is
     * reloaded after it closes so a later timeout can show one again.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAdVideo;


    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    AdView mAdview;

    /**
     * Sets things up in a fixed order: window flags before setContentView, then ads and
     * preferences, then view lookups and the countdown, and finally the grid, its words and the
     * found-word listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws. Together
        // with FLAG_FULLSCREEN it hides the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags
                (WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        jsonParser = new JsonParser();
        gson = new Gson();
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);

        // When the fallback interstitial closes, this dismisses the timeout dialog, gives 30
        // seconds, restarts the timer and loads a new interstitial for the next timeout.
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
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        sharedPreferencesFase7Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);

        if (sharedPreferencesFase7Concluida.contains("fase7")) {
            sharedPreferencesFase7Concluida.getString("fase7", "");
        }
        // The contains guards keep the field defaults of 0 when nothing has been saved yet.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }
        // Queue for the score-update request. It is created once per activity and stopped in
        // onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario",  0);
        }

        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest1);

        // The listener is set before the first load so that onRewardedVideoAdClosed and the other
        // callbacks reach this activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saves the theme's original text colors so updateCountDownText can drop the red warning
        // once more than 10 seconds remain again, for example after extra time is granted.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh launch uses the full 5 minutes. A recreated activity takes the milliseconds
        // saved in onSaveInstanceState and redraws the clock text at once.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the timeout dialog, if there is one, and then opens MenuActivity. This
        // activity is not finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        startCountDown();

        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);
        // The labels show the same strings the listener compares against, so a change to PALAVRA1
        // through PALAVRA5 changes both the visible list and the matching.
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        // The grid letters use the typeface FontManager returns for this asset path.
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        //Define a Matriz de Letras
        wordsGrid.setLetters(new char[][]{"CXMFYXYTLV".toCharArray(),
                "QNAARVBJDM".toCharArray(),
                "FZRCKDGXZB".toCharArray(),
                "YIGEPADMQN".toCharArray(),
                "UIABOYAYWT".toCharArray(),
                "DHTOTYMIDU".toCharArray(),
                "NASOPTFGDV".toCharArray(),
                "DXNKEIRMEM".toCharArray(),
                "KOIRLIYCVH".toCharArray(),
                "AGTENRETNI".toCharArray()});

        //Define as palavras a serem procuradas na Matriz de Letras
        wordsGrid.setWords(new Word("INTERNET",Constantes.MOSTRAR_RESULTADO,9,9,9,2),
                new Word("WIFI",Constantes.MOSTRAR_RESULTADO,4,8,7,5),
                new Word("FACEBOOK",Constantes.MOSTRAR_RESULTADO,0,3,7,3),
                new Word("INSTAGRAM",Constantes.MOSTRAR_RESULTADO,8,2,0,2),
                new Word("LEPTOP",Constantes.MOSTRAR_RESULTADO,8,4,3,4));
        // On a new activity contadorAcerto is still 0, so this check passes and the listener is
        // installed.
        if(contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {

                    // The reversed forms are rebuilt on every call; for example, the reverse of
                    // WIFI is IFIW.
                    String palavra1Inverso = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavra2Inverso = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavra3Inverso = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavra4Inverso = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavra5Inverso = new StringBuilder(PALAVRA5).reverse().toString();


                    // If all five flags are already true, the counter is pinned at 5 before this
                    // selection is examined.
                    if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5){
                        contadorAcerto = 5;
                    }

                    // The else-if chain stops at the first word whose text, or its reverse, ends
                    // the selection. The achoPalavra flag makes each word count only once, so
                    // selecting INTERNET again after it is found only sets a flag that is already
                    // true.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavra1Inverso)) {
                        if(!achoPalavra1) {
                            contadorAcerto++;
                            // The strike-through flag is OR-ed into the existing paint flags, so
                            // the label keeps the flags it already had.
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavra2Inverso)) {

                        if(!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavra3Inverso)) {
                        if(!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavra4Inverso)) {
                        if(!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(palavra5Inverso)) {
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    // faseConcluida makes the upload happen only once. With four words found, the
                    // fifth brings the counter to 5 and sends one request, and any later selection
                    // sees the flag and skips this block.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            // idFacebook is read again from preferences just before the endpoint
                            // is chosen, so a value stored after onCreate is used.
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        // Freezing the remaining time here fixes the points used by both the
                        // request and the success popup, even though the timer keeps running. For
                        // example, 125400 ms left gives 125 points.
                        timeFinal = timeLeftInMillis;
                        if(idFacebook != 0) {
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
     * These are the same strings passed to setWords; the listener compares them with the selected
     * text using endsWith, forwards and reversed.
     */
    String PALAVRA1 = "INTERNET";
    String PALAVRA2 = "WIFI";
    String PALAVRA3 = "FACEBOOK";
    String PALAVRA4 = "INSTAGRAM";
    String PALAVRA5 = "LEPTOP";

    /**
     * One flag per word, set on the first match and never cleared. contadorAcerto counts how many
     * flags have become true and reaches 5 when every word is found.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    int contadorAcerto = 0;
    /**
     * Set once, when the fifth word is found. It also stops updateCountDownText from changing the
     * clock or opening the timeout popup.
     */
    boolean faseConcluida = false;


    /**
     * Its (View) signature matches what android:onClick expects. Each opening costs 10 points:
     * opening it twice leaves pontosAjuda at -20, which lowers the uploaded score by 20.
     */
    public void ShowPopupAjuda(View v) {
        pontosAjuda -= 10;
        // Touching outside does not close the popup; only the X label dismisses it.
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
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Releases the previous player before creating a new one, so only one MediaPlayer is held at a
     * time. The field is shared with the countdown warning and the success sound.
     */
    public void somAcerto() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Shows the found word in the custom toast layout at the top of the screen, for the short
     * duration.
     */
    public void showToast (String palavra){
        // Inflate an XML layout for the toast
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        //Inserindo o texto dentro do componente de texto do toast_layout.xml
        text.setText(palavra);
        //Inserindo o layout dentro do componente Toast:
        toast.setView(layout);
        //Exibindo o toast:
        toast.show();
    }

    /**
     * Grants 30 seconds whenever the rewarded video closes, whether or not onRewarded ran, since
     * that callback is empty. It then loads the next rewarded ad so a later timeout can offer one
     * again.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * startCountDown cancels any running timer first, so restarting here cannot leave two timers
     * running. The check that time is above 0 keeps an expired clock at zero.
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
     * Cancelling stops onTick, so timeLeftInMillis keeps the value from the last tick and onResume
     * continues from it; time spent in the background is not counted.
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
     * Posts the score for the idUsuario path. The reply is parsed as a JSON array of Usuario
     * objects, and each element with a non-null id overwrites the stored id, total and
     * ptsFacilUser, sets fase7User, plays the success sound and opens the success popup.
     */
    private void atualizarDadosUser() {

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            // The cast fails when the reply is not a JSON array. That exception,
                            // like a parse error, goes to the catch below and shows a short toast
                            // instead of crashing.
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId()!=null) {
                                    SharedPreferences.Editor editorDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                                    editorDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                                    editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                                    // commit writes synchronously, so ShowPopupSucesso, which
                                    // reads pontos from this same file, sees the new total.
                                    editorDadosUsuario.commit();

                                    SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                                    editorPontos.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                                    editorPontos.commit();

                                    //Marca a fase como concluída
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    // The idUsuario path sets fase7User while the idFacebook path
                                    // sets fase7, so progress for the two account types is kept
                                    // under separate keys.
                                    editor.putString("fase7User", "S");
                                    editor.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(Fase7Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure only shows a long toast. Nothing is stored and the success
                // popup does not open.
                Toast.makeText(Fase7Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Whole seconds left: integer division drops the remainder, so 125999 ms gives
                // 125.
                long milisegundos = timeFinal / 1000;

                // 35 is the fixed bonus that ShowPopupSucesso also displays as the bonus.
                pontuacao = milisegundos + 35 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook. It writes id_facebook, pontos,
     * ptsFacil and fase7, and it sends a full map of level flags with the score.
     */
    private void atualizarDadosFacebook() {

        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
                            for (int i = 0; i < jsonArray.size(); i++) {
                                Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                                if (usuario.getId()!=null) {
                                    SharedPreferences.Editor editorDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0).edit();
                                    // The value stored comes from getId_facebook, while getId only
                                    // decides whether the element is used.
                                    editorDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                                    editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                                    editorDadosUsuario.commit();

                                    SharedPreferences.Editor editorPontos = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                                    editorPontos.putLong("ptsFacil", new Long(usuario.getPontos()));
                                    editorPontos.commit();

                                    //Marca a fase como concluída
                                    SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                                    editor.putString("fase7", "S");
                                    editor.commit();

                                    ShowPopupSucesso();
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                                    mediaPlayer.start();

                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(Fase7Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase7Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                long milisegundos = timeFinal / 1000;

                // Same formula as the idUsuario path, but it starts from ptsNivelFacil, the total
                // loaded for this account type.
                pontuacao = milisegundos + 35 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Every update sends sixty level flags, FACIL, MEDIO and DIFICIL 1 to 20 each.
                // From this screen FACIL1 to FACIL7 are S and all the others are N.
                params.put("FACIL1", "S");
                params.put("FACIL2", "S");
                params.put("FACIL3", "S");
                params.put("FACIL4", "S");
                params.put("FACIL5", "S");
                params.put("FACIL6", "S");
                params.put("FACIL7", "S");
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

        queue.add(request);
    }


        /**
         * Fills the success dialog from state already set: round points from timeFinal, the fixed
         * 35 bonus, the help total, the previous total for the current account type, and the new
         * total read back from preferences. Both the X and the advance button dismiss it and open
         * MenuActivity.
         */
        public void ShowPopupSucesso() {

            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setContentView(R.layout.custompopupsucesso);
            TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
            TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
            Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
            txtcloseFase.setText("X");
            TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
            TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
            TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
            TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
            ajuda.setText(pontosAjuda.toString());

            // idFacebook is read again here to choose which previous total the dialog shows.
            if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
            }
            // Stays 0 when no pontos key has been stored.
            Long pontosSalvos = 0L;

            if (sharedPreferencesDadosUsuario.contains("pontos")) {
                pontosSalvos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
            }

            // Gives the same seconds value that getHeaders sent, because both read the frozen
            // timeFinal.
            long milisegundos = timeFinal / 1000;

            pontosRodada.setText(Long.valueOf(milisegundos).toString());
            totalPontos.setText(pontosSalvos.toString());
            bonus.setText("35");
            // ptAntigo shows the total loaded in onCreate, from before this round, not the value
            // the reply has just written.
            if (idFacebook != 0) {
                ptAntigo.setText(ptsNivelFacil.toString());
            } else {
                ptAntigo.setText(ptsNivelFacilUser.toString());
            }
            txtcloseFase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(intent);
                }
            });
            avancarFase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(intent);
                }
            });
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.show();
        }

    /**
     * Cancels any running timer and then starts one from the current timeLeftInMillis, ticking
     * every 1000 ms. Callers set timeLeftInMillis first to choose the length.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Updating the field on every tick is what lets pause, state saving and completion
                // read the current remaining time.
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
     * Converts milliseconds to mm:ss with integer math: 125400 ms is 125 s, which is 2 minutes 5
     * seconds, shown as 02:05. Once faseConcluida is true none of this runs, so the clock freezes
     * and no timeout popup appears.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        if (!faseConcluida) {

            textViewCountDown.setText(timeFormatted);
            // With less than 10 seconds left, each tick turns the text red and plays the wrong
            // sound, and at 00:01 or at 0 the timeout popup opens instead. Example: 9500 ms shows
            // 00:09 in red with the sound.
            if (timeLeftInMillis < 10000) {
                if (timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                } else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // With more than 10 seconds left the original color comes back, which matters
                // after extra time is granted.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }
    /**
     * Destroys the rewarded ad, stops the Volley queue's dispatchers and cancels the timer so it
     * no longer updates the views.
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
     * On the out-of-time dialog, the X opens the menu and the follow button tries the rewarded
     * video, then the interstitial. With neither loaded it restores the full 5 minutes directly.
     * Extra time from an ad is granted only by that ad's close callback.
     */
    public void ShowPopup() {
        // Creates the dialog if the field was never set.
        if(myDialogTempo == null){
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
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // The order of preference is rewarded video, then interstitial, then a free
                // restart, so the player is never stuck when no ad has loaded.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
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

    /**
     * Because super is not called, the back button does nothing here. The menu label and the popup
     * buttons are the only ways out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * These rewarded-ad callbacks are empty. If loading fails, isLoaded stays false and ShowPopup
     * falls back to the interstitial or a free restart.
     */
    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    /**
     * Requests a rewarded video for this ad unit. It is called at startup and after each close, so
     * isLoaded can be true at the next timeout.
     */
    private void loadRewardedVideoAd() {

        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", new AdRequest.Builder().build());
    }
}
