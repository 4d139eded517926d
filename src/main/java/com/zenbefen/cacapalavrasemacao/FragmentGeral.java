/*
 * Fetches the overall player ranking from the web service and shows it in a ListView. onCreateView
 * reads the local ids from preferences, builds a new Volley queue and posts a single request with
 * PATH "getJogadores". The response is a JSON array in rank order; each entry is parsed into a
 * Usuario and numbered by its index. Entries before index 49 are all listed. Past them, the loop
 * only looks for the local player, adds that one row with its real position, then stops.
 * onDestroyView stops the queue.
 */
package com.zenbefen.cacapalavrasemacao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenbefen.cacapalavrasemacao.adapters.CustomAdapterListaJogadoresGeral;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGeral extends Fragment {


    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ListView listaJogadores;
    View view;
    /**
     * Both ids stay null when their preference key is missing; the loop checks for null before
     * comparing them.
     */
    public Long idUsuario;
    public Long idFace;
    RequestQueue queue;
    private JsonParser jsonParser;
    private Gson gson;

    private List<Usuario> lista = new ArrayList<>();
    SharedPreferences sharedPreferencesDadosUsuario;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.geral_fragment,container,false);

        listaJogadores = (ListView) view.findViewById(R.id.listaJogadores);
        jsonParser = new JsonParser();
        gson = new Gson();

        sharedPreferencesDadosUsuario = getContext().getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFace = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }


        // A new queue for each view; onDestroyView stops it.
        queue = Volley.newRequestQueue(getContext());

        // One-element arrays let the anonymous listener update these values.
        final Usuario[] usuarioEncontrado = {new Usuario()};
        final boolean[] jogadorEstaNaLista = {false};

        lista.clear();

        String url = getString(R.string.webservice) + "listarTodosJogadoresCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; returning early
                // avoids building toasts or the adapter with a null context.
                if (getContext() == null) {
                    return;
                }
                try {
                    JsonArray listaJogador = (JsonArray) jsonParser.parse(response);

                    // A fresh list is built for each reply and handed to a new adapter.
                    lista = new ArrayList<>();

                    for(int i =0; i<listaJogador.size(); i++){

                        Usuario usuario = gson.fromJson(listaJogador.get(i),Usuario.class);

                        // Indexes 0 to 48 get positions 1 to 49; for example, index 0 gets posicao
                        // 1.
                        if(i < 49){
                            usuario.setPosicao(i+1L);

                            // Within the top 49, the local player is flagged only through a
                            // non-zero idFace.
                            if(idFace != null) {
                                if (idFace != 0) {

                                    if (usuario.getId_facebook().equals(idFace))
                                        jogadorEstaNaLista[0] = true;

                                }
                            }

                            lista.add(usuario);

                        }else{

                            // Once the local player is already listed, nothing past the top 49 is
                            // needed.
                            if(jogadorEstaNaLista[0]) break;

                            // Past the top, the match uses idFace when it is non-zero, and
                            // otherwise compares idUsuario with the entry's id. The match is
                            // appended with its real rank, so index 120 gives posicao 121, and the
                            // scan ends.
                            if(idFace != null && idFace != 0) {

                                if(idFace.equals(usuario.getId_facebook())){
                                    usuario.setPosicao(i+1L);
                                    usuarioEncontrado[0] = usuario;
                                    lista.add(usuarioEncontrado[0]);
                                    jogadorEstaNaLista[0] = true;
                                    break;
                                }

                            }else{
                                if(idUsuario != null && idUsuario.equals(usuario.getId())) {
                                    usuario.setPosicao(i+1L);
                                    usuarioEncontrado[0] = usuario;
                                    lista.add(usuarioEncontrado[0]);
                                    jogadorEstaNaLista[0] = true;
                                    break;
                                }

                            }


                        }

                    }

                    // The adapter is built only after the loop; an empty array leaves the list
                    // blank.
                    CustomAdapterListaJogadoresGeral customAdapterListaJogadores = new CustomAdapterListaJogadoresGeral(getActivity(), R.layout.customadapterrankinggeral, lista);
                    listaJogadores.setAdapter(customAdapterListaJogadores);

                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Problemas na comuncação com o servidor.", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "Problema na comunicação com o servidor!", Toast.LENGTH_LONG).show();

            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> maps = new HashMap<String, String>();
                // PATH alone selects the action; no player ids are sent.
                maps.put("PATH", "getJogadores");
                return maps;
            }

        };

        queue.add(request);




        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers along with the view that the listeners fill in.
        queue.stop();
    }
}
