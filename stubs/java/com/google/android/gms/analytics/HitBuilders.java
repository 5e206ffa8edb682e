// Stand-in for Google Analytics' HitBuilders: only AppViewBuilder, which builds a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** Hit key of the hit type. */
    public static final String HIT_TYPE = "&t";

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put(HIT_TYPE, "appview");
            return hit;
        }
    }
}
