package com.galrebex.pos.FCMService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Keeps the token handed over by MyFcmListenerService. The server offers no endpoint for tokens,
 * so nothing is sent: SENT_TOKEN_TO_SERVER stays false and REGISTRATION_COMPLETE is broadcast.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit()
                .putString("token", intent.getStringExtra("token"))
                .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)
                .apply();

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
