/*
 * Loads fonts from the assets "font/" folder and caches each Typeface by file name in a lazily
 * created static map. Repeated requests for the same name return the cached object, and a null
 * name falls back to Lato-Regular.ttf.
 */
package com.brivavik.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class MyTypeFace {

    private static HashMap<String, Typeface> typefaceHashMap;

    public static Typeface getFont(Context context, String fontName) {
        if (typefaceHashMap == null) {
            typefaceHashMap = new HashMap<String, Typeface>();
        }

        if (fontName == null) {
            fontName = "Lato-Regular.ttf";
        }

        if (!typefaceHashMap.containsKey(fontName)) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/" + fontName);
            typefaceHashMap.put(fontName, font);
        }

        return typefaceHashMap.get(fontName);
    }
}
