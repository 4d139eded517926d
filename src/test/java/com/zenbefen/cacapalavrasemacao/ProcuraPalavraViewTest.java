/*
 * Builds a 10 by 10 board laid out at 1000 by 1000 px, so each cell is 100 px square. It replays
 * drags as touch events through dispatchTouchEvent and collects what the listener reports, in
 * order.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcuraPalavraViewTest {

    private ProcuraPalavraView tabuleiro;
    private final List<String> encontradas = new ArrayList<>();

    @Before
    public void montarTabuleiro() {
        tabuleiro = new ProcuraPalavraView(RuntimeEnvironment.getApplication(), null);
        tabuleiro.setLetters(new char[][]{
                "BSCSHUDVTH".toCharArray(),
                "GUTIXACABA".toCharArray(),
                "GVASERNMAP".toCharArray(),
                "EAMABGRRFH".toCharArray(),
                "RADPERAYFO".toCharArray(),
                "IAWRDYDPAG".toCharArray(),
                "NJIDEFFSÇT".toCharArray(),
                "ONAAHSSDAS".toCharArray(),
                "AGCOJRKMMF".toCharArray(),
                "TISUISTQAH".toCharArray()
        });
        // TANGERINA runs diagonally from (0,8) down to (8,0), and ABACAXI runs right to left along
        // row 1 from column 9 to column 3.
        tabuleiro.setWords(
                new Word("UVA", false, 1, 1, 3, 1),
                new Word("PERA", false, 4, 3, 4, 6),
                new Word("TANGERINA", false, 0, 8, 8, 0),
                new Word("ABACAXI", false, 1, 9, 1, 3));
        tabuleiro.setOnWordSearchedListener(encontradas::add);
        tabuleiro.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        tabuleiro.layout(0, 0, 1000, 1000);
    }

    /** Presses cell (linha, coluna) of the first pair, drags over the rest, releases on the last. */
    private void arrastar(int... celulas) {
        for (int i = 0; i < celulas.length; i += 2) {
            int acao = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == celulas.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event lands at the centre of its cell: row 4, column 3 becomes x = 350, y =
            // 450. The pair index serves as the event time.
            MotionEvent evento = MotionEvent.obtain(0, i, acao,
                    celulas[i + 1] * 100 + 50, celulas[i] * 100 + 50, 0);
            tabuleiro.dispatchTouchEvent(evento);
            evento.recycle();
        }
    }

    @Test
    public void linhaColunaEDiagonalDaoAsLetrasNaOrdemDoArrasto() {
        arrastar(4, 3, 4, 4, 4, 6);
        arrastar(1, 1, 2, 1, 3, 1);
        // This drag passes through (4,4), the middle of the diagonal, before being released at the
        // word's far end.
        arrastar(0, 8, 4, 4, 8, 0);
        assertEquals(List.of("PERA", "UVA", "TANGERINA"), encontradas);
    }

    @Test
    public void palavraArrastadaDoFimAoInicioEEncontrada() {
        arrastar(4, 6, 4, 3);
        // ABACAXI dragged from its last letter to its first is reported as IXACABA.
        arrastar(1, 3, 1, 9);
        assertEquals(List.of("AREP", "IXACABA"), encontradas);
    }

    @Test
    public void selecaoTortaOuCurtaNaoDaNada() {
        // From (1,1) to (3,2) is 2 rows by 1 column, which is not a straight line; (4,3) to (4,5)
        // stops one cell short of PERA; and (0,8) to (5,0) is 5 rows by 8 columns.
        arrastar(1, 1, 3, 1, 3, 2);
        arrastar(4, 3, 4, 5);
        arrastar(0, 8, 5, 0);
        assertEquals(List.of(), encontradas);
    }
}
