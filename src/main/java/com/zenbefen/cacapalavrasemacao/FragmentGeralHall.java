/*
 * Loads the hall of fame from the web service and shows it in a ListView. onCreateView builds a
 * new Volley queue and posts a single request with PATH "getHallFama". Each entry of the reply is
 * parsed into a UsuarioHall and numbered by its index in the array, and the resulting list is
 * handed to CustomAdapterListaJogadoresGeralHall. Only indexes 0 to 48 are kept. onDestroyView
 * stops the queue.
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
import com.zenbefen.cacapalavrasemacao.adapters.CustomAdapterListaJogadoresGeralHall;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGeralHall extends Fragment {


    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";
    private ListView listaJogadores;
    View view;
    public Long idUsuario;
    public Long idFace;
    RequestQueue queue;
    private JsonParser jsonParser;
    private Gson gson;

    private List<UsuarioHall> lista = new ArrayList<>();
    SharedPreferences sharedPreferencesDadosUsuario;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.geral_fragment,container,false);

        lista = new ArrayList<>();
        jsonParser = new JsonParser();
        gson = new Gson();

        listaJogadores = (ListView) view.findViewById(R.id.listaJogadores);

        sharedPreferencesDadosUsuario = getContext().getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesDadosUsuario.contains("idUsuario")) {
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")) {
            idFace = sharedPreferencesDadosUsuario.getLong("idFacebook",0);
        }


        // A new queue for each view; onDestroyView stops it.
        queue = Volley.newRequestQueue(getContext());

       lista.clear();

        String url = getString(R.string.webservice) + "listaHallFamaCacaEmAcao.php";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached; returning early
                // avoids using a null context.
                if (getContext() == null) {
                    return;
                }
                try {
                    JsonArray listaJogador = (JsonArray) jsonParser.parse(response);

                    // A fresh list is built for each reply and handed to a new adapter.
                    lista = new ArrayList<>();

                    for(int i =0; i<listaJogador.size(); i++){

                        UsuarioHall usuario = gson.fromJson(listaJogador.get(i),UsuarioHall.class);

                        // Indexes 0 to 48 get positions 1 to 49. Index 49 and later are parsed but
                        // not added, and the loop still runs to the end of the array.
                        if(i < 49){
                            usuario.setPosicao(i+1L);

                            lista.add(usuario);

                        }

                    }

                    // The adapter is built after the loop; an empty array leaves the list blank.
                    CustomAdapterListaJogadoresGeralHall customAdapterListaJogadores = new CustomAdapterListaJogadoresGeralHall(getActivity(), R.layout.customadapterrankinggeralhall, lista);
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
                // PATH alone selects the action; no ids are sent.
                maps.put("PATH", "getHallFama");
                return maps;
            }

        };

        queue.add(request);




        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers along with the view that the listener fills in.
        queue.stop();
    }
}
