/*
 * Binds each Usuario in a ranking list to a row of the customadapterrankinggeral layout. For every
 * row, getView reuses or inflates the view and reads the current player's ids from the
 * DADOSUSUARIO shared preferences. It marks the first three list positions with a place image and
 * a light blue background, and shows the numeric position on white for the rest. It highlights the
 * current player's name and loads the photo with Picasso. The highlight matches on the Facebook id
 * when one is stored and nonzero, and otherwise on the user id.
 */
package com.zenbefen.cacapalavrasemacao.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.cacapalavrasemacao.R;
import com.zenbefen.cacapalavrasemacao.RankingActivity;
import com.zenbefen.cacapalavrasemacao.Usuario;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterListaJogadoresGeral extends ArrayAdapter<Usuario> {

    List<Usuario> jogadores;
    Context context;
    int resource;
    SharedPreferences sharedPreferencesDadosUsuario;
    private RankingActivity activity;
    /**
     * Each of these is assigned only when its preference key exists, so a value read for one row
     * carries over to later rows and later calls.
     */
    public Long idUsuario, idFace;
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";


    public CustomAdapterListaJogadoresGeral(Context context, int resource, List<Usuario> jogadores) {
        super(context, resource, jogadores);
        this.jogadores = jogadores;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps its old state, which is why every visibility and background below
        // is set again on each call.
        View view = convertView;
        if(view == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =  inflater.inflate(R.layout.customadapterrankinggeral, null, true);

        }
        Usuario item = getItem(position);

        // Preferences are reread for every row, so a stored id that changes while the list is
        // shown affects the rows drawn afterwards.
        sharedPreferencesDadosUsuario = getContext().getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFace = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.linha);

        TextView posicao = (TextView)view.findViewById(R.id.txtPosicao);
        // The leading spaces pad the position text inside its view.
        posicao.setText("       " + item.getPosicao());

        ImageView fotoJogador = (ImageView) view.findViewById(R.id.fotoJogadorAdd);

        ImageView primeiroLugar = (ImageView) view.findViewById(R.id.primeiroLugar);
        ImageView segundoLugar = (ImageView) view.findViewById(R.id.segundolugar);
        ImageView terceiroLugar = (ImageView) view.findViewById(R.id.terceirolugar);

        TextView nomeFacebook = (TextView)view.findViewById(R.id.nomeFacebook);
        nomeFacebook.setText(item.getNome_facebook());

        TextView nomeUser = (TextView)view.findViewById(R.id.nomeUser);
        nomeUser.setText(item.getNome_user());

        // The branch keys on the adapter index, not on item.getPosicao(). Indexes 0, 1 and 2 hide
        // the text and show the first, second or third place image. Index 3 and later show the
        // padded position text with the place images hidden.
        if(position == 0){
            posicao.setVisibility(View.GONE);
            primeiroLugar.setVisibility(View.VISIBLE);
            segundoLugar.setVisibility(View.GONE);
            terceiroLugar.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.parseColor("#ADD8E6"));
        }else if(position == 1){
            posicao.setVisibility(View.GONE);
            segundoLugar.setVisibility(View.VISIBLE);
            primeiroLugar.setVisibility(View.GONE);
            terceiroLugar.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.parseColor("#ADD8E6"));
        }else if(position == 2){
            posicao.setVisibility(View.GONE);
            primeiroLugar.setVisibility(View.GONE);
            segundoLugar.setVisibility(View.GONE);
            terceiroLugar.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(Color.parseColor("#ADD8E6"));
        }else{
            posicao.setVisibility(View.VISIBLE);
            primeiroLugar.setVisibility(View.GONE);
            segundoLugar.setVisibility(View.GONE);
            terceiroLugar.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // A stored Facebook id of 0 counts as absent, so the match falls back to comparing
        // idUsuario with item.getId(). Background resource 0 clears a highlight left on a recycled
        // row.
        if((idFace != null && idFace != 0L)) {
            if (idFace.equals(item.getId_facebook())) {
                nomeFacebook.setBackgroundResource(R.color.amarelo);
            } else {
                nomeFacebook.setBackgroundResource(0);
            }
        }else{
            if(idUsuario != null && idUsuario.equals(item.getId())){
                nomeUser.setBackgroundResource(R.color.amarelo);
            }else{
                nomeUser.setBackgroundResource(0);
            }
        }

        // An empty Facebook name selects the bundled semusuario drawable instead of loading
        // item.getImagem(). The name must be non-null here, since equals is called on it.
        if(item.getNome_facebook().equals("")){
            Picasso.with(context)
                    .load(R.drawable.semusuario)
                    .into(fotoJogador);
        }else{
            Picasso.with(context)
                    .load(item.getImagem())
                    .into(fotoJogador);
        }

        TextView pontos = (TextView)view.findViewById(R.id.txtPontos);
        pontos.setText(item.getPontos());

        return view;
    }


}
