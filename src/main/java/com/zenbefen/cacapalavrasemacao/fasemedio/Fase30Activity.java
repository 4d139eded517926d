/*
 * Runs one timed word-search level: a 10x10 letter grid, eight target words listed beside it, and
 * a five-minute countdown. The grid view reports each traced string to a listener that matches it
 * against the eight words, read forwards or backwards, and strikes out and counts each word the
 * first time it is found. On the eighth word the remaining time is frozen into timeFinal. One of
 * two POST requests then runs, chosen by whether a stored Facebook id is nonzero, and the JSON
 * reply updates the shared preference files and opens the success dialog. Near the end of the
 * countdown a dialog offers more time through a rewarded video, an interstitial or a plain
 * restart.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own rewarded-video listener; of those callbacks only onRewardedVideoAdClosed does
 * anything, granting extra time.
 */
public class Fase30Activity extends AppCompatActivity implements RewardedVideoAdListener{

	/**
	 * Created in onCreate, shared by both score-update requests and stopped in onDestroy.
	 */
	RequestQueue queue;
	private TextView textViewCountDown;
	/**
	 * Shown first when the player asks for more time; reloaded after each close, since one load
	 * serves one showing.
	 */
	private RewardedVideoAd mRewardedVideoAd;
	/**
	 * Fallback ad for extra time when no rewarded video is loaded; its close listener grants the
	 * same 30 seconds.
	 */
	private InterstitialAd mInterstitialAdVideo;
	/**
	 * Captured before the timer can turn the text red, so updateCountDownText can restore it once
	 * the time rises above ten seconds again.
	 */
	private ColorStateList textColorDefaultCd;
	/**
	 * Holds only the most recent player; each sound creates a new one, and tocarSom's players
	 * release themselves on completion.
	 */
	private MediaPlayer mediaPlayer;
	private Constantes constantes;
	private CountDownTimer countDownTimer;
	private JsonParser jsonParser;
	private Gson gson;
	AdView mAdview;
	TextView menuPrincipal;
	private Button avancar;
	private ProcuraPalavraView wordsGrid;
	/**
	 * Remaining countdown in milliseconds, written on every tick and reset to 300000 or 30000 when
	 * a timer starts; it is saved across recreation and copied into timeFinal when the level is
	 * completed.
	 */
	private long timeLeftInMillis;
	/**
	 * Read from the DADOSUSUARIO preferences, left at 0 when the key is absent, and sent as ID on
	 * the non-Facebook path.
	 */
	Long idUsuario = 0L;
	String nomeUsuarioC = "";
	List<Usuario> usuarios =new ArrayList<Usuario>();
	/**
	 * Total sent to the server, recomputed inside each request's getHeaders.
	 */
	private Long pontuacao = 0L;
	/**
	 * Lowered by 10 each time the help popup opens and added into the score, so it is zero or
	 * negative.
	 */
	private Long pontosAjuda = 0L;
	/**
	 * A nonzero value selects the Facebook update path on completion and the Facebook
	 * previous-points value in the success dialog.
	 */
	Long idFacebook = 0L;
	/**
	 * Previous totals loaded from preferences in onCreate; each is added to this level's points on
	 * its own path and shown as the old score.
	 */
	Long ptsNivelFacil = 0L;
	Long ptsNivelFacilUser = 0L;
	SharedPreferences sharedPreferencesPontosNivelFacil;
	SharedPreferences sharedPreferencesFase30Concluida;
	SharedPreferences sharedPreferencesDadosUsuario;
	SharedPreferences sharedPreferencesPontosNivelFacilUser;
	Dialog myDialog;
	Dialog myDialogTempo;
	TextView txtclose;
	/**
	 * One flag per target word, set once that word is matched, so tracing the same word again does
	 * not count it twice.
	 */
	private boolean achoPalavra1 = false,
					achoPalavra2 = false,
					achoPalavra3 = false,
					achoPalavra4 = false,
					achoPalavra5 = false,
					achoPalavra6 = false,
					achoPalavra7 = false,
					achoPalavra8 = false;
	/**
	 * 30 seconds, granted when an ad is closed.
	 */
	private static final long COUNTDOWN_TEMPO_EXTRA = 30000;
	/**
	 * Five minutes, the starting time and also the reset used when no ad is loaded.
	 */
	private static final long COUNTDOWN_TEMPO = 300000;
	/**
	 * Bundle key under which the remaining milliseconds survive activity recreation.
	 */
	private static final String KEY_MILLIS_LEFT = "keyMillisLeft";
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
	private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
	/**
	 * Holds the completion flags "fase30" (Facebook path) and "fase30User" (user path), each
	 * stored as "S".
	 */
	private static final String ARQUIVO_PREFERENCIA = "FASES";
	/**
	 * List entries shown beside the grid, in the same order as PALAVRA1 to PALAVRA8; each is
	 * struck through when its word is found.
	 */
	TextView palavra1, palavra2, palavra3, palavra4, palavra5, palavra6, palavra7, palavra8;
	/**
	 * These texts are both displayed and matched against traced strings, so each must match the
	 * letters laid out for it in the grid.
	 */
	String PALAVRA1 = "DOUTORA";
	String PALAVRA2 = "MACA";
	String PALAVRA3 = "FILA";
	String PALAVRA4 = "FICHA";
	String PALAVRA5 = "ENFERMEIRA";
	String PALAVRA6 = "MÉDICO";
	String PALAVRA7 = "DOUTOR";
	String PALAVRA8 = "PACIENTE";
	/**
	 * Number of distinct words found; reaching 8 triggers completion.
	 */
	int contadorAcerto = 0;
	/**
	 * Set once on completion so only one server update is sent; it also freezes the countdown text
	 * and suppresses the time-out popup.
	 */
	boolean faseConcluida = false;
	/**
	 * Snapshot of timeLeftInMillis at completion; its whole seconds are this level's points.
	 */
	private long timeFinal = 0l;
	/**
	 * Same 10x10 grid as the one passed to wordsGrid in onCreate, with rows as the outer index.
	 */
	private char[][] letters = new char[][]{
			{'P','A','C','I','E','N','T','E','A','Z'},
			{'E','N','F','E','R','M','E','I','R','A'},
			{'W','U','X','O','A','G','Q','O','O','H'},
			{'E','T','G','T','N','A','T','I','T','C'},
			{'M','M','A','C','A','U','U','T','U','I'},
			{'E','É','N','P','O','W','M','X','O','F'},
			{'A','J','D','D','Q','F','E','F','D','A'},
			{'F','P','G','I','Y','Z','I','S','I','P'},
			{'I','Q','T','M','C','L','I','J','V','M'},
			{'P','R','K','W','A','O','O','W','K','A'}
	};

	/**
	 * Wires up ads, preferences, the timer, the word list and the grid, then registers the
	 * listener that drives the level.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, which is why
		// these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		jsonParser = new JsonParser();
		gson = new Gson();
		//Carregamento do Anuncio
		mInterstitialAdVideo = new InterstitialAd(this);
		mInterstitialAdVideo.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequestVideo = new AdRequest.Builder().build();
		mInterstitialAdVideo.loadAd(adRequestVideo);
		// Closing the interstitial grants 30 seconds, as closing a rewarded video does, and loads
		// a fresh ad so the next time-out can show one.
		mInterstitialAdVideo.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				myDialogTempo.dismiss();
				timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
				startCountDown();
				/*
			 	* Carrega o Anuncio para disponibilizar no proximo Click*/
				AdRequest adRequestVideo = new AdRequest.Builder().build();
				mInterstitialAdVideo.loadAd(adRequestVideo);
			}
		});
		myDialog = new Dialog(this);
		myDialogTempo = new Dialog(this);
		// Four separate preference files: easy-level points for each login path, level completion
		// flags, and user identity and total points.
		sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, Context.MODE_PRIVATE);
		sharedPreferencesPontosNivelFacilUser = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, Context.MODE_PRIVATE);
		sharedPreferencesFase30Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, Context.MODE_PRIVATE);
		sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);
		if(sharedPreferencesFase30Concluida.contains("fase30")){
			sharedPreferencesFase30Concluida.getString("fase30","");
		}
		// Keys are read only when present, so a first run keeps the 0L defaults.
		if(sharedPreferencesPontosNivelFacil.contains("ptsFacil")){
			ptsNivelFacil = sharedPreferencesPontosNivelFacil.getLong("ptsFacil",0L);
		}
		if(sharedPreferencesPontosNivelFacilUser.contains("ptsFacilUser")){
			ptsNivelFacilUser = sharedPreferencesPontosNivelFacilUser.getLong("ptsFacilUser",0L);
		}
		queue = Volley.newRequestQueue(getApplicationContext());
		if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
			idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
		}
		if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
			idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
		}
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

		mAdview = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdview.loadAd(adRequest);

		// This activity receives the rewarded-video callbacks, which is how closing the video
		// restarts the clock.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(this);
		mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
		textViewCountDown = findViewById(R.id.text_view_countdown);
		// Taken now, before any red tint, so it holds the layout's own colors.
		textColorDefaultCd = textViewCountDown.getTextColors();
		menuPrincipal = (TextView) findViewById(R.id.menuPrincipal);
		avancar = (Button) findViewById(R.id.btnfollow);
		// A fresh start begins at five minutes; after recreation the saved milliseconds are
		// restored and shown at once.
		if(savedInstanceState == null){
			timeLeftInMillis = COUNTDOWN_TEMPO;
			startCountDown();
		}else{
			timeLeftInMillis = savedInstanceState.getLong(KEY_MILLIS_LEFT);
			updateCountDownText();
		}

		// Opens the medium-level menu without finishing this activity, first closing the time-out
		// dialog if it is showing.
		menuPrincipal.setOnClickListener(new
												 View.OnClickListener() {
													 @Override
													 public void onClick(View v) {
														 if(myDialogTempo != null){
															 myDialogTempo.dismiss();
														 }
														 Intent intent = new Intent(getApplicationContext(), MenuMedioActivity.class);
														 startActivity(intent);
													 }
												 });
		// Runs on both branches above; startCountDown cancels any timer already running, so only
		// one timer counts down, from the current timeLeftInMillis.
		startCountDown();
		palavra1 = (TextView) findViewById(R.id.tv_palavras1);
		palavra2 = (TextView) findViewById(R.id.tv_palavras2);
		palavra3 = (TextView) findViewById(R.id.tv_palavras3);
		palavra4 = (TextView) findViewById(R.id.tv_palavras4);
		palavra5 = (TextView) findViewById(R.id.tv_palavras5);
		palavra6 = (TextView) findViewById(R.id.tv_palavras6);
		palavra7 = (TextView) findViewById(R.id.tv_palavras7);
		palavra8 = (TextView) findViewById(R.id.tv_palavras8);
		// coloca as palavras e letras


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
		// Ten rows of ten letters that the grid view draws and the player traces.
		wordsGrid.setLetters(new char[][]{
				{'P','A','C','I','E','N','T','E','A','Z'},
				{'E','N','F','E','R','M','E','I','R','A'},
				{'W','U','X','O','A','G','Q','O','O','H'},
				{'E','T','G','T','N','A','T','I','T','C'},
				{'M','M','A','C','A','U','U','T','U','I'},
				{'E','É','N','P','O','W','M','X','O','F'},
				{'A','J','D','D','Q','F','E','F','D','A'},
				{'F','P','G','I','Y','Z','I','S','I','P'},
				{'I','Q','T','M','C','L','I','J','V','M'},
				{'P','R','K','W','A','O','O','W','K','A'}
		});
		// The four numbers match each word's start and end row and column in the grid above:
		// PACIENTE is 0,0,0,7, along row 0 from column 0 to 7; MÉDICO is 4,0,9,5, running
		// diagonally from row 4 column 0 down to row 9 column 5.
		wordsGrid.setWords(
				new Word("DOUTORA", Constantes.MOSTRAR_RESULTADO,6,8,0, 8),
				new Word("MACA", Constantes.MOSTRAR_RESULTADO, 4,1,4,4),
				new Word("FILA", Constantes.MOSTRAR_RESULTADO, 6,7,9,4),
				new Word("FICHA", Constantes.MOSTRAR_RESULTADO, 5,9,1,9),
				new Word("ENFERMEIRA", Constantes.MOSTRAR_RESULTADO, 1,0,1,9),
				new Word("MÉDICO", Constantes.MOSTRAR_RESULTADO, 4,0,9,5),
				new Word("DOUTOR", Constantes.MOSTRAR_RESULTADO, 6,3,1,8),
				new Word("PACIENTE", Constantes.MOSTRAR_RESULTADO, 0,0,0,7)
		);
		if(contadorAcerto!=8){
			// Called by the grid with each string the player traces; all scoring and completion
			// happen in here.
			wordsGrid.setOnWordSearchedListener(new ProcuraPalavraView.OnWordSearchedListener() {
				@Override
				public void wordFound(String palavra) {

					// verifica se as palavras foram encontradas

					String palavra1Inversa = new StringBuilder(PALAVRA1).reverse().toString();
					// A word traced backwards arrives reversed, so each target is also compared in
					// reverse; MACA, for example, is matched as ACAM.
					String palavra2Inversa = new StringBuilder(PALAVRA2).reverse().toString();
					String palavra3Inversa = new StringBuilder(PALAVRA3).reverse().toString();
					String palavra4Inversa = new StringBuilder(PALAVRA4).reverse().toString();
					String palavra5Inversa = new StringBuilder(PALAVRA5).reverse().toString();
					String palavra6Inversa = new StringBuilder(PALAVRA6).reverse().toString();
					String palavra7Inversa = new StringBuilder(PALAVRA7).reverse().toString();
					String palavra8Inversa = new StringBuilder(PALAVRA8).reverse().toString();
					// Evaluated before this call's match, so it reflects only words found on
					// earlier calls; when all eight flags are already set the counter is pinned at
					// 8.
					if(achoPalavra1 && achoPalavra2 &&
							achoPalavra3 && achoPalavra4 &&
							achoPalavra5 && achoPalavra6 &&
							achoPalavra7 && achoPalavra8){
						contadorAcerto=8;
					}
					// endsWith credits any traced string that ends with a target, and only the
					// first matching branch is taken. Order matters: a backwards DOUTORA arrives
					// as AROTUOD, which also ends with ROTUOD (DOUTOR reversed), but it is
					// credited to word 1 because that test comes first.
					if (palavra.endsWith(PALAVRA1) || palavra.endsWith(palavra1Inversa)) {
						// The count, styling, toast and sound happen only on the first find of
						// this word.
						if(!achoPalavra1){
							contadorAcerto++;
							// OR-ing keeps the view's existing paint flags and adds the
							// strike-through.
							palavra1.setPaintFlags(palavra1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra1.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA1);
							somAcerto();
						}
						achoPalavra1=true;
					}else if (palavra.endsWith(PALAVRA2) || palavra.endsWith(palavra2Inversa)) {
						if(!achoPalavra2){
							contadorAcerto++;
							palavra2.setPaintFlags(palavra2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra2.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA2);
							somAcerto();
						}
						achoPalavra2=true;
					}else if (palavra.endsWith(PALAVRA3) || palavra.endsWith(palavra3Inversa)) {
						if(!achoPalavra3){
							contadorAcerto++;
							palavra3.setPaintFlags(palavra3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra3.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA3);
							somAcerto();
						}
						achoPalavra3=true;
					}else if (palavra.endsWith(PALAVRA4) || palavra.endsWith(palavra4Inversa)) {
						if(!achoPalavra4){
							contadorAcerto++;
							palavra4.setPaintFlags(palavra4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra4.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA4);
							somAcerto();
						}
						achoPalavra4=true;
					}else if (palavra.endsWith(PALAVRA5) || palavra.endsWith(palavra5Inversa)) {
						if(!achoPalavra5){
							contadorAcerto++;
							palavra5.setPaintFlags(palavra5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra5.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA5);
							somAcerto();
						}
						achoPalavra5=true;
					}else if (palavra.endsWith(PALAVRA6) || palavra.endsWith(palavra6Inversa)) {
						if(!achoPalavra6){
							contadorAcerto++;
							palavra6.setPaintFlags(palavra6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra6.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA6);
							somAcerto();
						}
						achoPalavra6=true;
					}else if (palavra.endsWith(PALAVRA7) || palavra.endsWith(palavra7Inversa)) {
						if(!achoPalavra7){
							contadorAcerto++;
							palavra7.setPaintFlags(palavra7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra7.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA7);
							somAcerto();
						}
						achoPalavra7=true;
					}else if (palavra.endsWith(PALAVRA8) || palavra.endsWith(palavra8Inversa)) {
						if(!achoPalavra8){
							contadorAcerto++;
							palavra8.setPaintFlags(palavra8.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							palavra8.setBackgroundResource(R.color.colorAccent);
							showToast(PALAVRA8);
							somAcerto();
						}
						achoPalavra8=true;
					}
					// The flag makes sure only one update is sent, even though later traced
					// strings still reach this listener.
					if (contadorAcerto == 8 && !faseConcluida) {
						faseConcluida = true;
						// Reads the preference again so a Facebook id stored after onCreate still
						// picks the right path.
						if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
							idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
						}
						// The score uses this snapshot while the countdown keeps running: with
						// 2:35 left, 155000 ms becomes 155 points.
						timeFinal = timeLeftInMillis;
						// Both branches end in the same success popup and differ only in the
						// endpoint, the identifying key and which preferences they update.
						if(idFacebook != 0L){
							atualizarDadosFacebook();
						}else{
							atualizarDadosUser();
						}
					}
				}
			});}
	}

	public void somAcerto(){
		tocarSom(R.raw.correct);
	}

	/**
	 * Each call makes its own player, so overlapping sounds do not cut each other off, and each
	 * player releases itself when it finishes.
	 */
	private void tocarSom(int resId){
		mediaPlayer = MediaPlayer.create(getApplicationContext(), resId);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
	}

	/**
	 * Inflates the custom toast layout and shows the found word at the top of the screen for a
	 * short duration.
	 */
	public void showToast(String palavra) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_root));
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(palavra);
		toast.setView(layout);
		toast.show();
	}
	/**
	 * Apart from onRewardedVideoAdClosed, the rewarded-video callbacks are empty; time is granted
	 * on closing, and onRewarded is never checked.
	 */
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
	 * Dismisses the time-out dialog, grants 30 seconds from now and loads the next rewarded video
	 * for a later time-out.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		myDialogTempo.dismiss();
		timeLeftInMillis = COUNTDOWN_TEMPO_EXTRA;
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
	 * Restarts only a timer that already existed and has time left; since startCountDown builds
	 * from timeLeftInMillis, it continues from the last tick before pausing.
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
	 * Cancelling here stops the clock while the activity is in the background; onResume picks it
	 * up from the last tick.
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
	 * Posts the non-Facebook result to the web service base URL plus this script; the values
	 * travel as request headers, built in getHeaders below.
	 */
	private void atualizarDadosUser()
	{
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)
				+ "updateJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String
										   response) {
				try {
					// The reply has to be a JSON array; a parse failure or a non-array reply
					// throws and ends in the error toast below.
					JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
					for (int i = 0; i < jsonArray.size(); i++) {
						JsonElement obj = jsonArray.get(i);
						Usuario usuario = gson.fromJson(obj, Usuario.class);
						// Only elements that carry an id update preferences and open the success
						// popup.
						if (usuario.getId() != null) {
							SharedPreferences sharedPreferenceDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
							// Cria objeto para fazer alterações no arquivo sharedPreference.
							SharedPreferences.Editor dadosPreferencia = sharedPreferenceDadosUsuario.edit();
							// Coloca os dados do usuario logado no Shared Preference.
							dadosPreferencia.putLong("idUsuario", new Long(usuario.getId().longValue()));
							dadosPreferencia.putLong("pontos", new Long(usuario.getPontos()));
							// commit writes synchronously, so the popup opened next reads the new
							// total.
							dadosPreferencia.commit();
							SharedPreferences sharedPreferencePontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0);
							SharedPreferences.Editor pontosNivelFacil = sharedPreferencePontosFacil.edit();
							// The server's point total becomes the stored base score that this
							// path adds to on its next update.
							pontosNivelFacil.putLong("ptsFacilUser", new Long(usuario.getPontos()));
							pontosNivelFacil.commit();
							// Coloca a status da fase concluida no shared preference.
							SharedPreferences sharedPreferenceFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
							SharedPreferences.Editor sharedPreferenceFase4Concluida = sharedPreferenceFase.edit();
							sharedPreferenceFase4Concluida.putString("fase30User", "S");
							sharedPreferenceFase4Concluida.commit();
							// The popup reads "pontos" from the preferences just committed to show
							// the new total.
							ShowPopupSucesso();
							mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
							mediaPlayer.start();
						}
					}
				} catch (Exception
						e) {
					// Any exception while parsing or applying the reply ends here with a short
					// toast.
					Toast toastError
							= Toast.makeText(Fase30Activity.this,
							"Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT);
					toastError.show();
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Runs on network or HTTP failures; nothing is stored and no popup opens.
				Toast toastInfo
						= Toast.makeText(Fase30Activity.this,
						"Problema na comunicação com o servidor!", Toast.LENGTH_LONG);
				toastInfo.show();
			}

		})
		{
			// The score is computed when Volley builds the request. With timeFinal 155000, a
			// previous total of 1200 and two help popups (-20): 155 + 50 + 1200 - 20 = 1385. The
			// pontuacao field is updated as a side effect.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				long pontosSegundos = timeFinal/1000;
				pontuacao = pontosSegundos + 50L + ptsNivelFacilUser + pontosAjuda;
				Map<String, String> params = new HashMap<String, String>();
				params.put("PATH", "updateJogadorUser");
				params.put("ID", idUsuario.toString());
				params.put ("PONTOS", pontuacao.toString());
				return params;
			}

		};

		queue.add(stringRequest);
	}

	/**
	 * Every opening costs 10 points, even if the popup is opened again; the View parameter gives
	 * it the signature of a click handler.
	 */
	public void ShowPopupAjuda(View v) {
		pontosAjuda = pontosAjuda - 10;
		// Touching outside cannot dismiss the popup; only the X closes it.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setContentView(R.layout.custompopupajuda);
		TextView txtClose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
		txtClose.setText("X");
		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		myDialog.show();
	}

	/**
	 * Same flow as atualizarDadosUser, but keyed by ID_FACEBOOK. It stores the Facebook id, the
	 * ptsFacil total and the "fase30" flag, and sends per-level completion flags with the score.
	 */
	private void atualizarDadosFacebook()
	{
		StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.webservice)
				+ "updateJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String
										   response) {
				try {
					JsonArray jsonArray = (JsonArray) jsonParser.parse(response);
					for (int i = 0; i < jsonArray.size(); i++) {
						JsonElement obj = jsonArray.get(i);
						Usuario usuario = gson.fromJson(obj, Usuario.class);
						if (usuario.getId() != null) {
							SharedPreferences sharedPreferenceDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
							// Cria objeto para fazer alterações no arquivo sharedPreference.
							SharedPreferences.Editor dadosPreferencia = sharedPreferenceDadosUsuario.edit();
							// Coloca os dados do usuario logado no Shared Preference.
							dadosPreferencia.putLong("idFacebook", new Long(usuario.getId_facebook().longValue()));
							// Both the identity total and the Facebook-path base score are
							// replaced with the server's value.
							dadosPreferencia.putLong("pontos", new Long(usuario.getPontos()));
							dadosPreferencia.commit();
							SharedPreferences sharedPreferencePontosFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
							SharedPreferences.Editor pontosNivelFacil = sharedPreferencePontosFacil.edit();
							pontosNivelFacil.putLong("ptsFacil", new Long(usuario.getPontos()));
							pontosNivelFacil.commit();
							// Coloca a status da fase concluida no shared preference.
							SharedPreferences sharedPreferenceFase = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
							SharedPreferences.Editor sharedPreferenceFase1Concluida = sharedPreferenceFase.edit();
							sharedPreferenceFase1Concluida.putString("fase30", "S");
							sharedPreferenceFase1Concluida.commit();

							ShowPopupSucesso();
							mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.correct);
							mediaPlayer.start();
						}
					}
				} catch (Exception
						e) {
					Toast toastError
							= Toast.makeText(Fase30Activity.this,
							"Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT);
					toastError.show();
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast toastInfo
						= Toast.makeText(Fase30Activity.this,
						"Problema na comunicação com o servidor!", Toast.LENGTH_LONG);
				toastInfo.show();
			}

		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				long pontosSegundos = timeFinal/1000;
				// Same formula as the user path, but the base is the Facebook-path total
				// ptsNivelFacil.
				pontuacao = pontosSegundos + 50L + ptsNivelFacil + pontosAjuda;
				Map<String, String> params = new HashMap<String, String>();
				params.put("PATH", "updateJogadorFacebook");
				params.put("ID_FACEBOOK", idFacebook.toString());
				params.put ("PONTOS", pontuacao.toString());
				// Fixed completion flags: FACIL1 to 20 and MEDIO1 to 10 are sent as "S", MEDIO11
				// to 20 and DIFICIL1 to 20 as "N".
				params.put ("FACIL1", "S");
				params.put ("FACIL2", "S");
				params.put ("FACIL3", "S");
				params.put ("FACIL4", "S");
				params.put ("FACIL5", "S");
				params.put ("FACIL6", "S");
				params.put ("FACIL7", "S");
				params.put ("FACIL8", "S");
				params.put ("FACIL9", "S");
				params.put ("FACIL10", "S");
				params.put ("FACIL11", "S");
				params.put ("FACIL12", "S");
				params.put ("FACIL13", "S");
				params.put ("FACIL14", "S");
				params.put ("FACIL15", "S");
				params.put ("FACIL16", "S");
				params.put ("FACIL17", "S");
				params.put ("FACIL18", "S");
				params.put ("FACIL19", "S");
				params.put ("FACIL20", "S");
				params.put ("MEDIO1", "S");
				params.put ("MEDIO2", "S");
				params.put ("MEDIO3", "S");
				params.put ("MEDIO4", "S");
				params.put ("MEDIO5", "S");
				params.put ("MEDIO6", "S");
				params.put ("MEDIO7", "S");
				params.put ("MEDIO8", "S");
				params.put ("MEDIO9", "S");
				params.put ("MEDIO10", "S");
				params.put ("MEDIO11", "N");
				params.put ("MEDIO12", "N");
				params.put ("MEDIO13", "N");
				params.put ("MEDIO14", "N");
				params.put ("MEDIO15", "N");
				params.put ("MEDIO16", "N");
				params.put ("MEDIO17", "N");
				params.put ("MEDIO18", "N");
				params.put ("MEDIO19", "N");
				params.put ("MEDIO20", "N");
				params.put ("DIFICIL1", "N");
				params.put ("DIFICIL2", "N");
				params.put ("DIFICIL3", "N");
				params.put ("DIFICIL4", "N");
				params.put ("DIFICIL5", "N");
				params.put ("DIFICIL6", "N");
				params.put ("DIFICIL7", "N");
				params.put ("DIFICIL8", "N");
				params.put ("DIFICIL9", "N");
				params.put ("DIFICIL10", "N");
				params.put ("DIFICIL11", "N");
				params.put ("DIFICIL12", "N");
				params.put ("DIFICIL13", "N");
				params.put ("DIFICIL14", "N");
				params.put ("DIFICIL15", "N");
				params.put ("DIFICIL16", "N");
				params.put ("DIFICIL17", "N");
				params.put ("DIFICIL18", "N");
				params.put ("DIFICIL19", "N");
				params.put ("DIFICIL20", "N");
				return
						params;
			}

		};
		queue.add(stringRequest);
	}

	/**
	 * Shows this level's points (timeFinal in whole seconds), the fixed bonus of 50, the help
	 * deduction, the stored total and the previous total for the active login path.
	 */
	public void ShowPopupSucesso() {
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setContentView(R.layout.custompopupsucesso);
		TextView ptAntigo = (TextView) myDialog.findViewById(R.id.ptAntigo);
		TextView txtClose = (TextView) myDialog.findViewById(R.id.txtcloseFase);
		Button avancarFase = (Button) myDialog.findViewById(R.id.avancarFase);
		txtClose.setText("X");
		TextView textoPontosRodada = (TextView) myDialog.findViewById(R.id.pontosRodada);
		TextView textoBonus = (TextView) myDialog.findViewById(R.id.bonus);
		TextView textoTotal = (TextView) myDialog.findViewById(R.id.totalPontos);
		TextView ajuda = (TextView) myDialog.findViewById(R.id.txtajuda);
		ajuda.setText(pontosAjuda.toString());
		if (sharedPreferencesDadosUsuario.contains("idFacebook")) {
			idFacebook = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
		}
		// Falls back to 0 when no total has been stored yet.
		Long pontosTotal = 0l;
		if(sharedPreferencesDadosUsuario.contains("pontos")){
			pontosTotal = sharedPreferencesDadosUsuario.getLong("pontos", 0l);
		}
		textoPontosRodada.setText(Long.valueOf(timeFinal/1000).toString());
		textoTotal.setText(pontosTotal.toString());
		textoBonus.setText("50");
		// The previous total shown matches the base used in the request for that path.
		if (idFacebook != 0L) {
			ptAntigo.setText(ptsNivelFacil.toString());
		}else{
			ptAntigo.setText(ptsNivelFacilUser.toString());
		}
		// Both the X and the advance button close the popup and open the medium-level menu.
		txtClose.setOnClickListener(new View.OnClickListener() {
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
	 * Any running timer is cancelled first so that two timers never tick together; the new one
	 * ticks once a second from timeLeftInMillis.
	 */
	private void startCountDown(){
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(timeLeftInMillis, 1000){
			@Override
			public void onTick(long millisecondsUntilDone) {
				timeLeftInMillis = millisecondsUntilDone;
				updateCountDownText();
			}

			@Override
			public void onFinish() {
				// Sets zero explicitly because the last tick can leave a value above zero.
				timeLeftInMillis = 0;
				updateCountDownText();
			}
		}.start();
	}

	/**
	 * Formats the remaining time as mm:ss: 65400 ms gives 65 seconds, which shows as 01:05.
	 */
	private void updateCountDownText(){
		int minutes = (int) (timeLeftInMillis / 1000) / 60;
		int seconds = (int) (timeLeftInMillis / 1000) % 60;
		String timeLeftFormated = String.format(Locale.getDefault(),
				"%02d:%02d", minutes, seconds);
		// After completion the display freezes, and no warning sound or time-out popup follows.
		if(!faseConcluida){
			textViewCountDown.setText(timeLeftFormated);
			// Under ten seconds each tick turns the text red and plays the wrong sound; at a
			// displayed 00:01, or at zero from onFinish, the time-out popup opens instead.
			if (timeLeftInMillis < 10000) {
				if (timeLeftFormated.equals("00:01") || timeLeftInMillis == 0) {
					ShowPopup();
				} else {
					textViewCountDown.setTextColor(Color.RED);
					tocarSom(R.raw.wrong);
				}
			} else {
				textViewCountDown.setTextColor(textColorDefaultCd);
			}
		}

	}

	/**
	 * Cancels the timer and stops the request queue's dispatchers along with the rewarded-video
	 * instance.
	 */
	@Override
	protected void onDestroy() {
		mRewardedVideoAd.destroy(this);
		super.onDestroy();
		queue.stop();
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
	}

	/**
	 * Time-out dialog: the close button leaves for the menu, and the follow button tries a
	 * rewarded video, then an interstitial, then falls back to restarting the clock.
	 */
	public void ShowPopup() {
		// The dialog is recreated if missing and reused otherwise; its content view and listeners
		// are set again on every call.
		if(myDialogTempo == null){
			myDialogTempo = new Dialog(this);
		}
		myDialogTempo.setCanceledOnTouchOutside(false);
		myDialogTempo.setContentView(R.layout.custompopup);
		txtclose = (TextView) myDialogTempo.findViewById(R.id.txtclose);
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
				// When an ad is shown, the time is granted by that ad's close callback, not here.
				if ( mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();
				}else if(mInterstitialAdVideo.isLoaded()){
					mInterstitialAdVideo.show();
				}else{
					//Se não existir vídeos e imagens somente refaz o contador de tempo.
					myDialogTempo.dismiss();
					// Without an ad the player gets the full five minutes again instead of 30
					// seconds.
					timeLeftInMillis = COUNTDOWN_TEMPO;
					if ( mRewardedVideoAd.isLoaded()) {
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
	 * Left empty so the back button does nothing; the level is left through the menu link or a
	 * dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Stores the remaining milliseconds for onCreate to restore on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
	}

	/**
	 * The persistable variant stores the same key in the ordinary bundle as well.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		outState.putLong(KEY_MILLIS_LEFT, timeLeftInMillis);
	}

	/**
	 * Requests the next rewarded video once the previous one has been closed.
	 */
	private void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
	}

}
