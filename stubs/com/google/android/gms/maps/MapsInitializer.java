// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. Nothing needs initialising.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
