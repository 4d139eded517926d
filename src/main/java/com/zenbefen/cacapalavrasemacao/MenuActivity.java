/*
 * Builds a map of twenty phases from saved progress in SharedPreferences and decides, node by
 * node, which phase images look unlocked and what each tap does. There are two parallel progress
 * tracks: keys such as "fase3" with the "ptsFacil" score, and keys such as "fase3User" with the
 * "ptsFacilUser" score. The stored usuarioFacebook string picks the track, and "N", which is also
 * the default, selects the "User" keys. onCreate loads every flag once into String fields, then
 * walks phases 1 to 20 in order, swapping backgrounds between normal and "bloq" drawables and
 * attaching click listeners that open a phase, show a Toast, or first show an interstitial ad.
 * Progress is only read here: no method in this class edits the preferences.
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

import com.zenbefen.cacapalavrasemacao.fases.Fase10Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase11Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase12Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase13Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase14Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase15Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase16Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase17Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase18Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase19Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase20Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase2Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase3Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase4Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase5Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase6Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase7Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase8Activity;
import com.zenbefen.cacapalavrasemacao.fases.Fase9Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * The window has no title bar and runs fullscreen. Its state is the per-phase completion strings,
 * the two score totals, the map's view references and six interstitial ads. The completion fields
 * are assigned only in onCreate and afterwards only read by click listeners. Progress saved while
 * this activity exists is therefore reflected only after onCreate runs again.
 */
public class MenuActivity extends Activity {

    String posicao = "0";

    /**
     * Name of the single preferences file that holds every completion flag. All forty completion
     * references opened in onCreate point at this one file, so only the key ("faseN" or
     * "faseNUser") tells the flags apart.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * This file supplies the "ptsFacil" long that the label shows when usuarioFacebook holds
     * anything other than "N".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL"; //SharedPreferences para manipular a pontuaçao gravada
    /**
     * This file supplies "ptsFacilUser", the long shown when usuarioFacebook is "N", including the
     * case where that key was never saved.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * This file holds the "usuarioFacebook" string that chooses the progress track. onCreate reads
     * it and abrirTelaFase1 reads it again.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";

    private Constantes constantes;

    /**
     * Track selector. It keeps this "N" initializer when DADOSUSUARIO lacks the key, which makes
     * the map follow the "User" flags and score; any other stored string switches every block to
     * the unsuffixed keys.
     */
    String usuarioFacebook = "N";

    /**
     * Completion flags of the unsuffixed track hold "S" once a phase is done. "N" is kept when the
     * key is missing, and the blocks compare these strings with equals, so the exact spelling
     * stored by the phases decides the result.
     */
    String faseUmConcluidaFacebook = "N";


    private ImageView fase1;
    private ImageView fase2, fase3, fase4, fase5, fase6, fase7, fase8, fase9, fase10, fase11, fase12, fase13, fase14, fase15, fase16, fase17, fase18, fase19, fase20;
    private ImageView faseUmparaDois;

    private ImageView caminho2, caminho3, caminho4, caminho5, caminho6, caminho7, caminho8, caminho9, caminho10, caminho11, caminho12, caminho13,
    caminho14, caminho15, caminho16, caminho17, caminho18, caminho19, caminho20;

    private ImageView alegria, amor, dizimo, esperanca, fe, jovem, liberdade, palavra, pecado, salvacao, seguranca, vida;

    /**
     * Two score files, opened in onCreate. Only one of their totals is put in the pontosFacil
     * label, depending on usuarioFacebook.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser;

    /**
     * This field and the thirty-nine completion references after it all receive the same FASES
     * file in onCreate. Keeping one field per flag does not separate the storage, since any of
     * them can read any phase key.
     */
    SharedPreferences sharedPreferencesFaseUmConcluida;

    SharedPreferences sharedPreferencesFaseUmConcluidaUser;

    SharedPreferences sharedPreferencesFase2Concluida;

    SharedPreferences sharedPreferencesFase3Concluida;

    SharedPreferences sharedPreferencesFase4Concluida;

    SharedPreferences sharedPreferencesFase5Concluida;

    SharedPreferences sharedPreferencesFase6Concluida;

    SharedPreferences sharedPreferencesFase7Concluida;

    SharedPreferences sharedPreferencesFase8Concluida;

    SharedPreferences sharedPreferencesFase9Concluida;

    SharedPreferences sharedPreferencesFase10Concluida;

    SharedPreferences sharedPreferencesFase11Concluida;

    SharedPreferences sharedPreferencesFase12Concluida;

    SharedPreferences sharedPreferencesFase13Concluida;

    SharedPreferences sharedPreferencesFase14Concluida;

    SharedPreferences sharedPreferencesFase15Concluida;

    SharedPreferences sharedPreferencesFase16Concluida;

    SharedPreferences sharedPreferencesFase17Concluida;

    SharedPreferences sharedPreferencesFase18Concluida;

    SharedPreferences sharedPreferencesFase19Concluida;

    SharedPreferences sharedPreferencesFase2ConcluidaUser;

    SharedPreferences sharedPreferencesFase20Concluida;


    SharedPreferences sharedPreferencesFase3ConcluidaUser;

    SharedPreferences sharedPreferencesFase4ConcluidaUser;

    SharedPreferences sharedPreferencesFase5ConcluidaUser;

    SharedPreferences sharedPreferencesFase6ConcluidaUser;

    SharedPreferences sharedPreferencesFase7ConcluidaUser;

    SharedPreferences sharedPreferencesFase8ConcluidaUser;

    SharedPreferences sharedPreferencesFase9ConcluidaUser;

    SharedPreferences sharedPreferencesFase10ConcluidaUser;

    SharedPreferences sharedPreferencesFase11ConcluidaUser;

    SharedPreferences sharedPreferencesFase12ConcluidaUser;

    SharedPreferences sharedPreferencesFase13ConcluidaUser;

    SharedPreferences sharedPreferencesFase14ConcluidaUser;

    SharedPreferences sharedPreferencesFase15ConcluidaUser;

    SharedPreferences sharedPreferencesFase16ConcluidaUser;

    SharedPreferences sharedPreferencesFase17ConcluidaUser;

    SharedPreferences sharedPreferencesFase18ConcluidaUser;

    SharedPreferences sharedPreferencesFase19ConcluidaUser;

    SharedPreferences sharedPreferencesFase20ConcluidaUser;

    /**
     * Opened on the DADOSUSUARIO file. It is the only reference kept for use after onCreate,
     * because abrirTelaFase1 reads the track selector again at tap time.
     */
    SharedPreferences sharedPreferencesDadosUsuario;


    /**
     * Completion flags of the "User" track, read from keys ending in "User". A phase counts as
     * done only when its value equals "S".
     */
    String faseUmConcluidaUser = "N";

    String fase2ConcluidaFacebook = "N";

    String fase3ConcluidaFacebook = "N";

    String fase4ConcluidaFacebook = "N";

    String fase5ConcluidaFacebook = "N";

    String fase6ConcluidaFacebook = "N";

    String fase7ConcluidaFacebook = "N";

    String fase8ConcluidaFacebook = "N";

    String fase9ConcluidaFacebook = "N";
    String fase10ConcluidaFacebook = "N";

    String fase11ConcluidaFacebook = "N";

    String fase12ConcluidaFacebook = "N";

    String fase13ConcluidaFacebook = "N";

    String fase14ConcluidaFacebook = "N";

    String fase15ConcluidaFacebook = "N";

    String fase16ConcluidaFacebook = "N";

    String fase17ConcluidaFacebook = "N";

    String fase18ConcluidaFacebook = "N";

    String fase19ConcluidaFacebook = "N";

    String fase20ConcluidaFacebook = "N";



    /**
     * Flags for phases 2 to 20 of the "User" track. Each one decides the images after its phase
     * and the listener of its own node, and the next phase's gate also reads it.
     */
    String fase2ConcluidaUser = "N";

    String fase3ConcluidaUser = "N";

    String fase4ConcluidaUser = "N";

    String fase5ConcluidaUser = "N";

    String fase6ConcluidaUser = "N";

    String fase7ConcluidaUser = "N";

    String fase8ConcluidaUser = "N";

    String fase9ConcluidaUser = "N";

    String fase10ConcluidaUser = "N";

    String fase11ConcluidaUser = "N";

    String fase12ConcluidaUser = "N";

    String fase13ConcluidaUser = "N";

    String fase14ConcluidaUser = "N";

    String fase15ConcluidaUser = "N";

    String fase16ConcluidaUser = "N";

    String fase17ConcluidaUser = "N";

    String fase18ConcluidaUser = "N";

    String fase19ConcluidaUser = "N";

    String fase20ConcluidaUser = "N";


    /**
     * Score label. Every phase block in onCreate sets its text again, so what remains on screen is
     * the two-space text set by the phase-20 block for the selected track.
     */
    private TextView pontosFacil;

    /**
     * One interstitial per ad-gated phase: 3, 6, 9, 12, 15 and 18. Each is loaded in onCreate and
     * loaded again in its own onAdClosed, because after an interstitial has been shown, isLoaded()
     * stays false until a new loadAd completes.
     */
    private InterstitialAd interstitialAdF3;

    private InterstitialAd interstitialAdF6;

    private InterstitialAd interstitialAdF9;

    private InterstitialAd interstitialAdF12;

    private InterstitialAd interstitialAdF15;

    private InterstitialAd interstitialAdF18;

    /**
     * Banner ad view from the layout, loaded once in onCreate.
     */
    AdView mAdview;

    /**
     * A single Dialog is created in onCreate and reused by ShowPopupJogarNovamente, which replaces
     * its content view on each call.
     */
    Dialog myDialog;

    /**
     * The dialog's "X" close label. It is assigned only after the dialog's content view is set,
     * because findViewById on the dialog searches that content.
     */
    TextView txtclose;




    /**
     * Sets up the window, the ads and the view references, then loads every saved flag and both
     * scores. It then runs one block per phase from 1 to 20, which styles the path and next node
     * and attaches listeners. Order matters: the window feature must precede setContentView, the
     * views must be found before the blocks use them, and the flags must be read before any block
     * tests them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // requestWindowFeature is accepted only before content is added to the window, which is
        // why it runs ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag and the mask are the same constant, so only the fullscreen bit changes and the
        // status bar is hidden for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before any findViewById call below. Every view lookup in this
        // method depends on activity_menu.
        setContentView(R.layout.activity_menu);



        // Interstitial for phase 3. It is created with this activity as context, given its unit id
        // and asked to load right away. A tap that arrives before loading finishes finds
        // isLoaded() false and opens the phase directly.
        interstitialAdF3 = new InterstitialAd(this);

        interstitialAdF3.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase3 = new AdRequest.Builder().build();

        interstitialAdF3.loadAd(adRequestFase3);

        // On close, the listener starts Fase3Activity and requests a new ad. The phase therefore
        // opens only after the player dismisses the ad. The reload makes a later tap able to show
        // an ad again instead of always falling back.
        interstitialAdF3.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase3Activity.class);
                startActivity(intent);
                // This local request shadows the outer adRequestFase3 inside the listener. A new
                // AdRequest is built for every reload.
                AdRequest adRequestFase3 = new AdRequest.Builder().build();
                interstitialAdF3.loadAd(adRequestFase3);
            }
        });


        // Phase 6 interstitial. It is wired the same way as phase 3's, but its onAdClosed launches
        // Fase6Activity.
        interstitialAdF6 = new InterstitialAd(this);

        interstitialAdF6.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase6 = new AdRequest.Builder().build();

        interstitialAdF6.loadAd(adRequestFase6);

        // As with phase 3, the phase launch sits in onAdClosed, so the phase screen appears only
        // after the ad is dismissed, followed by a fresh load.
        interstitialAdF6.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase6Activity.class);
                startActivity(intent);
                AdRequest adRequestFase6 = new AdRequest.Builder().build();
                interstitialAdF6.loadAd(adRequestFase6);
            }
        });


        // Phase 9 interstitial. Together with the others, ads sit before every third phase: 3, 6,
        // 9, 12, 15 and 18.
        interstitialAdF9 = new InterstitialAd(this);

        interstitialAdF9.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase9 = new AdRequest.Builder().build();

        interstitialAdF9.loadAd(adRequestFase9);

        // On close, Fase9Activity starts and interstitialAdF9 is loaded again for the next visit
        // to node 9.
        interstitialAdF9.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase9Activity.class);
                startActivity(intent);
                AdRequest adRequestFase9 = new AdRequest.Builder().build();
                interstitialAdF9.loadAd(adRequestFase9);
            }
        });



        // Phase 12 interstitial, built and reloaded on the same pattern. It only shows after the
        // phase-12 block's listener finds it loaded.
        interstitialAdF12 = new InterstitialAd(this);

        interstitialAdF12.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase12 = new AdRequest.Builder().build();

        interstitialAdF12.loadAd(adRequestFase12);

        // Closing the ad is the only route by which this object opens Fase12Activity. The direct
        // route is abrirTelaFase12 in the listener's fallback.
        interstitialAdF12.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase12Activity.class);
                startActivity(intent);
                AdRequest adRequestFase12 = new AdRequest.Builder().build();
                interstitialAdF12.loadAd(adRequestFase12);
            }
        });



        // Phase 15 interstitial, loaded here so the node-15 listener can find it ready.
        interstitialAdF15 = new InterstitialAd(this);

        interstitialAdF15.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase15 = new AdRequest.Builder().build();

        interstitialAdF15.loadAd(adRequestFase15);

        // On close, Fase15Activity starts, and then a new request refills the ad for a later tap.
        interstitialAdF15.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase15Activity.class);
                startActivity(intent);
                AdRequest adRequestFase15 = new AdRequest.Builder().build();
                interstitialAdF15.loadAd(adRequestFase15);
            }
        });


        // Last of the six interstitials. Phases 19 and 20 are opened without any ad.
        interstitialAdF18 = new InterstitialAd(this);

        interstitialAdF18.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestFase18 = new AdRequest.Builder().build();

        interstitialAdF18.loadAd(adRequestFase18);

        // On close, Fase18Activity starts and the ad is requested again.
        interstitialAdF18.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MenuActivity.this, Fase18Activity.class);
                startActivity(intent);
                AdRequest adRequestFase18 = new AdRequest.Builder().build();
                interstitialAdF18.loadAd(adRequestFase18);
            }
        });


        // The dialog is created here but filled only when ShowPopupJogarNovamente sets its
        // content.
        myDialog = new Dialog(this);

        // Arrow between nodes 1 and 2. Unlike the caminhoN images it uses the setadireitadesb and
        // setadireitabloq drawables, and only the phase-1 block styles it.
        faseUmparaDois = (ImageView)findViewById(R.id.faseUmparaDois);

        // caminhoN is the path image leading out of node N. For N from 2 to 19, the phase-N block
        // gives it the normal drawable when phase N is done and the "bloq" drawable otherwise.
        caminho2 = (ImageView)findViewById(R.id.caminho2);

        caminho3 = (ImageView)findViewById(R.id.caminho3);

        caminho4 = (ImageView)findViewById(R.id.caminho4);

        caminho5 = (ImageView)findViewById(R.id.caminho5);

        caminho6 = (ImageView)findViewById(R.id.caminho6);

        caminho7 = (ImageView)findViewById(R.id.caminho7);

        caminho8 = (ImageView)findViewById(R.id.caminho8);

        caminho9 = (ImageView)findViewById(R.id.caminho9);

        caminho10 = (ImageView)findViewById(R.id.caminho10);

        caminho11 = (ImageView)findViewById(R.id.caminho11);

        caminho12 = (ImageView)findViewById(R.id.caminho12);

        caminho13 = (ImageView)findViewById(R.id.caminho13);

        caminho14 = (ImageView)findViewById(R.id.caminho14);

        caminho15 = (ImageView)findViewById(R.id.caminho15);

        caminho16 = (ImageView)findViewById(R.id.caminho16);

        caminho17 = (ImageView)findViewById(R.id.caminho17);

        caminho18 = (ImageView)findViewById(R.id.caminho18);

        caminho19 = (ImageView)findViewById(R.id.caminho19);

        caminho20 = (ImageView)findViewById(R.id.caminho20);


        // fase1 to fase20 are the tappable nodes. The phase blocks below give each one its
        // background and its final click listener.
        fase1 = (ImageView)findViewById(R.id.fase1);

        fase2 = (ImageView)findViewById(R.id.fase2);

        fase3 = (ImageView)findViewById(R.id.fase3);

        fase4 = (ImageView)findViewById(R.id.fase4);

        fase5 = (ImageView)findViewById(R.id.fase5);

        fase6 = (ImageView)findViewById(R.id.fase6);

        fase7 = (ImageView)findViewById(R.id.fase7);

        fase8 = (ImageView)findViewById(R.id.fase8);

        fase9 = (ImageView)findViewById(R.id.fase9);

        fase10 = (ImageView)findViewById(R.id.fase10);

        fase11 = (ImageView)findViewById(R.id.fase11);

        fase12 = (ImageView)findViewById(R.id.fase12);

        fase13 = (ImageView)findViewById(R.id.fase13);

        fase14 = (ImageView)findViewById(R.id.fase14);

        fase15 = (ImageView)findViewById(R.id.fase15);

        fase16 = (ImageView)findViewById(R.id.fase16);

        fase17 = (ImageView)findViewById(R.id.fase17);

        fase18 = (ImageView)findViewById(R.id.fase18);

        fase19 = (ImageView)findViewById(R.id.fase19);

        fase20 = (ImageView)findViewById(R.id.fase20);

        // Mode 0 is Context.MODE_PRIVATE. This score file is read once below for "ptsFacil".
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0); //Inicia a SharedPReferences

        // Second score file, read once below for "ptsFacilUser".
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);

        // getSharedPreferences returns the same instance for the same name within a process. All
        // the completion references assigned from here to phase 20 therefore share one set of
        // keys.
        sharedPreferencesFaseUmConcluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFaseUmConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase2Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase2ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase3Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase3ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase4Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase4ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase5Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase5ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase6Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase6ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase7Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase7ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase8Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase8ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase9Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase9ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase10Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase10ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase11Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase11ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase12Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase12ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase13Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase13ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase14Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase14ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase15Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase15ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase16Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase16ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase17Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase17ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase18Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase18ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase19Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase19ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase20Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        sharedPreferencesFase20ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);

        // Score label, looked up before any phase block writes to it.
        pontosFacil = (TextView) findViewById(R.id.pontosFacil);

        // Initializes the Mobile Ads library with the app id before the banner request that
        // follows.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The banner comes from the layout. Its request uses default settings, like the
        // interstitial requests.
        mAdview = (AdView) findViewById(R.id.adViewMain);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdview.loadAd(adRequest);

        // Opened last among the files because it is needed only for the track selector read below.
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);


        // Each flag is read only when its key exists, so a missing key leaves the field at its "N"
        // initializer. The "" default passed to getString is never returned here, since contains
        // has just confirmed the key.
        if(sharedPreferencesFaseUmConcluida.contains("fase1")){
            faseUmConcluidaFacebook = sharedPreferencesFaseUmConcluida.getString("fase1", "");
        }
        if(sharedPreferencesFaseUmConcluidaUser.contains("fase1User")){
            faseUmConcluidaUser = sharedPreferencesFaseUmConcluida.getString("fase1User", "");
        }

        // Phase 2 uses the pair "fase2" and "fase2User", and the same pair of keys repeats for
        // every phase up to 20.
        if(sharedPreferencesFase2Concluida.contains("fase2")){
            fase2ConcluidaFacebook = sharedPreferencesFase2Concluida.getString("fase2","");
        }
        if(sharedPreferencesFase2ConcluidaUser.contains("fase2User")){
            fase2ConcluidaUser = sharedPreferencesFase2ConcluidaUser.getString("fase2User", "");
        }

        // Phase 3 flags. Besides the images, they decide whether node 3's tap can reach the
        // phase-3 interstitial.
        if(sharedPreferencesFase3Concluida.contains("fase3")){
            fase3ConcluidaFacebook = sharedPreferencesFase3Concluida.getString("fase3","");
        }

        if(sharedPreferencesFase3ConcluidaUser.contains("fase3User")){
            fase3ConcluidaUser = sharedPreferencesFase3ConcluidaUser.getString("fase3User", "");
        }

        if(sharedPreferencesFase4Concluida.contains("fase4")){
            fase4ConcluidaFacebook = sharedPreferencesFase4Concluida.getString("fase4","");
        }

        if(sharedPreferencesFase4ConcluidaUser.contains("fase4User")){
            fase4ConcluidaUser = sharedPreferencesFase4ConcluidaUser.getString("fase4User", "");
        }

        if(sharedPreferencesFase5Concluida.contains("fase5")){
            fase5ConcluidaFacebook = sharedPreferencesFase5Concluida.getString("fase5","");
        }

        if(sharedPreferencesFase5ConcluidaUser.contains("fase5User")){
            fase5ConcluidaUser = sharedPreferencesFase5ConcluidaUser.getString("fase5User", "");
        }

        if(sharedPreferencesFase6Concluida.contains("fase6")){
            fase6ConcluidaFacebook = sharedPreferencesFase6Concluida.getString("fase6","");
        }

        if(sharedPreferencesFase6ConcluidaUser.contains("fase6User")){
            fase6ConcluidaUser = sharedPreferencesFase6ConcluidaUser.getString("fase6User", "");
        }

        if(sharedPreferencesFase7Concluida.contains("fase7")){
            fase7ConcluidaFacebook = sharedPreferencesFase7Concluida.getString("fase7","");
        }

        if(sharedPreferencesFase7ConcluidaUser.contains("fase7User")){
            fase7ConcluidaUser = sharedPreferencesFase7ConcluidaUser.getString("fase7User", "");
        }

        if(sharedPreferencesFase8Concluida.contains("fase8")){
            fase8ConcluidaFacebook = sharedPreferencesFase8Concluida.getString("fase8","");
        }

        if(sharedPreferencesFase8ConcluidaUser.contains("fase8User")){
            fase8ConcluidaUser = sharedPreferencesFase8ConcluidaUser.getString("fase8User", "");
        }

        if(sharedPreferencesFase9Concluida.contains("fase9")){
            fase9ConcluidaFacebook = sharedPreferencesFase9Concluida.getString("fase9","");
        }

        if(sharedPreferencesFase9ConcluidaUser.contains("fase9User")){
            fase9ConcluidaUser = sharedPreferencesFase9ConcluidaUser.getString("fase9User", "");
        }

        // Two-digit phases follow the same scheme. For example, phase 10 reads "fase10" and
        // "fase10User".
        if(sharedPreferencesFase10Concluida.contains("fase10")){
            fase10ConcluidaFacebook = sharedPreferencesFase10Concluida.getString("fase10","");
        }

        if(sharedPreferencesFase10ConcluidaUser.contains("fase10User")){
            fase10ConcluidaUser = sharedPreferencesFase10ConcluidaUser.getString("fase10User", "");
        }

        if(sharedPreferencesFase11Concluida.contains("fase11")){
            fase11ConcluidaFacebook = sharedPreferencesFase11Concluida.getString("fase11","");
        }

        if(sharedPreferencesFase11ConcluidaUser.contains("fase11User")){
            fase11ConcluidaUser = sharedPreferencesFase11ConcluidaUser.getString("fase11User", "");
        }

        if(sharedPreferencesFase12Concluida.contains("fase12")){
            fase12ConcluidaFacebook = sharedPreferencesFase12Concluida.getString("fase12","");
        }

        if(sharedPreferencesFase12ConcluidaUser.contains("fase12User")){
            fase12ConcluidaUser = sharedPreferencesFase12ConcluidaUser.getString("fase12User", "");
        }

        if(sharedPreferencesFase13Concluida.contains("fase13")){
            fase13ConcluidaFacebook = sharedPreferencesFase13Concluida.getString("fase13","");
        }

        if(sharedPreferencesFase13ConcluidaUser.contains("fase13User")){
            fase13ConcluidaUser = sharedPreferencesFase13ConcluidaUser.getString("fase13User", "");
        }

        if(sharedPreferencesFase14Concluida.contains("fase14")){
            fase14ConcluidaFacebook = sharedPreferencesFase14Concluida.getString("fase14","");
        }

        if(sharedPreferencesFase14ConcluidaUser.contains("fase14User")){
            fase14ConcluidaUser = sharedPreferencesFase14ConcluidaUser.getString("fase14User", "");
        }


        if(sharedPreferencesFase15Concluida.contains("fase15")){
            fase15ConcluidaFacebook = sharedPreferencesFase15Concluida.getString("fase15","");
        }

        if(sharedPreferencesFase15ConcluidaUser.contains("fase15User")){
            fase15ConcluidaUser = sharedPreferencesFase15ConcluidaUser.getString("fase15User", "");
        }

        if(sharedPreferencesFase16Concluida.contains("fase16")){
            fase16ConcluidaFacebook = sharedPreferencesFase16Concluida.getString("fase16","");
        }

        if(sharedPreferencesFase16ConcluidaUser.contains("fase16User")){
            fase16ConcluidaUser = sharedPreferencesFase16ConcluidaUser.getString("fase16User", "");
        }

        if(sharedPreferencesFase17Concluida.contains("fase17")){
            fase17ConcluidaFacebook = sharedPreferencesFase17Concluida.getString("fase17","");
        }

        if(sharedPreferencesFase17ConcluidaUser.contains("fase17User")){
            fase17ConcluidaUser = sharedPreferencesFase17ConcluidaUser.getString("fase17User", "");
        }

        if(sharedPreferencesFase18Concluida.contains("fase18")){
            fase18ConcluidaFacebook = sharedPreferencesFase18Concluida.getString("fase18","");
        }

        if(sharedPreferencesFase18ConcluidaUser.contains("fase18User")){
            fase18ConcluidaUser = sharedPreferencesFase18ConcluidaUser.getString("fase18User", "");
        }


        if(sharedPreferencesFase19Concluida.contains("fase19")){
            fase19ConcluidaFacebook = sharedPreferencesFase19Concluida.getString("fase19","");
        }

        if(sharedPreferencesFase19ConcluidaUser.contains("fase19User")){
            fase19ConcluidaUser = sharedPreferencesFase19ConcluidaUser.getString("fase19User", "");
        }


        // Phase 20 is the last flag read. Since no node follows it, its only effect is on node
        // 20's own listener.
        if(sharedPreferencesFase20Concluida.contains("fase20")){
            fase20ConcluidaFacebook = sharedPreferencesFase20Concluida.getString("fase20","");
        }

        if(sharedPreferencesFase20ConcluidaUser.contains("fase20User")){
            fase20ConcluidaUser = sharedPreferencesFase20ConcluidaUser.getString("fase20User", "");
        }

        // Boxed Long starting at 0L, so the label shows 0 when the file has no "ptsFacil" key. The
        // long from getLong is autoboxed into it.
        Long totalPontosFacil = 0L;

        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
            totalPontosFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);
        }

        // Same for the "User" total. For example, a stored 350 makes the label read "  350" when
        // usuarioFacebook is "N".
        Long totalPontosFacilUser = 0L;

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
            totalPontosFacilUser  = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
        }

        // The getString default "N" is reached only through contains, so a missing key leaves the
        // field's own "N". Both paths give the "User" track.
        if(sharedPreferencesDadosUsuario.contains("usuarioFacebook")){
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook","N");
        }

        // Phase 1 block. When usuarioFacebook is "N", it uses faseUmConcluidaUser and the
        // ptsFacilUser total. Example: with fase1User "S", the arrow and node 2 get their unlocked
        // drawables and node 1 answers with a Toast. With the key missing, the flag stays "N",
        // node 1 opens the phase through abrirTelaFase1, and the arrow and node 2 use the "bloq"
        // drawables.
        if(usuarioFacebook.equals("N")){
            // Single leading space here. Every later block sets the label again with two spaces,
            // so the text left on screen comes from the phase-20 block.
            pontosFacil.setText(" " + totalPontosFacilUser);
            if(faseUmConcluidaUser.equals("S")){
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase2.setBackgroundResource(R.drawable.fase2);

                // A View holds one click listener, and a later setOnClickListener replaces the
                // earlier one. The phase-2 block always assigns node 2 a listener, so that
                // assignment is node 2's final one.
                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase2(view);
                    }
                });

                // No later block touches node 1, so while phase 1 is done this Toast listener
                // stays. The duration argument 1 equals Toast.LENGTH_LONG.
                fase1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 1 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                // Tapping node 1 goes through abrirTelaFase1, which reads the track selector again
                // before starting MainActivity.
                fase1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase1(view);
                    }
                });
                // Locked look for the arrow and node 2. Their listener still comes from the
                // phase-2 block, which refuses the tap while phase 1's flag is "N".
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase2.setBackgroundResource(R.drawable.fase2bloq);
            }
        }else{
            // Unsuffixed track. The decisions are the same, but they are driven by
            // faseUmConcluidaFacebook and the ptsFacil total.
            pontosFacil.setText("  "+totalPontosFacil);
            if(faseUmConcluidaFacebook.equals("S")){
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase2.setBackgroundResource(R.drawable.fase2);

                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase2(view);
                    }
                });

                fase1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 1 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase1(view);
                    }
                });
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase2.setBackgroundResource(R.drawable.fase2bloq);
            }
        }

        // Phase 2 block. Phase 2's flag decides caminho2 and node 3's image, and this block sets
        // node 2's final listener. Example on the "User" track: fase1User "S" with fase2User
        // missing gives a node-2 tap that opens Fase2Activity. If fase1User is also missing, the
        // tap shows "A Fase 1 ainda não foi concluída!".
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase2ConcluidaUser.equals("S")){
                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase3.setBackgroundResource(R.drawable.fase3);

                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase2(view);
                    }
                });

                // Once phase 2 is done, node 2 only shows a Toast, so a finished phase cannot be
                // reopened from the map.
                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 2 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gate compares the previous flag with exactly "N". A stored value
                        // that is neither "S" nor "N" leaves node 2 with the locked image from the
                        // phase-1 block, but lets the tap through.
                        if(faseUmConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 1 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase2(view);
                        }
                    }
                });
                // Path and next node locked because phase 2 is not marked "S" on this track.
                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase3.setBackgroundResource(R.drawable.fase3bloq);
            }
        }else{
            // Unsuffixed track for phase 2. It uses fase2ConcluidaFacebook and the
            // faseUmConcluidaFacebook gate.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase2ConcluidaFacebook.equals("S")){
                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase3.setBackgroundResource(R.drawable.fase3);

                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase2(view);
                    }
                });

                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 2 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(faseUmConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 1 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase2(view);
                        }

                    }
                });
                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase3.setBackgroundResource(R.drawable.fase3bloq);
            }
        }

        // Phase 3 block, the first with an interstitial. Once phase 2 is done, a tap on node 3
        // shows interstitialAdF3 if it has loaded, and Fase3Activity then opens from the ad's
        // onAdClosed. If the ad is not ready, abrirTelaFase3 opens the phase at once.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase3ConcluidaUser.equals("S")){
                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase4.setBackgroundResource(R.drawable.fase4);
                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // isLoaded() is false while the request is pending, after a failed load,
                        // and after a show until the reload in onAdClosed finishes. Each of those
                        // cases falls to the direct launch, so the player is never left without a
                        // route into the phase.
                        if(interstitialAdF3.isLoaded()){

                            interstitialAdF3.show();

                        }else{

                            abrirTelaFase3(view);
                        }

                    }
                });

                // Phase 3 done: node 3 shows a Toast and neither the ad nor the phase is reached
                // from it.
                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 3 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                // Node 3's final listener while phase 3 is unfinished. The previous-phase gate
                // runs first, so a locked tap never consumes the loaded ad.
                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase2ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 2 ainda não foi concluída! ", 1).show();
                        }else{

                            if(interstitialAdF3.isLoaded()){

                                interstitialAdF3.show();

                            }else{

                                abrirTelaFase3(view);
                            }
                        }
                    }
                });
                // With phase 3 unfinished, caminho3 and node 4 keep their locked drawables.
                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase4.setBackgroundResource(R.drawable.fase4bloq);
            }
        }else{
            // Unsuffixed track for phase 3. The same ad object serves both tracks.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase3ConcluidaFacebook.equals("S")){
                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase4.setBackgroundResource(R.drawable.fase4);

                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF3.isLoaded()){

                            interstitialAdF3.show();

                        }else{

                            abrirTelaFase3(view);
                        }

                    }
                });

                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 3 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: fase2 "S", fase3 missing and the ad still loading. The tap
                        // skips the Toast, finds isLoaded() false and calls abrirTelaFase3
                        // directly.
                        if(fase2ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 2 ainda não foi concluída! ", 1).show();
                        }else{

                            if(interstitialAdF3.isLoaded()){

                                interstitialAdF3.show();
                            }else{
                                abrirTelaFase3(view);
                            }

                        }
                    }
                });
                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase4.setBackgroundResource(R.drawable.fase4bloq);
            }
        }

        // Phase 4 block. There is no interstitial, so an allowed tap goes straight to
        // abrirTelaFase4. Example on the "User" track: fase3User "S" with fase4User missing leaves
        // caminho4 and node 5 locked, and a node-4 tap opens Fase4Activity.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase4ConcluidaUser.equals("S")){
                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase5.setBackgroundResource(R.drawable.fase5);
                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase4(view);
                    }
                });

                // Phase 4 done: node 4's final listener is this Toast.
                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 4 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Phase 3's "User" flag gates node 4. The unsuffixed flag plays no part on
                        // this track.
                        if(fase3ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 3 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase4(view);
                        }
                    }
                });
                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase5.setBackgroundResource(R.drawable.fase5bloq);
            }
        }else{
            // Unsuffixed track for phase 4, gated on fase3ConcluidaFacebook.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase4ConcluidaFacebook.equals("S")){
                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase5.setBackgroundResource(R.drawable.fase5);
                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase4(view);
                    }
                });

                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 4 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase3ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 3 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase4(view);
                        }
                    }
                });
                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase5.setBackgroundResource(R.drawable.fase5bloq);
            }
        }

        // Phase 5 block. Example: fase5User "S" gives caminho5 and node 6 their normal drawables,
        // and node 5 answers "A Fase 5 já foi concluída! Vá para a próxima". With fase5User
        // missing, node 5's tap depends on fase4User.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase5ConcluidaUser.equals("S")){
                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase6.setBackgroundResource(R.drawable.fase6);
                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase5(view);
                    }
                });

                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 5 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on node 5 is refused only while fase4ConcluidaUser is exactly "N".
                        if(fase4ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 4 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase5(view);
                        }
                    }
                });
                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase6.setBackgroundResource(R.drawable.fase6bloq);
            }
        }else{
            // Unsuffixed track for phase 5. The same drawables are used, but the flags come from
            // keys without the suffix.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase5ConcluidaFacebook.equals("S")){
                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase6.setBackgroundResource(R.drawable.fase6);
                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase5(view);
                    }
                });

                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 5 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase4ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 4 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase5(view);
                        }
                    }
                });
                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase6.setBackgroundResource(R.drawable.fase6bloq);
            }
        }

        // Phase 6 block, the second ad gate. After phase 5, a node-6 tap shows interstitialAdF6
        // when loaded and otherwise calls abrirTelaFase6. When the ad is shown, Fase6Activity
        // starts only from its onAdClosed.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase6ConcluidaUser.equals("S")){
                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase7.setBackgroundResource(R.drawable.fase7);

                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF6.isLoaded()){

                            interstitialAdF6.show();

                        }else{

                            abrirTelaFase6(view);
                        }
                    }
                });

                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 6 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Phase 5 must be done before any ad or launch for node 6.
                        if(fase5ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 5 ainda não foi concluída! ", 1).show();
                        }else{


                            // A second tap on node 6 during the same visit works only after the
                            // reload in onAdClosed has completed. Before that, it takes the direct
                            // route.
                            if(interstitialAdF6.isLoaded()){

                                interstitialAdF6.show();

                            }else{

                                abrirTelaFase6(view);
                            }
                        }
                    }
                });
                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase7.setBackgroundResource(R.drawable.fase7bloq);
            }
        }else{
            // Unsuffixed track for phase 6.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase6ConcluidaFacebook.equals("S")){
                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase7.setBackgroundResource(R.drawable.fase7);

                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF6.isLoaded()){

                            interstitialAdF6.show();

                        }else{

                            abrirTelaFase6(view);
                        }
                    }
                });

                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 6 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase5ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 5 ainda não foi concluída! ", 1).show();
                        }else{

                            if(interstitialAdF6.isLoaded()){

                                interstitialAdF6.show();

                            }else{

                                abrirTelaFase6(view);
                            }

                        }
                    }
                });
                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase7.setBackgroundResource(R.drawable.fase7bloq);
            }
        }

        // Phase 7 block, without an ad. Example on the unsuffixed track: fase6 "S" with fase7
        // missing leaves caminho7 and node 8 locked, and a node-7 tap opens Fase7Activity.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase7ConcluidaUser.equals("S")){
                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase8.setBackgroundResource(R.drawable.fase8);
                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase7(view);
                    }
                });

                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 7 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The previous-phase check reads fase6ConcluidaUser, which was loaded in
                        // onCreate and is not refreshed at tap time.
                        if(fase6ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 6 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase7(view);
                        }
                    }
                });
                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase8.setBackgroundResource(R.drawable.fase8bloq);
            }
        }else{
            // Unsuffixed track for phase 7.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase7ConcluidaFacebook.equals("S")){
                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase8.setBackgroundResource(R.drawable.fase8);
                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase7(view);
                    }
                });

                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 7 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase6ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 6 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase7(view);
                        }

                    }
                });
                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase8.setBackgroundResource(R.drawable.fase8bloq);
            }
        }

        // Phase 8 block. Example: with fase7User "N", a node-8 tap shows "A Fase 7 ainda não foi
        // concluída!" and nothing opens.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase8ConcluidaUser.equals("S")){
                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase9.setBackgroundResource(R.drawable.fase9);
                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase8(view);
                    }
                });

                // Phase 8 done: node 8 only shows the Toast.
                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 8 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase7ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 7 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase8(view);
                        }
                    }
                });
                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase9.setBackgroundResource(R.drawable.fase9bloq);
            }
        }else{
            // Unsuffixed track for phase 8.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase8ConcluidaFacebook.equals("S")){
                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase9.setBackgroundResource(R.drawable.fase9);
                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase8(view);
                    }
                });

                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 8 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase7ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 7 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase8(view);
                        }
                    }
                });
                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase9.setBackgroundResource(R.drawable.fase9bloq);
            }
        }

        // Phase 9 block, gated by interstitialAdF9. Its structure matches phases 3 and 6: check
        // phase 8, then prefer the ad, then fall back to abrirTelaFase9.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase9ConcluidaUser.equals("S")){
                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase10.setBackgroundResource(R.drawable.fase10);

                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF9.isLoaded()){

                            interstitialAdF9.show();

                        }else{

                            abrirTelaFase9(view);
                        }
                    }
                });


                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 9 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase8ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 8 ainda não foi concluída! ", 1).show();
                        }else{
                            // Ad first when ready. Its listener is the only place that starts
                            // Fase9Activity after an ad has been shown.
                            if(interstitialAdF9.isLoaded()){

                                interstitialAdF9.show();

                            }else{

                                abrirTelaFase9(view);
                            }
                        }
                    }
                });
                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase10.setBackgroundResource(R.drawable.fase10bloq);
            }
        }else{
            // Unsuffixed track for phase 9, sharing interstitialAdF9 with the other track.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase9ConcluidaFacebook.equals("S")){
                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase10.setBackgroundResource(R.drawable.fase10);

                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF9.isLoaded()){

                            interstitialAdF9.show();

                        }else{

                            abrirTelaFase9(view);
                        }
                    }
                });

                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 9 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase8ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 8 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF9.isLoaded()){

                                interstitialAdF9.show();

                            }else{

                                abrirTelaFase9(view);
                            }
                        }
                    }
                });
                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase10.setBackgroundResource(R.drawable.fase10bloq);
            }
        }

        // Phase 10 block. It styles caminho10 and node 11 and gives node 10 either the finished
        // Toast or a gate on phase 9.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase10ConcluidaUser.equals("S")){
                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase11.setBackgroundResource(R.drawable.fase11);
                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase10(view);
                    }
                });


                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 10 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with fase9User "S" and fase10User missing, this tap opens
                        // Fase10Activity with no ad.
                        if(fase9ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 9 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase10(view);
                        }
                    }
                });
                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase11.setBackgroundResource(R.drawable.fase11bloq);
            }
        }else{
            // Unsuffixed track for phase 10.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase10ConcluidaFacebook.equals("S")){
                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase11.setBackgroundResource(R.drawable.fase11);
                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase10(view);
                    }
                });



                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 10 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase9ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 9 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase10(view);
                        }
                    }
                });
                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase11.setBackgroundResource(R.drawable.fase11bloq);
            }
        }

        // Phase 11 block. A missing "fase11User" key keeps "N", so caminho11 and node 12 show
        // their "bloq" drawables.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase11ConcluidaUser.equals("S")){
                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase12.setBackgroundResource(R.drawable.fase12);
                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase11(view);
                    }
                });

                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 11 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Node 11 is refused while phase 10's flag is "N".
                        if(fase10ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 10 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase11(view);
                        }
                    }
                });
                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase12.setBackgroundResource(R.drawable.fase12bloq);
            }
        }else{
            // Unsuffixed track for phase 11.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase11ConcluidaFacebook.equals("S")){
                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase12.setBackgroundResource(R.drawable.fase12);
                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase11(view);
                    }
                });

                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 11 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase10ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 10 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase11(view);
                        }
                    }
                });
                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase12.setBackgroundResource(R.drawable.fase12bloq);
            }
        }

        // Phase 12 block, gated by interstitialAdF12. After phase 11, a tap prefers the loaded ad
        // and otherwise opens Fase12Activity directly.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase12ConcluidaUser.equals("S")){
                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase13.setBackgroundResource(R.drawable.fase13);
                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF12.isLoaded()){

                            interstitialAdF12.show();

                        }else{

                            abrirTelaFase12(view);
                        }
                    }
                });


                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 12 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gate comes before the ad check, so an unloaded or unused ad keeps
                        // its state for a later allowed tap.
                        if(fase11ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 11 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF12.isLoaded()){

                                interstitialAdF12.show();

                            }else{

                                abrirTelaFase12(view);
                            }
                        }
                    }
                });
                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase13.setBackgroundResource(R.drawable.fase13bloq);
            }
        }else{
            // Unsuffixed track for phase 12.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase12ConcluidaFacebook.equals("S")){
                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase13.setBackgroundResource(R.drawable.fase13);
                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(interstitialAdF12.isLoaded()){

                            interstitialAdF12.show();

                        }else{

                            abrirTelaFase12(view);
                        }
                    }
                });

                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 12 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase11ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 11 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF12.isLoaded()){

                                interstitialAdF12.show();

                            }else{

                                abrirTelaFase12(view);
                            }
                        }
                    }
                });
                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase13.setBackgroundResource(R.drawable.fase13bloq);
            }
        }

        // Phase 13 block, without an ad. Once phase 13 is done, node 13 shows only a Toast, and
        // caminho13 and node 14 switch to their normal drawables.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase13ConcluidaUser.equals("S")){
                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase14.setBackgroundResource(R.drawable.fase14);

                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase13(view);
                    }
                });

                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 13 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Phase 12's flag is the only condition checked before abrirTelaFase13.
                        if(fase12ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 12 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase13(view);
                        }
                    }
                });
                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase14.setBackgroundResource(R.drawable.fase14bloq);
            }
        }else{
            // Unsuffixed track for phase 13.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase13ConcluidaFacebook.equals("S")){
                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase14.setBackgroundResource(R.drawable.fase14);
                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase13(view);
                    }
                });

                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 13 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase12ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 12 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase13(view);
                        }
                    }
                });
                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase14.setBackgroundResource(R.drawable.fase14bloq);
            }
        }


        // Phase 14 block. Example: fase13 "S" and fase14 "S" on the unsuffixed track give node 14
        // the finished Toast and unlock the images of caminho14 and node 15.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase14ConcluidaUser.equals("S")){
                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase15.setBackgroundResource(R.drawable.fase15);

                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase14(view);
                    }
                });


                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 14 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refused while phase 13 is "N"; otherwise the tap starts Fase14Activity
                        // directly.
                        if(fase13ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 13 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase14(view);
                        }
                    }
                });
                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase15.setBackgroundResource(R.drawable.fase15bloq);
            }
        }else{
            // Unsuffixed track for phase 14.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase14ConcluidaFacebook.equals("S")){
                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase15.setBackgroundResource(R.drawable.fase15);
                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase14(view);
                    }
                });


                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 14 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase13ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 13 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase14(view);
                        }
                    }
                });
                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase15.setBackgroundResource(R.drawable.fase15bloq);
            }
        }

        // Phase 15 block, gated by interstitialAdF15. If the ad was shown, the phase opens from
        // onAdClosed; if not, it opens from abrirTelaFase15 right away.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase15ConcluidaUser.equals("S")){
                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase16.setBackgroundResource(R.drawable.fase16);

                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(interstitialAdF15.isLoaded()){

                            interstitialAdF15.show();

                        }else{

                            abrirTelaFase15(view);
                        }
                    }
                });


                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 15 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Phase 14's flag must not be "N" before the ad or the phase is reached.
                        if(fase14ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 14 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF15.isLoaded()){

                                interstitialAdF15.show();

                            }else{

                                abrirTelaFase15(view);
                            }
                        }
                    }
                });
                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase16.setBackgroundResource(R.drawable.fase16bloq);
            }
        }else{
            // Unsuffixed track for phase 15.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase15ConcluidaFacebook.equals("S")){
                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase16.setBackgroundResource(R.drawable.fase16);

                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(interstitialAdF15.isLoaded()){

                            interstitialAdF15.show();

                        }else{

                            abrirTelaFase15(view);
                        }
                    }
                });


                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 15 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase14ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 14 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF15.isLoaded()){

                                interstitialAdF15.show();

                            }else{

                                abrirTelaFase15(view);
                            }
                        }
                    }
                });
                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase16.setBackgroundResource(R.drawable.fase16bloq);
            }
        }


        // Phase 16 block. It styles caminho16 and node 17 from phase 16's flag and sets node 16's
        // final listener.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase16ConcluidaUser.equals("S")){
                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase17.setBackgroundResource(R.drawable.fase17);

                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase16(view);
                    }
                });


                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 16 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: with fase15User "N", the tap shows "A Fase 15 ainda não foi
                        // concluída!".
                        if(fase15ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 15 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase16(view);
                        }
                    }
                });
                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase17.setBackgroundResource(R.drawable.fase17bloq);
            }
        }else{
            // Unsuffixed track for phase 16.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase16ConcluidaFacebook.equals("S")){
                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase17.setBackgroundResource(R.drawable.fase17);
                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase16(view);
                    }
                });


                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 16 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase15ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 15 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase16(view);
                        }
                    }
                });
                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase17.setBackgroundResource(R.drawable.fase17bloq);
            }
        }

        // Phase 17 block, without an ad. Node 17 opens Fase17Activity only after phase 16.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase17ConcluidaUser.equals("S")){
                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase18.setBackgroundResource(R.drawable.fase18);

                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase17(view);
                    }
                });

                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 17 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gate reads the "User" flag of phase 16 loaded in onCreate.
                        if(fase16ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 16 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase17(view);
                        }
                    }
                });
                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase18.setBackgroundResource(R.drawable.fase18bloq);
            }
        }else{
            // Unsuffixed track for phase 17.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase17ConcluidaFacebook.equals("S")){
                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase18.setBackgroundResource(R.drawable.fase18);

                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase17(view);
                    }
                });

                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 17 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase16ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 16 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase17(view);
                        }
                    }
                });
                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase18.setBackgroundResource(R.drawable.fase18bloq);
            }
        }

        // Phase 18 block, the last ad gate. After phase 17, a tap prefers interstitialAdF18, whose
        // onAdClosed starts Fase18Activity, and otherwise calls abrirTelaFase18.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase18ConcluidaUser.equals("S")){
                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase19.setBackgroundResource(R.drawable.fase19);

                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(interstitialAdF18.isLoaded()){

                            interstitialAdF18.show();

                        }else{

                            abrirTelaFase18(view);
                        }
                    }
                });

                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 18 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Phase 17 must be done first. A refused tap shows the Toast and leaves
                        // the ad loaded.
                        if(fase17ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 17 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF18.isLoaded()){

                                interstitialAdF18.show();

                            }else{

                                abrirTelaFase18(view);
                            }
                        }
                    }
                });
                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase19.setBackgroundResource(R.drawable.fase19bloq);
            }
        }else{
            // Unsuffixed track for phase 18.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase18ConcluidaFacebook.equals("S")){
                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase19.setBackgroundResource(R.drawable.fase19);

                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(interstitialAdF18.isLoaded()){

                            interstitialAdF18.show();

                        }else{

                            abrirTelaFase18(view);
                        }
                    }
                });

                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 18 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase18.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase17ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 17 ainda não foi concluída! ", 1).show();
                        }else{
                            if(interstitialAdF18.isLoaded()){

                                interstitialAdF18.show();

                            }else{

                                abrirTelaFase18(view);
                            }
                        }
                    }
                });
                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase19.setBackgroundResource(R.drawable.fase19bloq);
            }
        }

        // Phase 19 block. It is the last one that styles a path and a following node: caminho19
        // and node 20.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase19ConcluidaUser.equals("S")){
                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase20.setBackgroundResource(R.drawable.fase20);
                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase19(view);
                    }
                });

                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 19 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No ad precedes phase 19. Once phase 18 is not "N", the tap goes straight
                        // to abrirTelaFase19.
                        if(fase18ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 18 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase19(view);
                        }
                    }
                });
                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase20.setBackgroundResource(R.drawable.fase20bloq);
            }
        }else {
            // Unsuffixed track for phase 19.
            pontosFacil.setText("  "+totalPontosFacil);
            if(fase19ConcluidaFacebook.equals("S")){
                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase20.setBackgroundResource(R.drawable.fase20);
                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirTelaFase19(view);
                    }
                });

                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 19 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase19.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase18ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 18 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase19(view);
                        }
                    }
                });
                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase20.setBackgroundResource(R.drawable.fase20bloq);
            }
        }

        // Phase 20 block. There is no path or next node to draw, so only node 20's listener
        // depends on its flag. If phase 20 is done, the tap shows a Toast; otherwise it opens
        // Fase20Activity once phase 19 is not "N". Node 20's image comes from the phase-19 block.
        if(usuarioFacebook.equals("N")){
            pontosFacil.setText("  " + totalPontosFacilUser);
            if(fase20ConcluidaUser.equals("S")){

                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 20 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase19ConcluidaUser.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 19 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase20(view);
                        }
                    }
                });
            }
        }else {
            // This is the final write to the score label, so the unsuffixed track ends with "  "
            // followed by totalPontosFacil.
            pontosFacil.setText("  "+totalPontosFacil);

            if(fase20ConcluidaFacebook.equals("S")){

                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getApplicationContext(), "A Fase 20 já foi concluída! Vá para a próxima", 1).show();
                    }
                });
            }else{
                fase20.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(fase19ConcluidaFacebook.equals("N")){
                            Toast.makeText(getApplicationContext(), "A Fase 19 ainda não foi concluída! ", 1).show();
                        }else{
                            abrirTelaFase20(view);
                        }
                    }
                });
            }
        }


    }



    /**
     * Empty override that does not call super, so the back key does nothing on this screen. voltar
     * is the method here that opens MenuPrincipalActivity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Opens phase 1, which runs in MainActivity, only when the active track's phase-1 flag is "N";
     * otherwise it shows the finished Toast. The track selector is re-read from DADOSUSUARIO at
     * tap time, but the phase-1 flags are the values loaded in onCreate. Example: a stored "N"
     * selector with faseUmConcluidaUser "S" gives the Toast instead of a launch.
     */
    public void abrirTelaFase1 (View view)
    {
        // A missing key leaves the selector value that onCreate set, which is "N" unless the file
        // held another string.
        if(sharedPreferencesDadosUsuario.contains("usuarioFacebook")){
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook", "N");
        }

        // The test compares with exactly "N", so a flag holding any value other than "N" is
        // treated as finished and gets the Toast.
        if(usuarioFacebook.equals("N")){
            if(faseUmConcluidaUser.equals("N")){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }else{
                Toast.makeText(getApplicationContext(), "A Fase 1 já foi concluída! Vá para a próxima", 1).show();
            }
        }else{
            if(faseUmConcluidaFacebook.equals("N")){
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }else{
                Toast.makeText(getApplicationContext(), "A Fase 1 já foi concluída! Vá para a próxima", 1).show();
            }
        }
    }

    /**
     * Fills the shared myDialog with a replay layout. The X label and btnNao only dismiss it,
     * while btnfollow dismisses it and starts MainActivity, the same screen abrirTelaFase1 opens.
     * Each call rebuilds the content view and its listeners from scratch.
     */
    public void ShowPopupJogarNovamente() {

        Button nao;

        Button sim;

        // Touches outside the dialog do not close it, so the player must use one of the three
        // controls or the back key. A Dialog stays cancelable by back unless setCancelable(false)
        // is called.
        myDialog.setCanceledOnTouchOutside(false);

        // The content must be set before the findViewById calls below, because the dialog searches
        // only its own content view.
        myDialog.setContentView(R.layout.custompopupjogarnovamente);

        txtclose = (TextView) myDialog.findViewById(R.id.txtclose);

        nao = (Button) myDialog.findViewById(R.id.btnNao);

        // The close label's text is set in code, so the layout's value for it is replaced on every
        // call.
        txtclose.setText("X");

        sim = (Button) myDialog.findViewById(R.id.btnfollow);

        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        nao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the launch, so it is already closed when the
                // player comes back to this activity.
                myDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });

        // A transparent window background lets the custom layout's own shape show instead of the
        // dialog's default frame.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Shown last, after the content, listeners and background are in place.
        myDialog.show();

    }

/**
 * Direct launcher for phase 2. It starts the activity from the application context with no extras,
 * no flag check and no ad; all gating lives in the listeners built in onCreate.
 */
public void abrirTelaFase2(View view){

    startActivity(new Intent(getApplicationContext(), Fase2Activity.class));
}

/**
 * Fallback of the phase-3 listeners when interstitialAdF3 is not loaded. The ad's onAdClosed
 * starts the same Fase3Activity.
 */
public void abrirTelaFase3(View view){

    startActivity(new Intent(getApplicationContext(), Fase3Activity.class));
}

    /**
     * Opens Fase4Activity with no check of its own. Callers decide whether phase 3's flag allows
     * it.
     */
    public void abrirTelaFase4(View view){

        startActivity(new Intent(getApplicationContext(), Fase4Activity.class));
    }

    /**
     * Opens Fase5Activity the same way, with no ad involved.
     */
    public void abrirTelaFase5(View view){

        startActivity(new Intent(getApplicationContext(), Fase5Activity.class));
    }

    /**
     * Direct route used when interstitialAdF6 is not ready. Otherwise Fase6Activity starts from
     * the ad's onAdClosed.
     */
    public void abrirTelaFase6(View view){

        startActivity(new Intent(getApplicationContext(), Fase6Activity.class));
    }

    /**
     * Opens Fase7Activity. Node 7's listener calls it only after phase 6's flag is checked.
     */
    public void abrirTelaFase7(View view){

        startActivity(new Intent(getApplicationContext(), Fase7Activity.class));
    }

    /**
     * Opens Fase8Activity with the application context and no extras.
     */
    public void abrirTelaFase8(View view){

        startActivity(new Intent(getApplicationContext(), Fase8Activity.class));
    }

    /**
     * Fallback for phase 9 when isLoaded() on interstitialAdF9 is false.
     */
    public void abrirTelaFase9(View view){

        startActivity(new Intent(getApplicationContext(), Fase9Activity.class));
    }

    /**
     * Opens Fase10Activity. Its callers are the onCreate listeners.
     */
    public void abrirTelaFase10(View view){

        startActivity(new Intent(getApplicationContext(), Fase10Activity.class));
    }

    /**
     * Opens Fase11Activity with no check of its own.
     */
    public void abrirTelaFase11(View view){

        startActivity(new Intent(getApplicationContext(), Fase11Activity.class));
    }

    /**
     * Direct route for phase 12 when its interstitial is not ready.
     */
    public void abrirTelaFase12(View view){

        startActivity(new Intent(getApplicationContext(), Fase12Activity.class));
    }

    /**
     * Opens Fase13Activity. Gating stays in node 13's listener.
     */
    public void abrirTelaFase13(View view){

        startActivity(new Intent(getApplicationContext(), Fase13Activity.class));
    }

    /**
     * Opens Fase14Activity with no ad.
     */
    public void abrirTelaFase14(View view){

        startActivity(new Intent(getApplicationContext(), Fase14Activity.class));
    }

    /**
     * Fallback for phase 15 when interstitialAdF15 has not loaded.
     */
    public void abrirTelaFase15(View view){

        startActivity(new Intent(getApplicationContext(), Fase15Activity.class));
    }

    /**
     * Opens Fase16Activity. Node 16's listener checks phase 15 first.
     */
    public void abrirTelaFase16(View view){

        startActivity(new Intent(getApplicationContext(), Fase16Activity.class));
    }

    /**
     * Opens Fase17Activity with no extras.
     */
    public void abrirTelaFase17(View view){

        startActivity(new Intent(getApplicationContext(), Fase17Activity.class));
    }

    /**
     * Direct route for phase 18, the last phase with an interstitial in front of it.
     */
    public void abrirTelaFase18(View view){

        startActivity(new Intent(getApplicationContext(), Fase18Activity.class));
    }

    /**
     * Opens Fase19Activity. No ad is tied to this phase.
     */
    public void abrirTelaFase19(View view){

        startActivity(new Intent(getApplicationContext(), Fase19Activity.class));
    }

    /**
     * Opens Fase20Activity, the last phase launcher. Node 20's listener is the caller that gates
     * it on phase 19.
     */
    public void abrirTelaFase20(View view){

        startActivity(new Intent(getApplicationContext(), Fase20Activity.class));
    }

    /**
     * Has the public (View) signature that an android:onClick layout attribute requires. It starts
     * MenuPrincipalActivity by intent and does not call finish on this activity.
     */
    public void voltar(View view){

        startActivity(new Intent(getApplicationContext(), MenuPrincipalActivity.class));
    }

}
