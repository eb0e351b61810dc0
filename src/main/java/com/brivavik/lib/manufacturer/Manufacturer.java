/*
 * Tells whether the device maker is Xiaomi, ignoring letter case.
 */
package com.brivavik.lib.manufacturer;

import android.os.Build;

public class Manufacturer {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
