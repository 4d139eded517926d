package com.zenbefen.cacapalavrasemacao;

/**
 * A word hidden on the board, from its first cell (startRow, startCol) to its last cell
 * (endRow, endCol) on a straight line. When show is true it is drawn as found from the start.
 */
public class Word {

    final String word;
    final int startRow, startCol, endRow, endCol;
    boolean encontrada;

    public Word(String word, Boolean show, int startRow, int startCol, int endRow, int endCol) {
        this.word = word;
        this.encontrada = show;
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
    }
}
