/*
 * Stand-in for com.yariksoffice.lingver.Lingver (the Lingver app-language library, not served by
 * any registry this build uses): only the members the app calls. It applies the chosen language
 * to the default Locale and to the resources of the application and of each new activity, and
 * keeps it in SharedPreferences.
 */
package com.yariksoffice.lingver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

public class Lingver {

    private static final String PREFS_NAME = "lingver_preference";
    private static final String KEY_LANGUAGE = "language_key";

    private static Lingver instance;

    private final SharedPreferences prefs;

    private Lingver(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Lingver getInstance() {
        if (instance == null)
            throw new IllegalStateException("Lingver should be initialized first");
        return instance;
    }

    /**
     * defaultLanguage is used until setLocale has stored another one.
     */
    public static Lingver init(Application application, String defaultLanguage) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final Lingver lingver = new Lingver(prefs);
        instance = lingver;
        if (!prefs.contains(KEY_LANGUAGE))
            lingver.persist(new Locale(defaultLanguage));
        lingver.applyLocale(application);
        // Only activity creation is watched here, whereas the real library also registers
        // component callbacks so that a device configuration change reapplies the stored language.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                lingver.applyLocale(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return lingver;
    }

    /**
     * Stores the language and applies it to the context and to the application.
     */
    public void setLocale(Context context, String language) {
        persist(new Locale(language));
        applyLocale(context);
    }

    private Locale getLocale() {
        return new Locale(prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage()));
    }

    private void persist(Locale locale) {
        // Only the language code is kept, so a country or variant is lost, whereas the real store
        // saves the whole locale.
        prefs.edit().putString(KEY_LANGUAGE, locale.getLanguage()).apply();
    }

    private void applyLocale(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context)
            updateResources(appContext.getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
