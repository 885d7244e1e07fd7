/*
 * Stand-in for Google Analytics' entry point. The served play-services-analytics 8.4.0 can't run
 * here: it needs the obfuscated classes of play-services-basement 8.4.0, while firebase-messaging
 * needs basement 17. Nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // Ignores configResId, from which the real method reads tracker settings.
        return new Tracker();
    }
}
