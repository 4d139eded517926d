/*
 * Touch events turn pointer positions into cell indices and keep the pressed cell and the current
 * cell in four shared fields. onDraw reads those fields and the Word list to paint found words,
 * then the live selection, then the letters on top. On release, conferirSelecao compares the
 * selection's ends with each Word's ends, sets that Word's encontrada flag and passes the listener
 * the letters read along the line. Until setLetters supplies a non-empty grid, nothing is drawn
 * and touches are refused.
 */
package com.zenbefen.cacapalavrasemacao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The word-search board: a grid of letters in equal cells. The player presses a cell and drags along
 * a row, a column or a 45-degree diagonal; on release, a selection that covers a hidden word from one
 * end to the other marks that word found and reports the selected letters in drag order.
 */
public class ProcuraPalavraView extends View {

    /**
     * Receives the letters read from the pressed cell to the released cell, so a word dragged
     * backwards arrives reversed.
     */
    public interface OnWordSearchedListener {
        void wordFound(String word);
    }

    /**
     * Row-major grid, letras[row][column]; the empty default makes linhas() return 0, which guards
     * both drawing and touch handling.
     */
    private char[][] letras = new char[0][0];
    /**
     * Wraps the array given to setWords; the Word objects are shared, so an encontrada flag set
     * here is seen by whoever else holds them.
     */
    private List<Word> palavras = Arrays.asList();
    private OnWordSearchedListener listener;
    private final Paint paintLetra = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintEncontrada = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelecao = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A linhaInicio of -1 means no drag is in progress; the other three fields are only read while
     * it is 0 or more.
     */
    private int linhaInicio = -1, colunaInicio, linhaAtual, colunaAtual;

    /**
     * The 0x80 alpha byte makes both line colours half transparent so letters stay readable
     * beneath them, and round caps let a stroke reach past the centres of its end cells.
     */
    public ProcuraPalavraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintLetra.setColor(Color.BLACK);
        paintLetra.setTextAlign(Paint.Align.CENTER);
        paintEncontrada.setColor(0x8000C853);
        paintEncontrada.setStrokeCap(Paint.Cap.ROUND);
        paintSelecao.setColor(0x80FF9800);
        paintSelecao.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTypeface(Typeface typeface) {
        paintLetra.setTypeface(typeface);
        invalidate();
    }

    public void setLetters(char[][] letters) {
        this.letras = letters;
        invalidate();
    }

    public void setWords(Word... words) {
        this.palavras = Arrays.asList(words);
        invalidate();
    }

    public void setOnWordSearchedListener(OnWordSearchedListener listener) {
        this.listener = listener;
    }

    private int linhas() {
        return letras.length;
    }

    private int colunas() {
        // Only row 0 sets the column count used for cell width and touch mapping, so the grid is
        // treated as rectangular.
        return letras.length == 0 ? 0 : letras[0].length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also avoids dividing by zero columns just below.
        if (linhas() == 0) {
            return;
        }
        // Cells stretch to fill the view: 1000 px wide with 10 columns gives 100 px per cell, and
        // width and height may differ.
        float largura = getWidth() / (float) colunas();
        float altura = getHeight() / (float) linhas();
        paintEncontrada.setStrokeWidth(Math.min(largura, altura) * 0.8f);
        paintSelecao.setStrokeWidth(Math.min(largura, altura) * 0.8f);
        // Found words are drawn first and letters last, so no band hides a glyph.
        for (Word palavra : palavras) {
            if (palavra.encontrada) {
                desenharLinha(canvas, palavra.startRow, palavra.startCol, palavra.endRow, palavra.endCol, paintEncontrada);
            }
        }
        // A bent drag draws no band, showing that the selection will not count.
        if (linhaInicio >= 0 && emLinhaReta()) {
            desenharLinha(canvas, linhaInicio, colunaInicio, linhaAtual, colunaAtual, paintSelecao);
        }
        paintLetra.setTextSize(Math.min(largura, altura) * 0.6f);
        for (int l = 0; l < linhas(); l++) {
            for (int c = 0; c < letras[l].length; c++) {
                // Subtracting half of descent plus ascent, where ascent is negative, moves the
                // baseline down so each glyph is centred vertically in its cell.
                canvas.drawText(String.valueOf(letras[l][c]), (c + 0.5f) * largura,
                        (l + 0.5f) * altura - (paintLetra.descent() + paintLetra.ascent()) / 2, paintLetra);
            }
        }
    }

    private void desenharLinha(Canvas canvas, int l1, int c1, int l2, int c2, Paint paint) {
        float largura = getWidth() / (float) colunas();
        float altura = getHeight() / (float) linhas();
        canvas.drawLine((c1 + 0.5f) * largura, (l1 + 0.5f) * altura, (c2 + 0.5f) * largura, (l2 + 0.5f) * altura, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (linhas() == 0) {
            return false;
        }
        // Clamping keeps a drag off the view on the border cells: with 10 rows in 1000 px, y = 450
        // gives row 4, and y = 1200 gives 12, which is clamped to 9.
        int linha = Math.max(0, Math.min(linhas() - 1, (int) (event.getY() * linhas() / getHeight())));
        int coluna = Math.max(0, Math.min(colunas() - 1, (int) (event.getX() * colunas() / getWidth())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                linhaInicio = linha;
                colunaInicio = coluna;
                linhaAtual = linha;
                colunaAtual = coluna;
                break;
            case MotionEvent.ACTION_MOVE:
                linhaAtual = linha;
                colunaAtual = coluna;
                break;
            case MotionEvent.ACTION_UP:
                linhaAtual = linha;
                colunaAtual = coluna;
                // This check must run before linhaInicio is reset, because conferirSelecao returns
                // at once when linhaInicio is negative.
                conferirSelecao();
                linhaInicio = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                linhaInicio = -1;
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the framework keep sending the later MOVE
        // and UP events to this view.
        return true;
    }

    /**
     * A move of 2 rows and 2 columns is diagonal and counts; a move of 2 rows and 1 column does
     * not.
     */
    private boolean emLinhaReta() {
        int dl = linhaAtual - linhaInicio, dc = colunaAtual - colunaInicio;
        return dl == 0 || dc == 0 || Math.abs(dl) == Math.abs(dc);
    }

    /**
     * A selection counts only when its two ends are exactly a word's two ends, in either order, so
     * covering part of a word matches nothing; the first match in list order wins.
     */
    private void conferirSelecao() {
        if (linhaInicio < 0 || !emLinhaReta()) {
            return;
        }
        for (Word palavra : palavras) {
            boolean doInicio = linhaInicio == palavra.startRow && colunaInicio == palavra.startCol
                    && linhaAtual == palavra.endRow && colunaAtual == palavra.endCol;
            boolean doFim = linhaInicio == palavra.endRow && colunaInicio == palavra.endCol
                    && linhaAtual == palavra.startRow && colunaAtual == palavra.startCol;
            if (doInicio || doFim) {
                palavra.encontrada = true;
                if (listener != null) {
                    listener.wordFound(letrasSelecionadas());
                }
                return;
            }
        }
    }

    /**
     * Steps one cell at a time in the sign of each direction, which is valid only because the
     * caller has already checked that the line is straight. From (4,6) to (4,3), passos is 3, dl
     * is 0 and dc is -1, so columns 6, 5, 4 and 3 are read.
     */
    private String letrasSelecionadas() {
        int passos = Math.max(Math.abs(linhaAtual - linhaInicio), Math.abs(colunaAtual - colunaInicio));
        int dl = Integer.signum(linhaAtual - linhaInicio), dc = Integer.signum(colunaAtual - colunaInicio);
        StringBuilder selecionadas = new StringBuilder();
        for (int i = 0; i <= passos; i++) {
            selecionadas.append(letras[linhaInicio + i * dl][colunaInicio + i * dc]);
        }
        return selecionadas.toString();
    }
}
