// Stand-in for the Play services location API (com.google.android.gms.location): it needs the Play
// services app and is not served here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
