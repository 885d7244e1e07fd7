/*
 * Stand-in for Google Analytics' tracker (see GoogleAnalytics): it keeps the screen name and the
 * last hit sent, and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<>();
    private Map<String, String> lastHit;

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        lastHit = new HashMap<>(fields);
        lastHit.putAll(hit);
    }

    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
