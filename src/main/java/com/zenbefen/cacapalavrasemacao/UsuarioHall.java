package com.zenbefen.cacapalavrasemacao;

/**
 * One hall-of-fame entry, filled by Gson from the web service's list. fase is 0 for a visitor and 1
 * for a Facebook player; posicao is set by the screen from the entry's place in the list.
 */
public class UsuarioHall {

    private String nome;

    private int fase;

    private String imagem;

    private String pontos;

    private String data;

    private Long posicao;

    public String getNome() {
        return nome;
    }

    public int getFase() {
        return fase;
    }

    public String getImagem() {
        return imagem;
    }

    public String getPontos() {
        return pontos;
    }

    public String getData() {
        return data;
    }

    public Long getPosicao() {
        return posicao;
    }

    public void setPosicao(Long posicao) {
        this.posicao = posicao;
    }
}
