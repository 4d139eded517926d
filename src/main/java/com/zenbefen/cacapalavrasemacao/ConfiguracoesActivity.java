/*
 * Shows a settings screen whose action resets the player's score and stage progress, both on a
 * remote web service and in local SharedPreferences. onCreate loads a banner ad, opens the
 * preference files, builds a Volley queue and reads the stored player identifiers, which must
 * happen before any reset request is built. reiniciarPontuacao then sends one of two POST
 * requests, chosen by whether a nonzero idFacebook was stored. Each request sends its identifier
 * and a zero score in HTTP headers; its response handler parses a JSON array of Usuario objects
 * and, for each one with an id, rewrites scores and sets sixty stage flags to "N". The idUsuario
 * path writes stage keys ending in "User" and the PONTOSNIVELFACILUSER file, while the idFacebook
 * path writes unsuffixed stage keys and PONTOSNIVELFACIL.
 */
package com.zenbefen.cacapalavrasemacao;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen with two actions: a score reset that goes to the server first and a button that
 * returns to the main menu.
 */
public class ConfiguracoesActivity extends AppCompatActivity {

    /**
     * Handle on the DADOSUSUARIO file, read once in onCreate to recover idFacebook and idUsuario;
     * the response handlers write through a fresh editor on the same file name instead of this
     * field.
     */
    SharedPreferences sharedPreferencesDadosUsuario;
    /**
     * Name of the preference file holding the per-stage completion flags, stored as the strings
     * "N" and presumably others under keys "faseN" and "faseNUser" for N from 1 to 60.
     */
    private static final String ARQUIVO_PREFERENCIA = "FASES";
    /**
     * Each of these is assigned in onCreate from the same FASES file name, so within the process
     * they all refer to the same preferences object rather than to sixty separate stores.
     */
    SharedPreferences sharedPreferencesFaseUmConcluida, sharedPreferencesFase2Concluida, sharedPreferencesFase3Concluida, sharedPreferencesFase4Concluida, sharedPreferencesFase5Concluida, sharedPreferencesFase6Concluida, sharedPreferencesFase7Concluida, sharedPreferencesFase8Concluida
            , sharedPreferencesFase9Concluida, sharedPreferencesFase10Concluida, sharedPreferencesFase11Concluida, sharedPreferencesFase12Concluida, sharedPreferencesFase13Concluida, sharedPreferencesFase14Concluida, sharedPreferencesFase15Concluida, sharedPreferencesFase16Concluida
            , sharedPreferencesFase17Concluida, sharedPreferencesFase18Concluida, sharedPreferencesFase19Concluida, sharedPreferencesFase20Concluida, sharedPreferencesFase21Concluida, sharedPreferencesFase22Concluida, sharedPreferencesFase23Concluida, sharedPreferencesFase24Concluida
            , sharedPreferencesFase25Concluida, sharedPreferencesFase26Concluida, sharedPreferencesFase27Concluida, sharedPreferencesFase28Concluida, sharedPreferencesFase29Concluida, sharedPreferencesFase30Concluida, sharedPreferencesFase31Concluida, sharedPreferencesFase32Concluida
            , sharedPreferencesFase33Concluida, sharedPreferencesFase34Concluida, sharedPreferencesFase35Concluida, sharedPreferencesFase36Concluida, sharedPreferencesFase37Concluida, sharedPreferencesFase38Concluida, sharedPreferencesFase39Concluida, sharedPreferencesFase40Concluida
            , sharedPreferencesFase41Concluida, sharedPreferencesFase42Concluida, sharedPreferencesFase43Concluida, sharedPreferencesFase44Concluida, sharedPreferencesFase45Concluida, sharedPreferencesFase46Concluida, sharedPreferencesFase47Concluida, sharedPreferencesFase48Concluida
            , sharedPreferencesFase49Concluida, sharedPreferencesFase50Concluida, sharedPreferencesFase51Concluida, sharedPreferencesFase52Concluida, sharedPreferencesFase53Concluida, sharedPreferencesFase54Concluida, sharedPreferencesFase55Concluida, sharedPreferencesFase56Concluida
            , sharedPreferencesFase57Concluida, sharedPreferencesFase58Concluida, sharedPreferencesFase59Concluida, sharedPreferencesFase60Concluida;

    /**
     * File holding the player identifiers and the "pontos" total; both reset paths write "pontos"
     * here, so it is shared between them.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    /**
     * File for the points total written by the idFacebook reset path under the key "ptsFacil".
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
    /**
     * File for the points total written by the idUsuario reset path under the key "ptsFacilUser";
     * keeping it apart from PONTOSNIVELFACIL lets the two kinds of account hold separate totals.
     */
    private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
    /**
     * Like the fields above, every one of these is bound in onCreate to the FASES file, the same
     * store the reset handlers edit.
     */
    SharedPreferences sharedPreferencesFaseUmConcluidaUser, sharedPreferencesFase2ConcluidaUser, sharedPreferencesFase3ConcluidaUser, sharedPreferencesFase4ConcluidaUser, sharedPreferencesFase5ConcluidaUser, sharedPreferencesFase6ConcluidaUser, sharedPreferencesFase7ConcluidaUser, sharedPreferencesFase8ConcluidaUser
            , sharedPreferencesFase9ConcluidaUser, sharedPreferencesFase10ConcluidaUser, sharedPreferencesFase11ConcluidaUser, sharedPreferencesFase12ConcluidaUser, sharedPreferencesFase13ConcluidaUser, sharedPreferencesFase14ConcluidaUser, sharedPreferencesFase15ConcluidaUser, sharedPreferencesFase16ConcluidaUser
            , sharedPreferencesFase17ConcluidaUser, sharedPreferencesFase18ConcluidaUser, sharedPreferencesFase19ConcluidaUser, sharedPreferencesFase20ConcluidaUser, sharedPreferencesFase21ConcluidaUser, sharedPreferencesFase22ConcluidaUser, sharedPreferencesFase23ConcluidaUser, sharedPreferencesFase24ConcluidaUser
            , sharedPreferencesFase25ConcluidaUser, sharedPreferencesFase26ConcluidaUser, sharedPreferencesFase27ConcluidaUser, sharedPreferencesFase28ConcluidaUser, sharedPreferencesFase29ConcluidaUser, sharedPreferencesFase30ConcluidaUser, sharedPreferencesFase31ConcluidaUser, sharedPreferencesFase32ConcluidaUser
            , sharedPreferencesFase33ConcluidaUser, sharedPreferencesFase34ConcluidaUser, sharedPreferencesFase35ConcluidaUser, sharedPreferencesFase36ConcluidaUser, sharedPreferencesFase37ConcluidaUser, sharedPreferencesFase38ConcluidaUser, sharedPreferencesFase39ConcluidaUser, sharedPreferencesFase40ConcluidaUser
            , sharedPreferencesFase41ConcluidaUser, sharedPreferencesFase42ConcluidaUser, sharedPreferencesFase43ConcluidaUser, sharedPreferencesFase44ConcluidaUser, sharedPreferencesFase45ConcluidaUser, sharedPreferencesFase46ConcluidaUser, sharedPreferencesFase47ConcluidaUser, sharedPreferencesFase48ConcluidaUser
            , sharedPreferencesFase49ConcluidaUser, sharedPreferencesFase50ConcluidaUser, sharedPreferencesFase51ConcluidaUser, sharedPreferencesFase52ConcluidaUser, sharedPreferencesFase53ConcluidaUser, sharedPreferencesFase54ConcluidaUser, sharedPreferencesFase55ConcluidaUser, sharedPreferencesFase56ConcluidaUser
            , sharedPreferencesFase57ConcluidaUser, sharedPreferencesFase58ConcluidaUser, sharedPreferencesFase59ConcluidaUser, sharedPreferencesFase60ConcluidaUser;
    /**
     * Server-side player id sent in the "ID" header of the idUsuario reset; it stays 0 when
     * DADOSUSUARIO has no "idUsuario" key.
     */
    Long idUsuario = 0L;

    /**
     * Identifier that selects the reset path: any nonzero value sends the idFacebook request, 0
     * (the default, kept when the key is absent) sends the idUsuario request.
     */
    Long idFacebook = 0L;

    /**
     * Defaults of "N" match the value the reset handlers write into the stored stage keys, so
     * these in-memory copies start in the reset state.
     */
    String faseUmConcluidaFacebook = "N", fase2ConcluidaFacebook = "N", fase3ConcluidaFacebook = "N", fase4ConcluidaFacebook = "N", fase5ConcluidaFacebook = "N", fase6ConcluidaFacebook = "N", fase7ConcluidaFacebook = "N", fase8ConcluidaFacebook = "N"
            , fase9ConcluidaFacebook = "N", fase10ConcluidaFacebook = "N", fase11ConcluidaFacebook = "N", fase12ConcluidaFacebook = "N", fase13ConcluidaFacebook = "N", fase14ConcluidaFacebook = "N", fase15ConcluidaFacebook = "N", fase16ConcluidaFacebook = "N"
            , fase17ConcluidaFacebook = "N", fase18ConcluidaFacebook = "N", fase19ConcluidaFacebook = "N", fase20ConcluidaFacebook = "N";


    String faseUmConcluidaUser = "N", fase2ConcluidaUser = "N", fase3ConcluidaUser = "N", fase4ConcluidaUser = "N", fase5ConcluidaUser = "N", fase6ConcluidaUser = "N", fase7ConcluidaUser = "N", fase8ConcluidaUser = "N"
            , fase9ConcluidaUser = "N", fase10ConcluidaUser = "N", fase11ConcluidaUser = "N", fase12ConcluidaUser = "N", fase13ConcluidaUser = "N", fase14ConcluidaUser = "N", fase15ConcluidaUser = "N", fase16ConcluidaUser = "N"
            , fase17ConcluidaUser = "N", fase18ConcluidaUser = "N", fase19ConcluidaUser = "N", fase20ConcluidaUser = "N";

    String fase21ConcluidaFacebook = "N", fase22ConcluidaFacebook = "N", fase23ConcluidaFacebook = "N", fase24ConcluidaFacebook = "N", fase25ConcluidaFacebook = "N", fase26ConcluidaFacebook = "N", fase27ConcluidaFacebook = "N", fase28ConcluidaFacebook = "N"
            , fase29ConcluidaFacebook = "N", fase30ConcluidaFacebook = "N", fase31ConcluidaFacebook = "N", fase32ConcluidaFacebook = "N", fase33ConcluidaFacebook = "N", fase34ConcluidaFacebook = "N", fase35ConcluidaFacebook = "N", fase36ConcluidaFacebook = "N"
            , fase37ConcluidaFacebook = "N", fase38ConcluidaFacebook = "N", fase39ConcluidaFacebook = "N", fase40ConcluidaFacebook = "N";
    String fase21ConcluidaUser = "N", fase22ConcluidaUser = "N", fase23ConcluidaUser = "N", fase24ConcluidaUser = "N", fase25ConcluidaUser = "N", fase26ConcluidaUser = "N", fase27ConcluidaUser = "N", fase28ConcluidaUser = "N"
            , fase29ConcluidaUser = "N", fase30ConcluidaUser = "N", fase31ConcluidaUser = "N", fase32ConcluidaUser = "N", fase33ConcluidaUser = "N", fase34ConcluidaUser = "N", fase35ConcluidaUser = "N", fase36ConcluidaUser = "N"
            , fase37ConcluidaUser = "N", fase38ConcluidaUser = "N", fase39ConcluidaUser = "N", fase40ConcluidaUser = "N";
    String fase41ConcluidaFacebook = "N", fase42ConcluidaFacebook = "N", fase43ConcluidaFacebook = "N", fase44ConcluidaFacebook = "N", fase45ConcluidaFacebook = "N", fase46ConcluidaFacebook = "N", fase47ConcluidaFacebook = "N", fase48ConcluidaFacebook = "N"
            , fase49ConcluidaFacebook = "N", fase50ConcluidaFacebook = "N", fase51ConcluidaFacebook = "N", fase52ConcluidaFacebook = "N", fase53ConcluidaFacebook = "N", fase54ConcluidaFacebook = "N", fase55ConcluidaFacebook = "N", fase56ConcluidaFacebook = "N"
            , fase57ConcluidaFacebook = "N", fase58ConcluidaFacebook = "N", fase59ConcluidaFacebook = "N", fase60ConcluidaFacebook = "N";
    String fase41ConcluidaUser = "N", fase42ConcluidaUser = "N", fase43ConcluidaUser = "N", fase44ConcluidaUser = "N", fase45ConcluidaUser = "N", fase46ConcluidaUser = "N", fase47ConcluidaUser = "N", fase48ConcluidaUser = "N"
            , fase49ConcluidaUser = "N", fase50ConcluidaUser = "N", fase51ConcluidaUser = "N", fase52ConcluidaUser = "N", fase53ConcluidaUser = "N", fase54ConcluidaUser = "N", fase55ConcluidaUser = "N", fase56ConcluidaUser = "N"
            , fase57ConcluidaUser = "N", fase58ConcluidaUser = "N", fase59ConcluidaUser = "N", fase60ConcluidaUser = "N";

    /**
     * Created in onCreate and used only inside the response callbacks to map each array element to
     * a Usuario; it must exist before any request can complete.
     */
    private Gson gson;
    /**
     * Turns the raw response string into a JSON tree; the callbacks cast the result to JsonArray,
     * so a response that is not an array fails there and lands in the catch block.
     */
    private JsonParser jsonParser;

    private Constantes constantes;
    /**
     * Banner ad view looked up from the layout in onCreate.
     */
    AdView mAdview;
    /**
     * Volley queue shared by both reset requests; created in onCreate and stopped in onDestroy.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView and before any view lookup so the activity is fully
        // initialised.
        super.onCreate(savedInstanceState);
        // Inflates the layout that provides adViewMain; findViewById below returns null if it runs
        // before this line.
        setContentView(R.layout.activity_configuracoes);

        // Initialises the mobile ads SDK with the app id before the first ad request is made from
        // this screen.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The layout must contain a view with id adViewMain, otherwise loadAd below throws a
        // NullPointerException.
        mAdview = findViewById(R.id.adViewMain);
        // An AdRequest built with no extra targeting; the ad loads asynchronously and does not
        // block onCreate.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdview.loadAd(adRequest);

        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        // Android caches SharedPreferences per file name, so this and the following calls return
        // the same FASES instance; assigning it to many fields does not open the file many times.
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
        sharedPreferencesFase21Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase21ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase22Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase22ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase23Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase23ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase24Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase24ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase25Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase25ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase26Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase26ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase27Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase27ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase28Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase28ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase29Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase29ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase30Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase30ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase31Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase31ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase32Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase32ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase33Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase33ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase34Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase34ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase35Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase35ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase36Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase36ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase37Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase37ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase38Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase38ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase39Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase39ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase40Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesFase40ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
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

        // Parser and Gson are built before the queue, so the response callbacks, which can only
        // run after a request is added, always find them set.
        jsonParser = new JsonParser();
        gson = new Gson();

        // The queue is built on the application context, so it is not tied to this activity's view
        // hierarchy. It is stopped in onDestroy so its dispatcher threads do not outlive the activity.
        queue = Volley.newRequestQueue(getApplicationContext());

        // contains guards the read so that a missing key leaves idFacebook at its 0L default
        // rather than relying on getLong's fallback.
        if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
            // getLong returns a primitive long; Long.valueOf boxes it to match the Long field,
            // whose value later goes into the ID_FACEBOOK header via toString.
            idFacebook = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idFacebook", 0));
        }
        // Same pattern for the local account id: absent key keeps 0L, which is then sent as "0" in
        // the ID header if the idUsuario path is taken.
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            // Reads the id the idUsuario reset handler writes back into DADOSUSUARIO after a
            // successful response.
            idUsuario = Long.valueOf(sharedPreferencesDadosUsuario.getLong("idUsuario", 0));
        }

    }

    /**
     * Sends the reset for an account identified by idUsuario; the request is asynchronous, so this
     * returns at once and the local data changes only when a parsable response arrives.
     */
    private void atualizarDadosUser() {

        // POST to the web service base URL from the string resource plus the PHP script name; no
        // body parameters are supplied, so all request data travels in the headers built in
        // getHeaders.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Expected shape is a JSON array; malformed text throws from parse and a
                    // non-array top-level value throws ClassCastException, both caught below. An
                    // empty array skips the loop, so nothing is written and no Toast appears.
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    // Every element is handled independently; an array of two valid users repeats
                    // all the writes below twice and shows two success Toasts, with the last
                    // element's values winning.
                    for (int i = 0; i < array.size(); i++) {
                        // Maps one element to Usuario by field name; fields missing from the JSON
                        // stay null in the object.
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                        // A null id means the server did not return a usable player, so that
                        // element is skipped and local data stays as it was.
                        if (usuario.getId() != null) {


                            // A fresh editor per file; nothing is saved until its commit, which
                            // writes synchronously to disk on this main-thread callback.
                            SharedPreferences.Editor editorDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            // Stores the id from the server so the next visit's onCreate reads it
                            // back into idUsuario.
                            editorDadosUsuario.putLong("idUsuario", new Long(usuario.getId()));
                            // The idUsuario path always stores 0 for the shared "pontos" key,
                            // independent of what the server returned.
                            editorDadosUsuario.putLong("pontos", new Long(0));
                            editorDadosUsuario.commit();

                            SharedPreferences.Editor editorPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                            // Unlike "pontos" above, this total comes from the server's response,
                            // so if the server echoes the PONTOS header value of 0 this becomes 0.
                            editorPontosNivelFacilUser.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                            editorPontosNivelFacilUser.commit();

                            // Clears progress only for the keys with the "User" suffix; the
                            // unsuffixed keys used by the idFacebook path are left untouched.
                            SharedPreferences.Editor editorFases = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            // Stages 1 to 60 are all set to "N"; if the game gains more stages,
                            // this list and the one in atualizarDadosFacebook must grow with it or
                            // the extra stages keep their old state.
                            editorFases.putString("fase1User", "N");
                            editorFases.putString("fase2User", "N");
                            editorFases.putString("fase3User", "N");
                            editorFases.putString("fase4User", "N");
                            editorFases.putString("fase5User", "N");
                            editorFases.putString("fase6User", "N");
                            editorFases.putString("fase7User", "N");
                            editorFases.putString("fase8User", "N");
                            editorFases.putString("fase9User", "N");
                            editorFases.putString("fase10User", "N");
                            editorFases.putString("fase11User", "N");
                            editorFases.putString("fase12User", "N");
                            editorFases.putString("fase13User", "N");
                            editorFases.putString("fase14User", "N");
                            editorFases.putString("fase15User", "N");
                            editorFases.putString("fase16User", "N");
                            editorFases.putString("fase17User", "N");
                            editorFases.putString("fase18User", "N");
                            editorFases.putString("fase19User", "N");
                            editorFases.putString("fase20User", "N");
                            editorFases.putString("fase21User", "N");
                            editorFases.putString("fase22User", "N");
                            editorFases.putString("fase23User", "N");
                            editorFases.putString("fase24User", "N");
                            editorFases.putString("fase25User", "N");
                            editorFases.putString("fase26User", "N");
                            editorFases.putString("fase27User", "N");
                            editorFases.putString("fase28User", "N");
                            editorFases.putString("fase29User", "N");
                            editorFases.putString("fase30User", "N");
                            editorFases.putString("fase31User", "N");
                            editorFases.putString("fase32User", "N");
                            editorFases.putString("fase33User", "N");
                            editorFases.putString("fase34User", "N");
                            editorFases.putString("fase35User", "N");
                            editorFases.putString("fase36User", "N");
                            editorFases.putString("fase37User", "N");
                            editorFases.putString("fase38User", "N");
                            editorFases.putString("fase39User", "N");
                            editorFases.putString("fase40User", "N");
                            editorFases.putString("fase41User", "N");
                            editorFases.putString("fase42User", "N");
                            editorFases.putString("fase43User", "N");
                            editorFases.putString("fase44User", "N");
                            editorFases.putString("fase45User", "N");
                            editorFases.putString("fase46User", "N");
                            editorFases.putString("fase47User", "N");
                            editorFases.putString("fase48User", "N");
                            editorFases.putString("fase49User", "N");
                            editorFases.putString("fase50User", "N");
                            editorFases.putString("fase51User", "N");
                            editorFases.putString("fase52User", "N");
                            editorFases.putString("fase53User", "N");
                            editorFases.putString("fase54User", "N");
                            editorFases.putString("fase55User", "N");
                            editorFases.putString("fase56User", "N");
                            editorFases.putString("fase57User", "N");
                            editorFases.putString("fase58User", "N");
                            editorFases.putString("fase59User", "N");
                            editorFases.putString("fase60User", "N");
                            // One commit for all sixty flags, so they are written to disk
                            // together.
                            editorFases.commit();

                            // Shown only after all three files are committed, once per element
                            // that passed the id check.
                            Toast.makeText(getApplicationContext(), "Pontuação zerada com sucesso!", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {

                    // Covers parse and cast failures and any exception from the writes above;
                    // writes committed before the failure stay saved, so a failure midway can
                    // leave partial results.
                    Toast.makeText(ConfiguracoesActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();


                }
            }
        }, new Response.ErrorListener() {
            // Volley calls this for network failures, timeouts and HTTP error statuses; in that
            // case no local preference is changed.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ConfiguracoesActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // The PATH header names the server operation; the script uses it together with the
                // ID header to find the player.
                headers.put("PATH", "updateJogadorUser");
                headers.put("ID", idUsuario.toString());
                // Score to store on the server is always sent as the literal "0"; this is what
                // makes the request a reset.
                headers.put("PONTOS", "0");
                return headers;

            }
        };
        // Queued requests run on Volley's worker threads, and the listeners above run back on the
        // main thread once the response or error arrives.
        queue.add(jsonObjectRequest);
    }

    /**
     * Mirror of atualizarDadosUser for accounts identified by idFacebook, differing in script
     * name, headers, the file and keys it writes, and where "pontos" comes from.
     */
    private void atualizarDadosFacebook() {

        // Same request shape as the idUsuario path: POST with an empty body and data carried only
        // in headers.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice) + "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Same parsing contract as the idUsuario path: non-JSON or non-array responses
                    // go to the catch block and an empty array changes nothing.
                    JsonArray array = (JsonArray) jsonParser.parse(response);
                    for (int i = 0; i < array.size(); i++) {
                        Usuario usuario = gson.fromJson(array.get(i), Usuario.class);
                        // Elements without an id are skipped, so a response listing no valid
                        // player leaves all local data unchanged.
                        if (usuario.getId() != null) {


                            SharedPreferences.Editor editorDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                            // Rewrites the stored identifier from the server's id_facebook field,
                            // which is what onCreate reads next time to choose this path again.
                            editorDadosUsuario.putLong("idFacebook", new Long(usuario.getId_facebook()));
                            // Here "pontos" takes the server's value rather than a fixed 0, unlike
                            // the idUsuario path; with a server that stores the sent PONTOS of 0
                            // both paths end at 0.
                            editorDadosUsuario.putLong("pontos", new Long(usuario.getPontos()));
                            editorDadosUsuario.commit();

                            SharedPreferences.Editor editorPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                            // Same server value as "pontos", stored in the file specific to this
                            // path under "ptsFacil".
                            editorPontosNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
                            editorPontosNivelFacil.commit();

                            // Resets only the unsuffixed stage keys; the "User" keys written by
                            // the other path keep their values.
                            SharedPreferences.Editor editorFases = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                            editorFases.putString("fase1", "N");
                            editorFases.putString("fase2", "N");
                            editorFases.putString("fase3", "N");
                            editorFases.putString("fase4", "N");
                            editorFases.putString("fase5", "N");
                            editorFases.putString("fase6", "N");
                            editorFases.putString("fase7", "N");
                            editorFases.putString("fase8", "N");
                            editorFases.putString("fase9", "N");
                            editorFases.putString("fase10", "N");
                            editorFases.putString("fase11", "N");
                            editorFases.putString("fase12", "N");
                            editorFases.putString("fase13", "N");
                            editorFases.putString("fase14", "N");
                            editorFases.putString("fase15", "N");
                            editorFases.putString("fase16", "N");
                            editorFases.putString("fase17", "N");
                            editorFases.putString("fase18", "N");
                            editorFases.putString("fase19", "N");
                            editorFases.putString("fase20", "N");
                            editorFases.putString("fase21", "N");
                            editorFases.putString("fase22", "N");
                            editorFases.putString("fase23", "N");
                            editorFases.putString("fase24", "N");
                            editorFases.putString("fase25", "N");
                            editorFases.putString("fase26", "N");
                            editorFases.putString("fase27", "N");
                            editorFases.putString("fase28", "N");
                            editorFases.putString("fase29", "N");
                            editorFases.putString("fase30", "N");
                            editorFases.putString("fase31", "N");
                            editorFases.putString("fase32", "N");
                            editorFases.putString("fase33", "N");
                            editorFases.putString("fase34", "N");
                            editorFases.putString("fase35", "N");
                            editorFases.putString("fase36", "N");
                            editorFases.putString("fase37", "N");
                            editorFases.putString("fase38", "N");
                            editorFases.putString("fase39", "N");
                            editorFases.putString("fase40", "N");
                            editorFases.putString("fase41", "N");
                            editorFases.putString("fase42", "N");
                            editorFases.putString("fase43", "N");
                            editorFases.putString("fase44", "N");
                            editorFases.putString("fase45", "N");
                            editorFases.putString("fase46", "N");
                            editorFases.putString("fase47", "N");
                            editorFases.putString("fase48", "N");
                            editorFases.putString("fase49", "N");
                            editorFases.putString("fase50", "N");
                            editorFases.putString("fase51", "N");
                            editorFases.putString("fase52", "N");
                            editorFases.putString("fase53", "N");
                            editorFases.putString("fase54", "N");
                            editorFases.putString("fase55", "N");
                            editorFases.putString("fase56", "N");
                            editorFases.putString("fase57", "N");
                            editorFases.putString("fase58", "N");
                            editorFases.putString("fase59", "N");
                            editorFases.putString("fase60", "N");
                            // All sixty unsuffixed flags are committed together before the success
                            // Toast is shown.
                            editorFases.commit();

                            Toast.makeText(getApplicationContext(), "Pontuação zerada com sucesso!", Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (Exception e) {

                    // Any exception while parsing or writing ends here; files already committed in
                    // this element's pass keep their new values.
                    Toast.makeText(ConfiguracoesActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP error failures arrive here, and no preference file is
                // touched.
                Toast.makeText(ConfiguracoesActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("PATH", "updateJogadorFacebook");
                // Sent in its own header name, ID_FACEBOOK, so the server can tell which kind of
                // account it is updating.
                headers.put("ID_FACEBOOK", idFacebook.toString());
                headers.put("PONTOS", "0");
                return headers;

            }
        };
        // Adding to the queue is all that happens synchronously; the result is known only in the
        // listeners.
        queue.add(jsonObjectRequest);
    }

    /**
     * Its single View parameter lets the layout bind it as a click handler. The choice rests on
     * idFacebook alone: for example, idFacebook 0 with idUsuario 42 sends the idUsuario request
     * with ID "42"; idFacebook 7 sends the other request even if idUsuario is also set.
     */
    public void reiniciarPontuacao(View view) {
        // idFacebook is unboxed and compared numerically with 0.
        if (idFacebook != 0) {
            atualizarDadosFacebook();
        } else {

            atualizarDadosUser();
        }
    }


    /**
     * Click handler that opens the main menu; finish() is not called, so this activity is not
     * closed here.
     */
    public void voltar(View view) {
        // The intent is built with the application context rather than this activity.
        Intent intent = new Intent(getApplicationContext(), MenuPrincipalActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // queue is null only if onCreate did not reach the line that builds it, so the check
        // avoids a NullPointerException during teardown.
        if (queue != null) {
            queue.stop();
        }
        // Called after stopping the queue so the activity's own teardown runs last.
        super.onDestroy();
    }
}
