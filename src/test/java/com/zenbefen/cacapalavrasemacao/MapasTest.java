/*
 * Checks the three level maps against phase flags written straight into preferences. For each map,
 * the views are found by resource name, their backgrounds are compared with the expected
 * drawables, and clicks are checked for the toast they raise or the activity they start.
 */
package com.zenbefen.cacapalavrasemacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    private static View no(Activity mapa, String nome) {
        return mapa.findViewById(mapa.getResources().getIdentifier(nome, "id", mapa.getPackageName()));
    }

    /**
     * Two drawables loaded from the same resource share their ConstantState, so comparing by
     * identity tells which image a view shows.
     */
    private static boolean desenho(Activity mapa, View view, String drawable) {
        return view.getBackground().getConstantState() == mapa.getDrawable(
                mapa.getResources().getIdentifier(drawable, "drawable", mapa.getPackageName())).getConstantState();
    }

    /** Phases p and p+1 done: p+2 open, p+3 locked, for the easy, medium and hard maps. */
    @Test
    public void mapaDesenhaFasesFeitasAbertasEFechadasEAbreUmaAberta() throws Exception {
        // Each row gives the map class, the map's first phase number and the package prefix of
        // that map's phase activities.
        Object[][] mapas = {{MenuActivity.class, 1, ""}, {MenuMedioActivity.class, 21, "fasemedio."},
                {MenuDificilActivity.class, 41, "fasedificil."}};
        for (Object[] m : mapas) {
            int p = (Integer) m[1];
            // Clearing FASES first stops the flags from the previous map from leaking into this
            // one.
            Servico.preferencias("FASES").edit().clear().putString("fase" + p + "User", "S")
                    .putString("fase" + (p + 1) + "User", "S").commit();
            Servico.preferencias("PONTOSNIVELFACILUSER").edit().putLong("ptsFacilUser", 42).commit();
            Activity mapa = Robolectric.setupActivity((Class<? extends Activity>) m[0]);

            // The map shows 42 points with two leading spaces.
            assertEquals("  42", ((TextView) mapa.findViewById(R.id.pontosFacil)).getText().toString());
            assertTrue(desenho(mapa, no(mapa, "caminho2"), "caminho2"));
            assertTrue(desenho(mapa, no(mapa, "fase" + (p + 2)), "fase" + (p + 2)));
            assertTrue(desenho(mapa, no(mapa, "fase" + (p + 3)), "fase" + (p + 3) + "bloq"));

            no(mapa, "fase" + (p + 1)).performClick();
            assertEquals("A Fase " + (p + 1) + " já foi concluída! Vá para a próxima", ShadowToast.getTextOfLatestToast());
            no(mapa, "fase" + (p + 2)).performClick();
            // The easy map's own prefix is empty, but its phases from 2 onward live under fases,
            // so p == 1 uses that prefix.
            assertEquals("com.zenbefen.cacapalavrasemacao." + (p == 1 ? "fases." : m[2]) + "Fase" + (p + 2) + "Activity",
                    shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void faseFechadaSoAvisaEVoltarVaiAoMenu() {
        Servico.preferencias("FASES").edit().putString("fase1User", "S").commit();
        MenuActivity mapa = Robolectric.setupActivity(MenuActivity.class);

        mapa.findViewById(R.id.fase3).performClick();
        // With only phase 1 done, tapping phase 3 just warns about phase 2 and starts nothing.
        assertEquals("A Fase 2 ainda não foi concluída! ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mapa).getNextStartedActivity());
        Servico.botao(mapa, "Voltar").performClick();
        assertEquals(MenuPrincipalActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
    }
}
