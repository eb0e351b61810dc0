// Stand-in for Google Analytics (com.google.android.gms.analytics): part of Play services, which
// needs the Play services app and is not served here.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
