/*
 * A plain mutable holder for one online user record: its own id, a Facebook id, a user id, a
 * Facebook name, a user name, an etapa string and an image string. Each field is read and written
 * only through its own getter and setter pair. Fields start as null, and no setter checks or
 * changes its input.
 */
package com.zenbefen.cacapalavrasemacao;

public class UsuarioOnLine {

    /**
     * All three ids are boxed Long, so each stays null until set, and comparing two of them with
     * == compares references rather than values.
     */
    private Long id;

    private Long id_facebook;

    private Long id_user;

    private String nome_facebook;

    private String nome_user;

    private String etapa;

    private String imagem;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId_facebook() {
        return id_facebook;
    }

    public void setId_facebook(Long id_facebook) {
        this.id_facebook = id_facebook;
    }

    public Long getId_user() {
        return id_user;
    }

    public void setId_user(Long id_user) {
        this.id_user = id_user;
    }

    public String getNome_facebook() {
        return nome_facebook;
    }

    public void setNome_facebook(String nome_facebook) {
        this.nome_facebook = nome_facebook;
    }

    public String getNome_user() {
        return nome_user;
    }

    public void setNome_user(String nome_user) {
        this.nome_user = nome_user;
    }

    public String getEtapa() {
        return etapa;
    }

    public void setEtapa(String etapa) {
        this.etapa = etapa;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }
}
