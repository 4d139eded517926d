/*
 * Draws the map of phases 21 to 40 and decides, from completion flags kept in shared preferences,
 * which path and phase images look open and what a tap on each phase image does. onCreate reads
 * one "S"/"N" flag per phase for two separate progress tracks: one uses keys fase21 to fase40, the
 * other uses keys fase21User to fase40User. The stored usuarioFacebook value picks which track,
 * and which saved score, drive the screen. Twenty blocks then run in phase order. Each one paints
 * the next path and phase images as open or locked and attaches click handlers that either show a
 * toast or reach an abrirTelaFase method that starts that phase's activity. Taps that lead into
 * phases 23, 26, 29, 32, 35 and 38 first show a loaded interstitial ad and start the phase only
 * when the ad is closed; when no ad is ready, the tap starts the phase directly.
 */
package com.zenbefen.cacapalavrasemacao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.cacapalavrasemacao.fasemedio.Fase21Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase22Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase23Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase24Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase25Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase26Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase27Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase28Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase29Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase30Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase31Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase32Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase33Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase34Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase35Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase36Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase37Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase38Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase39Activity;
import com.zenbefen.cacapalavrasemacao.fasemedio.Fase40Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Every value the screen uses is read once in onCreate and kept in these fields. Nothing here
 * writes the flags or the score back, and onResume is not overridden, so progress saved elsewhere
 * shows on this map only when a new instance of the activity is created and onCreate runs again.
 */
public class MenuMedioActivity extends Activity {

    String posicao = "0";

    /**
     * Completion flags for the plain-key track, one per phase from 21 to 40, read from keys fase21
     * to fase40 of the FASES file. They start as "N" and keep it when a key is absent. When
     * painting, onCreate treats only the exact string "S" as completed, while a handler refuses to
     * open the next phase only on the exact string "N".
     */
    String fase21ConcluidaFacebook = "N";
    String fase22ConcluidaFacebook = "N";
    String fase23ConcluidaFacebook = "N";
    String fase24ConcluidaFacebook = "N";
    String fase25ConcluidaFacebook = "N";
    String fase26ConcluidaFacebook = "N";
    String fase27ConcluidaFacebook = "N";
    String fase28ConcluidaFacebook = "N";
    String fase29ConcluidaFacebook = "N";
    String fase30ConcluidaFacebook = "N";

    String fase31ConcluidaFacebook = "N";
    String fase32ConcluidaFacebook = "N";
    String fase33ConcluidaFacebook = "N";
    String fase34ConcluidaFacebook = "N";
    String fase35ConcluidaFacebook = "N";
    String fase36ConcluidaFacebook = "N";
    String fase37ConcluidaFacebook = "N";
    String fase38ConcluidaFacebook = "N";
    String fase39ConcluidaFacebook = "N";
    String fase40ConcluidaFacebook = "N";

    /**
     * Same flags for the User-key track, read from keys fase21User to fase40User of the same FASES
     * file. onCreate consults this set instead of the plain-key set when usuarioFacebook equals
     * "N". That is also the selector's starting value, so a device with no stored choice shows
     * this track.
     */
    String fase21ConcluidaUser = "N";
    String fase22ConcluidaUser = "N";
    String fase23ConcluidaUser = "N";
    String fase24ConcluidaUser = "N";
    String fase25ConcluidaUser = "N";
    String fase26ConcluidaUser = "N";
    String fase27ConcluidaUser = "N";
    String fase28ConcluidaUser = "N";
    String fase29ConcluidaUser = "N";
    String fase30ConcluidaUser = "N";

    String fase31ConcluidaUser = "N";
    String fase32ConcluidaUser = "N";
    String fase33ConcluidaUser = "N";
    String fase34ConcluidaUser = "N";
    String fase35ConcluidaUser = "N";
    String fase36ConcluidaUser = "N";
    String fase37ConcluidaUser = "N";
    String fase38ConcluidaUser = "N";
    String fase39ConcluidaUser = "N";
    String fase40ConcluidaUser = "N";


    /**
     * One interstitial per ad gate, and the suffix names the phase whose activity the ad's close
     * callback starts: 23, 26, 29, 32, 35 and 38, every third phase from 23. They are fields so
     * that the click handlers built later in onCreate and the AdListener callbacks act on the same
     * loaded instance.
     */
    private InterstitialAd interstitialAdF23;
    private InterstitialAd interstitialAdF26;
    private InterstitialAd interstitialAdF29;
    private InterstitialAd interstitialAdF32;
    private InterstitialAd interstitialAdF35;
    private InterstitialAd interstitialAdF38;

    /**
     * Score label. Each of the twenty blocks in onCreate sets its text again, so the text left on
     * screen is the one from the phase-40 block: two spaces followed by the score. For example, a
     * stored score of 350 shows as "  350".
     */
    private TextView pontosFacil;

    /**
     * Arrow between the phase 21 and phase 22 images. The phase-21 block gives it the
     * setadireitadesb drawable when phase 21 is completed on the active track, and setadireitabloq
     * otherwise.
     */
    private ImageView faseUmparaDois;
    /**
     * caminhoN sits between phase 20+N and phase 20+N+1. For example, the phase-29 block sets
     * caminho9, giving it drawable caminho9 when phase 29 is completed and caminho9bloq when it is
     * not.
     */
    private ImageView caminho2;
    private ImageView caminho3;
    private ImageView caminho4;
    private ImageView caminho5;
    private ImageView caminho6;
    private ImageView caminho7;
    private ImageView caminho8;
    private ImageView caminho9;
    private ImageView caminho10;
    private ImageView caminho11;
    private ImageView caminho12;
    private ImageView caminho13;
    private ImageView caminho14;
    private ImageView caminho15;
    private ImageView caminho16;
    private ImageView caminho17;
    private ImageView caminho18;
    private ImageView caminho19;
    private ImageView caminho20;

    /**
     * Tappable phase images. The block for phase N-1 chooses the open or bloq drawable for phase
     * N, so phase 21 keeps the background from the layout. setOnClickListener keeps only one
     * listener and the blocks run in phase order, so every phase image ends with the handler
     * assigned by that phase's own block.
     */
    private ImageView fase21;
    private ImageView fase22;
    private ImageView fase23;
    private ImageView fase24;
    private ImageView fase25;

    private ImageView fase26;
    private ImageView fase27;
    private ImageView fase28;
    private ImageView fase29;
    private ImageView fase30;

    private ImageView fase31;
    private ImageView fase32;
    private ImageView fase33;
    private ImageView fase34;
    private ImageView fase35;

    private ImageView fase36;
    private ImageView fase37;
    private ImageView fase38;
    private ImageView fase39;
    private ImageView fase40;

    private ImageView palavra;
    private ImageView amor;
    private ImageView alegria;
    private ImageView fe;
    private ImageView vida;

    private ImageView jovem;
    private ImageView liberdade;
    private ImageView salvacao;
    private ImageView esperanca;
    private ImageView dizimo;

    private ImageView pecado;
    private ImageView seguranca;

    /**
     * Dialog reused by every call of ShowPopupJogarNovamente. It is created in onCreate with this
     * activity as its context, so that method can only run after onCreate.
     */
    Dialog myDialog;
    TextView txtclose;

    /**
     * Banner ad view from the layout. onCreate loads it once, with a plain request and no
     * listener.
     */
    AdView mAdview;

    /**
     * Score stores. PONTOSNIVELFACIL holds the long under key ptsFacil for the plain-key track,
     * and PONTOSNIVELFACILUSER holds ptsFacilUser for the User-key track. Both are read once in
     * onCreate, and nothing in this class writes them.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    /**
     * There are two preference fields per phase, yet onCreate assigns all forty to the same FASES
     * file. The two tracks are therefore told apart only by key names, such as fase21 versus
     * fase21User, not by file. Reading a key through any of these fields returns the same value.
     */
    SharedPreferences sharedPreferencesFase21Concluida;
    SharedPreferences sharedPreferencesFase21ConcluidaUser;

    SharedPreferences sharedPreferencesFase22Concluida;
    SharedPreferences sharedPreferencesFase22ConcluidaUser;

    SharedPreferences sharedPreferencesFase23Concluida;
    SharedPreferences sharedPreferencesFase23ConcluidaUser;

    SharedPreferences sharedPreferencesFase24Concluida;
    SharedPreferences sharedPreferencesFase24ConcluidaUser;

    SharedPreferences sharedPreferencesFase25Concluida;
    SharedPreferences sharedPreferencesFase25ConcluidaUser;

    SharedPreferences sharedPreferencesFase26Concluida;
    SharedPreferences sharedPreferencesFase26ConcluidaUser;

    SharedPreferences sharedPreferencesFase27Concluida;
    SharedPreferences sharedPreferencesFase27ConcluidaUser;

    SharedPreferences sharedPreferencesFase28Concluida;
    SharedPreferences sharedPreferencesFase28ConcluidaUser;

    SharedPreferences sharedPreferencesFase29Concluida;
    SharedPreferences sharedPreferencesFase29ConcluidaUser;

    SharedPreferences sharedPreferencesFase30Concluida;
    SharedPreferences sharedPreferencesFase30ConcluidaUser;

    SharedPreferences sharedPreferencesFase31Concluida;
    SharedPreferences sharedPreferencesFase31ConcluidaUser;

    SharedPreferences sharedPreferencesFase32Concluida;
    SharedPreferences sharedPreferencesFase32ConcluidaUser;

    SharedPreferences sharedPreferencesFase33Concluida;
    SharedPreferences sharedPreferencesFase33ConcluidaUser;

    SharedPreferences sharedPreferencesFase34Concluida;
    SharedPreferences sharedPreferencesFase34ConcluidaUser;

    SharedPreferences sharedPreferencesFase35Concluida;
    SharedPreferences sharedPreferencesFase35ConcluidaUser;

    SharedPreferences sharedPreferencesFase36Concluida;
    SharedPreferences sharedPreferencesFase36ConcluidaUser;

    SharedPreferences sharedPreferencesFase37Concluida;
    SharedPreferences sharedPreferencesFase37ConcluidaUser;

    SharedPreferences sharedPreferencesFase38Concluida;
    SharedPreferences sharedPreferencesFase38ConcluidaUser;

    SharedPreferences sharedPreferencesFase39Concluida;
    SharedPreferences sharedPreferencesFase39ConcluidaUser;

    SharedPreferences sharedPreferencesFase40Concluida;
    SharedPreferences sharedPreferencesFase40ConcluidaUser;

    /**
     * DADOSUSUARIO file. Its usuarioFacebook string selects the track. It is read in onCreate and
     * read again each time abrirTelaFase21 runs.
     */
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Preference file names. Every getSharedPreferences call here passes mode 0, the value of
     * Context.MODE_PRIVATE, so other apps cannot read these files.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";

    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";

    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    private Constantes constantes;

    /**
     * Track selector. Only the exact string "N" selects the User-key flags and ptsFacilUser; any
     * other stored value selects the plain-key flags and ptsFacil. The initial "N" is also what
     * stays in effect when DADOSUSUARIO has no usuarioFacebook key.
     */
    String usuarioFacebook = "N";

    /**
     * Work runs in a fixed order: window setup and layout inflation, view lookups, preference
     * handles, the six ad gates, the banner, then reading every flag, the scores and the selector,
     * and last the twenty phase blocks from 21 to 40. The blocks must come after all reads,
     * because each block's branch choice and the handlers it attaches test flags of two different
     * phases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Calling requestWindowFeature
        // after content has been added throws an AndroidRuntimeException, so this line cannot move
        // below the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing FLAG_FULLSCREEN as both the flags and the mask turns only that bit on, which
        // hides the status bar while this activity's window is in front.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflates the map. Every findViewById below depends on this having run, and returns null
        // for an id that this layout does not contain.
        setContentView(R.layout.activity_menu_medio);

        // The dialog is built here but filled and shown only by ShowPopupJogarNovamente. onCreate
        // itself never shows it.
        myDialog = new Dialog(this);

        // Path and arrow images, looked up once. The phase blocks only swap their background
        // drawables and never attach handlers to them, so tapping a path image does nothing.
        faseUmparaDois = (ImageView) findViewById(R.id.faseUmparaDois);
        caminho2 = (ImageView) findViewById(R.id.caminho2);
        caminho3 = (ImageView) findViewById(R.id.caminho3);
        caminho4 = (ImageView) findViewById(R.id.caminho4);
        caminho5 = (ImageView) findViewById(R.id.caminho5);

        caminho6 = (ImageView) findViewById(R.id.caminho6);
        caminho7 = (ImageView) findViewById(R.id.caminho7);
        caminho8 = (ImageView) findViewById(R.id.caminho8);
        caminho9 = (ImageView) findViewById(R.id.caminho9);
        caminho10 = (ImageView) findViewById(R.id.caminho10);

        caminho11 = (ImageView) findViewById(R.id.caminho11);
        caminho12 = (ImageView) findViewById(R.id.caminho12);
        caminho13 = (ImageView) findViewById(R.id.caminho13);
        caminho14 = (ImageView) findViewById(R.id.caminho14);
        caminho15 = (ImageView) findViewById(R.id.caminho15);

        caminho16 = (ImageView) findViewById(R.id.caminho16);
        caminho17 = (ImageView) findViewById(R.id.caminho17);
        caminho18 = (ImageView) findViewById(R.id.caminho18);
        caminho19 = (ImageView) findViewById(R.id.caminho19);
        caminho20 = (ImageView) findViewById(R.id.caminho20);

        // Phase images 21 to 40. The blocks below set their backgrounds and listeners. An id
        // missing from the layout would leave null here, and the first setBackgroundResource or
        // setOnClickListener on that view would throw a NullPointerException.
        fase21 = (ImageView) findViewById(R.id.fase21);
        fase22 = (ImageView) findViewById(R.id.fase22);
        fase23 = (ImageView) findViewById(R.id.fase23);
        fase24 = (ImageView) findViewById(R.id.fase24);
        fase25 = (ImageView) findViewById(R.id.fase25);

        fase26 = (ImageView) findViewById(R.id.fase26);
        fase27 = (ImageView) findViewById(R.id.fase27);
        fase28 = (ImageView) findViewById(R.id.fase28);
        fase29 = (ImageView) findViewById(R.id.fase29);
        fase30 = (ImageView) findViewById(R.id.fase30);

        fase31 = (ImageView) findViewById(R.id.fase31);
        fase32 = (ImageView) findViewById(R.id.fase32);
        fase33 = (ImageView) findViewById(R.id.fase33);
        fase34 = (ImageView) findViewById(R.id.fase34);
        fase35 = (ImageView) findViewById(R.id.fase35);

        fase36 = (ImageView) findViewById(R.id.fase36);
        fase37 = (ImageView) findViewById(R.id.fase37);
        fase38 = (ImageView) findViewById(R.id.fase38);
        fase39 = (ImageView) findViewById(R.id.fase39);
        fase40 = (ImageView) findViewById(R.id.fase40);

        // The score files are separate from FASES, so reading a score never touches the completion
        // flags, and the two score keys live in two different files.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL,0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER,0);

        // All forty phase handles name the same FASES file. The platform keeps one
        // SharedPreferences object per file name in the process, so these are references to one
        // store rather than separate loads. Reordering or renaming these fields changes nothing
        // about which keys are read.
        sharedPreferencesFase21Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase21ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase22Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase22ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase23Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase23ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase24Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase24ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase25Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase25ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase26Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase26ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase27Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase27ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase28Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase28ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase29Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase29ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase30Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase30ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase31Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase31ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase32Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase32ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase33Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase33ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase34Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase34ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase35Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase35ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase36Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase36ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase37Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase37ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase38Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase38ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase39Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase39ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);

        sharedPreferencesFase40Concluida  = getSharedPreferences(ARQUIVO_PREFERENCIA,0);
        sharedPreferencesFase40ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA,0);


        // Ao fechar o anúncio, abre a fase e já carrega o próximo anúncio
        interstitialAdF23 = new InterstitialAd(this);
        // The ad unit id has to be set before loadAd, which otherwise throws an
        // IllegalStateException. Each of the six gates below keeps this same order: id, request,
        // load, listener.
        interstitialAdF23.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF23 = new AdRequest.Builder().build();

        // Loading starts as soon as the menu is created, so isLoaded may already be true by the
        // time a player taps phase 23. Until the load completes, a tap skips the ad and starts the
        // phase directly through abrirTelaFase23.
        interstitialAdF23.loadAd(adRequestF23);

        // The click handler only calls show() and returns. With an ad on screen, nothing else
        // starts the phase, so this callback is the path into Fase23Activity in that case.
        interstitialAdF23.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase23Activity.class);
                startActivity(intent);
                // A shown interstitial cannot be shown again, and isLoaded reports false after
                // show. A fresh request is therefore issued here. If it has not finished when the
                // player next taps phase 23, that tap goes straight to the phase.
                AdRequest adRequestF23 = new AdRequest.Builder().build();
                interstitialAdF23.loadAd(adRequestF23);

            }

        });

        // Gate for phase 26, built the same way as the phase-23 gate. No AdListener here overrides
        // onAdFailedToLoad, so a failed load simply leaves isLoaded false, and the phase-26
        // handler then opens the phase without an ad.
        interstitialAdF26 = new InterstitialAd(this);
        interstitialAdF26.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF26 = new AdRequest.Builder().build();

        interstitialAdF26.loadAd(adRequestF26);

        interstitialAdF26.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase26Activity.class);
                startActivity(intent);
                AdRequest adRequestF26 = new AdRequest.Builder().build();
                interstitialAdF26.loadAd(adRequestF26);

            }

        });

        // Gate for phase 29. The close callback below starts Fase29Activity, the same activity
        // abrirTelaFase29 starts when no ad is ready, so the ad path and the direct path end on
        // the same screen.
        interstitialAdF29 = new InterstitialAd(this);
        interstitialAdF29.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF29 = new AdRequest.Builder().build();

        interstitialAdF29.loadAd(adRequestF29);

        interstitialAdF29.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase29Activity.class);
                startActivity(intent);
                AdRequest adRequestF29 = new AdRequest.Builder().build();
                interstitialAdF29.loadAd(adRequestF29);

            }

        });

        // Gate for phase 32. setAdListener runs after loadAd and still catches every close,
        // because onAdClosed can fire only after show(), and show() runs only from a tap handler
        // attached later in onCreate.
        interstitialAdF32 = new InterstitialAd(this);
        interstitialAdF32.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF32 = new AdRequest.Builder().build();

        interstitialAdF32.loadAd(adRequestF32);

        interstitialAdF32.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase32Activity.class);
                startActivity(intent);
                AdRequest adRequestF32 = new AdRequest.Builder().build();
                interstitialAdF32.loadAd(adRequestF32);

            }

        });

        // Gate for phase 35. The request passed to loadAd is a local and is not kept, so the close
        // callback builds a new AdRequest for every reload rather than reusing one.
        interstitialAdF35 = new InterstitialAd(this);
        interstitialAdF35.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF35 = new AdRequest.Builder().build();

        interstitialAdF35.loadAd(adRequestF35);

        interstitialAdF35.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase35Activity.class);
                startActivity(intent);
                AdRequest adRequestF35 = new AdRequest.Builder().build();
                interstitialAdF35.loadAd(adRequestF35);

            }

        });

        // Gate for phase 38, the last of the six. Phases 39 and 40 open directly through
        // abrirTelaFase39 and abrirTelaFase40, with no interstitial in between.
        interstitialAdF38 = new InterstitialAd(this);
        interstitialAdF38.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestF38 = new AdRequest.Builder().build();

        interstitialAdF38.loadAd(adRequestF38);

        interstitialAdF38.setAdListener(new AdListener(){
            public void onAdClosed(){
                Intent intent = new Intent(MenuMedioActivity.this,Fase38Activity.class);
                startActivity(intent);
                AdRequest adRequestF38 = new AdRequest.Builder().build();
                interstitialAdF38.loadAd(adRequestF38);

            }

        });



        // Score label lookup. Its text is filled in by the phase blocks further down, after the
        // scores have been read.
        pontosFacil = (TextView) findViewById(R.id.pontosFacil);
        // Initializes the Mobile Ads SDK with the app id string before the banner request below is
        // sent.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner gets one request each time this activity is created. No listener is attached,
        // so a failed banner load affects nothing else on this screen.
        mAdview.loadAd(adRequest);

        // Handle to DADOSUSUARIO. The selector read below needs it, and abrirTelaFase21 uses it
        // again later.
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO,0);

        // Each flag is read only when its key exists. The contains check keeps the field's "N"
        // default for an absent key, so the getString fallback is never what lands in the field.
        // Example: a fresh install has no fase21 key, so fase21ConcluidaFacebook stays "N", and on
        // the plain-key track phase 22 is painted locked. A key saved under another type would
        // make getString throw ClassCastException.
        if (sharedPreferencesFase21Concluida.contains("fase21")) {
            fase21ConcluidaFacebook = sharedPreferencesFase21Concluida.getString("fase21", "");
        }

        if (sharedPreferencesFase21ConcluidaUser.contains("fase21User")) {
            fase21ConcluidaUser = sharedPreferencesFase21Concluida.getString("fase21User","");
        }

        if (sharedPreferencesFase22Concluida.contains("fase22")) {
            fase22ConcluidaFacebook = sharedPreferencesFase22Concluida.getString("fase22","");
        }

        if (sharedPreferencesFase22ConcluidaUser.contains("fase22User")) {
            fase22ConcluidaUser = sharedPreferencesFase22ConcluidaUser.getString("fase22User","");
        }

        if (sharedPreferencesFase23Concluida.contains("fase23")) {
            fase23ConcluidaFacebook = sharedPreferencesFase23Concluida.getString("fase23","");
        }

        if (sharedPreferencesFase23ConcluidaUser.contains("fase23User")) {
            fase23ConcluidaUser = sharedPreferencesFase23ConcluidaUser.getString("fase23User","");
        }

        if (sharedPreferencesFase24Concluida.contains("fase24")) {
            fase24ConcluidaFacebook = sharedPreferencesFase24Concluida.getString("fase24","");
        }
        if (sharedPreferencesFase24ConcluidaUser.contains("fase24User")) {
            fase24ConcluidaUser = sharedPreferencesFase24ConcluidaUser.getString("fase24User","");
        }

        if (sharedPreferencesFase25Concluida.contains("fase25")) {
            fase25ConcluidaFacebook = sharedPreferencesFase25Concluida.getString("fase25","");
        }

        if (sharedPreferencesFase25ConcluidaUser.contains("fase25User")) {
            fase25ConcluidaUser = sharedPreferencesFase25ConcluidaUser.getString("fase25User","");
        }

        if (sharedPreferencesFase26Concluida.contains("fase26")) {
            fase26ConcluidaFacebook = sharedPreferencesFase26Concluida.getString("fase26","");
        }
        if (sharedPreferencesFase26ConcluidaUser.contains("fase26User")) {
            fase26ConcluidaUser = sharedPreferencesFase26ConcluidaUser.getString("fase26User","");
        }

        if (sharedPreferencesFase27Concluida.contains("fase27")) {
            fase27ConcluidaFacebook = sharedPreferencesFase27Concluida.getString("fase27","");
        }

        if (sharedPreferencesFase27ConcluidaUser.contains("fase27User")) {
            fase27ConcluidaUser = sharedPreferencesFase27ConcluidaUser.getString("fase27User","");
        }

        if (sharedPreferencesFase28Concluida.contains("fase28")) {
            fase28ConcluidaFacebook = sharedPreferencesFase28Concluida.getString("fase28","");
        }

        if (sharedPreferencesFase28ConcluidaUser.contains("fase28User")) {
            fase28ConcluidaUser = sharedPreferencesFase28ConcluidaUser.getString("fase28User","");
        }

        if (sharedPreferencesFase29Concluida.contains("fase29")) {
            fase29ConcluidaFacebook = sharedPreferencesFase29Concluida.getString("fase29","");
        }
        if (sharedPreferencesFase29ConcluidaUser.contains("fase29User")) {
            fase29ConcluidaUser = sharedPreferencesFase29ConcluidaUser.getString("fase29User","");
        }

        if (sharedPreferencesFase30Concluida.contains("fase30")) {
            fase30ConcluidaFacebook = sharedPreferencesFase30Concluida.getString("fase30","");
        }

        if (sharedPreferencesFase30ConcluidaUser.contains("fase30User")) {
            fase30ConcluidaUser = sharedPreferencesFase30ConcluidaUser.getString("fase30User","");
        }

        if (sharedPreferencesFase31Concluida.contains("fase31")) {
            fase31ConcluidaFacebook = sharedPreferencesFase31Concluida.getString("fase31","");
        }

        if (sharedPreferencesFase31ConcluidaUser.contains("fase31User")) {
            fase31ConcluidaUser = sharedPreferencesFase31ConcluidaUser.getString("fase31User","");
        }

        if (sharedPreferencesFase32Concluida.contains("fase32")) {
            fase32ConcluidaFacebook = sharedPreferencesFase32Concluida.getString("fase32","");
        }
        if (sharedPreferencesFase32ConcluidaUser.contains("fase32User")) {
            fase32ConcluidaUser = sharedPreferencesFase32ConcluidaUser.getString("fase32User","");
        }

        if (sharedPreferencesFase33Concluida.contains("fase33")) {
            fase33ConcluidaFacebook = sharedPreferencesFase33Concluida.getString("fase33","");
        }

        if (sharedPreferencesFase33ConcluidaUser.contains("fase33User")) {
            fase33ConcluidaUser = sharedPreferencesFase33ConcluidaUser.getString("fase33User","");
        }

        if (sharedPreferencesFase34Concluida.contains("fase34")) {
            fase34ConcluidaFacebook = sharedPreferencesFase34Concluida.getString("fase34","");
        }

        if (sharedPreferencesFase34ConcluidaUser.contains("fase34User")) {
            fase34ConcluidaUser = sharedPreferencesFase34ConcluidaUser.getString("fase34User","");
        }

        if (sharedPreferencesFase35Concluida.contains("fase35")) {
            fase35ConcluidaFacebook = sharedPreferencesFase35Concluida.getString("fase35","");
        }

        if (sharedPreferencesFase35ConcluidaUser.contains("fase35User")) {
            fase35ConcluidaUser = sharedPreferencesFase35ConcluidaUser.getString("fase35User","");
        }

        if (sharedPreferencesFase36Concluida.contains("fase36")) {
            fase36ConcluidaFacebook = sharedPreferencesFase36Concluida.getString("fase36","");
        }

        if (sharedPreferencesFase36ConcluidaUser.contains("fase36User")) {
            fase36ConcluidaUser = sharedPreferencesFase36ConcluidaUser.getString("fase36User","");
        }

        if (sharedPreferencesFase37Concluida.contains("fase37")) {
            fase37ConcluidaFacebook = sharedPreferencesFase37Concluida.getString("fase37","");
        }

        if (sharedPreferencesFase37ConcluidaUser.contains("fase37User")) {
            fase37ConcluidaUser = sharedPreferencesFase37ConcluidaUser.getString("fase37User","");
        }

        if (sharedPreferencesFase38Concluida.contains("fase38")) {
            fase38ConcluidaFacebook = sharedPreferencesFase38Concluida.getString("fase38","");
        }

        if (sharedPreferencesFase38ConcluidaUser.contains("fase38User")) {
            fase38ConcluidaUser = sharedPreferencesFase38ConcluidaUser.getString("fase38User","");
        }

        if (sharedPreferencesFase39Concluida.contains("fase39")) {
            fase39ConcluidaFacebook = sharedPreferencesFase39Concluida.getString("fase39","");
        }
        if (sharedPreferencesFase39ConcluidaUser.contains("fase39User")) {
            fase39ConcluidaUser = sharedPreferencesFase39ConcluidaUser.getString("fase39User","");
        }

        if (sharedPreferencesFase40Concluida.contains("fase40")) {
            fase40ConcluidaFacebook = sharedPreferencesFase40Concluida.getString("fase40","");
        }

        if (sharedPreferencesFase40ConcluidaUser.contains("fase40User")) {
            fase40ConcluidaUser = sharedPreferencesFase40ConcluidaUser.getString("fase40User","");
        }

        // Both scores start at 0 and keep it for a missing key. Example: with nothing saved yet on
        // the active track, the label ends up reading "  0".
        Long sharedPreferencesDadosFacebookFacilLong = 0L;
        Long sharedPreferencesDadosUserFacilLong = 0L;
        // This read works only when the key was saved as a long. getLong throws ClassCastException
        // for a value stored, for instance, as an int.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
            sharedPreferencesDadosFacebookFacilLong = sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
        }
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
            sharedPreferencesDadosUserFacilLong = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);
        }

        // The selector is read before any block runs, because all twenty blocks branch on it. The
        // "N" default passed here matches the field's starting value, so the result is the same
        // whether or not the key exists.
        if (sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook","N");
        }

        // Block for phase 21, the first of twenty with the same shape. The outer branch picks the
        // track and the inner one tests whether this phase is completed on it. If it is completed,
        // the arrow and phase-22 image switch to their open drawables, phase 22 gets a handler
        // that opens it, and phase 21 only answers with a toast. If not, phase 21 is wired to
        // abrirTelaFase21, and the arrow and phase-22 image get locked drawables.
        if(usuarioFacebook.equals("N")) {
            // Shows the User-key score with one leading space. Later blocks overwrite this text,
            // and the last write uses two spaces.
            pontosFacil.setText(" " + sharedPreferencesDadosUserFacilLong);
            if (fase21ConcluidaUser.equals("S")) {
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase22.setBackgroundResource(R.drawable.fase22);
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase22(view);
                    }
                });
                // A completed phase 21 cannot be replayed from here: its handler only shows a
                // toast built on the application context, and abrirTelaFase21 is never reached.
                fase21.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 21 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Phase 21 has no prerequisite, so this handler does no check of its own. The
                // completion test is left to abrirTelaFase21, which repeats it with a fresh read
                // of the selector.
                fase21.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase21(view);
                    }
                });
                // Locked drawables for the arrow and phase 22. They stay until phase 21's flag is
                // "S" on the active track and a new instance of this menu is created.
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase22.setBackgroundResource(R.drawable.fase22bloq);

            }
        } else {
            // Plain-key branch. It applies the same drawables and handlers as the branch above,
            // but is driven by fase21ConcluidaFacebook and shows ptsFacil.
            pontosFacil.setText(" " + sharedPreferencesDadosFacebookFacilLong);
            if (fase21ConcluidaFacebook.equals("S")) {
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase22.setBackgroundResource(R.drawable.fase22);
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase22(view);
                    }
                });
                fase21.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 21 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase21.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase21(view);
                    }
                });
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase22.setBackgroundResource(R.drawable.fase22bloq);

            }
        }

        // Block for phase 22. Trace on the User-key track with fase21User "S" and no fase22User
        // key: the field stays "N", so the else branch runs. Tapping phase 22 finds
        // fase21ConcluidaUser is "S", not "N", and opens Fase22Activity. caminho2 and the phase-23
        // image take their locked drawables.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText(" " + sharedPreferencesDadosUserFacilLong);
            if (fase22ConcluidaUser.equals("S")) {
                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase23.setBackgroundResource(R.drawable.fase23);
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase22(view);
                    }
                });
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 22 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Handler in use while phase 22 is not completed. It refuses only when phase 21
                // reads exactly "N", so this check, not the drawable on the image, decides whether
                // a tap opens the phase.
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Evaluated at tap time, but the field still holds what onCreate read,
                        // because nothing in this class assigns the flags afterwards. A result
                        // saved by Fase21Activity is seen only by a new instance of this menu.
                        if (fase21ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 21 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase22(view);
                        }
                    }
                });
                // caminho2 and the phase-23 image depend only on phase 22's own flag. They stay
                // locked while phase 22 is unfinished, even when phase 21 is done.
                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase23.setBackgroundResource(R.drawable.fase23bloq);

            }
        } else {
            // Plain-key branch for phase 22. It mirrors the User-key branch exactly, so a change
            // to one branch has to be copied into the other to keep both tracks behaving alike.
            pontosFacil.setText(" " + sharedPreferencesDadosFacebookFacilLong);
            if (fase22ConcluidaFacebook.equals("S")) {
                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase23.setBackgroundResource(R.drawable.fase23);
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase22(view);
                    }
                });
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 22 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase22.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase21ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 21 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase22(view);
                        }
                    }
                });
                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase23.setBackgroundResource(R.drawable.fase23bloq);

            }
        }

        // Block for phase 23, the first with an ad gate. When phase 23 is not completed and phase
        // 22 is, a tap shows the phase-23 interstitial if one is loaded, and the phase then starts
        // from that ad's close callback. With no ad loaded, the tap calls abrirTelaFase23 at once.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText(" " + sharedPreferencesDadosUserFacilLong);
            if (fase23ConcluidaUser.equals("S")) {
                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase24.setBackgroundResource(R.drawable.fase24);
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF23.isLoaded()) {
                            interstitialAdF23.show();
                        }
                        else {
                            abrirTelaFase23(view);
                        }
                }
                });
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 23 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // Handler that stays on phase 23 while it is unfinished. It has three outcomes: a
                // toast when phase 22 reads "N", the ad when one is loaded, and a direct start
                // otherwise.
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase22ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 22 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            // isLoaded is checked on every tap. If the reload started by the
                            // previous close callback has completed, the next visit is gated by an
                            // ad too.
                            if (interstitialAdF23.isLoaded()) {
                                interstitialAdF23.show();
                            }
                            else {
                                abrirTelaFase23(view);
                            }
                        }
                    }
                });
                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase24.setBackgroundResource(R.drawable.fase24bloq);

            }
        } else {
            pontosFacil.setText(" " + sharedPreferencesDadosFacebookFacilLong);
            if (fase23ConcluidaFacebook.equals("S")) {
                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase24.setBackgroundResource(R.drawable.fase24);
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF23.isLoaded()) {
                            interstitialAdF23.show();
                        }
                        else {
                            abrirTelaFase23(view);
                        }
                    }
                });
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 23 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase23.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase22ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 22 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF23.isLoaded()) {
                                interstitialAdF23.show();
                            }
                            else {
                                abrirTelaFase23(view);
                            }
                        }
                    }
                });
                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase24.setBackgroundResource(R.drawable.fase24bloq);

            }
        }

        // Block for phase 24, with no ad, so an allowed tap goes straight to abrirTelaFase24.
        // Example on the plain-key track: fase23 "S" and fase24 "N" means phase 24 opens on tap,
        // while caminho4 and the phase-25 image show caminho4bloq and fase25bloq.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText(" " + sharedPreferencesDadosUserFacilLong);
            if (fase24ConcluidaUser.equals("S")) {
                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase25.setBackgroundResource(R.drawable.fase25);
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase24(view);
                    }
                });
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 24 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Example: the User-key track with fase23User absent. The field is still
                        // "N", so the tap only shows the toast naming phase 23, even though phase
                        // 24's image was painted by the previous block.
                        if (fase23ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 23 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase24(view);
                        }
                    }
                });
                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase25.setBackgroundResource(R.drawable.fase25bloq);

            }
        } else {
            pontosFacil.setText(" " + sharedPreferencesDadosFacebookFacilLong);
            if (fase24ConcluidaFacebook.equals("S")) {
                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase25.setBackgroundResource(R.drawable.fase25);
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase24(view);
                    }
                });
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 24 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase24.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase23ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 23 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase24(view);
                        }
                    }
                });
                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase25.setBackgroundResource(R.drawable.fase25bloq);

            }
        }

        // Block for phase 25. In its plain-key branch the score text first gains a second leading
        // space; every branch from the phase-26 block onward does the same.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText(" " + sharedPreferencesDadosUserFacilLong);
            if (fase25ConcluidaUser.equals("S")) {
                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase26.setBackgroundResource(R.drawable.fase26);
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase25(view);
                    }
                });
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 25 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase24ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 24 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase25(view);
                        }
                    }
                });
                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase26.setBackgroundResource(R.drawable.fase26bloq);

            }
        } else {
            // For example, a stored ptsFacil of 1200 shows as "  1200" here. The following blocks
            // write the same text again.
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase25ConcluidaFacebook.equals("S")) {
                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase26.setBackgroundResource(R.drawable.fase26);
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase25(view);
                    }
                });
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 25 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase25.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase24ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 24 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase25(view);
                        }
                    }
                });
                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase26.setBackgroundResource(R.drawable.fase26bloq);

            }
        }

        // Block for phase 26, the second ad gate. It mirrors the phase-23 block, using
        // interstitialAdF26 and abrirTelaFase26, with phase 25 as the prerequisite tested inside
        // the handler.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase26ConcluidaUser.equals("S")) {
                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase27.setBackgroundResource(R.drawable.fase27);
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                            if (interstitialAdF26.isLoaded()) {
                                interstitialAdF26.show();
                            } else {
                                abrirTelaFase26(view);
                            }
                        }
                });
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 26 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase25ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 25 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            // When phase 25 reads anything other than "N", the tap reaches this ad
                            // check. A loaded ad delays the start of Fase26Activity until the
                            // player closes it.
                            if (interstitialAdF26.isLoaded()) {
                                interstitialAdF26.show();
                            }
                            else {
                                abrirTelaFase26(view);
                            }
                        }
                    }
                });
                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase27.setBackgroundResource(R.drawable.fase27bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase26ConcluidaFacebook.equals("S")) {
                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase27.setBackgroundResource(R.drawable.fase27);
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF26.isLoaded()) {
                            interstitialAdF26.show();
                        }
                        else {
                            abrirTelaFase26(view);
                        }
                    }
                });
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 26 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase26.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase25ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 25 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF26.isLoaded()) {
                                interstitialAdF26.show();
                            }
                            else {
                                abrirTelaFase26(view);
                            }
                        }
                    }
                });
                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase27.setBackgroundResource(R.drawable.fase27bloq);

            }
        }

        // Block for phase 27. A tap with phase 26 completed opens Fase27Activity directly, and
        // caminho7 shows, by its drawable, whether phase 27 itself is completed.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase27ConcluidaUser.equals("S")) {
                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase28.setBackgroundResource(R.drawable.fase28);
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase27(view);
                    }
                });
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 27 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase26ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 26 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase27(view);
                        }
                    }
                });
                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase28.setBackgroundResource(R.drawable.fase28bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase27ConcluidaFacebook.equals("S")) {
                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase28.setBackgroundResource(R.drawable.fase28);
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase27(view);
                    }
                });
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 27 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase27.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase26ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 26 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase27(view);
                        }
                    }
                });
                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase28.setBackgroundResource(R.drawable.fase28bloq);

            }
        }

        // Block for phase 28. The two branches differ only in which pair of flags they test and
        // which score they print. The drawables, toasts and started activities are identical.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase28ConcluidaUser.equals("S")) {
                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase29.setBackgroundResource(R.drawable.fase29);
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase28(view);
                    }
                });
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 28 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase27ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 27 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase28(view);
                        }
                    }
                });
                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase29.setBackgroundResource(R.drawable.fase29bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase28ConcluidaFacebook.equals("S")) {
                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase29.setBackgroundResource(R.drawable.fase29);
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase28(view);
                    }
                });
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 28 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase28.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase27ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 27 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase28(view);
                        }
                    }
                });
                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase29.setBackgroundResource(R.drawable.fase29bloq);

            }
        }

        // Block for phase 29, the third ad gate. Example: on the User-key track with fase28User
        // "S", fase29User absent and the interstitial still loading, the tap finds isLoaded false
        // and opens Fase29Activity without an ad.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase29ConcluidaUser.equals("S")) {
                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase30.setBackgroundResource(R.drawable.fase30);
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF29.isLoaded()) {
                            interstitialAdF29.show();
                        } else {
                            abrirTelaFase29(view);
                        }
                    }
                });
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 29 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase28ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 28 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF29.isLoaded()) {
                                interstitialAdF29.show();
                            } else {
                                abrirTelaFase29(view);
                            }
                        }
                    }
                });
                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase30.setBackgroundResource(R.drawable.fase30bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase29ConcluidaFacebook.equals("S")) {
                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase30.setBackgroundResource(R.drawable.fase30);
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF29.isLoaded()) {
                            interstitialAdF29.show();
                        } else {
                            abrirTelaFase29(view);
                        }
                    }
                });
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 29 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase29.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase28ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 28 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF29.isLoaded()) {
                                interstitialAdF29.show();
                            } else {
                                abrirTelaFase29(view);
                            }
                        }
                    }
                });
                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase30.setBackgroundResource(R.drawable.fase30bloq);

            }
        }

        // Block for phase 30. Example: on the plain-key track with fase29 "N", the phase-30 image
        // already shows fase30bloq from the block before, and a tap here answers with the toast
        // naming phase 29.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase30ConcluidaUser.equals("S")) {
                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase31.setBackgroundResource(R.drawable.fase31);
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase30(view);
                    }
                });
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 30 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase29ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 29 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase30(view);
                        }
                    }
                });
                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase31.setBackgroundResource(R.drawable.fase31bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase30ConcluidaFacebook.equals("S")) {
                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase31.setBackgroundResource(R.drawable.fase31);
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase30(view);
                    }
                });
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 30 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase30.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase29ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 29 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase30(view);
                        }
                    }
                });
                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase31.setBackgroundResource(R.drawable.fase31bloq);

            }
        }

        // Block for phase 31. Once it is completed, caminho11 and the phase-32 image switch to
        // their open drawables. Within this class, that is the only visual change that marks phase
        // 31 as done.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase31ConcluidaUser.equals("S")) {
                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase32.setBackgroundResource(R.drawable.fase32);
                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase31(view);
                    }
                });
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 31 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase30ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 30 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase31(view);
                        }
                    }
                });
                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase32.setBackgroundResource(R.drawable.fase32bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase31ConcluidaFacebook.equals("S")) {
                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase32.setBackgroundResource(R.drawable.fase32);
                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase31(view);
                    }
                });
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 31 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase31.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase30ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 30 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase31(view);
                        }
                    }
                });
                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase32.setBackgroundResource(R.drawable.fase32bloq);

            }
        }

        // Block for phase 32, the fourth ad gate. interstitialAdF32 is consulted only in the
        // not-completed branch, so a completed phase 32 answers with a toast and never shows that
        // ad.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase32ConcluidaUser.equals("S")) {
                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase33.setBackgroundResource(R.drawable.fase33);
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF32.isLoaded()) {
                            interstitialAdF32.show();
                        } else {
                            abrirTelaFase32(view);
                        }
                    }
                });


                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 32 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase31ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 31 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            // show() takes over the screen and the handler returns. Fase32Activity
                            // is started later by the close callback set up in onCreate.
                            if (interstitialAdF32.isLoaded()) {
                                interstitialAdF32.show();
                            } else {
                                abrirTelaFase32(view);
                            }
                        }
                    }
                });
                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase33.setBackgroundResource(R.drawable.fase33bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase32ConcluidaFacebook.equals("S")) {
                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase33.setBackgroundResource(R.drawable.fase33);
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF32.isLoaded()) {
                            interstitialAdF32.show();
                        } else {
                            abrirTelaFase32(view);
                        }
                    }
                });


                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 32 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase32.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase31ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 31 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF32.isLoaded()) {
                                interstitialAdF32.show();
                            }
                            else {
                                abrirTelaFase32(view);
                            }
                        }
                    }
                });
                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase33.setBackgroundResource(R.drawable.fase33bloq);

            }
        }

        // Block for phase 33, a block without an ad. Phase 32's flag guards the tap, and
        // completing phase 33 opens caminho13 and the phase-34 image.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase33ConcluidaUser.equals("S")) {
                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase34.setBackgroundResource(R.drawable.fase34);
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase33(view);
                    }
                });
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 33 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase32ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 32 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase33(view);
                        }
                    }
                });
                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase34.setBackgroundResource(R.drawable.fase34bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase33ConcluidaFacebook.equals("S")) {
                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase34.setBackgroundResource(R.drawable.fase34);
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase33(view);
                    }
                });
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 33 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase33.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase32ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 32 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase33(view);
                        }
                    }
                });
                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase34.setBackgroundResource(R.drawable.fase34bloq);

            }
        }

        // Block for phase 34. If the flags for phases 33 and 34 are both "S", phase 34 answers
        // with the already-completed toast and the phase-35 image shows open. In that case the
        // prerequisite check is never reached.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase34ConcluidaUser.equals("S")) {
                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase35.setBackgroundResource(R.drawable.fase35);
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase34(view);
                    }
                });
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 34 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase33ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 33 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase34(view);
                        }
                    }
                });
                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase35.setBackgroundResource(R.drawable.fase35bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase34ConcluidaFacebook.equals("S")) {
                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase35.setBackgroundResource(R.drawable.fase35);
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase34(view);
                    }
                });
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 34 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase34.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase33ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 33 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase34(view);
                        }
                    }
                });
                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase35.setBackgroundResource(R.drawable.fase35bloq);

            }
        }

        // Block for phase 35, the fifth ad gate. It has the same three outcomes as the other
        // gates, with phase 34 as the prerequisite.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase35ConcluidaUser.equals("S")) {
                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase36.setBackgroundResource(R.drawable.fase36);
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF35.isLoaded()) {
                            interstitialAdF35.show();
                        } else {
                            abrirTelaFase35(view);
                        }
                    }
                });
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 35 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase34ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 34 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF35.isLoaded()) {
                                interstitialAdF35.show();
                            }
                            else {
                                abrirTelaFase35(view);
                            }
                        }
                    }
                });
                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase36.setBackgroundResource(R.drawable.fase36bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase35ConcluidaFacebook.equals("S")) {
                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase36.setBackgroundResource(R.drawable.fase36);
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF35.isLoaded()) {
                            interstitialAdF35.show();
                        }
                        else {
                            abrirTelaFase35(view);
                        }
                    }
                });
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 35 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase35.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase34ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 34 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF35.isLoaded()) {
                                interstitialAdF35.show();
                            }
                            else {
                                abrirTelaFase35(view);
                            }
                        }
                    }
                });
                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase36.setBackgroundResource(R.drawable.fase36bloq);

            }
        }

        // Block for phase 36. Inside the handler the prerequisite is tested first, so a player
        // whose phase-35 flag reads "N" never reaches abrirTelaFase36, whatever the images show.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase36ConcluidaUser.equals("S")) {
                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase37.setBackgroundResource(R.drawable.fase37);
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase36(view);
                    }
                });
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 36 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase35ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 35 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase36(view);
                        }
                    }
                });
                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase37.setBackgroundResource(R.drawable.fase37bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase36ConcluidaFacebook.equals("S")) {
                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase37.setBackgroundResource(R.drawable.fase37);
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase36(view);
                    }
                });
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 36 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase36.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase35ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 35 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase36(view);
                        }
                    }
                });
                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase37.setBackgroundResource(R.drawable.fase37bloq);

            }
        }

        // Block for phase 37. Suppose phase 37 held a stored value other than "S" or "N": it would
        // paint caminho17 locked, since only "S" opens it. The phase-38 handler, which refuses
        // only on "N", would still let phase 38 open.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase37ConcluidaUser.equals("S")) {
                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase38.setBackgroundResource(R.drawable.fase38);
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase37(view);
                    }
                });
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 37 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase36ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 36 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase37(view);
                        }
                    }
                });
                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase38.setBackgroundResource(R.drawable.fase38bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase37ConcluidaFacebook.equals("S")) {
                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase38.setBackgroundResource(R.drawable.fase38);
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase37(view);
                    }
                });
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 37 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase37.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase36ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 36 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase37(view);
                        }
                    }
                });
                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase38.setBackgroundResource(R.drawable.fase38bloq);

            }
        }

        // Block for phase 38, the sixth gate. As with phase 23, the ad is reached only through the
        // not-completed handler, because a completed phase answers with a toast.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase38ConcluidaUser.equals("S")) {
                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase39.setBackgroundResource(R.drawable.fase39);
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                            if (interstitialAdF38.isLoaded()) {
                                interstitialAdF38.show();
                            }
                            else {
                                abrirTelaFase38(view);
                            }
                    }
                });
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 38 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase37ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 37 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF38.isLoaded()) {
                                interstitialAdF38.show();
                            }
                            else {
                                abrirTelaFase38(view);
                            }
                        }
                    }
                });
                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase39.setBackgroundResource(R.drawable.fase39bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase38ConcluidaFacebook.equals("S")) {
                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase39.setBackgroundResource(R.drawable.fase39);
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (interstitialAdF38.isLoaded()) {
                            interstitialAdF38.show();
                        }
                        else {
                            abrirTelaFase38(view);
                        }
                    }
                });
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 38 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase38.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase37ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 37 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            if (interstitialAdF38.isLoaded()) {
                                interstitialAdF38.show();
                            }
                            else {
                                abrirTelaFase38(view);
                            }
                        }
                    }
                });
                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase39.setBackgroundResource(R.drawable.fase39bloq);

            }
        }

        // Block for phase 39, the last one that opens a path and a following phase image:
        // caminho19 and fase40 get their open or bloq drawables here.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase39ConcluidaUser.equals("S")) {
                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase40.setBackgroundResource(R.drawable.fase40);
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase39(view);
                    }
                });
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 39 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase38ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 38 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase39(view);
                        }
                    }
                });
                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase40.setBackgroundResource(R.drawable.fase40bloq);

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase39ConcluidaFacebook.equals("S")) {
                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase40.setBackgroundResource(R.drawable.fase40);
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        abrirTelaFase39(view);
                    }
                });
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 39 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase39.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase38ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 38 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase39(view);
                        }
                    }
                });
                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase40.setBackgroundResource(R.drawable.fase40bloq);

            }
        }

        // Block for phase 40. There is no phase after it on this screen, so this block changes no
        // drawable. It only decides what a tap on phase 40 does and writes the score text one last
        // time.
        if(usuarioFacebook.equals("N")) {
            pontosFacil.setText("  " + sharedPreferencesDadosUserFacilLong);
            if (fase40ConcluidaUser.equals("S")) {
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 40  já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Phase 40 opens through abrirTelaFase40 whenever phase 39's flag is
                        // anything but "N". No interstitial sits in front of it.
                        if (fase39ConcluidaUser.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 39 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase40(view);
                        }
                    }
                });

            }
        } else {
            pontosFacil.setText("  " + sharedPreferencesDadosFacebookFacilLong);
            if (fase40ConcluidaFacebook.equals("S")) {
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 40  já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                fase40.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (fase39ConcluidaFacebook.equals("N")) {
                            Toast.makeText(getApplicationContext(), "A Fase 39 ainda não foi concluída! ", Toast.LENGTH_LONG).show();
                        } else {
                            abrirTelaFase40(view);
                        }
                    }
                });

            }
        }



    }


    /**
     * Checked start for phase 21, the only abrirTelaFase method with its own tests. It reads
     * usuarioFacebook from DADOSUSUARIO again, overwriting the field, then tests phase 21's flag
     * on that track. "N" starts Fase21Activity; anything else shows the already-completed toast.
     * Example: the selector is "N" and fase21User is absent, so the field is "N" and the activity
     * starts.
     */
    public void abrirTelaFase21(View view) {
        // If the key is missing, the field keeps its current value, the one from onCreate, rather
        // than being reset to "N".
        if (sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook","N");
        }
        if(usuarioFacebook.equals("N")){

            // Only the selector is re-read; the flag fields still hold what onCreate loaded. Here
            // only "N" opens the phase, whereas onCreate treats only "S" as completed.
            if (fase21ConcluidaUser.equals("N")) {

                Intent intent = new Intent(getApplicationContext(), Fase21Activity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "A Fase 21 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
            }
        } else {

            if (fase21ConcluidaFacebook.equals("N")) {

                Intent intent = new Intent(getApplicationContext(), Fase21Activity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "A Fase 21 já foi concluída! Vá para a próxima", Toast.LENGTH_LONG).show();
            }

        }



    }
    /**
     * Fills the shared dialog with the custompopupjogarnovamente layout and shows it. The close
     * text and btnNao only dismiss the dialog, while btnfollow dismisses it and then starts
     * MainActivity. Each call replaces the dialog's content and binds fresh handlers to the new
     * views, so repeated calls do not pile up listeners on old views.
     */
    public void ShowPopupJogarNovamente() {

        // Tapping outside the dialog does not dismiss it. setCancelable is left at its default, so
        // the back key can still cancel the dialog.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setContentView(R.layout.custompopupjogarnovamente);

        // These lookups go through myDialog, not the activity, because the ids live in the
        // dialog's layout. They must follow the dialog's setContentView, or they return null.
        txtclose = (TextView) myDialog.findViewById(R.id.txtclose);


        Button btnNao = (Button) myDialog.findViewById(R.id.btnNao);

        txtclose.setText("X");


        Button btnFollow = (Button) myDialog.findViewById(R.id.btnfollow);


        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();

            }
        });

        // Dismisses the dialog before starting MainActivity, so it is no longer showing if the
        // player later comes back to this menu.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);


            }
        });


        // A transparent window background means only the custom layout's own drawing appears,
        // without the default dialog frame around it.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }


    /**
     * Unchecked start of Fase22Activity. The gating lives in the handlers built in onCreate, which
     * call this only after their own checks. The intent names the class explicitly, and
     * startActivity runs on this activity, so no new-task flag is needed. This menu is not
     * finished and stays below the phase in the back stack.
     */
    public void abrirTelaFase22(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase22Activity.class);
        startActivity(intent);
    }

    /**
     * Direct path for the phase-23 gate when no ad is loaded. When an ad was shown, Fase23Activity
     * is reached through the close callback instead, ending on the same screen.
     */
    public void abrirTelaFase23(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase23Activity.class);
        startActivity(intent);

    }


    public void abrirTelaFase24(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase24Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase25(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase25Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase26(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase26Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase27(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase27Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase28(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase28Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase29(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase29Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase30(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase30Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase31(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase31Activity.class);
        startActivity(intent);
    }

    public void abrirTelaFase32(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase32Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase33(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase33Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase34(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase34Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase35(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase35Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase36(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase36Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase37(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase37Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase38(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase38Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase39(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase39Activity.class);
        startActivity(intent);

    }

    /**
     * Opens phase 40, the last phase this menu starts. Like the other unchecked starts, it relies
     * on the caller having already tested phase 39's flag.
     */
    public void abrirTelaFase40(View view) {
        Intent intent = new Intent(getApplicationContext(),Fase40Activity.class);
        startActivity(intent);

    }

    /**
     * Goes back to MenuPrincipalActivity by starting it anew. This activity is not finished, so it
     * stays below that menu in the back stack. The public (View) signature is the shape the
     * platform requires for a handler named in a layout's onClick attribute.
     */
    public void voltar(View view) {
        Intent intent = new Intent(getApplicationContext(),MenuPrincipalActivity.class);
        startActivity(intent);
    }

    /**
     * Overriding without calling super means the system back key does nothing on this screen.
     * Within this class, leaving it happens only through voltar or by starting a phase.
     */
    @Override
    public void onBackPressed() {

    }
}
