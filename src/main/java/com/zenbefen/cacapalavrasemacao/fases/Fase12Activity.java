/*
 * Runs one timed word-search level: a fixed 10x10 letter grid with five bird names, a five-minute
 * countdown, and a score upload once every word is found. Selections reported by the grid view are
 * matched forwards or backwards against the five words, and each new match strikes through its
 * label, shows a toast and plays a sound. On the fifth match the remaining time is frozen in
 * timeFinal, and a POST goes to the Facebook endpoint when idFacebook is nonzero or to the user
 * endpoint otherwise; the reply is stored in shared preferences and a success popup follows. When
 * the clock reaches its last second, a popup offers more time through a rewarded or interstitial
 * ad, and closing either ad restarts the timer with 30 seconds. The remaining time survives pause,
 * resume and recreation through timeLeftInMillis.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * The activity is also the rewarded ad listener, so the ad callbacks further down are its own
 * methods.
 */
public class Fase12Activity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Full level time in milliseconds: 300000 ms is five minutes, shown on the clock as "05:00".
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Bundle key under which onSaveInstanceState stores the remaining time and onCreate reads it
     * back.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    Dialog myDialogTempo;
    TextView txtclose;
    private MediaPlayer mediaPlayer;
    /**
     * The points files are split by player kind: the Facebook path reads and writes
     * PONTOSNIVELFACIL, and the other path PONTOSNIVELFACILUSER.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA = "FASES";

    SharedPreferences sharedPreferencesFase12Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    RequestQueue queue;
    Long idUsuario =0L;
    String nomeUsuarioC = "";
    private JsonParser jsonParser;
    private Gson gson;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server, rebuilt inside getHeaders each time a request asks for its
     * headers.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty: each opening of the help popup subtracts 10, and the sum is added to the
     * score, so two openings take 20 points off.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    Dialog myDialog;
    /**
     * Points stored from earlier play, loaded in onCreate and added to this level's score; the
     * Facebook path uses ptsNivelFacil, the other path ptsNivelFacilUser.
     */
    Long ptsNivelFacil = 0L;
    Long ptsNivelFacilUser = 0L;
    TextView menuPrincipal;
    /**
     * One flag per word, so a repeated selection of a word already found neither counts twice nor
     * replays its feedback.
     */
    private boolean achoPalavra1 = false;
    private boolean achoPalavra2 = false;
    private boolean achoPalavra3 = false;
    private boolean achoPalavra4 = false;
    private boolean achoPalavra5 = false;
    /**
     * The five target words; each must also appear in the grid passed to wordsGrid.setLetters, at
     * the coordinates given to its Word.
     */
    String PALAVRA1 = "PARDAL";
    String PALAVRA2 = "POMBO";
    String PALAVRA3 = "AVESTRUZ";
    String PALAVRA4 = "GANSO";
    String PALAVRA5 = "PAPAGAIO";
    /**
     * Number of distinct words found; reaching 5 triggers the score upload.
     */
    int contadorAcerto = 0;
    /**
     * Set once the level is complete; it blocks a second upload and stops updateCountDownText from
     * changing the clock or opening the time-out popup.
     */
    boolean faseConcluida = false;
    /**
     * Remaining milliseconds captured at completion; its whole seconds are the round's points.
     */
    private long timeFinal = 0;
    private TextView textViewCountDown;
    private Button avancar;
    private CountDownTimer countDownTimer;
    /**
     * Current remaining time, written on every tick and read whenever a timer is restarted, the
     * state is saved or the level is scored.
     */
    private long timeLeftInMillis;
    /**
     * Extra time granted after an ad is closed: 30000 ms, shown as "00:30".
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Original text colors of the clock, restored when more than ten seconds remain after it has
     * turned red.
     */
    private ColorStateList textColorDefaultCd;
    private Constantes constantes;
    private InterstitialAd mInterstitialAdVideo;
    /**
     * Same ten rows of ten letters as the grid handed to wordsGrid in onCreate.
     */
    private char[][] letters = {
            "COBMOPOJZX".toCharArray(),
            "NPROXQADUE".toCharArray(),
            "LBAXYCYDRC".toCharArray(),
            "AEFPVWKLTL".toCharArray(),
            "DGYIAFDVSX".toCharArray(),
            "RUZORGVIEU".toCharArray(),
            "ADHSFYAPVT".toCharArray(),
            "PVUNTUNIAL".toCharArray(),
            "TBBAUGAOOX".toCharArray(),
            "UUBGMZIKCQ".toCharArray()
    };
    private ProcuraPalavraView wordsGrid;
    TextView palavra1 = null;
    TextView palavra2 = null;
    TextView palavra3 = null;
    TextView palavra4 = null;
    TextView palavra5 = null;
    AdView mAdview;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Builds the fullscreen screen, ads, stored ids and points, the clock and the grid with its
     * found-word listener; the listener relies on the preferences and views loaded before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();

        // Interstitial ad used as the fallback in the time-out popup when the rewarded ad is not
        // loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequesttt = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequesttt);
        mInterstitialAdVideo.setAdListener(new AdListener() {
            // Closing the interstitial grants 30 seconds: the time-out popup is dismissed, the
            // timer restarts from COUNTDOWN_TEMPO_EXTRA, and a new ad is requested so a later
            // time-out has one to show.
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest adRequesttt = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequesttt);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);
        // These four preference objects are reused by the listener and the popups, while the
        // response handlers open their own editors on the same file names.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE);
        sharedPreferencesFase12Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE);

        if (sharedPreferencesFase12Concluida.contains("fase12")) {
            String fase12Concluida = sharedPreferencesFase12Concluida.getString("fase12", "");
        }

        // Earlier points stay 0 when the key is missing, so a first-time player's score is just
        // time plus bonus plus help.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // One request queue serves both upload methods and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());


        // idUsuario identifies the player on the user endpoint; idFacebook, when nonzero, sends
        // completion to the Facebook endpoint instead.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAdview =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
        // The rewarded ad reports back through this activity's listener methods, and loading it
        // now lets the time-out popup show it without waiting.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Kept so the clock can go back to its normal colors after the red warning.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
        avancar = (Button) findViewById(R.id.btnfollow);

        // A fresh start gets the full five minutes; after recreation the saved time is only
        // displayed here, and the startCountDown call further down restarts the clock from it.
        if(savedInstanceState == null){
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }else{
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaving for the menu dismisses the time-out popup first, so it is not left showing over
        // this activity.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(myDialogTempo != null){
                    myDialogTempo.dismiss();

                }
                    Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                    startActivity(intent);
            }
        });

        // startCountDown cancels any timer already running, so on a fresh start this replaces the
        // one started above rather than running two.
        startCountDown();
        //inicializando os textview com as palavras
        palavra1 = (TextView) findViewById(R.id.tv_palavras1);
        palavra2 = (TextView) findViewById(R.id.tv_palavras2);
        palavra3 = (TextView) findViewById(R.id.tv_palavras3);
        palavra4 = (TextView) findViewById(R.id.tv_palavras4);
        palavra5 = (TextView) findViewById(R.id.tv_palavras5);

        //setando as palavras
        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        // The grid view reports the player's selections and gets its font, letters and word
        // positions below. PARDAL lies in column 0, read upward from row 7 to row 2, which matches
        // its numbers 7, 0, 2, 0; PAPAGAIO runs diagonally from row 1, column 1 to row 8, column
        // 8.
        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));

        //criando o grid
        wordsGrid.setLetters(new char[][]{
                "COBMOPOJZX".toCharArray(),
                "NPROXQADUE".toCharArray(),
                "LBAXYCYDRC".toCharArray(),
                "AEFPVWKLTL".toCharArray(),
                "DGYIAFDVSX".toCharArray(),
                "RUZORGVIEU".toCharArray(),
                "ADHSFYAPVT".toCharArray(),
                "PVUNTUNIAL".toCharArray(),
                "TBBAUGAOOX".toCharArray(),
                "UUBGMZIKCQ".toCharArray()
        });
        //setando as palavras no grid
        wordsGrid.setWords((new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 7, 0, 2, 0)),
                (new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 0, 5, 0, 1)),
                (new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 7, 8, 0, 8)),
                (new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 9, 3, 5, 3)),
                (new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 1, 1, 8, 8)));

        // contadorAcerto is still 0 at this point, so the listener is always attached.
        if (contadorAcerto != 5) { //se todas as palavras nao setao encontradas
            //checando o acerto
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                // Each selection is compared with every word and its reversal using endsWith, so a
                // word dragged in either direction counts: LADRAP, read downward in column 0 from
                // row 2, matches PARDAL reversed. Per selection, only the first word that matches
                // in the chain is taken.
                @Override
                public void wordFound(String word) {
                    //transformando as palavras para posiveis jeitos
                    String rPALAVRA1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String rPALAVRA2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String rPALAVRA3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String rPALAVRA4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String rPALAVRA5 = new StringBuilder(PALAVRA5).reverse().toString();
                    //verificando se todas palavras foram achadas
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5)
                        contadorAcerto = 5;
                    // On a word's first match the counter rises and the label gets a
                    // strike-through, an accent background, a toast and a sound; later matches
                    // only set the flag again.
                    if (word.endsWith(PALAVRA1) || word.endsWith(rPALAVRA1)) {
                        if (!achoPalavra1) {
                            contadorAcerto++;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;
                    } else if (word.endsWith(PALAVRA2) || word.endsWith(rPALAVRA2)) {
                        if (!achoPalavra2) {
                            contadorAcerto++;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;
                    } else if (word.endsWith(PALAVRA3) || word.endsWith(rPALAVRA3)) {
                        if (!achoPalavra3) {
                            contadorAcerto++;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;
                    } else if (word.endsWith(PALAVRA4) || word.endsWith(rPALAVRA4)) {
                        if (!achoPalavra4) {
                            contadorAcerto++;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(rPALAVRA5)) {
                        if(!achoPalavra5) {
                            contadorAcerto++;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    }
                    // Runs once, because faseConcluida blocks a second upload even if more
                    // selections arrive. idFacebook is reread in case it was stored after
                    // onCreate, and timeFinal freezes the remaining time for scoring and for the
                    // success popup.
                    if (contadorAcerto == 5 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        timeFinal = timeLeftInMillis;
                        // A nonzero idFacebook picks the Facebook endpoint; 0, the default when
                        // the key is missing, picks the user endpoint.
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
    // plays answer sound
    public void somAcerto() {
        // A new player is created on each call and released by its completion listener, so quick
        // successive matches each play their own sound.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        liberarAoTerminar(mediaPlayer);
        mediaPlayer.start();
    }
    // releases the player once the sound has finished
    private void liberarAoTerminar(MediaPlayer mp) {
        // Release waits until playback ends so the sound is not cut off; the player cannot be used
        // again after release.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }
    // shows toast with the word when user its got correct
    public void showToast(String word){

        // The toast layout is inflated again on each call and shown at the top of the screen with
        // no offset.
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView toastTxt = (TextView) view.findViewById(R.id.toast_text);
        toastTxt.setText(word);

        toast.setView(view);
        toast.show();
    }
    //popup ajuda
    public void ShowPopupAjuda (View v){
        // Each opening costs 10 points, even if the popup is closed at once; the total is added to
        // the score in getHeaders.
        pontosAjuda -= 10;
        // The dialog closes only through its X label, not by a tap outside it.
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

    /**
     * Closing the rewarded ad, whether or not it was watched to the end, dismisses the time-out
     * popup, restarts the clock with 30 seconds and loads the next rewarded ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    /**
     * Restarts the clock from the time left at the last tick, since onPause cancels it; nothing
     * restarts when no timer was ever created or the time has run out.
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
     * Pausing the ad and cancelling the timer freeze the clock while the activity is hidden, and
     * timeLeftInMillis keeps the value of the last tick.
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
     * The remaining callbacks are required by RewardedVideoAdListener and do nothing, so the extra
     * time depends only on the ad being closed.
     */
    @Override
    public void onRewarded(RewardItem reward) {
    }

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
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Requests the next rewarded ad; it runs at start and after each close so that a later
     * time-out can show one.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Sends the score for a player without a Facebook id and, on a valid reply, stores the
     * returned id and points, marks fase12User as done and shows the success popup.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON array of players; anything else throws, and the
                    // catch turns that into a short error toast. Elements whose id is null are
                    // skipped, and an empty array does nothing.
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < array.size(); i++) {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            // The returned points go into pontos, which the success popup shows as
                            // the total, and into ptsFacilUser, which onCreate loads as the
                            // previous points.
                            SharedPreferences.Editor sharedPreferencesEditorIdUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                            sharedPreferencesEditorIdUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            sharedPreferencesEditorIdUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            sharedPreferencesEditorIdUsuario.commit();

                            //atualizando os pontos
                            SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, MODE_PRIVATE).edit();
                            sharedPreferencesEditor.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            sharedPreferencesEditor.commit();

                            //atualizando fase
                            SharedPreferences.Editor sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                            sharedPreferencesFases.putString("fase12User", "S");
                            sharedPreferencesFases.commit();

                            // The popup runs after the commits above because it reads pontos from
                            // preferences for its total.
                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(Fase12Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures end here with a long toast; faseConcluida stays set, so
            // later selections do not send again.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase12Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            // The data travels as HTTP headers, not in a body. The score is built at send time as
            // whole seconds left plus a 60 bonus plus previous points plus the help penalty: with
            // 187500 ms left, 500 previous points and one help opening, that is 187 + 60 + 500 -
            // 10 = 737.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                pontuacao = timeFinal / 1000;
                pontuacao += 60;
                pontuacao += ptsNivelFacilUser;
                pontuacao += pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser but keyed by idFacebook; the reply's Facebook id and points
     * are stored, ptsFacil is updated and fase12 is marked as done.
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < array.size(); i++) {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                        if (usuario.getId() != null) {
                            SharedPreferences.Editor sharedPreferencesEditorIdFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, MODE_PRIVATE).edit();
                            sharedPreferencesEditorIdFacebook.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            sharedPreferencesEditorIdFacebook.putLong("pontos", new Long(usuario.getPontos()));

                            sharedPreferencesEditorIdFacebook.commit();

                            //atualizando os pontos
                            SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, MODE_PRIVATE).edit();
                            sharedPreferencesEditor.putLong("ptsFacil", new Long(usuario.getPontos()));
                            sharedPreferencesEditor.commit();

                            //atualizando fase
                            SharedPreferences.Editor sharedPreferencesFases = getSharedPreferences(ARQUIVO_PREFERENCIA, MODE_PRIVATE).edit();
                            sharedPreferencesFases.putString("fase12", "S");
                            sharedPreferencesFases.commit();

                            ShowPopupSucesso();

                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();

                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(Fase12Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase12Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same score formula as the user path, but with ptsNivelFacil as the previous
                // points.
                pontuacao = timeFinal / 1000;
                pontuacao += 60;
                pontuacao += ptsNivelFacil;
                pontuacao += pontosAjuda;
                Map<String, String> params = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());
                // Level flags sent with the score: easy levels 1 to 12 are sent as S, and every
                // other easy, medium and hard level as N.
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
     * Fills the success dialog: the round points are the whole seconds left at completion, the
     * bonus is the fixed 60, the help line is pontosAjuda, the previous points come from the file
     * that matches the endpoint used, and the total is the pontos value the response just stored.
     */
    public void ShowPopupSucesso (){
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);
        TextView ptAntigo = (TextView)  myDialog.findViewById(R.id.ptAntigo);

        TextView txtclose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button btnfollow =(Button) myDialog.findViewById(R.id.avancarFase);
        txtclose.setText("X");

        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtAjuda = (TextView) myDialog.findViewById(R.id.txtajuda);
        txtAjuda.setText(pontosAjuda.toString());
        // idFacebook is reread so the previous-points line follows the same choice that was made
        // at completion.
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        Long pontos = 0L;
        if(sharedPreferencesDadosUsuario.contains("pontos")){
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }
        // With timeFinal at 187500 this shows 187, because integer division drops the 500 ms.
        pontosRodada.setText((timeFinal/1000L)+"");
        totalPontos.setText(pontos+"");
        bonus.setText("60");
        if(idFacebook != 0){
            ptAntigo.setText(ptsNivelFacil.toString());
        }else{
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // Both the X and the follow button dismiss the dialog and open the menu.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Starts a timer that ticks every second from timeLeftInMillis, cancelling any running one
     * first so that only one timer writes the field.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {
            @Override
            public void onTick(long timeLeftInMillis) {
                // Copying each tick into the field is what lets pause, save, scoring and a restart
                // continue from the current time.
                Fase12Activity.this.timeLeftInMillis = timeLeftInMillis;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // The final call sets exactly 0, which updateCountDownText treats as a time-out.
                Fase12Activity.this.timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Turns milliseconds into mm:ss: 125000 gives 125 seconds, shown as 02:05. Below ten seconds
     * the clock turns red and a warning sound plays on each tick; at 00:01 or 0 the time-out popup
     * opens instead. Nothing changes once the level is complete.
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        if (!faseConcluida){
            textViewCountDown.setText(timeFormatted);
            if (timeLeftInMillis < 10000){
                // Either the 00:01 tick or the final 0 set by onFinish opens the popup.
                if(timeFormatted.equals("00:01") || timeLeftInMillis == 0){
                    ShowPopup();
                }else{
                    textViewCountDown.setTextColor(Color.RED);
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                    liberarAoTerminar(mediaPlayer);
                    mediaPlayer.start();
                }
            }else{
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }


    }
    /**
     * Releases the rewarded ad, stops pending requests and cancels the timer so that no tick
     * updates views of a destroyed activity.
     */
    @Override
    protected void onDestroy(){
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        queue.stop();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    /**
     * The back key is swallowed, so the player leaves only through the menu label or the popups.
     */
    @Override
    public void onBackPressed() {

    }

    //popup
    public void ShowPopup (){
        if(myDialogTempo == null){
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow =(Button) myDialogTempo.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
            }
        });
        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialogTempo.dismiss();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }else if(mInterstitialAdVideo.isLoaded()){
                    mInterstitialAdVideo.show();
                }else{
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
     * Saves the time left so that onCreate can resume the clock after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable overload stores the same key, so either save path restores the clock.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

}
