/*
 * Shows the map of hard-level phases 41 to 60 and unlocks each step of the path only when the
 * phase before it is stored as completed. onCreate reads completion flags and point totals from
 * SharedPreferences. It then uses the keys without the User suffix when DADOSUSUARIO holds a
 * usuarioFacebook value other than "N", and the User keys otherwise. Twenty blocks, run in phase
 * order, set the path images, the phase images and the click listeners, and a later block replaces
 * any listener an earlier one put on the same button. Each abrirTela method starts one phase
 * activity, and six phases first show an interstitial ad whose close handler opens the phase.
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

import com.zenbefen.cacapalavrasemacao.fasedificil.Fase41Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase42Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase43Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase44Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase45Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase46Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase47Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase48Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase49Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase50Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase51Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase52Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase53Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase54Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase55Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase56Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase57Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase58Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase59Activity;
import com.zenbefen.cacapalavrasemacao.fasedificil.Fase60Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * All of its state lives in fields that onCreate fills: views looked up by id, SharedPreferences
 * handles, completion flags held as "S"/"N" strings, and ad objects. The click listeners read
 * these fields when tapped, so they see the values loaded when the screen was created. The one
 * exception is abrirTelaFase61, which reloads usuarioFacebook before it decides anything.
 */
public class MenuDificilActivity extends Activity {

    /**
     * Path segments between consecutive phase buttons. caminhoN gets its normal drawable when
     * phase 40+N is completed and its bloq drawable otherwise. For example, caminho2 follows phase
     * 42 and caminho19 follows phase 59.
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
     * Arrow between phase 41 and phase 42. It gets setadireitadesb once phase 41 is completed and
     * setadireitabloq before that, so it does for phase 41 what the caminho views do for the later
     * phases.
     */
    private ImageView faseUmparaDois;

    /**
     * Phase buttons, each with a background that shows whether it is open and a click listener. No
     * block here sets a background on fase41, so it keeps the one from the layout. Each of fase42
     * to fase60 gets its background from the block of the phase just before it.
     */
    private ImageView fase41;
    private ImageView fase42;
    private ImageView fase43;
    private ImageView fase44;
    private ImageView fase45;
    private ImageView fase46;
    private ImageView fase47;
    private ImageView fase48;
    private ImageView fase49;
    private ImageView fase50;
    private ImageView fase51;
    private ImageView fase52;
    private ImageView fase53;
    private ImageView fase54;
    private ImageView fase55;
    private ImageView fase56;
    private ImageView fase57;
    private ImageView fase58;
    private ImageView fase59;
    private ImageView fase60;

    private ImageView jovem;
    private ImageView dizimo;
    private ImageView alegria;
    private ImageView liberdade;
    private ImageView vida;
    private ImageView seguranca;
    private ImageView salvacao;
    private ImageView amor;
    private ImageView esperanca;
    private ImageView pecado;
    private ImageView palavra;
    private ImageView fe;

    /**
     * Shows the point total of the selected flag set, either ptsFacil or ptsFacilUser. Every block
     * in onCreate writes it again, so only the last write stays on screen, and that one has two
     * leading spaces.
     */
    private TextView pontosFacil;

    private Constantes constantes;
    /**
     * Preference file whose ptsFacil long holds the points shown when usuarioFacebook is anything
     * other than "N".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * Preference file whose ptsFacilUser long holds the points shown when usuarioFacebook is "N",
     * including when that key was never stored.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER"; //POR USUARIO DO APP
    /**
     * Single preference file that holds every completion flag on this screen, under the keys
     * fase41 to fase60 and fase41User to fase60User. All forty flag handles below are opened on
     * it.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Preference file read for the usuarioFacebook string, which chooses the flag set and the
     * point total this screen uses.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";


    /**
     * Kept as a field rather than a local because abrirTelaFase61 reads usuarioFacebook from it
     * again when the button is tapped.
     */
    SharedPreferences sharedPreferencesDadosUsuario;

    /**
     * Opened in onCreate on PONTOSNIVELFACIL and PONTOSNIVELFACILUSER. Each is read once there to
     * fill one of the two point totals.
     */
    SharedPreferences sharedPreferencesPontosNivelFacil;
    SharedPreferences sharedPreferencesPontosNivelFacilUser; //POR USUARIO DO APP

    /**
     * Every handle from here down to sharedPreferencesFase60ConcluidaUser is assigned
     * getSharedPreferences(ARQUIVO_PREFERENCIA, 0). They therefore all read the same FASES file,
     * and only the key passed to contains and getString decides which flag is read.
     */
    SharedPreferences sharedPreferencesFase41Concluida;
    SharedPreferences sharedPreferencesFase41ConcluidaUser;

    SharedPreferences sharedPreferencesFase42Concluida;
    SharedPreferences sharedPreferencesFase42ConcluidaUser;

    SharedPreferences sharedPreferencesFase43Concluida;
    SharedPreferences sharedPreferencesFase43ConcluidaUser;

    SharedPreferences sharedPreferencesFase44Concluida;
    SharedPreferences sharedPreferencesFase44ConcluidaUser;

    SharedPreferences sharedPreferencesFase45Concluida;
    SharedPreferences sharedPreferencesFase45ConcluidaUser;

    SharedPreferences sharedPreferencesFase46Concluida;
    SharedPreferences sharedPreferencesFase46ConcluidaUser;

    SharedPreferences sharedPreferencesFase47Concluida;
    SharedPreferences sharedPreferencesFase47ConcluidaUser;

    SharedPreferences sharedPreferencesFase48Concluida;
    SharedPreferences sharedPreferencesFase48ConcluidaUser;

    SharedPreferences sharedPreferencesFase49Concluida;
    SharedPreferences sharedPreferencesFase49ConcluidaUser;

    SharedPreferences sharedPreferencesFase50Concluida;
    SharedPreferences sharedPreferencesFase50ConcluidaUser;

    SharedPreferences sharedPreferencesFase51Concluida;
    SharedPreferences sharedPreferencesFase51ConcluidaUser;

    SharedPreferences sharedPreferencesFase52Concluida;
    SharedPreferences sharedPreferencesFase52ConcluidaUser;

    SharedPreferences sharedPreferencesFase53Concluida;
    SharedPreferences sharedPreferencesFase53ConcluidaUser;

    SharedPreferences sharedPreferencesFase54Concluida;
    SharedPreferences sharedPreferencesFase54ConcluidaUser;

    SharedPreferences sharedPreferencesFase55Concluida;
    SharedPreferences sharedPreferencesFase55ConcluidaUser;

    SharedPreferences sharedPreferencesFase56Concluida;
    SharedPreferences sharedPreferencesFase56ConcluidaUser;

    SharedPreferences sharedPreferencesFase57Concluida;
    SharedPreferences sharedPreferencesFase57ConcluidaUser;

    SharedPreferences sharedPreferencesFase58Concluida;
    SharedPreferences sharedPreferencesFase58ConcluidaUser;

    SharedPreferences sharedPreferencesFase59Concluida;
    SharedPreferences sharedPreferencesFase59ConcluidaUser;

    SharedPreferences sharedPreferencesFase60Concluida;
    SharedPreferences sharedPreferencesFase60ConcluidaUser;


    String posicao = "0";


    /**
     * Completion flags read from the keys fase41 to fase60, used when usuarioFacebook is not "N".
     * They start at "N", so a key that was never written reads as not completed. A phase counts as
     * completed only when its flag is exactly "S".
     */
    String fase41ConcluidaFacebook = "N";
    String fase42ConcluidaFacebook = "N";
    String fase43ConcluidaFacebook = "N";
    String fase44ConcluidaFacebook = "N";
    String fase45ConcluidaFacebook = "N";
    String fase46ConcluidaFacebook = "N";
    String fase47ConcluidaFacebook = "N";
    String fase48ConcluidaFacebook = "N";
    String fase49ConcluidaFacebook = "N";
    String fase50ConcluidaFacebook = "N";
    String fase51ConcluidaFacebook = "N";
    String fase52ConcluidaFacebook = "N";
    String fase53ConcluidaFacebook = "N";
    String fase54ConcluidaFacebook = "N";
    String fase55ConcluidaFacebook = "N";
    String fase56ConcluidaFacebook = "N";
    String fase57ConcluidaFacebook = "N";
    String fase58ConcluidaFacebook = "N";
    String fase59ConcluidaFacebook = "N";
    String fase60ConcluidaFacebook = "N";


    /**
     * Completion flags read from the keys fase41User to fase60User, used when usuarioFacebook is
     * "N". The same rules apply as for the set above: the default is "N", and a phase is completed
     * only on "S".
     */
    String fase41ConcluidaUser = "N";
    String fase42ConcluidaUser = "N";
    String fase43ConcluidaUser = "N";
    String fase44ConcluidaUser = "N";
    String fase45ConcluidaUser = "N";
    String fase46ConcluidaUser = "N";
    String fase47ConcluidaUser = "N";
    String fase48ConcluidaUser = "N";
    String fase49ConcluidaUser = "N";
    String fase50ConcluidaUser = "N";
    String fase51ConcluidaUser = "N";
    String fase52ConcluidaUser = "N";
    String fase53ConcluidaUser = "N";
    String fase54ConcluidaUser = "N";
    String fase55ConcluidaUser = "N";
    String fase56ConcluidaUser = "N";
    String fase57ConcluidaUser = "N";
    String fase58ConcluidaUser = "N";
    String fase59ConcluidaUser = "N";
    String fase60ConcluidaUser = "N";


    /**
     * Reused by ShowPopupJogarNovamente, which sets the dialog's content view each time it builds
     * the popup.
     */
    Dialog myDialog;
    TextView txtclose;

    /**
     * Chooses between the two flag sets. "N" selects the User flags and ptsFacilUser, and any
     * other stored string selects the other flags and ptsFacil. It stays "N" when DADOSUSUARIO has
     * no usuarioFacebook key.
     */
    String usuarioFacebook = "N";
    /**
     * Banner view from the layout, loaded once in onCreate.
     */
    AdView mAdview;

    /**
     * One interstitial for each ad-gated phase: 43, 46, 49, 52, 55 and 58. Each is loaded in
     * onCreate and shown from the click that would start its phase. Its close handler starts that
     * phase and loads the next ad, so one object serves every visit to the phase.
     */
    private InterstitialAd interstitialAdF43;
    private InterstitialAd interstitialAdF46;
    private InterstitialAd interstitialAdF49;
    private InterstitialAd interstitialAdF52;
    private InterstitialAd interstitialAdF55;
    private InterstitialAd interstitialAdF58;

    /**
     * Builds the whole screen in one pass. The order is: window setup and layout, the six
     * interstitials, the view and preference lookups, the banner, the flag and point reads, then
     * twenty phase blocks from 41 to 60. The blocks must come after the flag reads because they
     * branch on those fields. Their order also matters, because a block can replace a listener
     * that the block before it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window calls come before setContentView, because requestWindowFeature throws
        // AndroidRuntimeException once content has been added. The fullscreen flag hides the
        // status bar so the map fills the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come before every findViewById below, which would return null without this layout.
        setContentView(R.layout.activity_menu_dificil);


        // Loading starts here so the ad can be ready by the time the player taps to start phase
        // 43. If it is not ready, the click handlers skip the ad and open the phase directly.
        this.interstitialAdF43 = new InterstitialAd(this);
        this.interstitialAdF43.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF43 = new AdRequest.Builder().build();
        this.interstitialAdF43.loadAd(adAdF43);
        // The listener only fires after show(), and show() only runs on a click, so attaching the
        // listener after loadAd still catches every close.
        this.interstitialAdF43.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                // The phase starts here rather than right after show(), so Fase43Activity does not
                // open behind the ad. The player reaches the phase only after dismissing the ad.
                Intent intent = new Intent(MenuDificilActivity.this,Fase43Activity.class);
                startActivity(intent);

                // An interstitial can be shown only once per load, so a fresh request is made
                // after each close. Without it, isLoaded would stay false and later taps would
                // always take the no-ad path.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF43.loadAd(adRequest);

            }
        });

        // Same pattern as interstitialAdF43, here gating Fase46Activity: load now, then on close
        // start the phase and reload.
        this.interstitialAdF46 = new InterstitialAd(this);
        this.interstitialAdF46.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF46 = new AdRequest.Builder().build();
        this.interstitialAdF46.loadAd(adAdF46);
        this.interstitialAdF46.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(MenuDificilActivity.this,Fase46Activity.class);
                startActivity(intent);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF46.loadAd(adRequest);

            }
        });


        // Same pattern, gating Fase49Activity. Its click handlers fall back to abrirTelaFase69
        // when no ad is ready.
        this.interstitialAdF49 = new InterstitialAd(this);
        this.interstitialAdF49.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF49 = new AdRequest.Builder().build();
        this.interstitialAdF49.loadAd(adAdF49);
        this.interstitialAdF49.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(MenuDificilActivity.this,Fase49Activity.class);
                startActivity(intent);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF49.loadAd(adRequest);

            }
        });


        // Same pattern, gating Fase52Activity, with abrirTelaFase52 as the fallback when no ad is
        // ready.
        this.interstitialAdF52 = new InterstitialAd(this);
        this.interstitialAdF52.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF52 = new AdRequest.Builder().build();
        this.interstitialAdF52.loadAd(adAdF52);
        this.interstitialAdF52.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(MenuDificilActivity.this,Fase52Activity.class);
                startActivity(intent);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF52.loadAd(adRequest);

            }
        });


        // Same pattern, gating Fase55Activity, with abrirTelaFase55 as the no-ad path.
        this.interstitialAdF55 = new InterstitialAd(this);
        this.interstitialAdF55.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF55 = new AdRequest.Builder().build();
        this.interstitialAdF55.loadAd(adAdF55);
        this.interstitialAdF55.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(MenuDificilActivity.this,Fase55Activity.class);
                startActivity(intent);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF55.loadAd(adRequest);

            }
        });


        // Same pattern, gating Fase58Activity, with abrirTelaFase58 as the no-ad path. The phases
        // between these six open with no ad at all.
        this.interstitialAdF58 = new InterstitialAd(this);
        this.interstitialAdF58.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adAdF58 = new AdRequest.Builder().build();
        this.interstitialAdF58.loadAd(adAdF58);
        this.interstitialAdF58.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {

                Intent intent = new Intent(MenuDificilActivity.this,Fase58Activity.class);
                startActivity(intent);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAdF58.loadAd(adRequest);

            }
        });


        // Created once and kept for ShowPopupJogarNovamente. It has no content until that method
        // runs.
        myDialog = new Dialog(this);


        // View lookups. Each id must exist in activity_menu_dificil, or the setBackgroundResource
        // calls below throw NullPointerException on the null reference.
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

        // Buttons whose listeners and backgrounds are assigned by the twenty blocks below.
        fase41 = (ImageView) findViewById(R.id.fase41);
        fase42 = (ImageView) findViewById(R.id.fase42);
        fase43 = (ImageView) findViewById(R.id.fase43);
        fase44 = (ImageView) findViewById(R.id.fase44);
        fase45 = (ImageView) findViewById(R.id.fase45);
        fase46 = (ImageView) findViewById(R.id.fase46);
        fase47 = (ImageView) findViewById(R.id.fase47);
        fase48 = (ImageView) findViewById(R.id.fase48);
        fase49 = (ImageView) findViewById(R.id.fase49);
        fase50 = (ImageView) findViewById(R.id.fase50);
        fase51 = (ImageView) findViewById(R.id.fase51);
        fase52 = (ImageView) findViewById(R.id.fase52);
        fase53 = (ImageView) findViewById(R.id.fase53);
        fase54 = (ImageView) findViewById(R.id.fase54);
        fase55 = (ImageView) findViewById(R.id.fase55);
        fase56 = (ImageView) findViewById(R.id.fase56);
        fase57 = (ImageView) findViewById(R.id.fase57);
        fase58 = (ImageView) findViewById(R.id.fase58);
        fase59 = (ImageView) findViewById(R.id.fase59);
        fase60 = (ImageView) findViewById(R.id.fase60);

        // Mode 0 is Context.MODE_PRIVATE. The two point files are separate, so each flag set keeps
        // its own total.
        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
        // Forty assignments to the same FASES file. getSharedPreferences returns a single instance
        // per file name within a process, so these fields all refer to the same object and are
        // interchangeable.
        sharedPreferencesFase41Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase41ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase42Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase42ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase43Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase43ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase44Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase44ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase45Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase45ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase46Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase46ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase47Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase47ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase48Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase48ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase49Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase49ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase50Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase50ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase51Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase51ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase52Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase52ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase53Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase53ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase54Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase54ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase55Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase55ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase56Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase56ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase57Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase57ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase58Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase58ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase59Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase59ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase60Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase60ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);


        // Looked up here so the blocks below can write the point total into it.
        pontosFacil = (TextView) findViewById(R.id.pontosFacil);


        // Initializes the ads library with the app id before the banner request below.
        MobileAds.initialize(MenuDificilActivity.this, "ca-app-pub-0000000000000000~0000000000");

        // The banner request does not depend on the interstitials; it is built and loaded once
        // here.
        mAdview = (AdView) findViewById(R.id.adViewMain);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdview.loadAd(adRequest);

        // Must be assigned before any tap on phase 41, because abrirTelaFase61 reads
        // usuarioFacebook from it.
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0 );

        // Each of the forty reads checks contains first, so a missing key leaves the field at its
        // "N" default. When the key exists, getString returns the stored text, such as "S" for a
        // completed phase, and the "" default is not used. A non-string value stored under one of
        // these keys would make getString throw ClassCastException.
        if (sharedPreferencesFase41Concluida.contains("fase41")){
            fase41ConcluidaFacebook = sharedPreferencesFase41Concluida.getString("fase41","");
        }

        // The guard uses the User handle while the read uses sharedPreferencesFase41Concluida.
        // Both point at FASES, so the value read is the same fase41User entry either way.
        if (sharedPreferencesFase41ConcluidaUser.contains("fase41User")){
            fase41ConcluidaUser = sharedPreferencesFase41Concluida.getString("fase41User","");
        }

        if (sharedPreferencesFase42Concluida.contains("fase42")){
            fase42ConcluidaFacebook = sharedPreferencesFase42Concluida.getString("fase42","");
        }

        if (sharedPreferencesFase42ConcluidaUser.contains("fase42User")){
            fase42ConcluidaUser = sharedPreferencesFase42ConcluidaUser.getString("fase42User","");
        }

        if (sharedPreferencesFase43Concluida.contains("fase43")){
            fase43ConcluidaFacebook = sharedPreferencesFase43Concluida.getString("fase43","");
        }

        if (sharedPreferencesFase43ConcluidaUser.contains("fase43User")){
            fase43ConcluidaUser = sharedPreferencesFase43ConcluidaUser.getString("fase43User","");
        }

        if (sharedPreferencesFase44Concluida.contains("fase44")){
            fase44ConcluidaFacebook = sharedPreferencesFase44Concluida.getString("fase44","");
        }

        if (sharedPreferencesFase44ConcluidaUser.contains("fase44User")){
            fase44ConcluidaUser = sharedPreferencesFase44ConcluidaUser.getString("fase44User","");
        }

        if (sharedPreferencesFase45Concluida.contains("fase45")){
            fase45ConcluidaFacebook = sharedPreferencesFase45Concluida.getString("fase45","");
        }

        if (sharedPreferencesFase45ConcluidaUser.contains("fase45User")){
            fase45ConcluidaUser = sharedPreferencesFase45ConcluidaUser.getString("fase45User","");
        }

        if (sharedPreferencesFase46Concluida.contains("fase46")){
            fase46ConcluidaFacebook = sharedPreferencesFase46Concluida.getString("fase46","");
        }

        if (sharedPreferencesFase46ConcluidaUser.contains("fase46User")){
            fase46ConcluidaUser = sharedPreferencesFase46ConcluidaUser.getString("fase46User","");
        }

        if (sharedPreferencesFase47Concluida.contains("fase47")){
            fase47ConcluidaFacebook = sharedPreferencesFase47Concluida.getString("fase47","");
        }

        if (sharedPreferencesFase47ConcluidaUser.contains("fase47User")){
            fase47ConcluidaUser = sharedPreferencesFase47ConcluidaUser.getString("fase47User","");
        }

        if (sharedPreferencesFase48Concluida.contains("fase48")){
            fase48ConcluidaFacebook = sharedPreferencesFase48Concluida.getString("fase48","");
        }

        if (sharedPreferencesFase48ConcluidaUser.contains("fase48User")){
            fase48ConcluidaUser = sharedPreferencesFase48ConcluidaUser.getString("fase48User","");
        }

        if (sharedPreferencesFase49Concluida.contains("fase49")){
            fase49ConcluidaFacebook = sharedPreferencesFase49Concluida.getString("fase49","");
        }

        if (sharedPreferencesFase49ConcluidaUser.contains("fase49User")){
            fase49ConcluidaUser = sharedPreferencesFase49ConcluidaUser.getString("fase49User","");
        }

        if (sharedPreferencesFase50Concluida.contains("fase50")){
            fase50ConcluidaFacebook = sharedPreferencesFase50Concluida.getString("fase50","");
        }

        if (sharedPreferencesFase50ConcluidaUser.contains("fase50User")){
            fase50ConcluidaUser = sharedPreferencesFase50ConcluidaUser.getString("fase50User","");
        }

        if (sharedPreferencesFase51Concluida.contains("fase51")){
            fase51ConcluidaFacebook = sharedPreferencesFase51Concluida.getString("fase51","");
        }

        if (sharedPreferencesFase51ConcluidaUser.contains("fase51User")){
            fase51ConcluidaUser = sharedPreferencesFase51ConcluidaUser.getString("fase51User","");
        }

        if (sharedPreferencesFase52Concluida.contains("fase52")){
            fase52ConcluidaFacebook = sharedPreferencesFase52Concluida.getString("fase52","");
        }

        if (sharedPreferencesFase52ConcluidaUser.contains("fase52User")){
            fase52ConcluidaUser = sharedPreferencesFase52ConcluidaUser.getString("fase52User","");
        }

        if (sharedPreferencesFase53Concluida.contains("fase53")){
            fase53ConcluidaFacebook = sharedPreferencesFase53Concluida.getString("fase53","");
        }

        if (sharedPreferencesFase53ConcluidaUser.contains("fase53User")){
            fase53ConcluidaUser = sharedPreferencesFase53ConcluidaUser.getString("fase53User","");
        }

        if (sharedPreferencesFase54Concluida.contains("fase54")){
            fase54ConcluidaFacebook = sharedPreferencesFase54Concluida.getString("fase54","");
        }

        if (sharedPreferencesFase54ConcluidaUser.contains("fase54User")){
            fase54ConcluidaUser = sharedPreferencesFase54ConcluidaUser.getString("fase54User","");
        }

        if (sharedPreferencesFase55Concluida.contains("fase55")){
            fase55ConcluidaFacebook = sharedPreferencesFase55Concluida.getString("fase55","");
        }

        if (sharedPreferencesFase55ConcluidaUser.contains("fase55User")){
            fase55ConcluidaUser = sharedPreferencesFase55ConcluidaUser.getString("fase55User","");
        }

        if (sharedPreferencesFase56Concluida.contains("fase56")){
            fase56ConcluidaFacebook = sharedPreferencesFase56Concluida.getString("fase56","");
        }

        if (sharedPreferencesFase56ConcluidaUser.contains("fase56User")){
            fase56ConcluidaUser = sharedPreferencesFase56ConcluidaUser.getString("fase56User","");
        }

        if (sharedPreferencesFase57Concluida.contains("fase57")){
            fase57ConcluidaFacebook = sharedPreferencesFase57Concluida.getString("fase57","");
        }

        if (sharedPreferencesFase57ConcluidaUser.contains("fase57User")){
            fase57ConcluidaUser = sharedPreferencesFase57ConcluidaUser.getString("fase57User","");
        }

        if (sharedPreferencesFase58Concluida.contains("fase58")){
            fase58ConcluidaFacebook = sharedPreferencesFase58Concluida.getString("fase58","");
        }

        if (sharedPreferencesFase58ConcluidaUser.contains("fase58User")){
            fase58ConcluidaUser = sharedPreferencesFase58ConcluidaUser.getString("fase58User","");
        }

        if (sharedPreferencesFase59Concluida.contains("fase59")){
            fase59ConcluidaFacebook = sharedPreferencesFase59Concluida.getString("fase59","");
        }

        if (sharedPreferencesFase59ConcluidaUser.contains("fase59User")){
            fase59ConcluidaUser = sharedPreferencesFase59ConcluidaUser.getString("fase59User","");
        }

        if (sharedPreferencesFase60Concluida.contains("fase60")){
            fase60ConcluidaFacebook = sharedPreferencesFase60Concluida.getString("fase60","");
        }

        if (sharedPreferencesFase60ConcluidaUser.contains("fase60User")){
            fase60ConcluidaUser = sharedPreferencesFase60ConcluidaUser.getString("fase60User","");
        }


        //Se achar a chave “ptsFacil” então posso recuperar o valor salvo dos pontos

        Long ptsFacil = Long.valueOf(0);

        // ptsFacil starts at 0 and is replaced only when the key exists, so a first run shows "
        // 0". getLong throws ClassCastException if the key was stored with a different type.
        if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){

            ptsFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0);

        }

        // Same default-then-read pattern for the per-user total. For example, a stored 350 makes
        // the final label "  350" when usuarioFacebook is "N".
        Long ptsFacilUser = Long.valueOf(0); //POR USUARIO

        if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){

            ptsFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0);

        }

        // Read once here for the blocks below. The "N" default in getString is never reached,
        // because contains has already confirmed that the key exists.
        if (sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook", "N");

        }

        // Block for phase 41. The "N" branch reads fase41ConcluidaUser and the other branch reads
        // fase41ConcluidaFacebook, and both do the same UI work. For example, with usuarioFacebook
        // "N" and fase41ConcluidaUser "S": the arrow and fase42 show their open drawables, fase41
        // shows the completed toast, and fase42 gets a listener that block 42 replaces.
        if (usuarioFacebook.equals("N")){

            // This one-space prefix is overwritten by the two-space text that each later block
            // writes, so it never stays visible.
            pontosFacil.setText(" "+ptsFacilUser);

            // Only the exact string "S" unlocks phase 42. "N", an empty string or any other stored
            // value takes the else branch and keeps phase 42 drawn as locked.
            if(fase41ConcluidaUser.equals("S")){

                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase42.setBackgroundResource(R.drawable.fase42);

                // Block 42 always calls fase42.setOnClickListener again, and a View keeps only its
                // last listener. This listener therefore never handles a tap; the one that does is
                // set in block 42.
                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase62(v);

                    }
                });

                // Once phase 41 is done, tapping it again only shows a toast and does not replay
                // the phase.
                fase41.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 41 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                // fase41 has no earlier phase on this screen, so its listener has no prerequisite
                // check. abrirTelaFase61 still checks completion again before starting the phase.
                fase41.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase61(v);


                    }
                });

                // The locked drawables make the path stop after phase 41 until its flag becomes
                // "S".
                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase42.setBackgroundResource(R.drawable.fase42bloq);

            }

        }else{

            // Holds ptsFacil in this branch until a later block rewrites the label with the same
            // value.
            pontosFacil.setText("  "+ptsFacil);

            if(fase41ConcluidaFacebook.equals("S")){

                faseUmparaDois.setBackgroundResource(R.drawable.setadireitadesb);
                fase42.setBackgroundResource(R.drawable.fase42);

                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase62(v);

                    }
                });

                fase41.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 41 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                // In this branch fase41 gets the same call. abrirTelaFase61 then reloads
                // usuarioFacebook from the same preference and therefore also reads
                // fase41ConcluidaFacebook.
                fase41.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase61(v);

                    }
                });

                faseUmparaDois.setBackgroundResource(R.drawable.setadireitabloq);
                fase42.setBackgroundResource(R.drawable.fase42bloq);

            }

        }

        // Block for phase 42. Its listener on fase42 is the one that stays. When phase 42 is done,
        // the listener shows the completed toast; otherwise it opens Fase42Activity only if phase
        // 41 is done. The block also sets the caminho2 and fase43 backgrounds from phase 42's
        // flag.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            // Example: fase41ConcluidaUser is "S" and fase42ConcluidaUser is "N". This test fails,
            // so caminho2 and fase43 get bloq drawables. A tap on fase42 then passes the phase 41
            // gate and opens Fase42Activity through abrirTelaFase62.
            if(fase42ConcluidaUser.equals("S")){

                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase43.setBackgroundResource(R.drawable.fase43);

                // Replaced by block 43, which always sets a new listener on fase43, so this
                // listener never handles a tap.
                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase62(v);


                    }
                });

                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 42 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The gate tests for "N", not for "not S". If the previous flag holds any
                        // other string, such as an empty one, the phase opens even though block 41
                        // drew this button as locked.
                        if(fase41ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 41 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase62(v);

                        }


                    }
                });

                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase43.setBackgroundResource(R.drawable.fase43bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase42ConcluidaFacebook.equals("S")){

                // Each flag set drives the map on its own: the values under fase42 and fase42User
                // are never combined.
                caminho2.setBackgroundResource(R.drawable.caminho2);
                fase43.setBackgroundResource(R.drawable.fase43);

                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase62(v);


                    }
                });

                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 42 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase42.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same gate on the other flag set: only a stored "N" blocks the phase, and
                        // the toast names the phase that is missing.
                        if(fase41ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 41 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase62(v);

                        }


                    }
                });

                caminho2.setBackgroundResource(R.drawable.caminho2bloq);
                fase43.setBackgroundResource(R.drawable.fase43bloq);

            }

        }

        // Block for phase 43, the first ad-gated phase. When phase 43 is not done and phase 42 is,
        // a tap on fase43 shows interstitialAdF43 if it is loaded, and the ad's close handler
        // starts Fase43Activity. If no ad is loaded, abrirTelaFase63 starts the phase at once.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase43ConcluidaUser.equals("S")){

                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase44.setBackgroundResource(R.drawable.fase44);

                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Block 44 replaces this fase44 listener before the player can tap it, as
                        // happens to every listener a block puts on the next phase's button.
                        if(interstitialAdF43.isLoaded()){

                            interstitialAdF43.show();

                        }else{

                            abrirTelaFase63(v);

                        }


                    }
                });

                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 43 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase42ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 42 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            // isLoaded is false while a request is still in flight or after a
                            // failed load. In both cases abrirTelaFase63 runs, so the phase still
                            // opens.
                            if(interstitialAdF43.isLoaded()){

                                interstitialAdF43.show();

                            }else{

                                abrirTelaFase63(v);

                            }

                        }


                    }
                });

                // The locked images here depend only on phase 43's flag, whichever listener ends
                // up on fase44.
                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase44.setBackgroundResource(R.drawable.fase44bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            // Other-branch copy of the phase 43 logic. It is driven by fase43ConcluidaFacebook and
            // fase42ConcluidaFacebook and uses the same interstitialAdF43 object.
            if(fase43ConcluidaFacebook.equals("S")){

                caminho3.setBackgroundResource(R.drawable.caminho3);
                fase44.setBackgroundResource(R.drawable.fase44);

                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF43.isLoaded()){

                            interstitialAdF43.show();

                    }else{

                        abrirTelaFase63(v);

                    }


                    }
                });

                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 43 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase43.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase42ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 42 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF43.isLoaded()){

                                interstitialAdF43.show();

                            }else{

                                abrirTelaFase63(v);

                            }

                        }


                    }
                });

                caminho3.setBackgroundResource(R.drawable.caminho3bloq);
                fase44.setBackgroundResource(R.drawable.fase44bloq);

            }

        }



        // Block for phase 44, with no ad. Example with usuarioFacebook "N", fase43ConcluidaUser
        // "S" and fase44ConcluidaUser "N": caminho4 and fase45 stay locked, and a tap on fase44
        // passes the phase 43 gate so abrirTelaFase64 starts Fase44Activity.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase44ConcluidaUser.equals("S")){

                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase45.setBackgroundResource(R.drawable.fase45);

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase64(v);


                    }
                });

                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 44 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                // No later block touches fase44, so this listener stays. It is the one the player
                // uses while phase 44 is still open.
                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase43ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 43 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase64(v);

                        }


                    }
                });

                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase45.setBackgroundResource(R.drawable.fase45bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase44ConcluidaFacebook.equals("S")){

                // In this branch fase44ConcluidaFacebook alone decides the images of caminho4 and
                // fase45.
                caminho4.setBackgroundResource(R.drawable.caminho4);
                fase45.setBackgroundResource(R.drawable.fase45);

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase64(v);

                    }
                });

                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 44 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase44.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase43ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 43 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase64(v);

                        }


                    }
                });

                caminho4.setBackgroundResource(R.drawable.caminho4bloq);
                fase45.setBackgroundResource(R.drawable.fase45bloq);

            }

        }

        // Block for phase 45, which decides the caminho5 and fase46 images and the fase45
        // listener. If both the phase 44 and phase 45 flags are "S", caminho5 and fase46 open and
        // a tap on fase45 only shows the completed toast.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase45ConcluidaUser.equals("S")){

                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase46.setBackgroundResource(R.drawable.fase46);

                // Overwritten when block 46 assigns fase46's listener.
                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase65(v);


                    }
                });

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 45 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: with fase44ConcluidaUser "N", this tap shows the
                        // not-yet-completed toast naming phase 44, and Fase45Activity does not
                        // start.
                        if(fase44ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 44 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase65(v);

                        }


                    }
                });

                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase46.setBackgroundResource(R.drawable.fase46bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase45ConcluidaFacebook.equals("S")){

                caminho5.setBackgroundResource(R.drawable.caminho5);
                fase46.setBackgroundResource(R.drawable.fase46);

                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase65(v);

                    }
                });

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 45 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase45.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase44ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 44 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase65(v);

                        }


                    }
                });

                caminho5.setBackgroundResource(R.drawable.caminho5bloq);
                fase46.setBackgroundResource(R.drawable.fase46bloq);

            }

        }

        // Block for phase 46, ad-gated by interstitialAdF46. Phase 46's flag chooses the caminho6
        // and fase47 images. The fase46 listener either shows the completed toast, or applies the
        // phase 45 gate and then shows the ad or calls abrirTelaFase66, which starts
        // Fase46Activity.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase46ConcluidaUser.equals("S")){

                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase47.setBackgroundResource(R.drawable.fase47);

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Block 47 replaces this listener on fase47, so this ad path is not
                        // reached from fase47.
                        if(interstitialAdF46.isLoaded()){

                            interstitialAdF46.show();

                        }else{

                            abrirTelaFase66(v);

                        }

                    }
                });

                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 46 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase45ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 45 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            // With phase 45 done and an ad ready, the tap only shows the ad.
                            // Fase46Activity starts from onAdClosed after the player closes the
                            // ad, so each tap leads to one start on either path.
                            if(interstitialAdF46.isLoaded()){

                                interstitialAdF46.show();

                            }else{

                                abrirTelaFase66(v);

                            }

                        }


                    }
                });

                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase47.setBackgroundResource(R.drawable.fase47bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase46ConcluidaFacebook.equals("S")){

                caminho6.setBackgroundResource(R.drawable.caminho6);
                fase47.setBackgroundResource(R.drawable.fase47);

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF46.isLoaded()){

                            interstitialAdF46.show();

                        }else{

                            abrirTelaFase66(v);

                        }


                    }
                });

                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 46 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase46.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase45ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 45 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF46.isLoaded()){

                                interstitialAdF46.show();

                            }else{

                                abrirTelaFase66(v);

                            }

                        }


                    }
                });

                caminho6.setBackgroundResource(R.drawable.caminho6bloq);
                fase47.setBackgroundResource(R.drawable.fase47bloq);

            }

        }

        // Block for phase 47. caminho7 and fase48 follow phase 47's flag, and fase47's listener
        // gates on phase 46 and starts Fase47Activity through abrirTelaFase67.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase47ConcluidaUser.equals("S")){

                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase48.setBackgroundResource(R.drawable.fase48);

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase67(v);


                    }
                });

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 47 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase46ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 46 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase67(v);

                        }


                    }
                });

                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase48.setBackgroundResource(R.drawable.fase48bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase47ConcluidaFacebook.equals("S")){

                caminho7.setBackgroundResource(R.drawable.caminho7);
                fase48.setBackgroundResource(R.drawable.fase48);

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase67(v);

                    }
                });

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 47 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase47.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase46ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 46 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase67(v);

                        }


                    }
                });

                caminho7.setBackgroundResource(R.drawable.caminho7bloq);
                fase48.setBackgroundResource(R.drawable.fase48bloq);

            }

        }

        // Block for phase 48. caminho8 and fase49 follow phase 48's flag. When phase 47 is done
        // and phase 48 is not, a tap on fase48 opens Fase48Activity through abrirTelaFase68.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase48ConcluidaUser.equals("S")){

                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase49.setBackgroundResource(R.drawable.fase49);

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase68(v);


                    }
                });

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 48 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase47ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 47 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase68(v);

                        }


                    }
                });

                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase49.setBackgroundResource(R.drawable.fase49bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase48ConcluidaFacebook.equals("S")){

                caminho8.setBackgroundResource(R.drawable.caminho8);
                fase49.setBackgroundResource(R.drawable.fase49);

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase68(v);

                    }
                });

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 48 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase48.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase47ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 47 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase68(v);

                        }


                    }
                });

                caminho8.setBackgroundResource(R.drawable.caminho8bloq);
                fase49.setBackgroundResource(R.drawable.fase49bloq);

            }

        }

        // Block for phase 49, ad-gated by interstitialAdF49 with abrirTelaFase69 as the fallback.
        // Example: phase 48's flag "S" and phase 49's flag "N" in the selected set leave caminho9
        // and fase50 locked, and a tap on fase49 shows the ad if it is ready.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase49ConcluidaUser.equals("S")){

                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase50.setBackgroundResource(R.drawable.fase50);

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF49.isLoaded()){

                            interstitialAdF49.show();

                        }else{

                            abrirTelaFase69(v);

                        }


                    }
                });

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 49 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase48ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 48 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            // Same two-step order: the prerequisite check first, then ad
                            // availability. This keeps a locked phase from showing an ad before
                            // its toast.
                            if(interstitialAdF49.isLoaded()){

                                interstitialAdF49.show();

                            }else{

                                abrirTelaFase69(v);

                            }

                        }


                    }
                });

                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase50.setBackgroundResource(R.drawable.fase50bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase49ConcluidaFacebook.equals("S")){

                caminho9.setBackgroundResource(R.drawable.caminho9);
                fase50.setBackgroundResource(R.drawable.fase50);

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF49.isLoaded()){

                            interstitialAdF49.show();

                        }else{

                            abrirTelaFase69(v);

                        }

                     }
                });

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 49 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase49.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase48ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 48 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF49.isLoaded()){

                                interstitialAdF49.show();

                            }else{

                                abrirTelaFase69(v);

                            }

                        }


                    }
                });

                caminho9.setBackgroundResource(R.drawable.caminho9bloq);
                fase50.setBackgroundResource(R.drawable.fase50bloq);

            }

        }

        // Block for phase 50. caminho10 and fase51 follow phase 50's flag, and abrirTelaFase50
        // starts Fase50Activity after the phase 49 gate.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase50ConcluidaUser.equals("S")){

                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase51.setBackgroundResource(R.drawable.fase51);

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase50(v);


                    }
                });

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 50 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: with fase49ConcluidaUser "S", this test is false and the tap
                        // goes on to open phase 50.
                        if(fase49ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 49 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase50(v);

                        }


                    }
                });

                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase51.setBackgroundResource(R.drawable.fase51bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase50ConcluidaFacebook.equals("S")){

                caminho10.setBackgroundResource(R.drawable.caminho10);
                fase51.setBackgroundResource(R.drawable.fase51);

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase50(v);

                    }
                });

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 50 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase49ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 49 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase50(v);

                        }


                    }
                });

                caminho10.setBackgroundResource(R.drawable.caminho10bloq);
                fase51.setBackgroundResource(R.drawable.fase51bloq);

            }

        }

        // Block for phase 51. caminho11 and fase52 follow phase 51's flag, and the fase51 listener
        // gates on phase 50 and then calls abrirTelaFase51.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase51ConcluidaUser.equals("S")){

                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase52.setBackgroundResource(R.drawable.fase52);

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase51(v);


                    }
                });

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 51 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase50ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 50 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase51(v);

                        }


                    }
                });

                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase52.setBackgroundResource(R.drawable.fase52bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase51ConcluidaFacebook.equals("S")){

                caminho11.setBackgroundResource(R.drawable.caminho11);
                fase52.setBackgroundResource(R.drawable.fase52);

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase51(v);

                    }
                });

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 51 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase51.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase50ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 50 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase51(v);

                        }


                    }
                });

                caminho11.setBackgroundResource(R.drawable.caminho11bloq);
                fase52.setBackgroundResource(R.drawable.fase52bloq);

            }

        }

        // Block for phase 52, ad-gated by interstitialAdF52. When the ad is not loaded,
        // abrirTelaFase52 opens Fase52Activity directly; otherwise the ad's close handler opens
        // it.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase52ConcluidaUser.equals("S")){

                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase53.setBackgroundResource(R.drawable.fase53);

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF52.isLoaded()){

                            interstitialAdF52.show();

                        }else{

                            abrirTelaFase52(v);

                        }


                    }
                });

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 52 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase51ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 51 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            // The ad is checked only after the phase 51 gate passes, so a player
                            // who is blocked sees only the toast.
                            if(interstitialAdF52.isLoaded()){

                                interstitialAdF52.show();

                            }else{

                                abrirTelaFase52(v);

                            }


                        }


                    }
                });

                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase53.setBackgroundResource(R.drawable.fase53bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase52ConcluidaFacebook.equals("S")){

                caminho12.setBackgroundResource(R.drawable.caminho12);
                fase53.setBackgroundResource(R.drawable.fase53);

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF52.isLoaded()){

                            interstitialAdF52.show();

                        }else{

                            abrirTelaFase52(v);

                        }


                    }
                });

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 52 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase52.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase51ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 51 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF52.isLoaded()){

                                interstitialAdF52.show();

                            }else{

                                abrirTelaFase52(v);

                            }

                        }


                    }
                });

                caminho12.setBackgroundResource(R.drawable.caminho12bloq);
                fase53.setBackgroundResource(R.drawable.fase53bloq);

            }

        }

        // Block for phase 53. caminho13 and fase54 follow phase 53's flag, and a tap on fase53
        // needs phase 52 not to be stored as "N".
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase53ConcluidaUser.equals("S")){

                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase54.setBackgroundResource(R.drawable.fase54);

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase53(v);


                    }
                });

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 53 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase52ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 52 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase53(v);

                        }


                    }
                });

                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase54.setBackgroundResource(R.drawable.fase54bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase53ConcluidaFacebook.equals("S")){

                caminho13.setBackgroundResource(R.drawable.caminho13);
                fase54.setBackgroundResource(R.drawable.fase54);

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase53(v);

                    }
                });

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 53 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase53.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase52ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 52 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase53(v);

                        }


                    }
                });

                caminho13.setBackgroundResource(R.drawable.caminho13bloq);
                fase54.setBackgroundResource(R.drawable.fase54bloq);

            }

        }


        // Block for phase 54. caminho14 and fase55 follow phase 54's flag, and the fase54 listener
        // calls abrirTelaFase54 after the phase 53 gate.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase54ConcluidaUser.equals("S")){

                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase55.setBackgroundResource(R.drawable.fase55);

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase54(v);


                    }
                });

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 54 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase53ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 53 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase54(v);

                        }


                    }
                });

                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase55.setBackgroundResource(R.drawable.fase55bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase54ConcluidaFacebook.equals("S")){

                caminho14.setBackgroundResource(R.drawable.caminho14);
                fase55.setBackgroundResource(R.drawable.fase55);

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase54(v);

                    }
                });

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 54 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase54.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase53ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 53 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase54(v);

                        }


                    }
                });

                caminho14.setBackgroundResource(R.drawable.caminho14bloq);
                fase55.setBackgroundResource(R.drawable.fase55bloq);

            }

        }

        // Block for phase 55, ad-gated by interstitialAdF55, with the phase 54 gate placed before
        // the ad check.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase55ConcluidaUser.equals("S")){

                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase56.setBackgroundResource(R.drawable.fase56);

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF55.isLoaded()){

                            interstitialAdF55.show();

                        }else{

                            abrirTelaFase55(v);

                        }


                    }
                });

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 55 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: with fase54ConcluidaUser "N", the tap stops here with a toast
                        // and neither the ad nor Fase55Activity is shown.
                        if(fase54ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 54 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF55.isLoaded()){

                                interstitialAdF55.show();

                            }else{

                                abrirTelaFase55(v);

                            }


                        }


                    }
                });

                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase56.setBackgroundResource(R.drawable.fase56bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase55ConcluidaFacebook.equals("S")){

                caminho15.setBackgroundResource(R.drawable.caminho15);
                fase56.setBackgroundResource(R.drawable.fase56);

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF55.isLoaded()){

                            interstitialAdF55.show();

                        }else{

                            abrirTelaFase55(v);

                        }


                    }
                });

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 55 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase55.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase54ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 54 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF55.isLoaded()){

                                interstitialAdF55.show();

                            }else{

                                abrirTelaFase55(v);

                            }

                        }


                    }
                });

                caminho15.setBackgroundResource(R.drawable.caminho15bloq);
                fase56.setBackgroundResource(R.drawable.fase56bloq);

            }

        }

        // Block for phase 56. caminho16 and fase57 follow phase 56's flag, and its listener gates
        // on phase 55 and opens Fase56Activity.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase56ConcluidaUser.equals("S")){

                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase57.setBackgroundResource(R.drawable.fase57);

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase56(v);


                    }
                });

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 56 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase55ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 55 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase56(v);

                        }


                    }
                });

                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase57.setBackgroundResource(R.drawable.fase57bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase56ConcluidaFacebook.equals("S")){

                caminho16.setBackgroundResource(R.drawable.caminho16);
                fase57.setBackgroundResource(R.drawable.fase57);

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase56(v);

                    }
                });

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 56 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase56.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase55ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 55 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase56(v);

                        }


                    }
                });

                caminho16.setBackgroundResource(R.drawable.caminho16bloq);
                fase57.setBackgroundResource(R.drawable.fase57bloq);

            }

        }

        // Block for phase 57. caminho17 and fase58 follow phase 57's flag, and the fase57 listener
        // opens Fase57Activity through abrirTelaFase57.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase57ConcluidaUser.equals("S")){

                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase58.setBackgroundResource(R.drawable.fase58);

                fase58.setOnClickListener(new View.OnClickListener() {
                   @Override
                    public void onClick(View v) {

                        abrirTelaFase57(v);


                    }
                });

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 57 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase56ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 56 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase57(v);

                        }


                    }
                });

                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase58.setBackgroundResource(R.drawable.fase58bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase57ConcluidaFacebook.equals("S")){

                caminho17.setBackgroundResource(R.drawable.caminho17);
                fase58.setBackgroundResource(R.drawable.fase58);

                fase58.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase57(v);

                    }
                });

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 57 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase57.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase56ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 56 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase57(v);

                        }


                    }
                });

                caminho17.setBackgroundResource(R.drawable.caminho17bloq);
                fase58.setBackgroundResource(R.drawable.fase58bloq);

            }

        }

        // Block for phase 58, the last ad-gated phase, using interstitialAdF58 with
        // abrirTelaFase58 as the fallback.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase58ConcluidaUser.equals("S")){

                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase59.setBackgroundResource(R.drawable.fase59);

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF58.isLoaded()){

                            interstitialAdF58.show();

                        }else{

                            abrirTelaFase58(v);

                        }


                    }
                });

                fase58.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 58 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase58.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase57ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 57 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            // The ad is shown only when it has finished loading. Otherwise the
                            // phase opens at once, and the ad loaded in onCreate remains available
                            // for a later tap.
                            if(interstitialAdF58.isLoaded()){

                                interstitialAdF58.show();

                            }else{

                                abrirTelaFase58(v);

                            }

                        }


                    }
                });

                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase59.setBackgroundResource(R.drawable.fase59bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase58ConcluidaFacebook.equals("S")){

                caminho18.setBackgroundResource(R.drawable.caminho18);
                fase59.setBackgroundResource(R.drawable.fase59);

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(interstitialAdF58.isLoaded()){

                            interstitialAdF58.show();

                        }else{

                            abrirTelaFase58(v);

                        }


                    }
                });

                fase58.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 58 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase58.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase57ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 57 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            if(interstitialAdF58.isLoaded()){

                                interstitialAdF58.show();

                            }else{

                                abrirTelaFase58(v);

                            }

                        }


                    }
                });

                caminho18.setBackgroundResource(R.drawable.caminho18bloq);
                fase59.setBackgroundResource(R.drawable.fase59bloq);

            }

        }

        // Block for phase 59. caminho19 and fase60 follow phase 59's flag, and the final block
        // replaces the fase60 listener set here.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            if(fase59ConcluidaUser.equals("S")){

                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase60.setBackgroundResource(R.drawable.fase60);

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase59(v);


                    }
                });

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 59 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: with fase58ConcluidaUser "S" and fase59ConcluidaUser "N", the
                        // tap passes this test and abrirTelaFase59 starts Fase59Activity.
                        if(fase58ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 58 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase59(v);

                        }


                    }
                });

                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase60.setBackgroundResource(R.drawable.fase60bloq);

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase59ConcluidaFacebook.equals("S")){

                caminho19.setBackgroundResource(R.drawable.caminho19);
                fase60.setBackgroundResource(R.drawable.fase60);

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        abrirTelaFase59(v);

                    }
                });

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 59 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase59.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(fase58ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 58 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase59(v);

                        }


                    }
                });

                caminho19.setBackgroundResource(R.drawable.caminho19bloq);
                fase60.setBackgroundResource(R.drawable.fase60bloq);

            }

        }

        // Final block, for phase 60. It sets only the fase60 listener, since this screen has no
        // path segment or button after it. It also writes the point label one last time, and that
        // is the text the player sees.
        if (usuarioFacebook.equals("N")){

            pontosFacil.setText("  "+ptsFacilUser);

            // When phase 60 is done, its button only shows the completed toast, and nothing on
            // this screen starts its activity after that.
            if(fase60ConcluidaUser.equals("S")){

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 60  já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The gate for the last phase checks phase 59 with the same "N" test that
                        // every other gate uses.
                        if(fase59ConcluidaUser.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 59 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase60(v);

                        }


                    }
                });

            }

        }else{

            pontosFacil.setText("  "+ptsFacil);

            if(fase60ConcluidaFacebook.equals("S")){

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getApplicationContext(), "A Fase 60  já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

                    }
                });

            }else{

                fase60.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Other-branch gate, which reads fase59ConcluidaFacebook loaded in
                        // onCreate.
                        if(fase59ConcluidaFacebook.equals("N")){

                            Toast.makeText(getApplicationContext(), "A Fase 59 ainda não foi concluída! ",Toast.LENGTH_LONG ).show();

                        }else {

                            abrirTelaFase60(v);

                        }


                    }
                });

            }

        }

    }

    /**
     * The empty body skips super.onBackPressed, so the back key does not finish this activity.
     * voltar offers a way out by starting MenuPrincipalActivity.
     */
    @Override
    public void onBackPressed() {

        // Botão voltar desativado nesta tela

    }

    /**
     * Starts Fase41Activity only when phase 41 is stored as "N" in the selected set. It reloads
     * usuarioFacebook from DADOSUSUARIO first, but the completion flags it then reads are the
     * fields loaded in onCreate. Example: usuarioFacebook "N" with fase41ConcluidaUser "N" starts
     * the phase, while "S" shows the completed toast.
     */
    public void abrirTelaFase61(View view) {

        if (sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
            usuarioFacebook = sharedPreferencesDadosUsuario.getString("usuarioFacebook", "N");

        }

        if (usuarioFacebook.equals("N")){

            // Tests for "N", so any other string, not only "S", gets the completed toast.
            if (fase41ConcluidaUser.equals("N")){

                Intent intent = new Intent(getApplicationContext(), Fase41Activity.class);
                startActivity(intent);

            }else{

                Toast.makeText(getApplicationContext(), "A Fase 41 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

            }

        }else{

            if (fase41ConcluidaFacebook.equals("N")){

                Intent intent = new Intent(getApplicationContext(), Fase41Activity.class);
                startActivity(intent);

            }else{

                Toast.makeText(getApplicationContext(), "A Fase 41 já foi concluída! Vá para a próxima",Toast.LENGTH_LONG ).show();

            }

        }

    }

    /**
     * Builds and shows a modal popup from custompopupjogarnovamente on the shared myDialog. The
     * close text and btnNao only dismiss it, while btnfollow dismisses it and starts MainActivity.
     * Each call sets the content view again and attaches listeners to the new views, so repeated
     * calls do not stack listeners.
     */
    public void ShowPopupJogarNovamente() {

        // Tapping outside does not close the popup. The back key can still cancel it, because only
        // cancel-on-touch-outside is turned off.
        myDialog.setCanceledOnTouchOutside(false);

        myDialog.setContentView(R.layout.custompopupjogarnovamente);

        // These ids must exist in the popup layout, or the setText and setOnClickListener calls
        // below throw NullPointerException.
        txtclose =(TextView) myDialog.findViewById(R.id.txtclose);

        Button btnNao = (Button) myDialog.findViewById(R.id.btnNao);



        txtclose.setText("X");

        Button btnFollow =(Button) myDialog.findViewById(R.id.btnfollow);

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

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before MainActivity starts, so it is not still showing
                // here if the player comes back.
                myDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });

        // A transparent window background lets the popup layout's own shape show without the
        // dialog's default frame color around it.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    /**
     * Starts Fase42Activity. Like every abrirTela method from here down, it ignores the view
     * argument and does no completion check, so callers must apply the gate first, as the
     * listeners in onCreate do.
     */
    public void abrirTelaFase62(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase42Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase43Activity. The listeners in onCreate call it as the fallback when
     * interstitialAdF43 is not loaded.
     */
    public void abrirTelaFase63(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase43Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase64(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase44Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase65(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase45Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase46Activity, the fallback when interstitialAdF46 is not loaded.
     */
    public void abrirTelaFase66(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase46Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase67(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase47Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase68(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase48Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase49Activity, the fallback when interstitialAdF49 is not loaded.
     */
    public void abrirTelaFase69(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase49Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase50(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase50Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase51(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase51Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase52Activity, the fallback when interstitialAdF52 is not loaded.
     */
    public void abrirTelaFase52(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase52Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase53(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase53Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase54(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase54Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase55Activity, the fallback when interstitialAdF55 is not loaded.
     */
    public void abrirTelaFase55(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase55Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase56(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase56Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase57(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase57Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase58Activity, the fallback when interstitialAdF58 is not loaded.
     */
    public void abrirTelaFase58(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase58Activity.class);
        startActivity(intent);

    }

    public void abrirTelaFase59(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase59Activity.class);
        startActivity(intent);

    }

    /**
     * Starts Fase60Activity. The final block reaches it when phase 59 is not stored as "N" and
     * phase 60 is not "S".
     */
    public void abrirTelaFase60(View view) {

        Intent intent = new Intent(getApplicationContext(), Fase60Activity.class);
        startActivity(intent);

    }

    /**
     * Starts MenuPrincipalActivity. This method does not call finish on this activity.
     */
    public void voltar(View view) {

        //IR PARA MENU ANTERIOR
        Intent intent = new Intent(getApplicationContext(), MenuPrincipalActivity.class);
        startActivity(intent);

    }
}
