/*
 * Runs the main menu of a word-search game. It identifies the player either through a Facebook
 * login or as a generated guest name, keeps that player's record in step with a web service
 * through Volley requests, and unlocks the medium and hard menu images from level flags kept in
 * SharedPreferences. onCreate binds the views, checks for an existing access token, chooses a
 * lookup or insert request from the ids stored in the DADOSUSUARIO file, and installs the token
 * tracker and the login callback. Server replies are JSON arrays parsed with Gson into Usuario
 * objects, whose fields are copied into preference files that other screens read, and onto this
 * screen. Most remaining public methods are click handlers that start other activities.
 */
package com.zenbefen.cacapalavrasemacao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All menu state lives in instance fields. Volley delivers responses on the main thread, and the
 * Graph callbacks of executeAsync also run there, so the listeners below change views directly and
 * write the same fields and preference files that onCreate reads.
 */
public class MenuPrincipalActivity extends Activity {
	
	/**
	 * Receives the result of the login screen. onActivityResult forwards to it; without that
	 * forwarding the callback registered on loginButton in onCreate would never run.
	 */
	private CallbackManager callbackManager;

	private LoginButton loginButton;

	private TextView txtName;

	private CircleImageView circleImageView;

	private TextView pontuacao;

	/**
	 * Placeholder image shown while no Facebook account is active. It swaps visibility with
	 * circleImageView in checkedLoginStarted and in the token tracker.
	 */
	ImageView semUsuario;

	/**
	 * One Volley queue is shared by every request in this class. checkedLoginStarted creates it,
	 * onCreate creates it again only if it is still null, and onDestroy stops it.
	 */
	RequestQueue queue ;

	private ImageView jogar;

	private Constantes constantes;

	private ImageView telaMedio;
	private ImageView telaMedioBloq;
	private ImageView telaDificil;
	private ImageView telaDificilBloq;
	/**
	 * Preference file for level progress, with keys fase1 to fase60 plus fase20User and
	 * fase40User. The value S marks a level as done; the unlock checks below compare against S
	 * only.
	 */
	private static final String ARQUIVO_PREFERENCIA = "FASES";
	/**
	 * onCreate binds every one of these fields to the same FASES file, so any of them reads the
	 * same data. Only the level 20 and level 40 fields and the two User fields are read in this
	 * class.
	 */
	SharedPreferences sharedPreferencesFase1Concluida;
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
	SharedPreferences sharedPreferencesFase20Concluida;
	SharedPreferences sharedPreferencesFase21Concluida;
	SharedPreferences sharedPreferencesFase22Concluida;
	SharedPreferences sharedPreferencesFase23Concluida;
	SharedPreferences sharedPreferencesFase24Concluida;
	SharedPreferences sharedPreferencesFase25Concluida;
	SharedPreferences sharedPreferencesFase26Concluida;
	SharedPreferences sharedPreferencesFase27Concluida;
	SharedPreferences sharedPreferencesFase28Concluida;
	SharedPreferences sharedPreferencesFase29Concluida;
	SharedPreferences sharedPreferencesFase30Concluida;
	SharedPreferences sharedPreferencesFase31Concluida;
	SharedPreferences sharedPreferencesFase32Concluida;
	SharedPreferences sharedPreferencesFase33Concluida;
	SharedPreferences sharedPreferencesFase34Concluida;
	SharedPreferences sharedPreferencesFase35Concluida;
	SharedPreferences sharedPreferencesFase36Concluida;
	SharedPreferences sharedPreferencesFase37Concluida;
	SharedPreferences sharedPreferencesFase38Concluida;
	SharedPreferences sharedPreferencesFase39Concluida;
	SharedPreferences sharedPreferencesFase40Concluida;
	SharedPreferences sharedPreferencesFase41Concluida;
	SharedPreferences sharedPreferencesFase42Concluida;
	SharedPreferences sharedPreferencesFase43Concluida;
	SharedPreferences sharedPreferencesFase44Concluida;
	SharedPreferences sharedPreferencesFase45Concluida;
	SharedPreferences sharedPreferencesFase46Concluida;
	SharedPreferences sharedPreferencesFase47Concluida;
	SharedPreferences sharedPreferencesFase48Concluida;
	SharedPreferences sharedPreferencesFase49Concluida;
	SharedPreferences sharedPreferencesFase50Concluida;
	SharedPreferences sharedPreferencesFase51Concluida;
	SharedPreferences sharedPreferencesFase52Concluida;
	SharedPreferences sharedPreferencesFase53Concluida;
	SharedPreferences sharedPreferencesFase54Concluida;
	SharedPreferences sharedPreferencesFase55Concluida;
	SharedPreferences sharedPreferencesFase56Concluida;
	SharedPreferences sharedPreferencesFase57Concluida;
	SharedPreferences sharedPreferencesFase58Concluida;
	SharedPreferences sharedPreferencesFase59Concluida;
	SharedPreferences sharedPreferencesFase60Concluida;
	SharedPreferences sharedPreferencesFase20ConcluidaUser;
	SharedPreferences sharedPreferencesFase40ConcluidaUser;
	/**
	 * Unlock flags for the medium menu (level 20) and the hard menu (level 40). They stay N unless
	 * FASES holds the key. The plain pair is used when a Facebook id is stored, and the User pair
	 * is used otherwise.
	 */
	String fase20ConcluidaUser = "N";
	String fase40ConcluidaUser = "N";
	String fase20Concluida = "N";
	String fase40Concluida = "N";
	/**
	 * Watches login state from startTracking in onCreate until stopTracking in onDestroy.
	 */
	AccessTokenTracker tokenTracker ;
	AdView mAdview;

	private JsonParser jsonParser ;
	private Gson gson;

	/**
	 * Set only by useLoginInformation from the Graph reply. inserirJogadorFacebook sends it as a
	 * header and falls back to 0 for the local copy when it is still null.
	 */
	private Long idUsuarioFacebook;

	private String nomeUsuarioFacebook;

	private String imagem;

	Dialog myDialog;
	TextView txtclose;

	/**
	 * PT_FACIL holds ptsFacil, which the Facebook-player responses write. PT_FACIL_USER holds
	 * ptsFacilUser, which the guest responses write.
	 */
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL = "PONTOSNIVELFACIL";
	private static final String ARQUIVO_PREFERENCIA_PT_FACIL_USER = "PONTOSNIVELFACILUSER";
	/**
	 * Player file. Keys written here are idFacebook, nomeFacebook, imagemFace, pontos,
	 * usuarioFacebook (S or N), idUsuario and nomeUsuario.
	 */
	private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
	SharedPreferences sharedPreferencesPontosNivelFacil;
	SharedPreferences sharedPreferencesDadosUsuario;
	/**
	 * A value of 0 means no guest record is known yet. When idFacebook is also 0, onCreate creates
	 * a new player instead of looking one up.
	 */
	Long idUsuario = 0L;
	private String nomeUsuario;
	String nomeUsuarioC = "";
	private Long tamanhoAtual;

	/**
	 * Filled by carregarLista with every player the server lists.
	 */
	ArrayList<Usuario> usuariosList;

	/**
	 * inserirJogadorUser sets usuario to S. usuarioFacebook mirrors the usuarioFacebook key of
	 * DADOSUSUARIO, and onCreate uses it to choose between the guest and the Facebook request.
	 */
	private String usuario = "N";
	private String usuarioFacebook = "N";
	List<Usuario> usuarios = new ArrayList();
	Long idFacebook= 0l;
	Long idUsuarioFim = 0L;
	Usuario usuarioPesquisa = new Usuario();

	/**
	 * The order of steps matters. The player file and the views must exist before
	 * checkedLoginStarted runs, because that method edits the file and the views.
	 * checkedLoginStarted also rewrites DADOSUSUARIO before the idFacebook and idUsuario reads
	 * further down, so those reads see its changes.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests a window without a title bar; 1 is the platform's FEATURE_NO_TITLE. The
		// platform accepts window features only before setContentView.
		requestWindowFeature(1);

		// Opened first because checkedLoginStarted, called further down, edits this file through
		// this field.
		this.sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);

		// Starts OneSignal push notifications with this activity as the context.
		OneSignal.startInit(MenuPrincipalActivity.this).init();
		// 1024 is the platform's FLAG_FULLSCREEN, given as both the value and the mask, so the
		// status bar is hidden.
		getWindow().setFlags(1024, 1024);
		setContentView(R.layout.activity_menu_principal);
		this.usuariosList = new ArrayList();
		this.jsonParser = new JsonParser();
		this.gson = new Gson();
		this.jogar = (ImageView) findViewById(R.id.jogar);
		this.telaMedio = (ImageView) findViewById(R.id.telaMedio);
		this.telaDificil = (ImageView) findViewById(R.id.telaDificil);
		this.telaMedioBloq = (ImageView) findViewById(R.id.telaMediobloq);
		this.telaDificilBloq = (ImageView) findViewById(R.id.telaDificilbloq);

		// All of these calls open the same FASES file. Mode 0 keeps the file private to the app.
		this.sharedPreferencesFase1Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase2Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase3Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase4Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase5Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase6Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase7Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase8Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase9Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase10Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase11Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase12Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase13Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase14Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase15Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase16Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase17Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase18Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase19Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase20Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase21Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase22Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase23Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase24Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase25Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase26Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase27Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase28Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase29Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase30Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase31Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase32Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase33Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase34Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase35Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase36Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase37Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase38Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase39Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase41Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase42Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase43Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase44Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase45Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase46Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase47Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase48Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase49Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase50Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase51Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase52Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase53Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase54Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase55Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase56Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase57Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase58Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase59Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase60Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);


		this.sharedPreferencesFase20ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		// The field keeps its default N when the key is absent. The "" default of getString is
		// reached only if the stored value is missing despite the contains check.
		if (this.sharedPreferencesFase20Concluida.contains("fase20")) {
			this.fase20Concluida = this.sharedPreferencesFase20Concluida.getString("fase20", "");
		}
		if (this.sharedPreferencesFase20ConcluidaUser.contains("fase20User")) {
			this.fase20ConcluidaUser = this.sharedPreferencesFase20ConcluidaUser.getString("fase20User", "");
		}
		// The level 40 pair is bound here instead of in the block above, but it points at the same
		// FASES file.
		this.sharedPreferencesFase40Concluida = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		this.sharedPreferencesFase40ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
		if (this.sharedPreferencesFase40Concluida.contains("fase40")) {
			this.fase40Concluida = this.sharedPreferencesFase40Concluida.getString("fase40", "");
		}
		if (this.sharedPreferencesFase40ConcluidaUser.contains("fase40User")) {
			this.fase40ConcluidaUser = this.sharedPreferencesFase40Concluida.getString("fase40User", "");
		}
		// These views must be found before checkedLoginStarted, which sets their text and
		// visibility.
		this.loginButton = (LoginButton) findViewById(R.id.login_button);
		this.txtName = (TextView) findViewById(R.id.profile_name);
		this.circleImageView = (CircleImageView) findViewById(R.id.profile_pic);
		this.pontuacao = (TextView) findViewById(R.id.pontuacao);
		this.semUsuario = (ImageView) findViewById(R.id.semusuario);
		this.sharedPreferencesPontosNivelFacil = getSharedPreferences(ARQUIVO_PREFERENCIA_PT_FACIL, 0);
		this.callbackManager = CallbackManager.Factory.create();
		// Asks for email and public profile access; the Graph requests below read both.
		this.loginButton.setReadPermissions(Arrays.asList(new String[]{"email", "public_profile"}));
		// Sends the first server request and rewrites DADOSUSUARIO. With no token, buscarDadosUser
		// stores idFacebook 0 and usuarioFacebook N, so the idFacebook check below takes the guest
		// branch.
		checkedLoginStarted();
		this.tokenTracker = new AccessTokenTracker() {
			// Called when login state changes after tracking starts. A null currentAccessToken
			// means the user logged out.
			protected void onCurrentAccessTokenChanged(AccessToken accessToken, AccessToken currentAccessToken) {
				if (currentAccessToken == null) {
					MenuPrincipalActivity.this.semUsuario.setVisibility(View.VISIBLE);
					// Clears the Facebook part of the player file so that the next onCreate treats
					// the player as a guest.
					SharedPreferences.Editor editor = sharedPreferencesDadosUsuario.edit();
					editor.putLong("idFacebook", 0L);
					editor.putString("nomeFacebook", "");
					editor.putLong("pontos", 0L);
					editor.putString("usuarioFacebook", "N");
					editor.commit();
					MenuPrincipalActivity.this.circleImageView.setImageResource(0);

					// Rereads the guest unlock flags, because after logout the guest pair decides
					// which menus are open.
					MenuPrincipalActivity.this.sharedPreferencesFase20ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
					if (sharedPreferencesFase20ConcluidaUser.contains("fase20User")) {
						MenuPrincipalActivity.this.fase20ConcluidaUser = MenuPrincipalActivity.this.sharedPreferencesFase20ConcluidaUser.getString("fase20User", "");
					}
					MenuPrincipalActivity.this.sharedPreferencesFase40ConcluidaUser = getSharedPreferences(ARQUIVO_PREFERENCIA, 0);
					if (sharedPreferencesFase40ConcluidaUser.contains("fase40User")) {
						MenuPrincipalActivity.this.fase40ConcluidaUser = MenuPrincipalActivity.this.sharedPreferencesFase40Concluida.getString("fase40User", "");
					}
					if (fase20ConcluidaUser.equals("S")) {
						telaMedio.setVisibility(View.VISIBLE);
						telaMedioBloq.setVisibility(View.GONE);
					}else {
						telaMedio.setVisibility(View.GONE);
						telaMedioBloq.setVisibility(View.VISIBLE);
					}
					if (fase40ConcluidaUser.equals("S")) {
						telaDificil.setVisibility(View.VISIBLE);
						telaDificilBloq.setVisibility(View.GONE);
					}else {
						telaDificil.setVisibility(View.GONE);
						telaDificilBloq.setVisibility(View.VISIBLE);
					}
					// Starts a new instance of this menu so that onCreate runs again in guest
					// mode. The current instance stays below it, since no finish call is made.
					Intent i = new Intent(getApplicationContext(), MenuPrincipalActivity.class);
					startActivity(i);
				} else {
					// On login, hides the placeholder and fills the name and picture from the
					// Graph profile.
					MenuPrincipalActivity.this.semUsuario.setVisibility(View.GONE);
					MenuPrincipalActivity.this.loadUserProfile(currentAccessToken);
				}
			}
		};
		this.tokenTracker.startTracking();


		Long tamnhFacil = 0L;
		if (this.sharedPreferencesPontosNivelFacil.contains("ptsFacil")) {
			tamnhFacil = this.sharedPreferencesPontosNivelFacil.getLong("ptsFacil", 0);
		}

		/// INICIO DADOS USUARIO
		if (this.sharedPreferencesDadosUsuario.contains("idFacebook")) {
			// The guarded read keeps the field at 0L when the key was never written.
			this.idFacebook = this.sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
		}
		if (this.sharedPreferencesDadosUsuario.contains("idUsuario")) {
			this.idUsuario = this.sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
		}

		// A stored Facebook id selects the flags synced from the server (fase20, fase40). Without
		// one, the guest flags decide. For example, fase20 = S with no Facebook id still leaves
		// the medium menu locked unless fase20User is also S.
		if(this.idFacebook.longValue() != 0) {
			if (this.fase20Concluida.equals("S")) {
				telaMedio.setVisibility(View.VISIBLE);
				telaMedioBloq.setVisibility(View.GONE);
			}else {
				telaMedio.setVisibility(View.GONE);
				telaMedioBloq.setVisibility(View.VISIBLE);
			}
			if (this.fase40Concluida.equals("S")) {
				telaDificil.setVisibility(View.VISIBLE);
				telaDificilBloq.setVisibility(View.GONE);
			}else {
				telaDificil.setVisibility(View.GONE);
				telaDificilBloq.setVisibility(View.VISIBLE);
			}
		}else {
			if (this.fase20ConcluidaUser.equals("S")) {
				telaMedio.setVisibility(View.VISIBLE);
				telaMedioBloq.setVisibility(View.GONE);
			}else {
				telaMedio.setVisibility(View.GONE);
				telaMedioBloq.setVisibility(View.VISIBLE);
			}
			if (this.fase40ConcluidaUser.equals("S")) {
				telaDificil.setVisibility(View.VISIBLE);
				telaDificilBloq.setVisibility(View.GONE);
			}else {
				telaDificil.setVisibility(View.GONE);
				telaDificilBloq.setVisibility(View.VISIBLE);
			}
		}


		// Reuses the queue that checkedLoginStarted created. The queue must exist before the
		// insert or lookup calls below add to it.
		if (this.queue == null) this.queue = Volley.newRequestQueue(getApplicationContext());
		// Neither id is stored, so this device has no player record yet and a new one is created.
		if (this.idUsuario.longValue() == 0 && this.idFacebook.longValue() == 0) {

			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("hhmmss");
			Random random = new Random();
			// The hh pattern is a 12-hour clock and nextInt(100) gives 0 to 99. At 14:05:09 with a
			// random 7, the name is GAME0205097. Names are not checked for uniqueness here.
			String newUserNome = "GAME" + format.format(date) + random.nextInt(100);
			this.nomeUsuario = newUserNome;
			this.txtName.setText(newUserNome);
			this.pontuacao.setText(" 0");

			// A stored S means a Facebook login exists without a server record, so the Facebook
			// insert is used instead of the guest insert.
			if (this.sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
				this.usuarioFacebook = this.sharedPreferencesDadosUsuario.getString("usuarioFacebook", "N");
			}
			if(this.usuarioFacebook.equals("N")) {
				inserirJogadorUser();
			}else {
				inserirJogadorFacebook();
			}

		} else {
			// A stored id means the player exists on the server, so the record is fetched instead
			// of inserted.
			if (this.sharedPreferencesDadosUsuario.contains("usuarioFacebook")) {
				this.usuarioFacebook = this.sharedPreferencesDadosUsuario.getString("usuarioFacebook", "N");
			}
			if(this.usuarioFacebook.equals("S")) {
				buscarDadosUsuarioFacebook();
			}else {
				buscarDadosUser();
			}
		}
			// On success, the Graph profile is fetched and the player file is marked as Facebook.
			// Cancel and error do nothing, so the menu stays in its current mode.
			this.loginButton.registerCallback(MenuPrincipalActivity.this.callbackManager, new FacebookCallback<LoginResult>() {
				public void onSuccess(LoginResult loginResult) {
					final AccessToken accessToken = loginResult.getAccessToken();
					useLoginInformation(accessToken);

					SharedPreferences.Editor editorUserFacebook = MenuPrincipalActivity.this.sharedPreferencesDadosUsuario.edit();
					editorUserFacebook.putString("usuarioFacebook", "S");
					editorUserFacebook.commit();
				}

				public void onCancel() {
				}

				public void onError(FacebookException exception) {
				}
			});

			// Initializes the ads SDK with the app's ad id, then loads a banner into adViewMain.
			MobileAds.initialize(MenuPrincipalActivity.this,
					"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
			mAdview = (AdView) findViewById(R.id.adViewMain);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdview.loadAd(adRequest);



		// Reused by ShowPopupNivel, which sets its content each time it is shown.
		myDialog = new Dialog(this);

			// The play image always opens MenuActivity. Medium and hard open their menus only
			// through the unlocked images, because the Bloq images get no listener here.
			jogar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(), MenuActivity.class);
					startActivity(i);
				}
			});
			telaMedio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					abrirMenuMedio(v);
				}
			});

		telaDificil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirMenuDificil(v);
			}
		});
	}

	/**
	 * Same target as the play listener. Its public View-parameter signature is the form that a
	 * layout onClick attribute needs.
	 */
	public void abrirTelaJogar(View view) {
		Intent i = new Intent(getApplicationContext(), MenuActivity.class);
		startActivity(i);
	}
	/**
	 * Passes login results to the CallbackManager first, so the LoginButton callback receives
	 * them.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void abrirMenuMedio(View view) {
		Intent i = new Intent(getApplicationContext(), MenuMedioActivity.class);
		startActivity(i);
	}
	public void abrirMenuDificil(View view) {
		Intent i = new Intent(getApplicationContext(), MenuDificilActivity.class);
		startActivity(i);
	}

	/**
	 * Sends the current player object to the battle screen. Both userFacebook and user stay null
	 * until their lookup response arrives, so an early tap passes null.
	 */
	public void abrirMenuBatalha(View view) {
		Intent i = new Intent(getApplicationContext(), BatalhaLoginActivity.class);
		if (this.sharedPreferencesDadosUsuario.contains("idFacebook")) {
			this.idFacebook = this.sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
		}
		if (this.idFacebook.longValue() != 0) {
			i.putExtra("usuario",userFacebook);
		}else {
			i.putExtra("usuario",user);
		}
		startActivity(i);
	}

	/**
	 * Fetches the logged-in profile, stores it as the Facebook player, updates the unlock images,
	 * and then loads the server record for that id.
	 */
	private void useLoginInformation(AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {

							String idUsuario = object.getString("id");
							String nome = object.getString("name");
							String email = object.getString("email");
							// The picture URL sits inside picture.data, matching the
							// picture.width(200) field requested below.
							String image_url = object.getJSONObject("picture").getJSONObject("data").getString("url");

							// The Graph id is a numeric string, parsed here into the Long that
							// becomes the server key.
							idUsuarioFacebook = new Long(idUsuario);
							nomeUsuarioFacebook = nome;
							imagem = image_url;

							///INICIO PREFERENCIAS DADOS USUARIO
							final SharedPreferences.Editor editorUserFacebook = sharedPreferencesDadosUsuario.edit();
							// These values are committed before buscarDadosUsuarioFacebook runs,
							// because that method reads idFacebook back from this file.
							editorUserFacebook.putString("usuarioFacebook", "S");
							editorUserFacebook.putLong("idFacebook", idUsuarioFacebook);
							editorUserFacebook.putString("nomeFacebook", nome);
							editorUserFacebook.putString("imagemFace", imagem);
							editorUserFacebook.commit();

							txtName.setText(nome);

							circleImageView.setVisibility(View.VISIBLE);

							// Only the level 20 flags are reread here. fase40Concluida keeps the
							// value read in onCreate.
							if (sharedPreferencesFase20Concluida.contains("fase20")) {
								fase20Concluida = sharedPreferencesFase20Concluida.getString("fase20", "");
							}
							if (sharedPreferencesFase20ConcluidaUser.contains("fase20User")) {
								fase20ConcluidaUser = sharedPreferencesFase20ConcluidaUser.getString("fase20User", "");
							}

							if (fase20Concluida.equals("S")) {
								telaMedio.setVisibility(View.VISIBLE);
								telaMedioBloq.setVisibility(View.GONE);
							}else {
								telaMedio.setVisibility(View.GONE);
								telaMedioBloq.setVisibility(View.VISIBLE);
							}
							if (fase40Concluida.equals("S")) {
								telaDificil.setVisibility(View.VISIBLE);
								telaDificilBloq.setVisibility(View.GONE);
							}else {
								telaDificil.setVisibility(View.GONE);
								telaDificilBloq.setVisibility(View.VISIBLE);
							}

							// Looks up the server record for the id just stored, and inserts one
							// if none is found.
							buscarDadosUsuarioFacebook();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Bundle parameters = new Bundle();
		// Limits the Graph reply to the fields read in onCompleted. A missing email makes
		// getString throw JSONException, which skips the whole update.
		parameters.putString("fields", "id,name,email,picture.width(200)");
		request.setParameters(parameters);
		request.executeAsync();

	}

	Usuario userFacebook = null;
	/**
	 * Posts the stored Facebook id and, for a matching record, copies its levels, points and name
	 * into preferences and onto the screen. If the reply holds no element with an id, a new
	 * Facebook player is inserted.
	 */
	private Usuario buscarDadosUsuarioFacebook() {
		if (this.sharedPreferencesDadosUsuario.contains("idFacebook")) {
			this.idFacebook = this.sharedPreferencesDadosUsuario.getLong("idFacebook", 0);
		}
		// The service base address comes from the webservice string resource, with the script name
		// appended.
		StringRequest stringRequest = new StringRequest(Method.POST, getString(R.string.webservice) + "getJogadorFacebookCacaEmAcao.php", new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					// A reply that is not a JSON array fails this cast. The catch below turns that
					// into a toast and leaves the stored data unchanged.
					JsonArray jsonArray = (JsonArray) MenuPrincipalActivity.this.jsonParser.parse(response);
					userFacebook = new Usuario();
					boolean status = false;
					for (int i = 0; i < jsonArray.size(); i++) {
						Usuario usuario = MenuPrincipalActivity.this.gson.fromJson(jsonArray.get(i), Usuario.class);
						// Elements without an id are skipped. status records whether any element
						// matched, and it drives the insert below.
						if(usuario.getId() != null) {

							SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
							editorUserFacebook.putLong("idFacebook", usuario.getId_facebook());
							editorUserFacebook.putLong("pontos", new Long(usuario.getPontos()));
							editorUserFacebook.putString("nomeFacebook", usuario.getNome_facebook());
							editorUserFacebook.commit();

							// Server levels map onto FASES by offset: facil N becomes faseN, medio
							// N becomes fase(20+N), and dificil N becomes fase(40+N). For example,
							// medio5 becomes fase25 and dificil3 becomes fase43, so fase20 and
							// fase40 carry the unlock flags for the medium and hard menus.
							final SharedPreferences.Editor edit = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
							edit.putString("fase1",usuario.getFacil1());
							edit.putString("fase2",usuario.getFacil2());
							edit.putString("fase3",usuario.getFacil3());
							edit.putString("fase4",usuario.getFacil4());
							edit.putString("fase5",usuario.getFacil5());
							edit.putString("fase6",usuario.getFacil6());
							edit.putString("fase7",usuario.getFacil7());
							edit.putString("fase8",usuario.getFacil8());
							edit.putString("fase9",usuario.getFacil9());
							edit.putString("fase10",usuario.getFacil10());
							edit.putString("fase11",usuario.getFacil11());
							edit.putString("fase12",usuario.getFacil12());
							edit.putString("fase13",usuario.getFacil13());
							edit.putString("fase14",usuario.getFacil14());
							edit.putString("fase15",usuario.getFacil15());
							edit.putString("fase16",usuario.getFacil16());
							edit.putString("fase17",usuario.getFacil17());
							edit.putString("fase18",usuario.getFacil18());
							edit.putString("fase19",usuario.getFacil19());
							edit.putString("fase20",usuario.getFacil20());
							edit.putString("fase21",usuario.getMedio1());
							edit.putString("fase22",usuario.getMedio2());
							edit.putString("fase23",usuario.getMedio3());
							edit.putString("fase24",usuario.getMedio4());
							edit.putString("fase25",usuario.getMedio5());
							edit.putString("fase26",usuario.getMedio6());
							edit.putString("fase27",usuario.getMedio7());
							edit.putString("fase28",usuario.getMedio8());
							edit.putString("fase29",usuario.getMedio9());
							edit.putString("fase30",usuario.getMedio10());
							edit.putString("fase31",usuario.getMedio11());
							edit.putString("fase32",usuario.getMedio12());
							edit.putString("fase33",usuario.getMedio13());
							edit.putString("fase34",usuario.getMedio14());
							edit.putString("fase35",usuario.getMedio15());
							edit.putString("fase36",usuario.getMedio16());
							edit.putString("fase37",usuario.getMedio17());
							edit.putString("fase38",usuario.getMedio18());
							edit.putString("fase39",usuario.getMedio19());
							edit.putString("fase40",usuario.getMedio20());
							edit.putString("fase41",usuario.getDificil1());
							edit.putString("fase42",usuario.getDificil2());
							edit.putString("fase43",usuario.getDificil3());
							edit.putString("fase44",usuario.getDificil4());
							edit.putString("fase45",usuario.getDificil5());
							edit.putString("fase46",usuario.getDificil6());
							edit.putString("fase47",usuario.getDificil7());
							edit.putString("fase48",usuario.getDificil8());
							edit.putString("fase49",usuario.getDificil9());
							edit.putString("fase50",usuario.getDificil10());
							edit.putString("fase51",usuario.getDificil11());
							edit.putString("fase52",usuario.getDificil12());
							edit.putString("fase53",usuario.getDificil13());
							edit.putString("fase54",usuario.getDificil14());
							edit.putString("fase55",usuario.getDificil15());
							edit.putString("fase56",usuario.getDificil16());
							edit.putString("fase57",usuario.getDificil17());
							edit.putString("fase58",usuario.getDificil18());
							edit.putString("fase59",usuario.getDificil19());
							edit.putString("fase60",usuario.getDificil20());
							edit.commit();

							////INICIO PONTOS NIVEL FACIL
							final SharedPreferences.Editor editorPt = MenuPrincipalActivity.this.getSharedPreferences(MenuPrincipalActivity.ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
							// The server points value is stored both as ptsFacil and, above, as
							// pontos.
							editorPt.putLong("ptsFacil", new Long(usuario.getPontos()));
							editorPt.commit();

							txtName.setText(usuario.getNome_facebook());
							// Glide loads the stored picture address into the round profile view.
							Glide.with(MenuPrincipalActivity.this).load(usuario.getImagem()).into(MenuPrincipalActivity.this.circleImageView);
							pontuacao.setText(" " + usuario.getPontos());
							userFacebook = usuario;
							status = true;
						}
					}
					// No record exists for this Facebook id, so one is created.
					if(!status) {
						inserirJogadorFacebook();
					}
				} catch (Exception e) {
					// Also reached when a getter or a Long conversion fails on the parsed data.
					Toast.makeText(MenuPrincipalActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuPrincipalActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
			}
		}) {
			// The request data travels in HTTP headers instead of the body. The service reads PATH
			// and ID_FACEBOOK from them, and idFacebook is read when Volley builds the request.
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap();
				params.put("PATH", "getJogadorFacebook");
				params.put("ID_FACEBOOK", MenuPrincipalActivity.this.idFacebook.toString());
				return params;
			}
		};

		this.queue.add(stringRequest);
		// The request is asynchronous, so this returns whatever userFacebook holds when the
		// request is queued. The response sets the field later.
		return userFacebook;
	}


	/**
	 * Creates the server record for the Facebook player and, on reply, applies the returned record
	 * the same way the lookup does. It uses the same script as the guest insert and differs only
	 * in its headers.
	 */
	private void inserirJogadorFacebook() {
		String getURL =  getString(R.string.webservice) + "addJogadorCacaEmAcao.php";
		StringRequest stringRequest = new StringRequest(Method.POST, getURL , new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JsonArray jsonArray = (JsonArray) MenuPrincipalActivity.this.jsonParser.parse(response);
					// Reset before the loop, so userFacebook is an empty Usuario when the reply
					// has no element with an id.
					userFacebook = new Usuario();
					for (int i = 0; i < jsonArray.size(); i++) {
						Usuario usuario = MenuPrincipalActivity.this.gson.fromJson(jsonArray.get(i), Usuario.class);
						if(usuario.getId() != null) {

							final SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
							editorUserFacebook.putLong("idFacebook", usuario.getId_facebook());
							editorUserFacebook.putLong("pontos", new Long(usuario.getPontos()));
							editorUserFacebook.putString("nomeFacebook", usuario.getNome_facebook());
							editorUserFacebook.putString("nomeFacebook", usuario.getNome_facebook());
							editorUserFacebook.commit();

							///INICIO PREFERENCIAS AS FASES JA PASSADAS
							final SharedPreferences.Editor edit = getSharedPreferences(ARQUIVO_PREFERENCIA, 0).edit();
							edit.putString("fase1",usuario.getFacil1());
							edit.putString("fase2",usuario.getFacil2());
							edit.putString("fase3",usuario.getFacil3());
							edit.putString("fase4",usuario.getFacil4());
							edit.putString("fase5",usuario.getFacil5());
							edit.putString("fase6",usuario.getFacil6());
							edit.putString("fase7",usuario.getFacil7());
							edit.putString("fase8",usuario.getFacil8());
							edit.putString("fase9",usuario.getFacil9());
							edit.putString("fase10",usuario.getFacil10());
							edit.putString("fase11",usuario.getFacil11());
							edit.putString("fase12",usuario.getFacil12());
							edit.putString("fase13",usuario.getFacil13());
							edit.putString("fase14",usuario.getFacil14());
							edit.putString("fase15",usuario.getFacil15());
							edit.putString("fase16",usuario.getFacil16());
							edit.putString("fase17",usuario.getFacil17());
							edit.putString("fase18",usuario.getFacil18());
							edit.putString("fase19",usuario.getFacil19());
							edit.putString("fase20",usuario.getFacil20());
							edit.putString("fase21",usuario.getMedio1());
							edit.putString("fase22",usuario.getMedio2());
							edit.putString("fase23",usuario.getMedio3());
							edit.putString("fase24",usuario.getMedio4());
							edit.putString("fase25",usuario.getMedio5());
							edit.putString("fase26",usuario.getMedio6());
							edit.putString("fase27",usuario.getMedio7());
							edit.putString("fase28",usuario.getMedio8());
							edit.putString("fase29",usuario.getMedio9());
							edit.putString("fase30",usuario.getMedio10());
							edit.putString("fase31",usuario.getMedio11());
							edit.putString("fase32",usuario.getMedio12());
							edit.putString("fase33",usuario.getMedio13());
							edit.putString("fase34",usuario.getMedio14());
							edit.putString("fase35",usuario.getMedio15());
							edit.putString("fase36",usuario.getMedio16());
							edit.putString("fase37",usuario.getMedio17());
							edit.putString("fase38",usuario.getMedio18());
							edit.putString("fase39",usuario.getMedio19());
							edit.putString("fase40",usuario.getMedio20());
							edit.putString("fase41",usuario.getDificil1());
							edit.putString("fase42",usuario.getDificil2());
							edit.putString("fase43",usuario.getDificil3());
							edit.putString("fase44",usuario.getDificil4());
							edit.putString("fase45",usuario.getDificil5());
							edit.putString("fase46",usuario.getDificil6());
							edit.putString("fase47",usuario.getDificil7());
							edit.putString("fase48",usuario.getDificil8());
							edit.putString("fase49",usuario.getDificil9());
							edit.putString("fase50",usuario.getDificil10());
							edit.putString("fase51",usuario.getDificil11());
							edit.putString("fase52",usuario.getDificil12());
							edit.putString("fase53",usuario.getDificil13());
							edit.putString("fase54",usuario.getDificil14());
							edit.putString("fase55",usuario.getDificil15());
							edit.putString("fase56",usuario.getDificil16());
							edit.putString("fase57",usuario.getDificil17());
							edit.putString("fase58",usuario.getDificil18());
							edit.putString("fase59",usuario.getDificil19());
							edit.putString("fase60",usuario.getDificil20());
							edit.commit();

							////INICIO PONTOS NIVEL FACIL
							final SharedPreferences.Editor editorPt = MenuPrincipalActivity.this.getSharedPreferences(MenuPrincipalActivity.ARQUIVO_PREFERENCIA_PT_FACIL, 0).edit();
							editorPt.putLong("ptsFacil", new Long(usuario.getPontos()));
							editorPt.commit();
							////INICIO FIM PONTOS NIVEL FACIL

							txtName.setText(usuario.getNome_facebook());
							pontuacao.setText(" " + usuario.getPontos());
							userFacebook = usuario;

						}
					}
				} catch (Exception e) {
					Toast.makeText(MenuPrincipalActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuPrincipalActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				String data = dateFormat.format(date);
				Map<String, String> params = new HashMap();
				params.put("PATH", "addJogadorUser");
				// idUsuarioFacebook is set only by useLoginInformation. It is read when Volley
				// builds the request, after this method returns.
				params.put("ID_FACEBOOK", MenuPrincipalActivity.this.idUsuarioFacebook.toString());
				// New players start with 100 money and 0 points. DATA is the current day formatted
				// as dd/MM/yyyy.
				params.put("DINHEIRO", "100");
				params.put("NOME_FACEBOOK", MenuPrincipalActivity.this.nomeUsuarioFacebook);
				params.put("NOME_USER", "");
				params.put("PONTOS", "0");
				params.put("DATA", data);
				params.put("IMAGEM", imagem);
				return params;
			}
		};
		this.queue.add(stringRequest);
		///FILE PREFERENCIA DADOS USUARIO
		final SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
		// Falls back to 0 when no Graph reply has set the id yet, which keeps the guest checks in
		// onCreate working.
		editorUserFacebook.putLong("idFacebook", idUsuarioFacebook == null ? 0L : idUsuarioFacebook);
		editorUserFacebook.putLong("pontos", new Long(0));
		editorUserFacebook.putString("nomeFacebook", nomeUsuarioFacebook);
		editorUserFacebook.commit();

	}


	/**
	 * Fills the name and picture after a login seen by the token tracker. Only the id and name are
	 * stored; points and levels are not touched here.
	 */
	private void loadUserProfile(AccessToken newAccessToken) {
		GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
			public void onCompleted(JSONObject object, GraphResponse response) {
				try {
					String first_name = object.getString("first_name");
					String last_name = object.getString("last_name");
					String email = object.getString("email");
					String id = object.getString("id");
					// The picture address is built from the numeric id instead of being requested
					// as a field.
					String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";

					final SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
					editorUserFacebook.putLong("idFacebook", new Long(id));
					editorUserFacebook.putString("nomeFacebook", first_name + " " + last_name);
					editorUserFacebook.commit();

					txtName.setText(first_name + " " + last_name);
					RequestOptions requestOptions = new RequestOptions();
					requestOptions.dontAnimate();
					Glide.with(MenuPrincipalActivity.this).load(image_url).into(MenuPrincipalActivity.this.circleImageView);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		Bundle parameters = new Bundle();
		// first_name, last_name, email and id are all read in onCompleted; a missing one skips the
		// update through the JSONException catch.
		parameters.putString("fields", "first_name, last_name,email,id");
		request.setParameters(parameters);
		request.executeAsync();
	}


	/**
	 * Sets the screen and the player file for the login state at startup, then sends the matching
	 * lookup. Both branches create the request queue first, because the lookups add to it.
	 */
	private void checkedLoginStarted() {
		if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
			circleImageView.setVisibility(View.VISIBLE);
			this.semUsuario.setVisibility(View.GONE);
			final SharedPreferences.Editor editorUserFacebook = this.sharedPreferencesDadosUsuario.edit();
			editorUserFacebook.putString("usuarioFacebook", "S");
			// Points are reset to 0 until the server reply stores the real value.
			editorUserFacebook.putLong("pontos", new Long(0));
			editorUserFacebook.commit();
			queue = Volley.newRequestQueue(getApplicationContext());
			buscarDadosUsuarioFacebook();
		} else {
			// Guest branch. The name reads Visitante until buscarDadosUser replaces it with the
			// stored guest name.
			final SharedPreferences.Editor editorUserFacebook = sharedPreferencesDadosUsuario.edit();
			editorUserFacebook.putString("usuarioFacebook", "N");
			editorUserFacebook.commit();
			txtName.setText("Visitante");
			this.circleImageView.setVisibility(View.GONE);
			this.semUsuario.setVisibility(View.VISIBLE);
			// This put comes after commit, so it is not saved by this editor. buscarDadosUser,
			// called next, commits pontos 0 through its own editor.
			editorUserFacebook.putLong("pontos", new Long(0));
			queue = Volley.newRequestQueue(getApplicationContext());
			buscarDadosUser();
		}
	}

	/**
	 * Fetches every player from the server into usuariosList. The list is complete only after the
	 * response arrives.
	 */
	public void carregarLista() {

		this.usuariosList.clear();
		StringRequest stringRequest = new StringRequest(Method.POST, getString(R.string.webservice) + "listarTodosJogadoresCacaEmAcao.php", new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JsonArray jsonArray = (JsonArray) MenuPrincipalActivity.this.jsonParser.parse(response);
					// The response replaces the list object instead of adding to the one cleared
					// above, so a reference taken earlier does not see the new players.
					usuariosList = new ArrayList();
					for (int i = 0; i < jsonArray.size(); i++) {
						Usuario usuario = MenuPrincipalActivity.this.gson.fromJson(jsonArray.get(i), Usuario.class);
						usuariosList.add(usuario);

					}
				} catch (Exception e) {
					Toast.makeText(MenuPrincipalActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuPrincipalActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap();
				params.put("PATH", "getJogadores");
				return params;
			}
		};
		this.queue.add(stringRequest);
	}

	/**
	 * Creates a guest record named nomeUsuario and stores the id the server returns, which
	 * onCreate later uses to look the guest up instead of inserting again.
	 */
	public void inserirJogadorUser() {
		this.usuarioFacebook = "N";
		this.usuario = "S";
		String getURL = getString(R.string.webservice) +"addJogadorCacaEmAcao.php";
		StringRequest stringRequest = new StringRequest(Method.POST, getURL, new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JsonArray jsonArray = (JsonArray) MenuPrincipalActivity.this.jsonParser.parse(response);

					Long idUser = 0l;
					for (int i = 0; i < jsonArray.size(); i++) {
						Usuario usuario = MenuPrincipalActivity.this.gson.fromJson(jsonArray.get(i), Usuario.class);
						// No id check here: each element overwrites the stored id and name, so the
						// last element wins. An empty array leaves the file unchanged, so the next
						// start tries to insert again.
						idUser = usuario.getId();
						String nomeUser = usuario.getNome_user();



						final SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
						editorUserFacebook.putLong("pontos", new Long(0));
						editorUserFacebook.putString("nomeUsuario", nomeUser);
						editorUserFacebook.putLong("idUsuario", idUser);
						editorUserFacebook.commit();

						///INICIO PONTOS NIVEL FACIL
						final SharedPreferences.Editor editorPtU = MenuPrincipalActivity.this.getSharedPreferences(MenuPrincipalActivity.ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
						editorPtU.putLong("ptsFacilUser", new Long(usuario.getPontos()));
						editorPtU.commit();

					}
				} catch (Exception e) {
					Toast.makeText(MenuPrincipalActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuPrincipalActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				String data = dateFormat.format(date);
				Map<String, String> params = new HashMap();
				params.put("PATH", "addJogadorUser");
				params.put("ID_FACEBOOK", null);
				params.put("DINHEIRO", "100");
				params.put("NOME_FACEBOOK","");
				// nomeUsuario is the generated GAME name; onCreate sets it before calling this
				// method.
				params.put("NOME_USER", nomeUsuario);
				params.put("PONTOS", "0");
				params.put("DATA", data);
				params.put("IMAGEM", "");
				return params;
			}
		};
		this.queue.add(stringRequest);
	}

	Usuario user = null;
	/**
	 * Marks the player file as guest, then posts the stored guest id and copies the matching
	 * record's id, points and name into preferences and onto the screen.
	 */
	public void buscarDadosUser() {

		// The Facebook keys are cleared before the request, so a later onCreate sees idFacebook 0
		// and uses the guest unlock flags.
		this.sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0);
		final SharedPreferences.Editor editorUserFacebook = sharedPreferencesDadosUsuario.edit();
		editorUserFacebook.putLong("idFacebook", 0);
		editorUserFacebook.putString("nomeFacebook", "");
		editorUserFacebook.putLong("pontos", 0);
		editorUserFacebook.putString("usuarioFacebook", "N");
		editorUserFacebook.commit();
		StringRequest stringRequest = new StringRequest(Method.POST,  getString(R.string.webservice) + "getJogadorUserCacaEmAcao.php", new Response.Listener<String>() {
			public void onResponse(String response) {
				try {
					JsonArray jsonArray = (JsonArray) MenuPrincipalActivity.this.jsonParser.parse(response);
					// user becomes an empty Usuario until an element with an id replaces it, so
					// abrirMenuBatalha can pass that empty object.
					user = new Usuario();
					for (int i = 0; i < jsonArray.size(); i++) {
						Usuario usuario = MenuPrincipalActivity.this.gson.fromJson(jsonArray.get(i), Usuario.class);
					if(usuario.getId() != null) {

					final SharedPreferences.Editor editorUserFacebook = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, 0).edit();
					editorUserFacebook.putLong("idUsuario", new Long(usuario.getId()));
					editorUserFacebook.putLong("pontos", new Long(usuario.getPontos()));
					editorUserFacebook.putString("nomeUsuario", usuario.getNome_user());
						System.out.println(usuario.getNome_user());
					editorUserFacebook.commit();


							///INICIO PONTOS NIVEL FACIL
							final SharedPreferences.Editor editorPtU = MenuPrincipalActivity.this.getSharedPreferences(MenuPrincipalActivity.ARQUIVO_PREFERENCIA_PT_FACIL_USER, 0).edit();
							editorPtU.putLong("ptsFacilUser", new Long(usuario.getPontos()));
							editorPtU.commit();

							txtName.setText(usuario.getNome_user());
							pontuacao.setText(" " + usuario.getPontos());
							user = usuario;
						}
					}
				} catch (Exception e) {
					Toast.makeText(MenuPrincipalActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MenuPrincipalActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap();
				params.put("PATH", "getJogadorUser");
				// Sends idUsuario as it is when the request is built. A value of 0 means no guest
				// record has been stored yet.
				params.put("ID_USER", MenuPrincipalActivity.this.idUsuario.toString());
				return params;
			}
		};

		this.queue.add(stringRequest);
	}

	/**
	 * Shows the level picker in the shared dialog. The X closes it; the easy button closes it and
	 * opens MenuActivity.
	 */
	public void ShowPopupNivel() {
		// Taps outside do not close the popup, so only the X or a level button closes it.
		myDialog.setCanceledOnTouchOutside(false);
		this.myDialog.setContentView(R.layout.custompopupnivel);
		this.txtclose = (TextView) this.myDialog.findViewById(R.id.txtclose);
		this.txtclose.setText("X");
		LinearLayout btnNivelFacil = (LinearLayout) this.myDialog.findViewById(R.id.btnNivelFacil);
		LinearLayout btnNivelMedio = (LinearLayout) this.myDialog.findViewById(R.id.btnNivelMedio);
		LinearLayout btnNivelDificil = (LinearLayout) this.myDialog.findViewById(R.id.btnNivelDificil);
		this.txtclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MenuPrincipalActivity.this.myDialog.dismiss();
			}
		});
		btnNivelFacil.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MenuPrincipalActivity.this.myDialog.dismiss();
				Intent i = new Intent(getApplicationContext(), MenuActivity.class);
				startActivity(i);
			}
		});
		// Color 0 is fully transparent, so only the popup layout's own background is visible.
		this.myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.myDialog.show();
	}

	public void abrirTelaRanking(View view) {
		Intent i = new Intent(getApplicationContext(), RankingActivity.class);
		startActivity(i);
	}

	public void abrirTelaHallFama(View view) {
		Intent i = new Intent(getApplicationContext(), HallFamaActivity.class);
		startActivity(i);
	}

	/**
	 * This and the following abrirTelaFase methods all open MainActivity without extras, so the
	 * opened screen gets no level number from here.
	 */
	public void abrirTelaFase3(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase4(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase5(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase6(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase7(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase8(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase9(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase10(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase11(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase12(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase13(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase14(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase15(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase16(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase17(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase18(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase19(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaFase20(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
	}
	public void abrirTelaPolitica(View view) {
		Intent i = new Intent(getApplicationContext(), Politica_PrivacidadeActivity.class);
		startActivity(i);
	}
	/**
	 * Ends the whole app process at once, which skips onDestroy.
	 */
	public void sair(View view) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public void abrirTelaConfiguracao(View view) {
		Intent i = new Intent(getApplicationContext(), ConfiguracoesActivity.class);
		startActivity(i);
	}

	/**
	 * Opens a fresh copy of this menu on top of the current one, which repeats every startup
	 * request.
	 */
	public void atualizar(View view) {
		Intent i = new Intent(getApplicationContext(), MenuPrincipalActivity.class);
		startActivity(i);
	}

	/**
	 * Empty on purpose: the back key does nothing here, so leaving the menu goes through sair.
	 */
	public void onBackPressed() {
	}

	/**
	 * Stops login tracking and the request queue before the platform teardown, so no tracker or
	 * response callback reaches a destroyed activity.
	 */
	protected void onDestroy() {
		this.tokenTracker.stopTracking();
		this.queue.stop();
		super.onDestroy();
	}


}
