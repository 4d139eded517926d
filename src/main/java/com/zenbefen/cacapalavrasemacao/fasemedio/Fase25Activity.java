/*
 * Runs one timed word-search level: a 10x10 letter grid with eight hidden words, a countdown
 * clock, ads that buy extra time, and a score upload when the level ends. onCreate reads stored
 * ids and earlier level points from SharedPreferences, starts a five-minute CountDownTimer, and
 * registers a grid listener. Each newly found word strikes through its label, raises
 * contadorAcerto and plays a sound. Finding the eighth word freezes the remaining time into
 * timeFinal and sends one POST, using the idFacebook path when that id is non-zero and the user
 * path otherwise; the response writes points and a completion flag back to storage and opens the
 * success dialog. When the clock runs out, a dialog offers an ad, and closing an ad grants 30 more
 * seconds; the timer, the dialogs and the ad callbacks share timeLeftInMillis and faseConcluida.
 */
package com.zenbefen.cacapalavrasemacao.fasemedio;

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
import com.zenbefen.cacapalavrasemacao.MenuMedioActivity;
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
 * The activity is its own rewarded-video listener, so the ad callbacks further down run here; of
 * them, only the close callback does any work.
 */
public class Fase25Activity extends AppCompatActivity implements RewardedVideoAdListener {

    AdView mAdview;
    /**
     * Four preference files: level points for the idFacebook path, level points for the user path,
     * phase completion flags, and the player's ids and total points.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil, sharedPreferencesPontosNivelFacilUser,
            sharedPreferencesFase25Concluida, sharedPreferencesDadosUsuario;

    /**
     * File names passed to getSharedPreferences; the response handlers reopen the same files by
     * these names to write, so reads and writes have to use the same strings.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private Constantes constantes;
    RequestQueue queue;
    //Dialog
    TextView txtclose;
    /**
     * myDialog hosts both the help popup and the success popup, swapping its content view each
     * time; myDialogTempo is the timeout popup.
     */
    Dialog myDialog;
    Dialog myDialogTempo;
    TextView menuPrincipal;

    /**
     * Stays 0 when the preference file has no "idUsuario" entry, and is then sent as 0 in the
     * user-path request.
     */
    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    /**
     * Starts at 0 and drops by 10 each time the help popup opens, so it is zero or negative; it is
     * added into the uploaded score and shown in the success popup.
     */
    private Long pontosAjuda = 0L;
    /**
     * ptsNivelFacil and ptsNivelFacilUser hold the earlier level points, read once in onCreate;
     * the response handlers write new values to storage but don't update these fields.
     */
    Long idFacebook = 0L, ptsNivelFacil = 0L, ptsNivelFacilUser = 0L;
    private JsonParser jsonParser;
    private Gson gson;
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score built in getHeaders just before a request is sent; stays 0 if less than one second was
     * left at completion.
     */
    private Long pontuacao = 0L;
    /**
     * One flag per word, set on its first find, so later finds of the same word neither count
     * again nor repeat the strike-through, toast and sound.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false,
            achoPalavra5 = false, achoPalavra6 = false, achoPalavra7 = false, achoPalavra8 = false;
    /**
     * The eight target words; they must match the Word entries and the grid letters, because
     * wordFound compares each reported string with these and with their reversals.
     */
    String PALAVRA1 = "VIOLA", PALAVRA2 = "FLAUTA", PALAVRA3 = "GAITA", PALAVRA4 = "SANFONA", PALAVRA5 = "BATERIA",
            PALAVRA6 = "TECLADO", PALAVRA7 = "TUBA", PALAVRA8 = "VIOLINO";

    /**
     * Count of distinct words found; reaching 8 completes the phase.
     */
    int contadorAcerto = 0;
    /**
     * Set once when the phase completes; it blocks a second upload and stops updateCountDownText
     * from changing the clock or opening the timeout popup.
     */
    boolean faseConcluida = false;

    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
    /**
     * 300000 ms is five minutes for a fresh start; 30000 ms, half a minute, is granted each time
     * an ad closes.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Milliseconds left at the moment the last word was found; both upload paths and the success
     * popup divide it by 1000 to get the time score.
     */
    private long timeFinal = 0;

    private MediaPlayer mediaPlayer;

    private TextView textViewCountDown;
    private ColorStateList textColorDefaultCd;
    private Button avancar;

    private CountDownTimer countDownTimer;
    /**
     * Shared by the timer, instance-state saving and the ad callbacks: each tick writes it, and
     * granting time overwrites it before startCountDown runs.
     */
    private long timeLeftInMillis;

    private ProcuraPalavraView wordsGrid;

    private RewardedVideoAd mRewardedVideoAd;

    private InterstitialAd mInterstitialAdVideo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // One parser and one Gson instance serve both response handlers.
        jsonParser = new JsonParser();
        gson = new Gson();

        //Intersticial Adds
        mInterstitialAdVideo = new InterstitialAd(Fase25Activity.this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        AdRequest request1 = new AdRequest.Builder()

                .build();
        mInterstitialAdVideo.loadAd(request1);
        // Closing the interstitial grants the same 30 seconds as closing a rewarded video, then
        // loads a new interstitial so a later timeout can show one again.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                myDialogTempo.dismiss();
                Fase25Activity.this.timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                AdRequest request = new AdRequest.Builder()
                        .build();

                mInterstitialAdVideo.loadAd(request);

            }

        });

        // Both dialogs exist from the start, so the menu button and the ad callbacks can dismiss
        // myDialogTempo even before it has been shown.
        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        /*Preferências de Usuário*/
        sharedPreferencesPontosNivelFacil = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, this.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = this.getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, this.MODE_PRIVATE);
        sharedPreferencesFase25Concluida = this.getSharedPreferences(ARQUIVO_PREFERENCIA, this.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = this.getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, this.MODE_PRIVATE);

        if (sharedPreferencesFase25Concluida.contains("fase25")) {
            sharedPreferencesFase25Concluida.getString("fase25", "");
        }
        // A missing key leaves the field at 0, which the success popup then shows as the old
        // score.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0L);
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0L);

        // One request queue for the activity's lifetime; onDestroy stops it.
        queue = Volley.newRequestQueue(getApplicationContext());
        // A stored non-zero idFacebook later sends the upload to atualizarDadosFacebook; the value
        // is read again at completion.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
        }
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }

        //Propagandas
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdview.loadAd(adRequest);

        //Videos
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Kept so the clock can return from red to its layout colour once more than 10 seconds
        // remain, for example after extra time is granted.
        textColorDefaultCd = textViewCountDown.getTextColors();

        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets five minutes; after recreation, the saved remaining time is shown
        // right away.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        } else {
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Dismisses the timeout popup if it exists and opens the medium menu; this activity is not
        // finished here.
        menuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialogTempo != null) {
                    myDialogTempo.dismiss();
                }

                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        // Runs in both branches above: on a fresh start it cancels and replaces the timer just
        // started, and after recreation it resumes counting from the restored time.
        startCountDown();

        palavra1 = findViewById(R.id.tv_palavras1);
        palavra2 = findViewById(R.id.tv_palavras2);
        palavra3 = findViewById(R.id.tv_palavras3);
        palavra4 = findViewById(R.id.tv_palavras4);
        palavra5 = findViewById(R.id.tv_palavras5);
        palavra6 = findViewById(R.id.tv_palavras6);
        palavra7 = findViewById(R.id.tv_palavras7);
        palavra8 = findViewById(R.id.tv_palavras8);


        palavra1.setText(PALAVRA1);
        palavra2.setText(PALAVRA2);
        palavra3.setText(PALAVRA3);
        palavra4.setText(PALAVRA4);
        palavra5.setText(PALAVRA5);
        palavra6.setText(PALAVRA6);
        palavra7.setText(PALAVRA7);
        palavra8.setText(PALAVRA8);

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        // Ten rows of ten letters, indexed row first; for example, row 2 reads G R F L A U T A Q A
        // and holds FLAUTA in columns 2 to 7.
        char[][] letters = {
                {
                        'A', 'L', 'O', 'I', 'V', 'F', 'B', 'N', 'W', 'D'
                },
                {
                        'A', 'A', 'B', 'U', 'T', 'H', 'N', 'R', 'X', 'P'
                },
                {
                        'G', 'R', 'F', 'L', 'A', 'U', 'T', 'A', 'Q', 'A'
                },
                {
                        'Z', 'K', 'P', 'X', 'L', 'U', 'K', 'N', 'G', 'I'
                },
                {
                        'O', 'N', 'I', 'L', 'O', 'I', 'V', 'O', 'A', 'R'
                },
                {
                        'U', 'K', 'U', 'N', 'I', 'L', 'J', 'F', 'I', 'E'
                },
                {
                        'P', 'Z', 'Z', 'T', 'Z', 'K', 'K', 'N', 'T', 'T'
                },
                {
                        'P', 'A', 'P', 'P', 'Y', 'J', 'U', 'A', 'A', 'A'
                },
                {
                        'Y', 'U', 'O', 'N', 'M', 'S', 'S', 'S', 'C', 'B'
                },
                {
                        'N', 'T', 'E', 'C', 'L', 'A', 'D', 'O', 'M', 'O'
                },

        };

        wordsGrid.setLetters(letters);

        // The four numbers of each Word match the grid as row and column of the first letter, then
        // of the last: VIOLA runs in row 0 from column 4 back to 0, and GAITA runs down column 8
        // from row 3 to row 7.
        wordsGrid.setWords(new Word("VIOLA", Constantes.MOSTRAR_RESULTADO, 0, 4, 0, 0),
                new Word("FLAUTA", Constantes.MOSTRAR_RESULTADO, 2, 2, 2, 7),
                new Word("GAITA", Constantes.MOSTRAR_RESULTADO, 3, 8, 7, 8),
                new Word("SANFONA", Constantes.MOSTRAR_RESULTADO, 8, 7, 2, 7),
                new Word("BATERIA", Constantes.MOSTRAR_RESULTADO, 8, 9, 2, 9),
                new Word("TECLADO", Constantes.MOSTRAR_RESULTADO, 9, 1, 9, 7),
                new Word("TUBA", Constantes.MOSTRAR_RESULTADO, 1, 4, 1, 1),
                new Word("VIOLINO", Constantes.MOSTRAR_RESULTADO, 4, 6, 4, 0));
        // contadorAcerto is still 0 at this point, so the listener is registered.
        if (contadorAcerto != 8) {
            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                @Override
                public void wordFound(String word) {
                    // The reversed forms let a word traced from its last letter back to its first
                    // count too; VIOLA read left to right in row 0 comes back as ALOIV, which
                    // matches palavraContraria1.
                    String palavraContraria1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String palavraContraria2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String palavraContraria3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String palavraContraria4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String palavraContraria5 = new StringBuilder(PALAVRA5).reverse().toString();
                    String palavraContraria6 = new StringBuilder(PALAVRA6).reverse().toString();
                    String palavraContraria7 = new StringBuilder(PALAVRA7).reverse().toString();
                    String palavraContraria8 = new StringBuilder(PALAVRA8).reverse().toString();
                    // If every flag is already set, the count is forced to 8 before any matching.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4
                            && achoPalavra5 && achoPalavra6 && achoPalavra7 && achoPalavra8) {
                        contadorAcerto = 8;
                    }

                    // endsWith lets a reported string with extra letters in front still match. The
                    // else-if chain credits at most one word per report, checked in list order.
                    if (word.endsWith(PALAVRA1) || word.endsWith(palavraContraria1)) {
                        // Only the first find of this word counts and triggers the visual and
                        // sound feedback; the flag is set on every match either way.
                        if (!achoPalavra1) {
                            contadorAcerto += 1;
                            palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra1.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA1);
                            somAcerto();
                        }
                        achoPalavra1 = true;

                    } else if (word.endsWith(PALAVRA2) || word.endsWith(palavraContraria2)) {
                        if (!achoPalavra2) {
                            contadorAcerto += 1;
                            palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra2.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA2);
                            somAcerto();
                        }
                        achoPalavra2 = true;

                    } else if (word.endsWith(PALAVRA3) || word.endsWith(palavraContraria3)) {
                        if (!achoPalavra3) {
                            contadorAcerto += 1;
                            palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra3.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA3);
                            somAcerto();
                        }
                        achoPalavra3 = true;

                    } else if (word.endsWith(PALAVRA4) || word.endsWith(palavraContraria4)) {
                        if (!achoPalavra4) {
                            contadorAcerto += 1;
                            palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra4.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA4);
                            somAcerto();
                        }
                        achoPalavra4 = true;
                    } else if (word.endsWith(PALAVRA5) || word.endsWith(palavraContraria5)) {
                        if (!achoPalavra5) {
                            contadorAcerto += 1;
                            palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra5.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA5);
                            somAcerto();
                        }
                        achoPalavra5 = true;
                    } else if (word.endsWith(PALAVRA6) || word.endsWith(palavraContraria6)) {
                        if (!achoPalavra6) {
                            contadorAcerto += 1;
                            palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra6.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA6);
                            somAcerto();
                        }
                        achoPalavra6 = true;
                    } else if (word.endsWith(PALAVRA7) || word.endsWith(palavraContraria7)) {
                        if (!achoPalavra7) {
                            contadorAcerto += 1;
                            palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra7.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA7);
                            somAcerto();
                        }
                        achoPalavra7 = true;
                    } else if (word.endsWith(PALAVRA8) || word.endsWith(palavraContraria8)) {
                        if (!achoPalavra8) {
                            contadorAcerto += 1;
                            palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            palavra8.setBackgroundResource(R.color.colorAccent);
                            showToast(PALAVRA8);
                            somAcerto();
                        }
                        achoPalavra8 = true;
                    }

                    // The faseConcluida check makes this block run once, even if more reports
                    // arrive after the count reaches 8. idFacebook is re-read because the stored
                    // value may have changed since onCreate.
                    if (contadorAcerto == 8 && !faseConcluida) {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
                        }
                        // The timer keeps ticking after this and keeps changing timeLeftInMillis,
                        // so the score uses this frozen copy instead.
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
     * Releases the previous player before creating a new one, so this field holds at most one
     * MediaPlayer; each call plays the correct-answer sound from the start.
     */
    public void somAcerto() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        mediaPlayer.start();
    }

    /**
     * Inflates the custom toast layout, passing the toast_root view as parent, and shows the given
     * text near the top of the screen for the short duration.
     */
    public void showToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_root));

        // So, we can customize the Toast.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0); // Where to place the Toast
        toast.setDuration(Toast.LENGTH_SHORT); // The duration of the Toast

        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(msg);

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
     * Any close of the rewarded video sets the clock to 30 seconds, restarts it and loads the next
     * video; onRewarded is empty, so the extra time doesn't depend on a reward event.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        Fase25Activity.this.timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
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

    /**
     * Restarts the timer from the remaining time once a timer exists; at 0 there is no restart, so
     * an expired clock stays expired until an ad close or the popup button grants time.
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
     * Cancelling stops ticks while the screen is hidden; timeLeftInMillis keeps the value from the
     * last tick, so onResume continues from there.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    TextView palavra1, palavra2, palavra3, palavra4, palavra5, palavra6, palavra7, palavra8;
    private char[][] letters = {
            {'A', 'L', 'O', 'I', 'V', 'F', 'B', 'N', 'W', 'D'},
            {'A', 'A', 'B', 'U', 'T', 'H', 'N', 'R', 'X', 'P'},
            {'G', 'R', 'F', 'L', 'A', 'U', 'T', 'A', 'Q', 'A'},
            {'Z', 'K', 'P', 'X', 'L', 'U', 'K', 'N', 'G', 'I'},
            {'O', 'N', 'I', 'L', 'O', 'I', 'V', 'O', 'A', 'R'},
            {'U', 'K', 'U', 'N', 'I', 'L', 'J', 'F', 'I', 'E'},
            {'P', 'Z', 'Z', 'T', 'Z', 'K', 'K', 'N', 'T', 'T'},
            {'P', 'A', 'P', 'P', 'Y', 'J', 'U', 'A', 'A', 'A'},
            {'Y', 'U', 'O', 'N', 'M', 'S', 'S', 'S', 'C', 'B'},
            {'N', 'T', 'E', 'C', 'L', 'A', 'D', 'O', 'M', 'O'}
    };

    //Ajudas - 10 pontos
    public void ShowPopupAjuda(View v) {
        // Charges 10 points per opening, with no lower bound: three openings make pontosAjuda -30,
        // which lowers the uploaded score by 30.
        pontosAjuda = this.pontosAjuda - 10L;

        // Touching outside doesn't close the popup, so it closes only through the X label.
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

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Sends the score on the idUsuario path. The score is computed inside getHeaders, which Volley
     * calls while building the request, and the values travel as HTTP headers.
     */
    private void atualizarDadosUser() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is expected to be a JSON array; any other text makes the parse
                    // or cast throw, which lands in the catch and shows the short toast.
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int x = 0; x < array.size(); x++) {
                        Usuario usuario = gson.fromJson(array.get(x), Usuario.class);

                        // Each element with a non-null id overwrites the stored id and total
                        // points, the user-path level points and the fase25User flag, then opens
                        // the success popup.
                        if (usuario.getId() != null) {
                            SharedPreferences.Editor usuarioSharedPreferences
                                    = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            usuarioSharedPreferences.putLong("idUsuario", new Long(usuario.getId()));
                            usuarioSharedPreferences.putLong("pontos", new Long(usuario.getPontos()));
                            usuarioSharedPreferences.commit();

                            //ATUALIZAÇÃO DOS PONTOS NIVEL FACIL DE USER
                            SharedPreferences.Editor editorRodada = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE).edit();
                            editorRodada.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorRodada.commit();

                            //ATUALIZAÇÃO DE FASE CONCLUIDA DE USER
                            SharedPreferences.Editor editorRodadaFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            editorRodadaFase.putString("fase25User", "S");
                            editorRodadaFase.commit();

                            // ShowPopupSucesso reads "pontos" from the file committed just above,
                            // so the commits have to come before this call.
                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase25Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // faseConcluida is already true at this point, so finding words again won't resend
                // the request after a failure.
                Toast.makeText(Fase25Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Whole seconds left plus a fixed 25 bonus, the earlier level points and the help
                // penalty; with timeFinal 187400, 300 stored points and one help, the score is 187
                // + 25 + 300 - 10 = 502. With less than 1000 ms left, valorFinal is 0 and
                // pontuacao keeps its earlier value.
                long valorFinal = (timeFinal / 1000);
                if (valorFinal != 0L) {
                    Fase25Activity.this.pontuacao = valorFinal + 25L + Fase25Activity.this.ptsNivelFacilUser + Fase25Activity.this.pontosAjuda;
                }

                // Header keys the server endpoint reads: PATH selects the operation, ID is the
                // player and PONTOS the new total.
                Map<String, String> params  = new HashMap<>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", Fase25Activity.this.idUsuario.toString());
                params.put("PONTOS", Fase25Activity.this.pontuacao.toString());

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Same flow as atualizarDadosUser, but keyed by idFacebook, based on ptsNivelFacil, and
     * writing the ptsFacil and "fase25" entries.
     */
    private void atualizarDadosFacebook() {
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int x = 0; x < array.size(); x++) {
                        Usuario usuario = gson.fromJson(array.get(x), Usuario.class);

                        if (usuario.getId() != null) {
                            SharedPreferences.Editor usuarioSharedPreferences
                                    = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE).edit();
                            // The stored id comes from the response's id_facebook field, not from
                            // the value that was sent.
                            usuarioSharedPreferences.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            usuarioSharedPreferences.putLong("pontos", new Long(usuario.getPontos()));
                            usuarioSharedPreferences.commit();

                            //ATUALIZAÇÃO DOS PONTOS NIVEL FACIL
                            SharedPreferences.Editor editorRodada = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE).edit();
                            editorRodada.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorRodada.commit();

                            //ATUALIZAÇÃO DE FASE CONCLUIDA
                            SharedPreferences.Editor editorRodadaFase = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE).edit();
                            editorRodadaFase.putString("fase25", "S");
                            editorRodadaFase.commit();

                            ShowPopupSucesso();
                            if (mediaPlayer != null) mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                            mediaPlayer.start();
                        }
                    }

                } catch (Exception e) {
                    Toast.makeText(Fase25Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Fase25Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same formula as the user path, with ptsNivelFacil as the earlier points.
                long valorFinal = (timeFinal / 1000);
                if (valorFinal != 0L) {
                    Fase25Activity.this.pontuacao = valorFinal + 25L + Fase25Activity.this.ptsNivelFacil + Fase25Activity.this.pontosAjuda;
                }

                Map<String, String> params  = new HashMap<>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", Fase25Activity.this.idFacebook.toString());
                params.put("PONTOS", Fase25Activity.this.pontuacao.toString());
                // Fixed flags sent on every call, whatever the player's progress: FACIL1 to
                // FACIL20 and MEDIO1 to MEDIO5 are "S", and every other MEDIO and all DIFICIL
                // flags are "N".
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
     * Fills the success dialog: round points are the whole seconds left, the bonus is the fixed
     * 25, the help line shows pontosAjuda, and the total is the "pontos" value the response
     * handler just stored.
     */
    public void ShowPopupSucesso() {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupsucesso);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtcloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtcloseFase.setText("X");

        //Ponto - Entrada
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView newPontos = (TextView) myDialog.findViewById(R.id.txtajuda);
        newPontos.setText(pontosAjuda.toString());

        // Re-read so the old-points line uses the same path that the upload chose.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }
        // Defaults to 0 when nothing has been stored yet.
        Long pontos = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos")) {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0L);
        }

        pontosRodada.setText(new Long(timeFinal / 1000).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("25");
        // The old points come from the fields read in onCreate, so they show the value from before
        // this upload.
        if (idFacebook != 0) {
            ptAntigo.setText(ptsNivelFacil.toString());
        } else {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        // The X label and the advance button both leave for the medium menu.
        txtcloseFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any running timer first, so only one ticks at a time, then counts down from
     * timeLeftInMillis in one-second steps; each tick and the finish write back into
     * timeLeftInMillis and refresh the text.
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
                // Set to 0 explicitly, since the last onTick may report a value above zero.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
    }

    /**
     * Splits the remaining time into minutes and seconds; 125000 ms is 125 s, which shows as
     * "02:05".
     */
    private void updateCountDownText() {
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;

        String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        // Once the phase is complete, the clock text freezes and no timeout popup can open.
        if (!faseConcluida) {
            textViewCountDown.setText(timeFormatted);

            // Under 10 seconds, the display "00:01" or a value of 0 opens the timeout popup; other
            // ticks turn the clock red and play the wrong sound, so 9000 ms shows a red 00:09.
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
                // At 10 seconds or more, the layout colour is restored, which undoes the red after
                // extra time is granted.
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the rewarded-video instance, stops the Volley queue and cancels the timer, so no
        // tick or response callback reaches the destroyed activity through these objects.
        mRewardedVideoAd.destroy(this);

        super.onDestroy();
        queue.stop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Timeout dialog: the X label leaves for the medium menu, and the follow button tries a
     * rewarded video, then an interstitial. The ad paths restart the timer only from their close
     * callbacks.
     */
    public void ShowPopup() {
        if (myDialogTempo == null) {
            myDialogTempo = new Dialog(this);
        }
        myDialogTempo.setCanceledOnTouchOutside(false);
        myDialogTempo.setContentView(R.layout.custompopup);

        txtclose = myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnfollow = (Button) myDialogTempo.findViewById(R.id.btnfollow);
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intent);
            }
        });

        btnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                // A loaded rewarded video takes priority; its close callback grants the 30
                // seconds.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (mInterstitialAdVideo.isLoaded()) {
                        mInterstitialAdVideo.show();
                    } else {
                        // When neither ad is loaded, the full five minutes are granted at once
                        // instead of the 30 seconds given after an ad.
                        myDialogTempo.dismiss();
                        Fase25Activity.this.timeLeftInMillis = COUNTDOWN_TEMPO;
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

    /**
     * Left empty, so the back key does nothing on this screen; it is left through the menu and
     * dialog buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Stores the remaining time under KEY_MILLIS_LEFT, so onCreate can restore the clock after
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * The persistable-bundle variant writes the same key into outState as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests the next rewarded video; it runs at creation and after each close, so one can be
     * ready for the next timeout.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002",
                new AdRequest.Builder().build());
    }
}
