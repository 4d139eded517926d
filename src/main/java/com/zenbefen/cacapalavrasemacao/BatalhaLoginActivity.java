/*
 * Registers the signed-in player as online with a web service, then pairs them with a randomly
 * chosen other online player. onCreate reads the player's saved ids from preferences and takes the
 * Usuario from the "usuario" intent extra, passing it to inserirJogadorOnLine. A "sucesso" reply
 * fills player 1's picture and name and calls buscarAdversario. That method fetches the online
 * list, separates the local player from the others, picks one at random and calls
 * inserirPartidaOnLine, which shows player 2. Every request goes through one Volley queue held in
 * a static field, and each sends its parameters as HTTP headers built in getHeaders; pressing back
 * posts a removal of the player.
 */
package com.zenbefen.cacapalavrasemacao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BatalhaLoginActivity extends AppCompatActivity {

    /**
     * Preference file shared with the ranking fragments; onCreate reads the keys idFacebook,
     * nomeFacebook, idUsuario and nomeUsuario from it.
     */
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    SharedPreferences sharedPreferencesDadosUsuario;
    private ImageView player1, player2;
    private TextView nomePlayer1,nomePlayer2;
    RequestQueue queue;
    /**
     * Static, so the queue outlives this activity instance; it is built from the application
     * context, so it keeps no reference to any one activity.
     */
    private static RequestQueue filaCompartilhada;
    private JsonParser jsonParser;
    private Gson gson;
    private String usuario = "N", nomeUsuario, usuarioFacebook = "N", nomeUsuarioFacebook;
    private String imagem;
    /**
     * idUsuario stays null when the preferences have no idUsuario key; buscarAdversario compares
     * it with id_user when the player has no id_facebook.
     */
    private Long idUsuario,idUsuarioFacebook;
    /**
     * Opponents found in the last online-list response, with the local player left out; cleared at
     * the start of each search.
     */
    List<UsuarioOnLine> listAdversarios;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batalha_login);

        sharedPreferencesDadosUsuario = getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        player1 = (ImageView)findViewById(R.id.player1);
        player2 = (ImageView)findViewById(R.id.player2);
        nomePlayer1 = (TextView)findViewById(R.id.nomePlayer1);
        nomePlayer2 = (TextView)findViewById(R.id.nomePlayer2);
        jsonParser = new JsonParser();
        gson = new Gson();
        // The queue is created once per process and reused by every later instance of this
        // activity.
        if (filaCompartilhada == null) {
            filaCompartilhada = Volley.newRequestQueue(this.getApplicationContext());
        }
        queue = filaCompartilhada;


        Long idFacebookUsuario=0L;
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFacebookUsuario=sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }
        if(sharedPreferencesDadosUsuario.contains("nomeFacebook")){
            nomeUsuarioFacebook=sharedPreferencesDadosUsuario.getString("nomeFacebook","");
        }
        if (sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if (sharedPreferencesDadosUsuario.contains("nomeUsuario")) {
            nomeUsuario = sharedPreferencesDadosUsuario.getString("nomeUsuario", "");
        }


        // The logged-in player arrives as a Serializable extra under "usuario"; onBackPressed
        // reads the same extra again.
        Usuario usuario = (Usuario)getIntent().getSerializableExtra("usuario");
        inserirJogadorOnLine(usuario);

        // Created after the registration request is queued; this still comes before
        // buscarAdversario, because Volley delivers responses on the main thread, which stays busy
        // until onCreate returns.
        listAdversarios = new ArrayList<UsuarioOnLine>();

    }

    /**
     * Posts the player's ids, names and image to the online-players script. Only a body of exactly
     * "sucesso" moves on to the opponent search; any other body is ignored without a message, and
     * an exception while updating the views shows a toast.
     */
    public void inserirJogadorOnLine(final Usuario usuarioLogado) {

        String url = getString(R.string.webservice) + "addJogadorOnlineCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if(response.equals("sucesso")){


                        // An empty image string leaves player1's default picture in place.
                        if(!usuarioLogado.getImagem().equals(""))
                            Picasso.with(getApplicationContext()).load(usuarioLogado.getImagem()).into(player1);

                        // An id_facebook of 0 marks a player without that account, so nome_user is
                        // shown instead of nome_facebook.
                        if(usuarioLogado.getId_facebook() != 0)
                            nomePlayer1.setText(usuarioLogado.getNome_facebook());
                        else
                            nomePlayer1.setText(usuarioLogado.getNome_user());

                        // The search starts only after the server confirms the registration, so
                        // the list it returns is expected to contain the local player.
                        buscarAdversario(usuarioLogado);


                    }

                } catch (Exception ex) {
                    Toast.makeText(BatalhaLoginActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BatalhaLoginActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Date dataAtual = new Date();
                SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                String data = formatador.format(dataAtual);

                Map<String, String> maps = new HashMap<String, String>();
                // PATH names the server action, and the other entries carry the player's data.
                // ETAPA is sent empty. getId_facebook and getId are converted with toString, so
                // both must be non-null when Volley builds the request.
                maps.put("PATH", "addJogLine");
                maps.put("ID_FACEBOOK", usuarioLogado.getId_facebook().toString());
                maps.put("ID_USER", usuarioLogado.getId().toString());
                maps.put("NOME_FACEBOOK",usuarioLogado.getNome_facebook());
                maps.put("NOME_USER",usuarioLogado.getNome_user());
                maps.put("ETAPA","");
                maps.put("IMAGEM",usuarioLogado.getImagem());


                return maps;
            }

        };

        queue.add(request);


    }

    /**
     * Records a match between the two players' ids. On "sucesso" it shows the opponent in the
     * player2 slot.
     */
    public void inserirPartidaOnLine(final UsuarioOnLine usuarioLogado, final UsuarioOnLine adversario) {

        String url = getString(R.string.webservice) + "addPartidaOnlineCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if(response.equals("sucesso")) {

                        // The picture is loaded only for an opponent with a non-zero id_facebook;
                        // any other opponent keeps the default image and is shown by nome_user.
                        if(adversario.getId_facebook() != 0) {
                            Picasso.with(getApplicationContext()).load(adversario.getImagem()).into(player2);
                            nomePlayer2.setText(adversario.getNome_facebook());
                        }else
                            nomePlayer2.setText(adversario.getNome_user());

                    }


                } catch (Exception ex) {
                    Toast.makeText(BatalhaLoginActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BatalhaLoginActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Date dataAtual = new Date();
                SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                String data = formatador.format(dataAtual);

                Map<String, String> maps = new HashMap<String, String>();
                maps.put("PATH", "addPartidaLine");
                // usuarioLogado here is the local player's entry taken from the online list, not
                // the Usuario from the intent.
                maps.put("ID_PLAYER1", usuarioLogado.getId().toString());
                maps.put("ID_PLAYER2", adversario.getId().toString());


                return maps;
            }

        };

        queue.add(request);


    }

    /**
     * Asks the server to drop the player from the online list. The response body is ignored, and
     * only a network error shows a toast.
     */
    public void deleteJogadorOnline(final Usuario usuarioLogado) {
        String url = getString(R.string.webservice) + "deleteJogadorOnlineCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BatalhaLoginActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Date dataAtual = new Date();
                SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
                String data = formatador.format(dataAtual);

                Map<String, String> maps = new HashMap<String, String>();
                maps.put("PATH", "deleteJogLine");
                maps.put("ID_FACEBOOK", usuarioLogado.getId_facebook().toString());
                maps.put("ID_USER", usuarioLogado.getId().toString());


                return maps;
            }

        };

        // Queued on the static queue, so the request can still go out after the activity has
        // finished.
        queue.add(request);

    }

    /**
     * Lists online players and starts a match with one random opponent. The list is cleared before
     * the request is sent, so an earlier search leaves no entries behind.
     */
    private void buscarAdversario(final Usuario usuarioLogado) {

        // A one-element array lets the anonymous listener assign the local player's entry.
        final UsuarioOnLine[] usuarioCasa = {null};

        listAdversarios.clear();
        String url = getString(R.string.webservice) + "listarJogadoresOnLineCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JsonArray lista = (JsonArray) jsonParser.parse(response);

                    // Reset to an empty UsuarioOnLine before the scan, so it is non-null even when
                    // the local player is missing from the list.
                    usuarioCasa[0] = new UsuarioOnLine();

                    for (int i = 0; i < lista.size(); i++) {

                        UsuarioOnLine usuario = gson.fromJson(lista.get(i), UsuarioOnLine.class);

                        // The local player is recognised by id_facebook when it is non-zero;
                        // otherwise the saved idUsuario is compared with id_user. A matching entry
                        // becomes usuarioCasa, with the last match winning, and every other entry
                        // becomes a candidate opponent.
                        if(usuarioLogado.getId_facebook() != 0){
                            if(!usuarioLogado.getId_facebook().equals(usuario.getId_facebook())){
                                listAdversarios.add(usuario);
                            }else{
                                usuarioCasa[0] = usuario;
                            }
                        }else {
                            if(!idUsuario.equals(usuario.getId_user())){
                                listAdversarios.add(usuario);
                            }else{
                                usuarioCasa[0] = usuario;
                            }

                        }

                    }


                } catch (Exception ex) {
                    Toast.makeText(BatalhaLoginActivity.this, "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

                // This runs after the try/catch, so a parse failure part-way still draws from the
                // entries added before the exception.
                UsuarioOnLine adversario = new UsuarioOnLine();
                Integer qtd_registros = (Integer) listAdversarios.size();
                Integer random;
                // With no opponents nothing is sent, and the player2 slot stays empty.
                if (qtd_registros > 0) {
                    // sorteia um valor entre 1 e qtd_registros
                    Random aleatorio = new Random();
                    // nextInt(n + 1) yields 0..n, and 0 is drawn again, so the result is uniform
                    // over 1..n. For example, with 3 opponents the draws range over 0..3; a 0 is
                    // retried, and a 2 selects index 1.
                    random = (Integer) aleatorio.nextInt(qtd_registros + 1);
                    while (random == 0) {
                        random = (Integer) aleatorio.nextInt(qtd_registros + 1);
                    }

                  adversario = listAdversarios.get(random - 1);

                    inserirPartidaOnLine(usuarioCasa[0],adversario);

                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(BatalhaLoginActivity.this, "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> maps = new HashMap<String, String>();
                // The server also receives the player's own ids alongside the action name.
                maps.put("PATH", "allPlayerOnLine");
                maps.put("ID_FACEBOOK", usuarioLogado.getId_facebook().toString());
                maps.put("ID_USER", usuarioLogado.getId().toString());

                return maps;
            }

        };

        queue.add(request);

    }

    @Override
    public void onBackPressed() {

        // Reads the same extra as onCreate, so the removal carries the same ids that were
        // registered.
        Usuario usuarioLogado = (Usuario)getIntent().getSerializableExtra("usuario");
        deleteJogadorOnline(usuarioLogado);

        // The delete request is only queued here; the activity closes without waiting for the
        // reply.
        super.onBackPressed();

    }
}
