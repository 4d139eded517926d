/*
 * Holds one player's record as plain Serializable fields. The numeric ids, dinheiro and posicao
 * are boxed Long values, while the names, pontos, data and imagem are text. There are also sixty
 * String slots in three groups of twenty, named facil, medio and dificil. Every accessor only
 * reads or writes its own field, with no validation, conversion or copying, so any value,
 * including null, is stored as given. No constructor sets anything, so every field starts null
 * until a setter or deserialization fills it.
 */
package com.zenbefen.cacapalavrasemacao;

import java.io.Serializable;

/**
 * Default Java serialization writes every field, and all of them are Long or String, so all are
 * serializable. No serialVersionUID is declared, so the runtime derives one from the class shape.
 * Adding, removing or renaming a field therefore makes streams written with the older shape fail
 * to deserialize.
 */
public class Usuario implements Serializable {
    /**
     * A boxed Long rather than a long, so an unset id is null, and assigning it to a long throws
     * NullPointerException.
     */
    private Long id;
    private Long id_facebook;
    /**
     * dinheiro is also a boxed Long that is null until set, and setDinheiro does no range check,
     * so negative values are accepted.
     */
    private Long dinheiro;
    private String nome_facebook;
    private String nome_user;
    /**
     * pontos is kept as a String, so ordering players by it needs parsing first; compared as text,
     * "9" sorts after "10".
     */
    private String pontos;
    /**
     * data and imagem are stored as opaque strings, and no format is checked here.
     */
    private String data;
    private String imagem;
    /**
     * posicao is a boxed Long like the ids and stays null until setPosicao is called.
     */
    private Long posicao;

    /**
     * The facil group is twenty separate String fields numbered 1 to 20 rather than an array. They
     * cannot be walked by index, so each slot needs its own named getter or setter call.
     */
    private String facil1,facil2,facil3,facil4,facil5,facil6,facil7,facil8,facil9,facil10,facil11,facil12,facil13,facil14,facil15,facil16,facil17,facil18,facil19,facil20;
    /**
     * The medio group uses the same 1-to-20 layout, and slot n of each group is independent, so
     * setting medio3 leaves facil3 and dificil3 unchanged.
     */
    private String medio1,medio2,medio3,medio4,medio5,medio6,medio7,medio8,medio9,medio10,medio11,medio12,medio13,medio14,medio15,medio16,medio17,medio18,medio19,medio20;
    /**
     * The dificil group completes the three-by-twenty grid, sixty slots in all. Adding a slot
     * means a new field plus its getter and setter, and it changes the derived serialization
     * identity.
     */
    private String dificil1,dificil2,dificil3,dificil4,dificil5,dificil6,dificil7,dificil8,dificil9,dificil10,dificil11,dificil12,dificil13,dificil14,dificil15,dificil16,dificil17,dificil18,dificil19,dificil20;

    /**
     * Accessors for the scalar fields return the stored reference directly; setters overwrite it,
     * so a second call replaces the first value.
     */
    public Long getPosicao() {
        return posicao;
    }
    public void setPosicao(Long posicao) {
        this.posicao = posicao;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * id_facebook is independent of id, and nothing here links or checks the two.
     */
    public Long getId_facebook() {
        return id_facebook;
    }
    public void setId_facebook(Long id_facebook) {
        this.id_facebook = id_facebook;
    }
    public Long getDinheiro() {
        return dinheiro;
    }
    public void setDinheiro(Long dinheiro) {
        this.dinheiro = dinheiro;
    }
    /**
     * nome_facebook and nome_user are kept apart, and neither falls back to the other when null.
     */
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
    /**
     * Returns pontos exactly as stored, so callers needing a number must parse it and handle null
     * or non-numeric text.
     */
    public String getPontos() {
        return pontos;
    }
    public void setPontos(String pontos) {
        this.pontos = pontos;
    }
    public String getData() { return data;}
    public void setData(String data) {
        this.data = data;
    }
    public String getImagem() { return imagem;}
    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    /**
     * From here on every slot has a getter and setter pair in numeric order: facil1 to facil20,
     * then medio, then dificil. Each pair touches only its own field.
     */
    public String getFacil1() {
        return facil1;
    }

    public void setFacil1(String facil1) {
        this.facil1 = facil1;
    }

    public String getFacil2() {
        return facil2;
    }

    public void setFacil2(String facil2) {
        this.facil2 = facil2;
    }

    public String getFacil3() {
        return facil3;
    }

    public void setFacil3(String facil3) {
        this.facil3 = facil3;
    }

    public String getFacil4() {
        return facil4;
    }

    public void setFacil4(String facil4) {
        this.facil4 = facil4;
    }

    public String getFacil5() {
        return facil5;
    }

    public void setFacil5(String facil5) {
        this.facil5 = facil5;
    }

    public String getFacil6() {
        return facil6;
    }

    public void setFacil6(String facil6) {
        this.facil6 = facil6;
    }

    public String getFacil7() {
        return facil7;
    }

    public void setFacil7(String facil7) {
        this.facil7 = facil7;
    }

    public String getFacil8() {
        return facil8;
    }

    public void setFacil8(String facil8) {
        this.facil8 = facil8;
    }

    public String getFacil9() {
        return facil9;
    }

    public void setFacil9(String facil9) {
        this.facil9 = facil9;
    }

    public String getFacil10() {
        return facil10;
    }

    public void setFacil10(String facil10) {
        this.facil10 = facil10;
    }

    public String getFacil11() {
        return facil11;
    }

    public void setFacil11(String facil11) {
        this.facil11 = facil11;
    }

    public String getFacil12() {
        return facil12;
    }

    public void setFacil12(String facil12) {
        this.facil12 = facil12;
    }

    public String getFacil13() {
        return facil13;
    }

    public void setFacil13(String facil13) {
        this.facil13 = facil13;
    }

    public String getFacil14() {
        return facil14;
    }

    public void setFacil14(String facil14) {
        this.facil14 = facil14;
    }

    public String getFacil15() {
        return facil15;
    }

    public void setFacil15(String facil15) {
        this.facil15 = facil15;
    }

    public String getFacil16() {
        return facil16;
    }

    public void setFacil16(String facil16) {
        this.facil16 = facil16;
    }

    public String getFacil17() {
        return facil17;
    }

    public void setFacil17(String facil17) {
        this.facil17 = facil17;
    }

    public String getFacil18() {
        return facil18;
    }

    public void setFacil18(String facil18) {
        this.facil18 = facil18;
    }

    public String getFacil19() {
        return facil19;
    }

    public void setFacil19(String facil19) {
        this.facil19 = facil19;
    }

    /**
     * getFacil20 is the last of the facil group, and there is no facil21, so a twenty-first entry
     * in this group needs a new field and accessor pair.
     */
    public String getFacil20() {
        return facil20;
    }

    public void setFacil20(String facil20) {
        this.facil20 = facil20;
    }

    /**
     * The medio accessors start here and mirror the facil ones: plain reads and writes, with nulls
     * allowed.
     */
    public String getMedio1() {
        return medio1;
    }

    public void setMedio1(String medio1) {
        this.medio1 = medio1;
    }

    public String getMedio2() {
        return medio2;
    }

    public void setMedio2(String medio2) {
        this.medio2 = medio2;
    }

    public String getMedio3() {
        return medio3;
    }

    public void setMedio3(String medio3) {
        this.medio3 = medio3;
    }

    public String getMedio4() {
        return medio4;
    }

    public void setMedio4(String medio4) {
        this.medio4 = medio4;
    }

    public String getMedio5() {
        return medio5;
    }

    public void setMedio5(String medio5) {
        this.medio5 = medio5;
    }

    public String getMedio6() {
        return medio6;
    }

    public void setMedio6(String medio6) {
        this.medio6 = medio6;
    }

    public String getMedio7() {
        return medio7;
    }

    public void setMedio7(String medio7) {
        this.medio7 = medio7;
    }

    public String getMedio8() {
        return medio8;
    }

    public void setMedio8(String medio8) {
        this.medio8 = medio8;
    }

    public String getMedio9() {
        return medio9;
    }

    public void setMedio9(String medio9) {
        this.medio9 = medio9;
    }

    public String getMedio10() {
        return medio10;
    }

    public void setMedio10(String medio10) {
        this.medio10 = medio10;
    }

    public String getMedio11() {
        return medio11;
    }

    public void setMedio11(String medio11) {
        this.medio11 = medio11;
    }

    public String getMedio12() {
        return medio12;
    }

    public void setMedio12(String medio12) {
        this.medio12 = medio12;
    }

    public String getMedio13() {
        return medio13;
    }

    public void setMedio13(String medio13) {
        this.medio13 = medio13;
    }

    public String getMedio14() {
        return medio14;
    }

    public void setMedio14(String medio14) {
        this.medio14 = medio14;
    }

    public String getMedio15() {
        return medio15;
    }

    public void setMedio15(String medio15) {
        this.medio15 = medio15;
    }

    public String getMedio16() {
        return medio16;
    }

    public void setMedio16(String medio16) {
        this.medio16 = medio16;
    }

    public String getMedio17() {
        return medio17;
    }

    public void setMedio17(String medio17) {
        this.medio17 = medio17;
    }

    public String getMedio18() {
        return medio18;
    }

    public void setMedio18(String medio18) {
        this.medio18 = medio18;
    }

    public String getMedio19() {
        return medio19;
    }

    public void setMedio19(String medio19) {
        this.medio19 = medio19;
    }

    /**
     * medio20 closes the medio group at the same count of twenty as facil.
     */
    public String getMedio20() {
        return medio20;
    }

    public void setMedio20(String medio20) {
        this.medio20 = medio20;
    }

    /**
     * The dificil accessors begin here and follow the same pattern as the other two groups.
     */
    public String getDificil1() {
        return dificil1;
    }

    public void setDificil1(String dificil1) {
        this.dificil1 = dificil1;
    }

    public String getDificil2() {
        return dificil2;
    }

    public void setDificil2(String dificil2) {
        this.dificil2 = dificil2;
    }

    public String getDificil3() {
        return dificil3;
    }

    public void setDificil3(String dificil3) {
        this.dificil3 = dificil3;
    }

    public String getDificil4() {
        return dificil4;
    }

    public void setDificil4(String dificil4) {
        this.dificil4 = dificil4;
    }

    public String getDificil5() {
        return dificil5;
    }

    public void setDificil5(String dificil5) {
        this.dificil5 = dificil5;
    }

    public String getDificil6() {
        return dificil6;
    }

    public void setDificil6(String dificil6) {
        this.dificil6 = dificil6;
    }

    public String getDificil7() {
        return dificil7;
    }

    public void setDificil7(String dificil7) {
        this.dificil7 = dificil7;
    }

    public String getDificil8() {
        return dificil8;
    }

    public void setDificil8(String dificil8) {
        this.dificil8 = dificil8;
    }

    public String getDificil9() {
        return dificil9;
    }

    public void setDificil9(String dificil9) {
        this.dificil9 = dificil9;
    }

    public String getDificil10() {
        return dificil10;
    }

    public void setDificil10(String dificil10) {
        this.dificil10 = dificil10;
    }

    public String getDificil11() {
        return dificil11;
    }

    public void setDificil11(String dificil11) {
        this.dificil11 = dificil11;
    }

    public String getDificil12() {
        return dificil12;
    }

    public void setDificil12(String dificil12) {
        this.dificil12 = dificil12;
    }

    public String getDificil13() {
        return dificil13;
    }

    public void setDificil13(String dificil13) {
        this.dificil13 = dificil13;
    }

    public String getDificil14() {
        return dificil14;
    }

    public void setDificil14(String dificil14) {
        this.dificil14 = dificil14;
    }

    public String getDificil15() {
        return dificil15;
    }

    public void setDificil15(String dificil15) {
        this.dificil15 = dificil15;
    }

    public String getDificil16() {
        return dificil16;
    }

    public void setDificil16(String dificil16) {
        this.dificil16 = dificil16;
    }

    public String getDificil17() {
        return dificil17;
    }

    public void setDificil17(String dificil17) {
        this.dificil17 = dificil17;
    }

    public String getDificil18() {
        return dificil18;
    }

    public void setDificil18(String dificil18) {
        this.dificil18 = dificil18;
    }

    public String getDificil19() {
        return dificil19;
    }

    public void setDificil19(String dificil19) {
        this.dificil19 = dificil19;
    }

    public String getDificil20() {
        return dificil20;
    }

    /**
     * Last setter of the sixty slots. Like the rest, it stores null as given, so a cleared slot
     * reads back null rather than an empty string.
     */
    public void setDificil20(String dificil20) {
        this.dificil20 = dificil20;
    }


}
