/*
 * Runs one word-search level: a 10-by-10 letter grid with five hidden words, a five-minute
 * countdown, and an upload of the score once every word is found. Each selection reported by the
 * grid view is matched against the five words, read forwards or backwards, and a newly found word
 * is struck through and counted. On the fifth word the remaining time is frozen into the score and
 * posted with Volley to a Facebook or a plain-user endpoint, chosen by the stored Facebook id. The
 * server's JSON reply updates several SharedPreferences files and then opens a success dialog.
 * When the clock runs out, a dialog offers a rewarded or interstitial ad, and closing that ad
 * restarts the timer with 30 extra seconds.
 */
package com.zenbefen.cacapalavrasemacao.fases;

import android.annotation.SuppressLint;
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
 * Implements RewardedVideoAdListener so the rewarded-ad callbacks arrive here. Only the close
 * callback does any work; the other callbacks are empty.
 */
@SuppressWarnings("deprecation")
public class Fase14Activity extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Bundle key for the remaining milliseconds. Both onSaveInstanceState variants write it, and
     * onCreate reads it back when the activity is recreated.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private Constantes constantes;
    /**
     * Starting time for the level, 300,000 ms = 5 minutes. ShowPopup also restores this full
     * amount when no ad is loaded.
     */
    private static final long COUNTDOWN_TEMPO = 300000L; // 5 minutos
    /**
     * Time granted after an ad closes, 30,000 ms = 30 seconds, whichever ad type was shown.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000L; // 30 seg

    /**
     * The only live timer. startCountDown cancels the previous instance before replacing it, so
     * two timers never tick at once.
     */
    private CountDownTimer countDownTimer;

    /**
     * Remaining time, rewritten on every tick. It is the source for restarting after a pause, for
     * the saved instance state and for timeFinal at completion.
     */
    private long timeLeftInMillis;

    /**
     * Assigned inside getHeaders of the update requests, that is, when Volley builds the request
     * and not when the level ends.
     */
    private Long pontuacao = 0L;
    /**
     * Starts at 0 and drops by 10 each time the help popup opens. It is added into the uploaded
     * score, so every help view costs 10 points, and the success dialog shows it.
     */
    private Long pontosAjuda = 0L;

    Long idFacebook = 0L;

    /**
     * Previous totals loaded from preferences in onCreate. The Facebook path adds ptsNivelFacil to
     * the new score and the plain-user path adds ptsNivelFacilUser; the success dialog shows the
     * matching one as the old score.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;

    /**
     * Handles to separate preference files, all opened in onCreate with mode 0.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesFase14Concluida;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesDadosUsuario;

    private MediaPlayer mediaPlayer;

    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL= "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER= "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO= "DADOSUSUARIO";

    /**
     * Created in onCreate from the application context and stopped in onDestroy.
     */
    RequestQueue queue;

    private JsonParser jsonParser;
    private Gson gson;

    /**
     * Plain-user id loaded from preferences and sent as the ID header. It stays 0 if it was never
     * stored.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC="";
    List<Usuario> usuarios = new ArrayList<Usuario>();

    /**
     * One flag per word. It keeps a repeated find from counting twice or replaying the toast and
     * sound.
     */
    private boolean achoPalavra1=false;
    private boolean achoPalavra2=false;
    private boolean achoPalavra3=false;
    private boolean achoPalavra4=false;
    private boolean achoPalavra5=false;
    private ProcuraPalavraView wordsGrid;

    /**
     * The five target words. They are shown in the word list views, registered with the grid, and
     * compared in both directions when a selection is reported.
     */
    String PALAVRA1 = "ANOS";
    String PALAVRA2 = "NATAL";
    String PALAVRA3 = "JUNINA";
    String PALAVRA4 = "REVEILLON";
    String PALAVRA5 = "PAIS";

    /**
     * Counts distinct words found. Reaching 5 triggers the single completion upload.
     */
    int contadorAcerto = 0;

    /**
     * Set once on completion. It blocks a second upload and stops updateCountDownText from
     * changing the clock view or opening the time-out popup.
     */
    boolean faseConcluida = false;

    /**
     * Snapshot of timeLeftInMillis taken when the last word is found. It is divided by 1000 for
     * both the score and the round points shown.
     */
    private long timeFinal = 0;

    /**
     * Clock colour captured before any change, so the red warning can be undone when extra time
     * pushes the clock back above 10 seconds.
     */
    private ColorStateList textColorDefaultCd;

    private TextView textViewCountDown;

    /**
     * Ten rows of ten letters passed unchanged to the grid view as its letter matrix.
     */
    private char[][] letters = {"BBMVHSNZAL".toCharArray(), "ZNTGOPESCT".toCharArray(), "TJONBQATEA".toCharArray(),
            "CUALFCSIUD".toCharArray(), "DNVCLXFISO".toCharArray(), "YIHKAIXLEK".toCharArray(),
            "MNYZUTETPC".toCharArray(), "LATANRFVHD".toCharArray(), "RCOAOUUWEU".toCharArray(),
            "WNJPWWAQDR".toCharArray()};

    private Button avancar;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * myDialog is reused for both the help popup and the success popup; myDialogTempo holds the
     * time-out popup.
     */
    Dialog myDialog, myDialogTempo;
    TextView txtclose, menuPrincipal;

    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;

    private InterstitialAd mInterstitialAdVideo;
    AdView mAdview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Fallback ad for the time-out popup, used only when the rewarded ad is not loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest);
        // Mirrors onRewardedVideoAdClosed: close the time dialog, grant 30 seconds, restart the
        // clock, and load another interstitial for the next time-out.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // myDialogTempo is created a few lines below in onCreate, before any ad can be
                // shown and closed.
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
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0);
        sharedPreferencesFase14Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);

        if(sharedPreferencesFase14Concluida.contains("fase14")) {
            sharedPreferencesFase14Concluida.getString("fase14","");
        }
        // Each stored value is read only when its key exists; otherwise the field keeps its
        // initial 0.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        queue = Volley.newRequestQueue(getApplicationContext());

        if(sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest2);
        // Registers this activity as the rewarded-ad listener before the first load, so the close
        // callback reaches onRewardedVideoAdClosed.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Saved before the first updateCountDownText call can turn the text red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes. After recreation the saved milliseconds are
        // restored and only the text is redrawn here; ticking resumes through the startCountDown
        // call below.
        if (savedInstanceState == null) {

            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);

            updateCountDownText();
        }

        // Dismisses the time dialog if it is showing and opens the menu on top of this activity,
        // without finishing it.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Runs in both branches above. On a fresh start it cancels the timer just started and
        // starts an equal one; after recreation it is the call that makes the restored time tick
        // again.
        startCountDown();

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

        wordsGrid = findViewById(R.id.wordsGrid);
        Typeface typeface = FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf");
        wordsGrid.setTypeface(typeface);
        wordsGrid.setLetters(letters);
        // Registers the five words with the grid, each with the positional arguments that Word
        // defines.
        wordsGrid.setWords(new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO,3, 2, 0, 5),
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO,7, 4, 7, 0),
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO,2, 1, 7, 1),
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO,9, 9, 1, 1),
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO,1, 5, 4, 8));

        // contadorAcerto is still 0 when onCreate reaches this point, so the listener is always
        // registered.
        if(contadorAcerto != 5) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    /**
                     * Marca a palavra encontrada, lida no sentido normal ou reverso.
                     */
                    String auxPalavra1;
                    String auxPalavra2;
                    String auxPalavra3;
                    String auxPalavra4;
                    String auxPalavra5;

                    // Reversed forms let a selection dragged backwards count. For example, NATAL
                    // reversed is LATAN, and ANOS reversed is SONA.
                    auxPalavra1 = new StringBuilder(PALAVRA1).reverse().toString();
                    auxPalavra2 = new StringBuilder(PALAVRA2).reverse().toString();
                    auxPalavra3 = new StringBuilder(PALAVRA3).reverse().toString();
                    auxPalavra4 = new StringBuilder(PALAVRA4).reverse().toString();
                    auxPalavra5 = new StringBuilder(PALAVRA5).reverse().toString();

                    // A state that only occurs once all five flags are already true, which means
                    // the counter already reached 5 through the increments below.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5) contadorAcerto = 5;

                    // endsWith accepts any selection whose tail is a target word, so XANOS matches
                    // ANOS. Because of the else-if chain, at most one word is credited per
                    // reported selection, and earlier words are tried first.
                    if(word.endsWith(PALAVRA1) || word.endsWith(auxPalavra1)) {
                        // Only the first find of a word increments the counter, strikes the text
                        // through, highlights it, and plays the toast and sound.
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    }else if(word.endsWith(PALAVRA2) || word.endsWith(auxPalavra2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    }else if(word.endsWith(PALAVRA3) || word.endsWith(auxPalavra3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    }else if(word.endsWith(PALAVRA4) || word.endsWith(auxPalavra4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    }else if(word.endsWith(PALAVRA5) || word.endsWith(auxPalavra5)) {
                        if (!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }

                    // Runs once per level because faseConcluida is set immediately. idFacebook is
                    // read again so the value stored now decides the endpoint, and the remaining
                    // time is frozen into timeFinal before either request is built.
                    if(contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;

                        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }
                        timeFinal = timeLeftInMillis;

                        // A non-zero Facebook id sends the score to the Facebook endpoint; a zero
                        // or missing id uses the plain-user endpoint.
                        if(idFacebook != 0L) {
                            atualizarDadosFacebook();
                        }else {
                            atualizarDadosUser();
                        }
                    }
                }
            });
        }
    }

    public void somAcerto() {
        // Toca o som de acerto.
        if (mediaPlayer != null) mediaPlayer.release();
        // Releasing the previous player first means the activity holds at most one MediaPlayer.
        // The countdown warning and the success sound use the same field.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    public void ShowPopupAjuda(View view) {
        // The charge applies every time the popup opens, so opening it twice costs 20 points.
        pontosAjuda = pontosAjuda - 10;
        myDialog.setCanceledOnTouchOutside(false);
        // Setting the content view again replaces whatever layout myDialog last showed, such as
        // the success popup, since both share the dialog.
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

    /**
     * Funcao para mostrar o Toast personalizado
     */
    @SuppressLint("ShowToast")
    public void showToast(String word) {
        LayoutInflater inflater = getLayoutInflater();
        // The custom toast_layout view is inflated and set on a new Toast, so the found word
        // appears in the app's own toast design rather than the default one.
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        // Both flags are Gravity.TOP, so the toast sits at the top edge with no offset.
        toast.setGravity(Gravity.TOP | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);

        text.setText(word);

        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Grants the 30 extra seconds whenever the ad closes. onRewarded is empty, so the grant
        // does not depend on the reward being earned.
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        // Requests the next rewarded ad so a later time-out can show one.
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
        // Restarts only if a timer was created before and time remains. The new timer starts from
        // the value that onPause left in timeLeftInMillis.
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0) {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling keeps the clock from running in the background. timeLeftInMillis keeps its
        // last ticked value for onResume.
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * The empty body without a super call disables the back button, so the level is left only
     * through the menu or dialog buttons.
     */
    @Override
    public void onBackPressed() {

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
     * Metodo responsavel por atualizar os dados atualizados do usuario
     * juntamente com os pontos feitos
     */
    private void atualizarDadosUser() {
        // Posts to the webservice base URL from the string resources plus the PHP script name. All
        // values travel as HTTP headers through getHeaders, not as a request body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) +
                "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonArray jsonArray = null;
                try {
                    // The reply must be a JSON array. A parse failure or a non-array reply throws,
                    // and the catch shows the error toast. For an empty array nothing is stored
                    // and no dialog opens.
                    jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {

                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);

                        // Each element with a non-null id overwrites the stored user id and
                        // points, mirrors the points into ptsFacilUser, and marks fase14User as S.
                        // The success dialog opens per matching element, after the commits, so it
                        // reads the new points.
                        if (usuario.getId() != null) {

                            SharedPreferences sharedPreferencesFase1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorFase1= sharedPreferencesFase1.edit();
                            editorFase1.putLong("idUsuario", new Long(usuario.getId()));
                            editorFase1.putLong("pontos", new Long(usuario.getPontos()));
                            editorFase1.commit();

                            SharedPreferences sharedPreferencesPontosFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
                            SharedPreferences.Editor editorPontosFacilUser= sharedPreferencesPontosFacilUser.edit();
                            editorPontosFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontosFacilUser.commit();

                            SharedPreferences sharedPreferencesFase14 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorFase14= sharedPreferencesFase14.edit();
                            editorFase14.putString("fase14User", "S");
                            editorFase14.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase14Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called by Volley for network or HTTP errors; nothing is stored and no success
                // dialog opens.
                Toast.makeText(Fase14Activity.this, "Problema na comunicação com o servidor!",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Score = 70 + seconds left + previous points + pontosAjuda. For example, 95,400
                // ms left gives 95 s; with 200 previous points and one help view this is 70 + 95 +
                // 200 - 10 = 355.
                Long finalTime = timeFinal / 1000;
                pontuacao = (70L + finalTime + ptsNivelFacilUser + pontosAjuda );

                Map<String, String> parans = new HashMap<String, String>();

                parans.put("PATH", "updateJogadorUser");
                parans.put("ID", idUsuario.toString());
                parans.put("PONTOS", pontuacao.toString());

                return parans;
            }
        };
        // Volley delivers both listeners on the main thread, so they can touch views and dialogs
        // directly.
        queue.add(stringRequest);
    }

    /**
     * Metodo responsavel por atualizar os dados atualizados do usuario
     * juntamente com os pontos feitos
     */
    private void atualizarDadosFacebook() {
        // Facebook variant of the plain-user update, sending to its own script. On success it
        // stores idFacebook, pontos, ptsFacil and the fase14 flag instead of the plain-user keys.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) +
                "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonArray jsonArray = null;
                try {
                    jsonArray = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Usuario usuario = gson.fromJson(jsonArray.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences sharedPreferencesFase1 = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
                            SharedPreferences.Editor editorFase1= sharedPreferencesFase1.edit();
                            // Stores the id_facebook value from the reply, which the next level's
                            // onCreate and ShowPopupSucesso read back.
                            editorFase1.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            editorFase1.putLong("pontos", new Long(usuario.getPontos()));
                            editorFase1.commit();

                            SharedPreferences sharedPreferencesPontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
                            SharedPreferences.Editor editorPontosFacil= sharedPreferencesPontosFacil.edit();
                            editorPontosFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontosFacil.commit();

                            final SharedPreferences sharedPreferencesFase14 = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
                            SharedPreferences.Editor editorFase14= sharedPreferencesFase14.edit();
                            editorFase14.putString("fase14", "S");
                            editorFase14.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase14Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase14Activity.this, "Problema na comunicação com o servidor!",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Long finalTime = timeFinal / 1000;
                // Same formula as the plain-user path, but based on ptsNivelFacil.
                pontuacao = (70L + finalTime + ptsNivelFacil + pontosAjuda);

                Map<String, String> parans = new HashMap<String, String>();

                parans.put("PATH", "updateJogadorFacebook");
                parans.put("ID_FACEBOOK", idFacebook.toString());
                parans.put("PONTOS", pontuacao.toString());
                // Sends a fixed progress map with every request: FACIL1 to FACIL14 as S, and
                // FACIL15 to FACIL20 plus every MEDIO and DIFICIL key as N.
                parans.put("FACIL1", "S");
                parans.put("FACIL2", "S");
                parans.put("FACIL3", "S");
                parans.put("FACIL4", "S");
                parans.put("FACIL5", "S");
                parans.put("FACIL6", "S");
                parans.put("FACIL7", "S");
                parans.put("FACIL8", "S");
                parans.put("FACIL9", "S");
                parans.put("FACIL10", "S");
                parans.put("FACIL11", "S");
                parans.put("FACIL12", "S");
                parans.put("FACIL13", "S");
                parans.put("FACIL14", "S");
                parans.put("FACIL15", "N");
                parans.put("FACIL16", "N");
                parans.put("FACIL17", "N");
                parans.put("FACIL18", "N");
                parans.put("FACIL19", "N");
                parans.put("FACIL20", "N");

                parans.put("MEDIO1", "N");
                parans.put("MEDIO2", "N");
                parans.put("MEDIO3", "N");
                parans.put("MEDIO4", "N");
                parans.put("MEDIO5", "N");
                parans.put("MEDIO6", "N");
                parans.put("MEDIO7", "N");
                parans.put("MEDIO8", "N");
                parans.put("MEDIO9", "N");
                parans.put("MEDIO10", "N");
                parans.put("MEDIO11", "N");
                parans.put("MEDIO12", "N");
                parans.put("MEDIO13", "N");
                parans.put("MEDIO14", "N");
                parans.put("MEDIO15", "N");
                parans.put("MEDIO16", "N");
                parans.put("MEDIO17", "N");
                parans.put("MEDIO18", "N");
                parans.put("MEDIO19", "N");
                parans.put("MEDIO20", "N");

                parans.put("DIFICIL1", "N");
                parans.put("DIFICIL2", "N");
                parans.put("DIFICIL3", "N");
                parans.put("DIFICIL4", "N");
                parans.put("DIFICIL5", "N");
                parans.put("DIFICIL6", "N");
                parans.put("DIFICIL7", "N");
                parans.put("DIFICIL8", "N");
                parans.put("DIFICIL9", "N");
                parans.put("DIFICIL10", "N");
                parans.put("DIFICIL11", "N");
                parans.put("DIFICIL12", "N");
                parans.put("DIFICIL13", "N");
                parans.put("DIFICIL14", "N");
                parans.put("DIFICIL15", "N");
                parans.put("DIFICIL16", "N");
                parans.put("DIFICIL17", "N");
                parans.put("DIFICIL18", "N");
                parans.put("DIFICIL19", "N");
                parans.put("DIFICIL20", "N");

                return parans;
            }
        };
        // Enqueued on the shared queue that onDestroy stops.
        queue.add(stringRequest);
    }

    /**
     * Responsavel por mostra os dados atualizados dos pontos feitos.
     */
    public void ShowPopupSucesso() {

        // Uses myDialog with the success layout. Touches outside the dialog are ignored, so only
        // its two buttons close it.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        final TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        final Button avancar = (Button) myDialog.findViewById(R.id.avancarFase);

        txtclose.setText("X");

        final TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        final TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        final TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtajuda.setText(pontosAjuda.toString());

        // Re-reads the Facebook id because the Facebook response handler has just stored one. That
        // decides which old total is shown.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pts = 0L;

        // pontos was written by the response handler right before this call, so the total shows
        // the server's new value.
        if(sharedPreferencesDadosUsuario.contains("pontos")) {
            pts = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        // Round points are the whole seconds left at completion. For example, timeFinal 95,400
        // gives 95; the bonus text is the same fixed 70 used in the score.
        Long tempoFinal = timeFinal / 1000;

        pontosRodada.setText(tempoFinal.toString());
        totalPontos.setText(pts.toString());
        bonus.setText("70");

        if(idFacebook != 0L) {
            ptAntigo.setText(ptsNivelFacil.toString());
        }else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the advance button dismiss the dialog and open the menu on top of this
        // activity.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        avancar.setOnClickListener(new View.OnClickListener() {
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
     * Cancelling first prevents two timers from writing timeLeftInMillis at once. The new timer
     * counts down from the current timeLeftInMillis in 1-second steps.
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
                // onFinish forces 0 so updateCountDownText shows 00:00 and opens the time-out
                // popup.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    private void updateCountDownText() {
        // Whole seconds split into minutes and seconds. For example, 95,400 ms gives 95 s, shown
        // as 01:35.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // After completion the clock text freezes and no warning or popup can appear, although the
        // timer itself keeps ticking.
        if(!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Below 10 seconds each tick turns the text red and plays the wrong sound. For
            // example, 9,400 ms shows 00:09 in red.
            if (timeLeftInMillis < 10000) {
                // 00:01 or 0 opens the time-out popup instead of the warning. This can happen on
                // both the last tick and onFinish; each call re-inflates the same dialog.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0) {
                    ShowPopup();
                }else {
                    textViewCountDown.setTextColor(Color.RED);
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    mediaPlayer.start();
                }
            } else {
                // Restores the original colour, which matters once an ad's extra 30 seconds lifts
                // the clock above 10 seconds again.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded ad, stops the request queue's dispatchers and cancels the timer,
        // so no tick reaches this activity once it is destroyed.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Responsavel por mostra a div de propagandas para assistir os videos
     * e acumular mais tempo para descobrir a palavra.
     */
    public void ShowPopup() {
        // Creates the dialog only if it is missing; onCreate already creates it, so normally the
        // existing one is reused.
        if(myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        final Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);

        // Closing the time-out popup leaves for the menu without extra time.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        // Prefers the rewarded ad, then the interstitial. Each ad's close callback adds 30
        // seconds. If neither ad is loaded, the full five minutes are restored and the clock
        // restarts at once.
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                if(mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else {
                    if(mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    }else {
                        myDialogTempo.dismiss();
                        timeLeftInMillis = COUNTDOWN_TEMPO;
                        if(mRewardedVideoAd.isLoaded()) {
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
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the clock after recreation instead of starting a new five
        // minutes.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Persistable variant of the same save, using the same key.
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    private void loadRewardedVideoAd() {
        // Called after each rewarded ad closes, so a later time-out can show another one.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

}
