/*
 * Runs one timed word-search level with a fixed 10x10 letter grid and five hidden city names,
 * built from an Android activity, a ProcuraPalavraView grid, a CountDownTimer and Google Mobile
 * Ads. onCreate wires the grid's wordFound callback; once all five words are found, the remaining
 * time is frozen into timeFinal. One Volley POST is then sent, chosen by whether an idFacebook is
 * saved, to report a score built from that time, a fixed bonus, earlier points and help penalties.
 * The server's reply is written to SharedPreferences and a success popup is shown. When the clock
 * runs out, a popup offers extra time in exchange for watching a rewarded or interstitial ad.
 */
package com.zenbefen.cacapalavrasemacao.fases;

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

public class Fase20Activity extends AppCompatActivity implements RewardedVideoAdListener
{
    /**
     * Preference file holding level-completion flags; the two update paths write "fase20" or
     * "fase20User" here with the value "S".
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preference file for the idFacebook route's running point total, under key "ptsFacil"; read
     * in onCreate and overwritten with the server's points after a successful update.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Preference file for the idUsuario route's running point total, under key "ptsFacilUser",
     * used the same way as the file above.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Preference file with the player's identity and score: "idUsuario", "idFacebook" and
     * "pontos". A non-zero "idFacebook" decides which server update runs.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    /**
     * Full round length handed to CountDownTimer in milliseconds: 300000 ms is 5 minutes, shown as
     * 05:00.
     */
    private static final long COUNTDOWN_TEMPO = 300000;
    /**
     * Time granted after an ad is closed: 30000 ms, shown as 00:30.
     */
    private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
    /**
     * Bundle key under which the remaining milliseconds survive recreation of the activity, such
     * as a rotation.
     */
    private static final String KEY_MILLIS_LEFT = "keyMillisLeft";

    private ColorStateList textColorDefaultCd;
    private TextView textViewCountDown;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the clock; updated on each tick, saved in the instance state and used
     * as the start value whenever startCountDown builds a new timer.
     */
    private long timeLeftInMillis;

    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;
    SharedPreferences sharedPreferencesFase20Concluida;
    SharedPreferences sharedPreferencesDadosUsuario;
    Dialog myDialog;
    TextView menuPrincipal;
    private Button avancar;

    RequestQueue queue;
    AdView mAdview;
    private Gson gson;
    private JsonParser jsonParser;

    Long idUsuario = 0L;
    String nomeUsuarioC = "";
    List<Usuario> usuarios = new ArrayList<>();
    /**
     * Score sent to the server; it is computed inside getHeaders of each update request, not when
     * the level ends.
     */
    private Long pontuacao = 0L;
    /**
     * Help penalty, starting at 0 and lowered by 10 each time the help popup opens; it is added
     * into the score, so it only ever reduces it.
     */
    private Long pontosAjuda = 0L;
    Long idFacebook = 0L;
    /**
     * Earlier points for the idFacebook route, loaded from "ptsFacil" and shown as the old total
     * in the success popup.
     */
    Long ptsNivelFacil=0L;
    /**
     * Earlier points for the idUsuario route, loaded from "ptsFacilUser".
     */
    Long ptsNivelFacilUser=0L;

    private MediaPlayer mediaPlayer;

    private InterstitialAd mInterstitialAdVideo;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * One flag per target word, set the first time that word is matched, so a second drag over the
     * same word is not counted again.
     */
    private boolean achoPalavra1 = false, achoPalavra2 = false, achoPalavra3 = false, achoPalavra4 = false, achoPalavra5 = false;
    String PALAVRA1 = "MANAUS", PALAVRA2 = "PALMAS", PALAVRA3 = "TERESINA", PALAVRA4 = "FORTALEZA", PALAVRA5 = "SALVADOR";
    /**
     * Count of distinct words found, from 0 to 5; reaching 5 triggers the server update.
     */
    int contadorAcerto = 0;
    /**
     * Set once the level is finished; it makes the completion block run only once and stops
     * updateCountDownText from changing the clock text or raising the time-out popup.
     */
    boolean faseConcluida=false;
    /**
     * Snapshot of timeLeftInMillis taken when the fifth word is found; both scores and the success
     * popup divide it by 1000 to get whole seconds.
     */
    private long timeFinal = 0;
    Dialog myDialogTempo;
    private ProcuraPalavraView wordsGrid;
    private Constantes constantes;
    /**
     * Same 10x10 grid as the one passed to wordsGrid in onCreate; rows are read top to bottom and
     * columns left to right.
     */
    private char[][] letters = {
            "CLWCUJPUCT".toCharArray(),
            "QRHAQHHAGE".toCharArray(),
            "MSHZVSUXHR".toCharArray(),
            "AFAENADJUE".toCharArray(),
            "NDHLYMSRUS".toCharArray(),
            "AHPAVLFOKI".toCharArray(),
            "UJPTFADSBN".toCharArray(),
            "SOKRIPDHYA".toCharArray(),
            "PUQONFIOHR".toCharArray(),
            "FSRFFZKIRV".toCharArray()
    };
    TextView txtclose;
    TextView palavra1 = null, palavra2 = null, palavra3 = null, palavra4 = null, palavra5 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        jsonParser = new JsonParser();
        gson = new Gson();


        // Interstitial used as a fallback when no rewarded video is loaded at the moment the
        // player asks for more time.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        final AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdVideo.loadAd(adRequest1);
        // Closing the interstitial grants the extra time: the time-out dialog is dismissed and the
        // clock restarts at 30 s. A new ad is then requested so another one is ready for the next
        // time-out.
        mInterstitialAdVideo.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                myDialogTempo.dismiss();
                timeLeftInMillis=COUNTDOWN_TEMPO_EXTRA;
                startCountDown();
                final AdRequest adRequestV = new AdRequest.Builder().build();
                mInterstitialAdVideo.loadAd(adRequestV);
            }
        });

        myDialog = new Dialog(this);
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
        sharedPreferencesFase20Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);


        // The "fase20" flag is read here into a local that nothing later uses.
        if (sharedPreferencesFase20Concluida.contains("fase20"))
        {
            String fase1 = sharedPreferencesFase20Concluida.getString("fase20", "");
        }
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil"))
        {
            ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }

        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser"))
        {
            ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }



        // A single request queue for the activity; both update methods add to it and onDestroy
        // stops it.
        queue = Volley.newRequestQueue(getApplicationContext());

        if (sharedPreferencesDadosUsuario.contains("idUsuario"))
        {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }

        // The idFacebook loaded here is read again from preferences at completion, and that later
        // value picks the update route.
        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");



        mAdview = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest .Builder().build();
        mAdview.loadAd(adRequest);


        // The activity registers itself as the listener, so the rewarded-video callbacks below,
        // especially onRewardedVideoAdClosed, run on this instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        textViewCountDown = findViewById(R.id.text_view_countdown);
        // Keeps the original text colors so the clock can go back to them once it is above 10 s
        // again after turning red.
        textColorDefaultCd = textViewCountDown.getTextColors();
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);

        // A fresh start gets the full 5 minutes; after recreation, the saved milliseconds are
        // restored and the text is drawn at once so the old value shows before the first tick.
        if (savedInstanceState == null)
        {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();
        }
        else
        {
            //Caso positivo pegamos o tempo que ainda falta para concluir a fase
            timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
            updateCountDownText();
        }

        // Leaves the level for MenuActivity; the time-out dialog is dismissed first so it is not
        // left open over a window that is going away.
        menuPrincipal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (myDialogTempo != null)
                {
                    myDialogTempo.dismiss();
                }
                Intent intencao = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intencao);
            }
        });

        // startCountDown cancels any timer already running, so on a fresh start this replaces the
        // one begun above. On recreation this call is what starts the restored clock from the
        // saved milliseconds.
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

        wordsGrid = (ProcuraPalavraView) findViewById(R.id.wordsGrid);
        wordsGrid.setTypeface(FontManager.getTypeface(this, "fonts/PoynterText_RomanOne.ttf"));
        wordsGrid.setLetters(new char[][]
                {
                        "CLWCUJPUCT".toCharArray(),
                        "QRHAQHHAGE".toCharArray(),
                        "MSHZVSUXHR".toCharArray(),
                        "AFAENADJUE".toCharArray(),
                        "NDHLYMSRUS".toCharArray(),
                        "AHPAVLFOKI".toCharArray(),
                        "UJPTFADSBN".toCharArray(),
                        "SOKRIPDHYA".toCharArray(),
                        "PUQONFIOHR".toCharArray(),
                        "FSRFFZKIRV".toCharArray()
                }
        );
        // The four numbers match, in the grid above, the row and column of the first letter
        // followed by the row and column of the last. For example, MANAUS runs down column 0 from
        // row 2 to row 7, PALMAS runs up column 5 from row 7 to row 2, and SALVADOR runs
        // diagonally from (2,1) to (9,8).
        wordsGrid.setWords(
                new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 2,0,7,0 ),   //INICIO FIM
                new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 7,5,2,5 ),   //INICIO FIM
                new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 0,9,7,9 ),   //INICIO FIM
                new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 9,3,1,3 ),   //INICIO FIM
                new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 2,1,9,8 )    //INICIO FIM
        );
        // contadorAcerto is still 0 at this point in onCreate, so the listener is always attached.
        if (contadorAcerto != 5)
        {

            wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener()
            {
                @Override
                public void wordFound(String word)
                {
                    // Reversed forms let a word count when the player drags from its last letter
                    // to its first, as with PALMAS, which reads upward in the grid.
                    String reversedWord1 = new StringBuilder(PALAVRA1).reverse().toString();
                    String reversedWord2 = new StringBuilder(PALAVRA2).reverse().toString();
                    String reversedWord3 = new StringBuilder(PALAVRA3).reverse().toString();
                    String reversedWord4 = new StringBuilder(PALAVRA4).reverse().toString();
                    String reversedWord5 = new StringBuilder(PALAVRA5).reverse().toString();

                    // If all five flags are already set, the counter is forced to 5, so the
                    // completion check below sees a finished level even after repeated matches.
                    if (achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5)
                    {
                        contadorAcerto = 5;
                    }

                    // Matching uses endsWith, so the selected string only has to end with the word
                    // or its reverse. The else-if chain means a selection credits at most one
                    // word, in the order PALAVRA1 to PALAVRA5.
                    if (word.endsWith(PALAVRA1) || word.endsWith(reversedWord1))
                    {
                        // Effects such as the counter, strike-through, highlight, toast and sound
                        // happen only on the first match; later matches only set the flag again.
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
                    else if (word.endsWith(PALAVRA2) || word.endsWith(reversedWord2))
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
                    else if (word.endsWith(PALAVRA3) || word.endsWith(reversedWord3))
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
                    else if (word.endsWith(PALAVRA4) || word.endsWith(reversedWord4))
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
                    else if (word.endsWith(PALAVRA5) || word.endsWith(reversedWord5))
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

                    // Runs once per activity instance. idFacebook is read again from preferences
                    // so that a login saved meanwhile is honored, and the time left is frozen into
                    // timeFinal before either request reads it.
                    if (contadorAcerto == 5 && !faseConcluida)
                    {
                        faseConcluida = true;
                        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
                        {
                            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                        }

                        timeFinal = timeLeftInMillis;
                        // A non-zero idFacebook picks the idFacebook update; otherwise the
                        // idUsuario update runs, with idUsuario possibly still 0 if none was
                        // saved.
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

    public void somAcerto()
    {
        tocarSom(R.raw.correct);
    }

    /**
     * Releases the previous player before creating a new one, so at most one MediaPlayer is held.
     * A quick new sound, such as the per-second warning tone, cuts off the one still playing.
     */
    private void tocarSom(int som)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getApplicationContext(), som);
        mediaPlayer.start();
    }

    /**
     * Shows the word just found in a custom toast at the top of the screen, inflated from
     * toast_layout and attached under toast_root.
     */
    public void showToast(String word)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_root));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView txtToast = (TextView) layout.findViewById(R.id.toast_text);
        txtToast.setText(word);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Each opening costs 10 points, even if the popup is opened again without closing. It reuses
     * myDialog, the same Dialog later filled by ShowPopupSucesso, so setContentView replaces
     * whatever that dialog showed before.
     */
    public void ShowPopupAjuda(View v)
    {
        pontosAjuda-=10;
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupajuda);

        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        txtCloseFase.setText("X");
        txtCloseFase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
            }
        });
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        myDialog.show();
    }
    @Override
    public void onRewardedVideoAdLoaded()
    {
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
    }

    @Override
    public void onRewardedVideoStarted()
    {
    }

    /**
     * Closing the rewarded video grants the same 30 s as the interstitial path and loads the next
     * video. onRewarded is empty, so the time is given on close whether or not the video was
     * watched to the end.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        myDialogTempo.dismiss();
        timeLeftInMillis=COUNTDOWN_TEMPO_EXTRA;
        startCountDown();
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
    }

    @Override
    public void onRewardedVideoCompleted()
    {
    }

    /**
     * Resumes the clock only if a timer was already created and time remains; startCountDown
     * builds a new timer from the stored milliseconds, because onPause cancelled the old one.
     */
    @Override
    public void onResume()
    {
        mRewardedVideoAd.resume(this);
        if (countDownTimer != null && timeLeftInMillis > 0)
        {
            startCountDown();
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Empty on purpose to the code's effect: Back does nothing, so the level can only be left
     * through the menu button or the popups.
     */
    @Override
    public void onBackPressed()
    {
    }


    /**
     * Reports the result for the idUsuario route. The reply must be a JSON array of Usuario
     * objects; for each one with a non-null id, it saves the returned id and points, copies the
     * points into "ptsFacilUser", marks "fase20User" done and shows the success popup. A reply
     * that is not an array fails the cast, and bad JSON fails parsing; both land in the catch and
     * show a toast.
     */
    private void atualizarDadosUser()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JsonArray resultado = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < resultado.size(); i++)
                    {
                        Usuario resp = gson.fromJson(resultado.get(i), Usuario.class);
                        if (resp.getId() != null)
                        {
                            //Salvar dados do usuario.
                            SharedPreferences preferenciasUsuario= getSharedPreferences (ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferenciasUsuario.edit ();
                            editor.putLong ("idUsuario", resp.getId().longValue());
                            // The server's points become both the saved total and the new level
                            // total, so the success popup's total shows the value the server
                            // returned, not the locally computed score.
                            editor.putLong ("pontos", new Long(resp.getPontos()));
                            editor.commit();

                            //Inserir pontos nivel facil
                            SharedPreferences preferenciasPontosFacilUser= getSharedPreferences (ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPtsFacilUser = preferenciasPontosFacilUser.edit ();
                            editorPtsFacilUser.putLong ("ptsFacilUser", new Long(resp.getPontos()));
                            editorPtsFacilUser.commit();

                            //Marcar fase 20 como concluida.
                            SharedPreferences preferenciasFases = getSharedPreferences (ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFases = preferenciasFases.edit ();
                            editorFases.putString ("fase20User", "S");
                            editorFases.commit ();

                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);

                        }
                    }

                }
                catch (Exception ex)
                {
                    Toast.makeText(Fase20Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(Fase20Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        })
        {
            // The values go as HTTP headers built when Volley asks for them. The score is whole
            // seconds left + 100 bonus + earlier points + help penalty; for example, 125,400 ms
            // left, 300 earlier points and one help opening give 125 + 100 + 300 - 10 = 515.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                long segundos = timeFinal/1000;
                pontuacao = segundos + 100 + ptsNivelFacilUser + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorUser");
                params.put("ID", idUsuario.toString());
                params.put("PONTOS", pontuacao.toString());
                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Same flow as atualizarDadosUser but keyed by idFacebook: it saves the returned id_facebook
     * and points, writes the points to "ptsFacil" and marks "fase20". A null getId_facebook on a
     * reply with a non-null id would throw inside the try and end in the error toast.
     */
    private void atualizarDadosFacebook()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    JsonArray resultado = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < resultado.size(); i++)
                    {
                        Usuario resp = gson.fromJson(resultado.get(i), Usuario.class);
                        if (resp.getId() != null)
                        {
                            //Salvar dados do usuario.
                            SharedPreferences preferenciasUsuario= getSharedPreferences (ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferenciasUsuario.edit ();
                            editor.putLong ("idFacebook", resp.getId_facebook().longValue());
                            editor.putLong ("pontos", new Long(resp.getPontos()));
                            editor.commit();

                            //Inserir pontos nivel facil
                            SharedPreferences preferenciasPontosFacil= getSharedPreferences (ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorPtsFacil = preferenciasPontosFacil.edit ();
                            editorPtsFacil.putLong ("ptsFacil", new Long(resp.getPontos()));
                            editorPtsFacil.commit();

                            //Marcar fase 20 como concluida.
                            SharedPreferences preferenciasFases = getSharedPreferences (ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editorFases = preferenciasFases.edit ();
                            editorFases.putString ("fase20", "S");
                            editorFases.commit ();

                            ShowPopupSucesso();
                            tocarSom(R.raw.correct);

                        }
                    }

                }
                catch (Exception ex)
                {
                    Toast.makeText(Fase20Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(Fase20Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                long segundos = timeFinal/1000;
                // Same formula as the idUsuario route, but it adds ptsNivelFacil, the idFacebook
                // route's earlier total.
                pontuacao = segundos + 100 + ptsNivelFacil + pontosAjuda;
                Map<String, String> params = new HashMap<String, String>();
                params.put("PATH", "updateJogadorFacebook");
                params.put("ID_FACEBOOK", idFacebook.toString());
                params.put("PONTOS", pontuacao.toString());

                // Progress flags sent with the score: all twenty FACIL levels are reported as "S"
                // and every MEDIO and DIFICIL level as "N".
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
        queue.add(stringRequest);
    }

    /**
     * Builds the result dialog from several values. Round points are the whole seconds in
     * timeFinal, and the bonus is the fixed text 100. The help line shows pontosAjuda, the total
     * is the "pontos" the update callback just saved, and the old points come from the route
     * picked by idFacebook. It is called only after those preferences are written, so the total
     * matches the server reply.
     */
    public void ShowPopupSucesso()
    {
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupnivelmedio);

        TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
        TextView txtCloseFase = (TextView) myDialog.findViewById(R.id.txtcloseFase);
        Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
        txtCloseFase.setText("X");
        TextView pontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
        TextView bonus = (TextView) myDialog.findViewById(R.id.bonus);
        TextView totalPontos = (TextView) myDialog.findViewById(R.id.totalPontos);
        TextView txtajuda = (TextView) myDialog.findViewById(R.id.txtajuda);

        txtajuda.setText(pontosAjuda.toString());
        if (sharedPreferencesDadosUsuario.contains("idFacebook"))
        {
            idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
        }
        Long pontos = 0L;
        if (sharedPreferencesDadosUsuario.contains("pontos"))
        {
            pontos = sharedPreferencesDadosUsuario.getLong("pontos", 0);
        }

        long segundos = timeFinal/ 1000;

        pontosRodada.setText(new Long(segundos).toString());
        totalPontos.setText(pontos.toString());
        bonus.setText("100");
        if (idFacebook != 0)
        {
            // The old points are the values loaded in onCreate, so they show the total before this
            // level, not the one just saved.
            ptAntigo.setText(ptsNivelFacil.toString());
        }
        else
        {
            ptAntigo.setText(ptsNivelFacilUser.toString());
        }

        //muda a acao do botao fechar popup
        txtCloseFase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
                Intent intencao = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intencao);
            }
        });

        avancarFase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialog.dismiss();
                Intent intencao = new Intent(getApplicationContext(), MenuMedioActivity.class);
                startActivity(intencao);
            }
        });

        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Cancels any existing timer first so that only one timer writes timeLeftInMillis. The new one
     * counts down from the current value with 1-second ticks, and onFinish forces 0 so the display
     * and the time-out check see an exact end.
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
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish()
            {
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();

    }

    /**
     * Time-out dialog. Close goes to MenuActivity. The button tries a rewarded video first, then
     * the interstitial; whichever ad is shown grants 30 s through its close callback.
     */
    public void ShowPopup()
    {
        if (myDialogTempo == null)
        {
            myDialogTempo = new Dialog( this );
        }

        myDialogTempo.setCanceledOnTouchOutside( false );
        myDialogTempo.setContentView( R.layout.custompopup );

        txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X" );
        Button mButton = (Button) myDialogTempo.findViewById(R.id.btnfollow);


        //muda a acao do botao fechar popup
        txtclose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                myDialogTempo.dismiss();
                Intent intencao = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intencao);
            }
        });

        // Ganha tempo extra assistindo um anuncio
        mButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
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

        myDialogTempo.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        myDialogTempo.show();

    }


    /**
     * Converts milliseconds to whole minutes and seconds; for example, 65,400 ms becomes 65 s,
     * which shows as 01:05. The text is left unchanged after completion, so the shown time stays
     * at the moment the level ended.
     */
    private void updateCountDownText()
    {
        int minutes = (int) ((timeLeftInMillis/1000) / 60);
        int seconds = (int) ((timeLeftInMillis/1000) % 60);

        String timeLeftFormated = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        if (!faseConcluida)
        {
            textViewCountDown.setText(timeLeftFormated);
            // Below 10 s each tick turns the text red and plays the warning sound. The time-out
            // popup is raised when the display reads 00:01, or when onFinish sets the time to 0.
            if (timeLeftInMillis < 10000)
            {
                if (timeLeftFormated.equals("00:01") || timeLeftInMillis == 0)
                {
                    ShowPopup();
                }
                else
                {
                    textViewCountDown.setTextColor(Color.RED);
                    tocarSom(R.raw.wrong);
                }
            }
            else
            {
                textViewCountDown.setTextColor(textColorDefaultCd);
            }
        }
    }

    /**
     * The time left is saved in both overloads, so KEY_MILLIS_LEFT holds the current milliseconds
     * for the restore branch in onCreate whichever one the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
    {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }

    /**
     * Requests a rewarded video; called in onCreate and again after each close so the next
     * time-out can offer one.
     */
    private void loadRewardedVideoAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/1111111111", adRequest);
    }

    /**
     * Frees the ad, stops the request queue so pending responses are not delivered, cancels the
     * timer and releases the sound player.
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
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

}
