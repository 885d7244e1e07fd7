/*
 * Stand-in for Google Analytics' tracker (see GoogleAnalytics): it sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    /**
     * Drops the hit, which the real tracker dispatches.
     */
    public void send(Map<String, String> hit) {
    }
}
