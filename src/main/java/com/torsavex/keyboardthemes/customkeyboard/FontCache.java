package com.torsavex.keyboardthemes.customkeyboard;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces made from asset fonts, one per asset path, since each one made is held in memory.
 */
public class FontCache
{
    private static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * The string resource holds the font's path inside the assets.
     */
    public static synchronized Typeface get(Context context, int stringResId)
    {
        // Keyed by path, not resource id, so two ids naming the same asset share one typeface.
        String path = context.getString(stringResId);
        Typeface font = fonts.get(path);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), path);
            fonts.put(path, font);
        }
        return font;
    }
}
