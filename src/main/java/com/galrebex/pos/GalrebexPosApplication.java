package com.galrebex.pos;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.yariksoffice.lingver.Lingver;

/**
 * The application: sets the saved language up before any screen opens and holds the statistics
 * tracker that every screen reports to.
 */
public class GalrebexPosApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Lingver.init(this, BaseActivity.getCurrentLanguageCode(this));
    }

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
