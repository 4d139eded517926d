package com.zenbefen.cacapalavrasemacao;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a font from the app's assets once and hands the same Typeface to every phase.
 */
public class FontManager {

    private static final Map<String, Typeface> fontes = new HashMap<>();

    public static Typeface getTypeface(Context context, String caminho) {
        Typeface typeface = fontes.get(caminho);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), caminho);
            fontes.put(caminho, typeface);
        }
        return typeface;
    }
}
