/*
 * Binds each UsuarioHall entry to a row of the customadapterrankinggeralhall layout, showing its
 * padded position, name, points, date and photo. getView reuses or inflates the row, then fills
 * every view from the item at that index. Unlike the general ranking adapter, it styles no row by
 * index and highlights no player. It also reads the idUsuario and idFace values from the
 * DADOSUSUARIO preferences on each call.
 */
package com.zenbefen.cacapalavrasemacao.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.cacapalavrasemacao.R;
import com.zenbefen.cacapalavrasemacao.RankingActivity;
import com.zenbefen.cacapalavrasemacao.UsuarioHall;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterListaJogadoresGeralHall extends ArrayAdapter<UsuarioHall> {

    List<UsuarioHall> jogadores;
    Context context;
    int resource;
    SharedPreferences sharedPreferencesDadosUsuario;
    private RankingActivity activity;
    public Long idUsuario, idFace;
    private static final String ARQUIVO_PREFERENCIA_DADOS_USUARIO = "DADOSUSUARIO";


    public CustomAdapterListaJogadoresGeralHall(Context context, int resource, List<UsuarioHall> jogadores) {
        super(context, resource, jogadores);
        this.jogadores = jogadores;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is inflated only when no recycled view is passed in, and it is inflated without
        // a parent.
        if(convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =  inflater.inflate(R.layout.customadapterrankinggeralhall, null, true);

        }
        UsuarioHall item = getItem(position);

        sharedPreferencesDadosUsuario = getContext().getSharedPreferences(ARQUIVO_PREFERENCIA_DADOS_USUARIO, Context.MODE_PRIVATE);

        // Each id is assigned only when its key exists, so a value read earlier stays in the field
        // for later rows.
        if(sharedPreferencesDadosUsuario.contains("idUsuario")){
            idUsuario = sharedPreferencesDadosUsuario.getLong("idUsuario", 0L);
        }
        if(sharedPreferencesDadosUsuario.contains("idFacebook")){
            idFace = sharedPreferencesDadosUsuario.getLong("idFacebook", 0L);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linha);

        TextView posicao = (TextView)convertView.findViewById(R.id.txtPosicao);
        posicao.setText("       " + item.getPosicao());

        ImageView fotoJogador = (ImageView) convertView.findViewById(R.id.fotoJogadorAdd);

        ImageView primeiroLugar = (ImageView) convertView.findViewById(R.id.primeiroLugar);
        ImageView segundoLugar = (ImageView) convertView.findViewById(R.id.segundolugar);
        ImageView terceiroLugar = (ImageView) convertView.findViewById(R.id.terceirolugar);

        TextView nome = (TextView)convertView.findViewById(R.id.nome);
        nome.setText(item.getNome());

        // Setting this on every call makes the position text visible on every row, recycled or
        // new.
        posicao.setVisibility(View.VISIBLE);

        // A fase of 0 picks the bundled semusuario drawable. Any other value loads
        // item.getImagem() through Picasso into the same ImageView.
        if(item.getFase() == 0){
            Picasso.with(context)
                    .load(R.drawable.semusuario)
                    .into(fotoJogador);
        }else{
            Picasso.with(context)
                    .load(item.getImagem())
                    .into(fotoJogador);
        }

        TextView pontos = (TextView)convertView.findViewById(R.id.txtPontos);
        pontos.setText(item.getPontos());

        // The date text is copied from the item as is, with no formatting.
        TextView data = (TextView)convertView.findViewById(R.id.data);
        data.setText(item.getData());

        return convertView;
    }


}
