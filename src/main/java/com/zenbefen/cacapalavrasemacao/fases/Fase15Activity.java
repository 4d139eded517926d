/*
 * Runs one timed word-search level: a fixed 10x10 letter grid with five hidden words, a countdown,
 * ad-backed extra time and a server update of the player's score on completion. onCreate reads
 * stored points and ids from SharedPreferences, wires the grid view and starts a CountDownTimer.
 * Each tick feeds updateCountDownText, which opens the out-of-time dialog near zero. Each word the
 * grid reports is matched forward or reversed, marked once and counted. The fifth distinct hit
 * snapshots the remaining time and posts the score through Volley to one of two endpoints, chosen
 * by whether a nonzero idFacebook is stored; the response handler saves the returned points and
 * marks the level done before ShowPopupSucesso shows the breakdown.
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
 * Also serves as the rewarded-video listener; only the close callback acts, and the other rewarded
 * callbacks have empty bodies.
 */
public class Fase15Activity extends AppCompatActivity implements RewardedVideoAdListener{
	
	/**
	 * Handles to four preference files, opened in onCreate with the names below; the response
	 * handlers reopen the same files by name to write results.
	 */
	SharedPreferences sharedPreferencesFase15Concluida;
	SharedPreferences sharedPreferencesPontosNivelFacil;
	SharedPreferences sharedPreferencesPontosNivelFacilUser;
	SharedPreferences sharedPreferencesDadosUsuario;
	
	
	Dialog myDialog;
	Dialog myDialogTempo;
	
	
	RequestQueue queue;
	
	/**
	 * File names for the four handles above; atualizarDadosUser and atualizarDadosFacebook open
	 * the same names again when they store the server's answer.
	 */
	private static final String ARQUIVO_PREFERENCIA = "FASES";
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
	private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
	
	
	private char[][] letters = new char[][]{
                "PRCKXLYFDJ".toCharArray(),
                "AGHCQOGSMA".toCharArray(),
                "SWBHMQSEBJ".toCharArray(),
                "SEIXCUEGLS".toCharArray(),
                "AYFSFMVUUN".toCharArray(),
                "PLSINGARCQ".toCharArray(),
                "OFAMLNNARB".toCharArray(),
                "RAMCAAPNJT".toCharArray(),
                "TYBVSMSÇEJ".toCharArray(),
                "ERCDAEVADA".toCharArray()
        };     
	
	/**
	 * Server-side user id, read from DADOSUSUARIO in onCreate and sent as ID by
	 * atualizarDadosUser; stays 0 if the key was never stored.
	 */
	Long idUsuario = 0L;
	

	/**
	 * Level time limit: 300000 ms is five minutes, used on a fresh start and when extra time is
	 * granted with no ad loaded; the 30000 ms extra is granted after an ad is closed.
	 */
	private static final long COUNTDOWN_TEMPO = 300000;
	private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
	private TextView textViewCountDown;
	private CountDownTimer countDownTimer;
	/**
	 * Remaining time, refreshed on each tick, saved across recreation under KEY_MILLIS_LEFT, and
	 * the starting value for every new timer that startCountDown builds.
	 */
	private long timeLeftInMillis;
	/**
	 * Text colors captured in onCreate before any red is applied, so the countdown can return to
	 * them when time rises back above 10 s after extra time.
	 */
	private ColorStateList textColorDefaultCd;
	private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
	
    private InterstitialAd mInterstitialAdVideo;
    
    private RewardedVideoAd mRewardedVideoAd;
    
	TextView txtclose;

	private Button avancar;
 

	/*Palavras Econtradas*/
	String nomeUsuarioC = "";
	List<Usuario> usuarios = new ArrayList<>();
	private JsonParser jsonParser;
	private Gson gson;
	/**
	 * Score sent to the server, recomputed inside each request's getHeaders from the time
	 * snapshot, the 75-point bonus, the stored level points and pontosAjuda.
	 */
	private Long pontuacao = 0L;
	/**
	 * Help penalty: starts at 0 and drops by 10 each time ShowPopupAjuda opens, so it is zero or
	 * negative when added into the score.
	 */
	private Long pontosAjuda = 0L;
	Long idFacebook = 0L;
	/**
	 * Points stored before this level, one per account kind; loaded once in onCreate, they form
	 * the base of the score and the old-points value on the success dialog.
	 */
	Long ptsNivelFacil =  0L;
	Long ptsNivelFacilUser =  0L;
	/**
	 * One flag per word; a word's counter increment and strike-through run only on its first find,
	 * so selecting the same word again changes nothing.
	 */
	private boolean achoPalavra1 = false;
	private boolean achoPalavra2 = false;
	private boolean achoPalavra3 = false;
	private boolean achoPalavra4 = false;
	private boolean achoPalavra5 = false;	
	/**
	 * Words to find; each must match a path in the grid set in onCreate, and the Word entries
	 * there place them.
	 */
	String PALAVRA1 = "NAVES";
	String PALAVRA2 = "ESCALA";
	String PALAVRA3 = "FILAS";	
	String PALAVRA4 = "PASSAPORTE";	
	String PALAVRA5 = "SEGURANÇA";	
	/**
	 * Number of distinct words found; reaching 5 ends the level.
	 */
	int contadorAcerto = 0;
	/**
	 * Set once on completion: it stops a second server update and freezes the countdown text and
	 * its popups in updateCountDownText.
	 */
	boolean faseConcluida = false;	
	private ProcuraPalavraView wordsGrid;	
	private MediaPlayer mediaPlayer;
	/**
	 * Remaining milliseconds at the moment the fifth word was found; both score formulas and the
	 * success dialog divide it by 1000 to get seconds.
	 */
	private long timeFinal = 0;
	private Constantes constantes;
	
	/**Voltar Menu Principal **/
	TextView menuPrincipal;      
	
	AdView mAdview;

	/**Palavras ****/
	TextView palavra1, palavra2, palavra3, palavra4, palavra5;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so the title
        // removal and full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

/*Json Parser*/  
		jsonParser = new JsonParser();
		gson = new Gson();

		
        // Fallback ad for extra time, shown by ShowPopup only when the rewarded video is not
        // loaded.
        mInterstitialAdVideo = new InterstitialAd(this);
        mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdVideo.loadAd(adRequest);
        // Closing the interstitial grants the same 30 s as closing the rewarded video and reloads
        // the ad so it can be offered again on the next timeout.
        mInterstitialAdVideo.setAdListener(new AdListener() {
            public void onAdClosed() {            	
            	myDialogTempo.dismiss();
        		timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
        		startCountDown();        		
        		AdRequest adRequest = new AdRequest.Builder()
                .build();
        		mInterstitialAdVideo.loadAd(adRequest);
            }
        });	
        
        myDialog = new Dialog(this);  
        myDialogTempo = new Dialog(this);

        sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
        sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
    	sharedPreferencesFase15Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
        
        if(sharedPreferencesFase15Concluida.contains("fase15")){
        	sharedPreferencesFase15Concluida.getString("fase15","");
        }
        
        // Missing keys leave these fields at their 0L defaults, which the score formulas then add
        // as zero.
        if (sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
        	ptsNivelFacil =  sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
		}
        
        if (sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")) {
        	ptsNivelFacilUser =  sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser", 0);
		}
        
        // One request queue for this activity, stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        
	    if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
	       	 idUsuario =  sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
	   	}
	    
	    if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
	       	idFacebook =  sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
	    }	
	    
        /*****ADS*******/
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

	  mAdview = findViewById(R.id.adView);
       
		AdRequest adRequest3 = new AdRequest.Builder()
		.build();
                
        mAdview.loadAd(adRequest3);	
		
		// The activity itself is the listener, so onRewardedVideoAdClosed is what grants extra
		// time after this video.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
	
		mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
		/*****Fim ADS*******/
		
		/*Tempo Limite da Fase*/
        textViewCountDown = findViewById(R.id.text_view_countdown);
        textColorDefaultCd = textViewCountDown.getTextColors();
      
        
        menuPrincipal = findViewById(R.id.menuPrincipal);
        avancar = findViewById(R.id.btnfollow);
       
        
        // A fresh start gets the full five minutes; after recreation only the text is refreshed
        // here from the saved value, and the timer itself is started by the startCountDown call
        // below.
        if (savedInstanceState == null) {
            timeLeftInMillis = COUNTDOWN_TEMPO;
            startCountDown();        	
        } else {
        	   timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
               updateCountDownText();
        }

        /*Voltar Menu Principal*/
       menuPrincipal.setOnClickListener(new View.OnClickListener() {
    	   	
            public void onClick(View v) {
            
            	if(myDialogTempo != null)
            	myDialogTempo.dismiss();
            	
            	Intent i = new Intent(getApplicationContext(), MenuActivity.class);
    			startActivity(i);
            }
        });
		 
        // Runs on both paths: startCountDown cancels any timer already running and builds a new
        // one from timeLeftInMillis, so a restored value resumes counting from where it was saved.
        startCountDown();
				  
      /*Texto das Palavras*/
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
        
        wordsGrid.setTypeface(FontManager.getTypeface(Fase15Activity.this, 
                "fonts/PoynterText_RomanOne.ttf"));
           
        // Ten rows of ten letters; rows and columns are indexed from 0 in the Word placements
        // below.
        wordsGrid.setLetters(new char[][]{
        		
                "PRCKXLYFDJ".toCharArray(),
                "AGHCQOGSMA".toCharArray(),
                "SWBHMQSEBJ".toCharArray(),
                "SEIXCUEGLS".toCharArray(),
                "AYFSFMVUUN".toCharArray(),
                "PLSINGARCQ".toCharArray(),
                "OFAMLNNARB".toCharArray(),
                "RAMCAAPNJT".toCharArray(),
                "TYBVSMSÇEJ".toCharArray(),
                "ERCDAEVADA".toCharArray()
                
        });    
        
        // The four numbers of each Word line up with this grid as start row, start column, end
        // row, end column: NAVES runs from (6,6) up to (2,6), reading N,A,V,E,S up column 6, and
        // ESCALA runs diagonally from (9,5) to (4,0).
        wordsGrid.setWords(
        		 		
  	          new Word(PALAVRA1, Constantes.MOSTRAR_RESULTADO, 6, 6, 2, 6), 
  	          new Word(PALAVRA2, Constantes.MOSTRAR_RESULTADO, 9, 5, 4, 0), 
  	          new Word(PALAVRA3, Constantes.MOSTRAR_RESULTADO, 4, 2, 8, 6),
  	          new Word(PALAVRA4, Constantes.MOSTRAR_RESULTADO, 0, 0, 9, 0),
  	          new Word(PALAVRA5, Constantes.MOSTRAR_RESULTADO, 1, 7, 9, 7)

        );
        
    	if(contadorAcerto != 5){	
    		// Called by the grid view with the letters the player selected; each call checks the
    		// five words in order and stops at the first match.
    		wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
                 public void wordFound(String searchedWord) {
                 	
                 	// Reversed forms let a selection made from the last letter to the first count
                 	// too: ESCALA read backwards arrives as ALACSE.
                 	String PALAVRA1_INV = new StringBuilder(PALAVRA1).reverse().toString();
                 	String PALAVRA2_INV = new StringBuilder(PALAVRA2).reverse().toString();
                 	String PALAVRA3_INV = new StringBuilder(PALAVRA3).reverse().toString();
                 	String PALAVRA4_INV = new StringBuilder(PALAVRA4).reverse().toString();
                 	String PALAVRA5_INV = new StringBuilder(PALAVRA5).reverse().toString();
                 	
                 	
                 	// Once every flag is set the counter is forced to 5, whatever it held.
                 	if(achoPalavra1 && achoPalavra2 && achoPalavra3 && achoPalavra4 && achoPalavra5){
                 		contadorAcerto = 5; 
                 	}
                 	
                 		// endsWith rather than equals means a selection that ends with the word,
                 		// such as extra letters before NAVES, also counts; the else-if chain means
                 		// one call marks at most one word.
                 		if(searchedWord.endsWith(PALAVRA1) || searchedWord.endsWith(PALAVRA1_INV)){                 			
                 			if(!achoPalavra1){
                 				contadorAcerto++;                			
                 				palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                 				palavra1.setBackgroundResource(R.color.colorAccent);
                 				showToast(PALAVRA1);
                 				somAcerto();	                				
                 				}
                 			// Setting the flag after the block keeps later matches of this word
                 			// from counting again.
                 			achoPalavra1 = true;
                 		}else if(searchedWord.endsWith(PALAVRA2) || searchedWord.endsWith(PALAVRA2_INV) ){                			
              			  if(!achoPalavra2){
                 				  contadorAcerto++;
                 				  palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                 				  palavra2.setBackgroundResource(R.color.colorAccent);
                 				  showToast(PALAVRA2);
                 				  somAcerto(); 
                 				}
              			  achoPalavra2 = true; 
                 		 }else if(searchedWord.endsWith(PALAVRA3) || searchedWord.endsWith(PALAVRA3_INV)){                			
                 			  if(!achoPalavra3){
                 				  contadorAcerto++;
                 				  palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                 				  palavra3.setBackgroundResource(R.color.colorAccent);
                 				  showToast(PALAVRA3);
                 				  somAcerto(); 
                 				}
                 			  achoPalavra3 = true;  
                 		 }else if(searchedWord.endsWith(PALAVRA4) || searchedWord.endsWith(PALAVRA4_INV)){                			
                 			 if(!achoPalavra4){
                 				contadorAcerto++;
                 				palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                 				palavra4.setBackgroundResource(R.color.colorAccent);
                 				showToast(PALAVRA4);
                 				somAcerto();	                				
                 			 }
                 			achoPalavra4 = true;
                 		 }else if(searchedWord.endsWith(PALAVRA5) || searchedWord.endsWith(PALAVRA5_INV)){                			
                 			 if(!achoPalavra5){
                 				 contadorAcerto++;
                 				 palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
                 				palavra5.setBackgroundResource(R.color.colorAccent); 				 
                 				 showToast(PALAVRA5); 
                 				 somAcerto(); 
                 				 
                 			 }
                 			achoPalavra5 = true;
                 		 }                	
                            // Runs once: faseConcluida is set before the request, so later
                            // wordFound calls with the counter still at 5 skip this block.
                            if(contadorAcerto == 5 && !faseConcluida){ 
                            	faseConcluida = true;                          

                            	// idFacebook is re-read here, so an id stored after onCreate still
                            	// decides the endpoint.
                            	if(sharedPreferencesDadosUsuario.contains("idFacebook")){
                         			idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
                         		}              	
                            	// Snapshot of the remaining time; the timer keeps ticking and
                            	// changing timeLeftInMillis, but the score uses this value.
                            	// Example: 125400 ms left gives 125 seconds.
                            	timeFinal = timeLeftInMillis;             	
                        		// A nonzero idFacebook sends the update to the facebook endpoint
                        		// with ptsNivelFacil as base; otherwise the user endpoint uses
                        		// idUsuario and ptsNivelFacilUser.
                        		if(idFacebook != 0){                      	
                            	atualizarDadosFacebook();                             
                        		}  else{ 
                        			atualizarDadosUser();
                            	}

                            }   
                     }
                });
    	}

    }
	
	
    /**
     * Opened from the layout with a View argument; each opening costs 10 points, so two openings
     * leave pontosAjuda at -20, which is later added to the score.
     */
    public void ShowPopupAjuda(View v) {  
    	
    	pontosAjuda = pontosAjuda - 10;
    	
    		myDialog.setCanceledOnTouchOutside(false);
    	    myDialog.setContentView(R.layout.custompopupajuda);
    	    TextView txtCloseFase =(TextView) myDialog.findViewById(R.id.txtcloseFase);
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
	
	/*Som de acerto*/
	public void somAcerto(){
	     tocarSom(R.raw.correct);
	}
	
	/**
	 * Releasing the previous player before creating the next keeps one MediaPlayer held at a time;
	 * the warning sound plays on every tick of the last ten seconds.
	 */
	private void tocarSom(int resId){
	     if (mediaPlayer != null) {
	         mediaPlayer.release();
	     }
	     mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
	     mediaPlayer.start();
	}
	
	/**
	 * Shows the found word in a custom layout pinned to the top of the screen for the short
	 * duration.
	 */
	public void showToast(String palavraACHADA){
		
		LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);  
        toast.setDuration(Toast.LENGTH_SHORT);
        TextView met = (TextView) layout.findViewById(R.id.toast_text);
        met.setText(palavraACHADA);
        toast.setView(layout);
        toast.show();
	}
	   
	/**
	 * Closing the rewarded video, whether or not onRewarded ran, hides the timeout dialog, starts
	 * a reload for the next timeout, and restarts the timer with 30 s.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
        myDialogTempo.dismiss();
        loadRewardedVideoAd();
		timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
		startCountDown();   
		
	}
    
    /**
     * Restarts counting after a pause from the last ticked value; the check skips the restart when
     * no timer was ever built or time has run out.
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
     * Cancelling on pause stops the clock while the activity is not in front; timeLeftInMillis
     * keeps the last ticked value for onResume.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }
    
    @Override
	public void onRewarded(RewardItem reward) {
	}
	    
    @Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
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
	
	
	  private void atualizarDadosUser() {
      	// Posts the score for an account without idFacebook; the values travel as request headers
      	// built in getHeaders, not as a body.
      	StringRequest postJogadorUser = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorUserCacaEmAcao.php",
      			new Response.Listener<String>() {
                     @Override
                     public void onResponse(String response) {
                         try {
                       
                         	// The response must be a JSON array; anything else throws here and the
                         	// catch below shows the error toast.
                         	JsonArray array = (JsonArray) jsonParser.parse(response);                        	
                         for(int i=0;i<array.size();i++) {                            
                             //pegando um json objeto na posicao i
                        	 Usuario usuario = gson.fromJson(array.get(i), Usuario.class);                           
                        	 // Only elements with an id count; for each such element the points
                        	 // are stored, the level is marked and the success dialog is shown, so
                        	 // an empty array does nothing visible.
                        	 if(usuario.getId() != null){
                        	  // pontos in DADOSUSUARIO is what ShowPopupSucesso shows as the
                        	  // total, so these writes must finish before the dialog is built;
                        	  // commit writes synchronously.
                        	  SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                              editor.putLong("idUsuario", new Long(usuario.getId()));
                              editor.putLong("pontos", new Long(usuario.getPontos()));
                              editor.commit();
                         
                              SharedPreferences.Editor edit2 =  getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
                              edit2.putLong("ptsFacilUser", new Long(usuario.getPontos()));
                              edit2.commit();                         
                              SharedPreferences.Editor edit3 =  getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                              // fase15User marks the level done for this account kind, while the
                              // facebook path writes fase15.
                              edit3.putString("fase15User", "S");
                              edit3.commit();
                          
                              ShowPopupSucesso();
                              mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                              mediaPlayer.start(); 
                             
                        	 }
                       
                         }  
                     } catch (Exception e){
                         // Parsing failures land here, and the stored points and level flag stay
                         // unchanged.
                         Toast.makeText(Fase15Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                         e.printStackTrace();
                     }  
                     }
                 } ,new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // Network or HTTP errors; faseConcluida stays true, so finding words
                         // again does not send the update again.
                         Toast.makeText(Fase15Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                     }  
                 } ){
             // Volley calls this when it builds the request, so the score is computed at send time
             // from timeFinal. Example: 125 s left, 75 bonus, 300 stored points and two help views
             // give 125 + 75 + 300 - 20 = 480.
             @Override
             public Map<String, String> getHeaders() throws AuthFailureError {
                   
                   Long ptsBonusFase = 75L;
                   // Integer division drops the milliseconds: 125400 / 1000 is 125.
                   Long seg = (Long) timeFinal/1000; 
                   
                   pontuacao = seg + ptsBonusFase + ptsNivelFacilUser + pontosAjuda;  	

                 Map<String, String> parametros = new HashMap<>();               
                 parametros.put("PATH","updateJogadorUser");
                 parametros.put("ID",idUsuario.toString());
                 parametros.put("PONTOS",pontuacao.toString());

                 return parametros;
             }   
             };
          
             queue.add(postJogadorUser);        
     	}

	 

	private void atualizarDadosFacebook() {
     	// Same flow as atualizarDadosUser for accounts with a stored idFacebook, but it writes
     	// ptsFacil and fase15 and sends a level progress table along with the score.
     	StringRequest postJogadorUser = new StringRequest(Request.Method.POST,getString(R.string.webservice)+"updateJogadorFacebookCacaEmAcao.php",
     			new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                      
                        	JsonArray array = (JsonArray) jsonParser.parse(response);                        	
                        for(int i=0;i<array.size();i++) {                            
                            //pegando um json objeto na posicao i
                        	Usuario usuario = gson.fromJson(array.get(i), Usuario.class);                           
                        	if(usuario.getId() != null){
                             SharedPreferences.Editor editor = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
                             // The stored idFacebook is replaced with the one the server returns.
                             editor.putLong("idFacebook", new Long(usuario.getId_facebook()));
                             editor.putLong("pontos", new Long(usuario.getPontos()));
                             editor.commit();
                              
                             SharedPreferences.Editor edit2 =  getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
                             edit2.putLong("ptsFacil", new Long(usuario.getPontos()));
                             edit2.commit();                         
                             SharedPreferences.Editor edit3 =  getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
                             edit3.putString("fase15", "S");
                             edit3.commit();                            
                             ShowPopupSucesso();
                             mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                             mediaPlayer.start(); 

                            	 
                        	 }
                        
                        }  
                    } catch (Exception e){
                        Toast.makeText(Fase15Activity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }  
                    }
                } ,new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Fase15Activity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
                    }  
                } ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                  
                  Long ptsBonusFase = 75L;
                  Long seg = (Long) timeFinal/1000; 
                  
                    // Same formula as the user path, with ptsNivelFacil as the base.
                    pontuacao = seg + ptsBonusFase + ptsNivelFacil + pontosAjuda;  	
                    
                Map<String, String> parametros = new HashMap<>();   
                
                parametros.put("PATH","updateJogadorFacebook");
                parametros.put("ID_FACEBOOK",idFacebook.toString());
                parametros.put("PONTOS",pontuacao.toString());
                // Progress flags: FACIL1 through FACIL15 are sent as S, and FACIL16 to FACIL20 and
                // every MEDIO and DIFICIL entry as N.
                parametros.put("FACIL1","S");
                parametros.put("FACIL2","S");
                parametros.put("FACIL3","S");
                parametros.put("FACIL4","S");
                parametros.put("FACIL5","S");
                parametros.put("FACIL6","S");
                parametros.put("FACIL7","S");
                parametros.put("FACIL8","S");
                parametros.put("FACIL9","S");
                parametros.put("FACIL10","S");
                parametros.put("FACIL11","S");
                parametros.put("FACIL12","S");
                parametros.put("FACIL13","S");
                parametros.put("FACIL14","S");
                parametros.put("FACIL15","S");
                parametros.put("FACIL16","N");
                parametros.put("FACIL17","N");
                parametros.put("FACIL18","N");
                parametros.put("FACIL19","N");
                parametros.put("FACIL20","N");
                parametros.put("MEDIO1","N");
                parametros.put("MEDIO2","N");
                parametros.put("MEDIO3","N");
                parametros.put("MEDIO4","N");
                parametros.put("MEDIO5","N");
                parametros.put("MEDIO6","N");
                parametros.put("MEDIO7","N");
                parametros.put("MEDIO8","N");
                parametros.put("MEDIO9","N");
                parametros.put("MEDIO10","N");
                parametros.put("MEDIO11","N");
                parametros.put("MEDIO12","N");
                parametros.put("MEDIO13","N");
                parametros.put("MEDIO14","N");
                parametros.put("MEDIO15","N");
                parametros.put("MEDIO16","N");
                parametros.put("MEDIO17","N");
                parametros.put("MEDIO18","N");
                parametros.put("MEDIO19","N");
                parametros.put("MEDIO20","N");
                parametros.put("DIFICIL1","N");
                parametros.put("DIFICIL2","N");
                parametros.put("DIFICIL3","N");
                parametros.put("DIFICIL4","N");
                parametros.put("DIFICIL5","N");
                parametros.put("DIFICIL6","N");
                parametros.put("DIFICIL7","N");
                parametros.put("DIFICIL8","N");
                parametros.put("DIFICIL9","N");
                parametros.put("DIFICIL10","N");
                parametros.put("DIFICIL11","N");
                parametros.put("DIFICIL12","N");
                parametros.put("DIFICIL13","N");
                parametros.put("DIFICIL14","N");
                parametros.put("DIFICIL15","N");
                parametros.put("DIFICIL16","N");
                parametros.put("DIFICIL17","N");
                parametros.put("DIFICIL18","N");
                parametros.put("DIFICIL19","N");
                parametros.put("DIFICIL20","N");

                return parametros;
            }   
            
            };
         
            queue.add(postJogadorUser);        
    	}
	   
	
	
	/**MyDialog Sucesso ****/
    public void ShowPopupSucesso() {
    	
    	// Builds the result breakdown from values the response handler has just stored; it is
    	// called only from a successful response.
    	myDialog.setCanceledOnTouchOutside(false);
	    myDialog.setContentView(R.layout.custompopupsucesso);
	    TextView ptAntigo =(TextView) myDialog.findViewById(R.id.ptAntigo);
	    TextView txtCloseFase =(TextView) myDialog.findViewById(R.id.txtcloseFase);
	    Button avancarFase =(Button) myDialog.findViewById(R.id.avancarFase);
	    txtCloseFase.setText("X");

	    /** Texto Sucesso*****/
	    TextView pontosRodada =(TextView) myDialog.findViewById(R.id.pontosRodada);
	    TextView bonus =(TextView) myDialog.findViewById(R.id.bonus);
	    TextView totalPontos =(TextView) myDialog.findViewById(R.id.totalPontos);        
	    TextView txtajuda =(TextView) myDialog.findViewById(R.id.txtajuda);
	    // Shows the help penalty as stored, so it reads 0 or a negative multiple of 10.
	    txtajuda.setText(pontosAjuda.toString());

	    /*Ponto facebook ou usuario*/        
  		if(sharedPreferencesDadosUsuario.contains("idFacebook")){
  			idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
  		}
  		
  		// Total comes from pontos just written by the response handler; it defaults to 0 if the
  		// key is absent.
  		Long pontosUsuario = (long) 0;
  		if(sharedPreferencesDadosUsuario.contains("pontos")){
  			pontosUsuario = sharedPreferencesDadosUsuario.getLong("pontos", 0);
  		}	
        	
        	Long seg = (Long) timeFinal/1000;
        	pontosRodada.setText(seg.toString());
        	
        	totalPontos.setText(pontosUsuario.toString());
        	// Fixed bonus text, matching the 75 added in both score formulas.
        	bonus.setText("75");
        
  		// Old points come from the values loaded in onCreate, which the response handler does not
  		// refresh, so they show the points from before this level.
  		if(idFacebook != 0){
  			ptAntigo.setText(ptsNivelFacil.toString());
  		}else{  		
  			ptAntigo.setText(ptsNivelFacilUser.toString());
  		}
	    
  		
        // Both buttons leave for MenuActivity; the dialog cannot be dismissed by touching outside
        // it.
        txtCloseFase.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            myDialog.dismiss();
	            Intent i = new Intent(getApplicationContext(), MenuActivity.class);
	         	startActivity(i);
	        }
	    });
  		
        avancarFase.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            myDialog.dismiss();
	            Intent i = new Intent(getApplicationContext(), MenuActivity.class);
	         	startActivity(i);
	        }
	    });
 			    
  		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  		myDialog.show();
 	}
	
	/**
	 * Cancel before replacing so that two timers never tick into timeLeftInMillis at once;
	 * startCountDown is called from onCreate, onResume and every extra-time path.
	 */
	private void startCountDown() {
		 
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down from the current timeLeftInMillis in 1 s steps.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // onFinish sets 0 explicitly, which updateCountDownText treats as timeout.
                timeLeftInMillis = 0;
                updateCountDownText();
            }
        }.start();
	}
	 
	private void updateCountDownText() {       	 
        // Example: 65400 ms gives 65 s, that is 1 minute and 5 seconds, shown as 01:05.
        int minutes = (int) (timeLeftInMillis / 1000) / 60;
        int seconds = (int) (timeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        
        // After completion the text and its warnings stop changing even though the timer keeps
        // running.
        if(!faseConcluida){
        textViewCountDown.setText(timeLeftFormatted);
        
        // Under 10 s: at the text 00:01 or exactly 0 the timeout dialog opens; otherwise the text
        // turns red and the warning sound plays. Example: 9500 ms shows 00:09 in red, 1800 ms
        // shows 00:01 and opens the dialog.
        if (timeLeftInMillis < 10000) {
        	if(timeLeftFormatted.equals("00:01") || timeLeftInMillis == 0){
            ShowPopup();
        	}else{
          textViewCountDown.setTextColor(Color.RED);
          tocarSom(R.raw.wrong);
        	}
        } else {
        	// Back above 10 s, as after extra time, the saved default colors return.
        	textViewCountDown.setTextColor(textColorDefaultCd);
        }
      }
	}
	   
	/**
	 * Cancelling the timer here stops ticks that would keep updating views and opening dialogs
	 * after the activity is gone; queue.stop halts the Volley dispatchers.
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
	
 /**Inicio Ads Video ****/
    public void ShowPopup() {
    	
    	if(myDialogTempo == null){    	
    	myDialogTempo = new Dialog(this);    
    	}
    	myDialogTempo.setCanceledOnTouchOutside(false);
    	myDialogTempo.setContentView(R.layout.custompopup);
        txtclose =(TextView) myDialogTempo.findViewById(R.id.txtclose);
        txtclose.setText("X");
        Button btnFollow =(Button) myDialogTempo.findViewById(R.id.btnfollow);
        // Closing the timeout dialog gives up the level and opens MenuActivity.
        txtclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialogTempo.dismiss();
                
              
                Intent i = new Intent(getApplicationContext(), MenuActivity.class);
             	startActivity(i);                

            }
        });
        
        // Extra time source, in order: a loaded rewarded video, then a loaded interstitial, and
        // only if neither is loaded the full 300000 ms is granted at once; the ad cases grant 30 s
        // from their close callbacks.
        btnFollow.setOnClickListener(new View.OnClickListener() {
     	   @Override
     	   public void onClick(View v) {

     		   myDialogTempo.dismiss();
     		   
     			  if(mRewardedVideoAd.isLoaded()){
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
     * Both overloads store the remaining time under KEY_MILLIS_LEFT, which onCreate reads back
     * when savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    	super.onSaveInstanceState(outState, outPersistentState);
    	outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
	}    
    
    /**
     * Called after each rewarded video closes so another one can be ready for the next timeout.
     */
    private void loadRewardedVideoAd() {
   		 mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                  new AdRequest.Builder().build());
   	}
  
    /**
     * Empty body: back does nothing, so the level is left only through the menu label or the
     * dialogs' buttons.
     */
    @Override
    public void onBackPressed() {
        // Botão voltar desativado durante a fase
    }
	
   }
