// Stand-in for the Play services location settings API (com.google.android.gms.location): it needs
// the Play services app and is not served here. The requests are not kept: the stand-in settings
// check looks only at the enabled providers (see SettingsApi).
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
