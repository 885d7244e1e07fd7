/*
 * Stand-in for Google Analytics' hit builders (see GoogleAnalytics).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            // Empty, while the real builder adds the screenview hit type.
            return new HashMap<>();
        }
    }
}
