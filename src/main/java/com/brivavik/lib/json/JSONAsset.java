package com.brivavik.lib.json;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JSON data files shipped in assets/.
 */
public class JSONAsset {

    /**
     * The train stations: a JSON array of StasiunSchema objects.
     */
    public static String loadJSONStasiun(Context context) {
        return loadJSON(context, "stasiun.json");
    }

    /**
     * Travel minutes between two stations of one line, keyed "FROMCODE-TOCODE".
     */
    public static String loadJSONDuration(Context context) {
        return loadJSON(context, "stasiun_durasi.json");
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    private static String loadJSON(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
