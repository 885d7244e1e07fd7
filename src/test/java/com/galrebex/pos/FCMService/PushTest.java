/*
 * Robolectric tests of the push service. A data message whose "message" entry is JSON is shown as
 * one notification under the service's fixed id, and missing or unreadable parts become empty
 * text. A new token is handed to the registration service, which stores it and broadcasts
 * completion.
 */
package com.galrebex.pos.FCMService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrebex.pos.R;
import com.galrebex.pos.TestSupport;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly created service.
     */
    private final MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();

    @Test
    public void messageIsPostedAsNotification() {
        // The JSON keys title, shortMessage and longMessage become the notification's title, text
        // and expanded big text.
        receive("{\"title\":\"Menu\",\"shortMessage\":\"New prices\",\"longMessage\":\"Burger is now 13\"}");
        Notification shown = shown();
        assertEquals("Menu", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New prices", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Burger is now 13", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
        // The channel that the notification names must also have been created.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void partialOrMalformedPayloadStillPostsWhatWasRead() {
        receive("{\"title\":\"Closing early\"}");
        assertEquals("Closing early", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // An absent shortMessage shows as empty text, not null.
        assertEquals("", shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        receive("not json");
        // One notification after two messages shows that each message replaces the last one under
        // the same id.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void newTokenIsHandedToRegistrationService() {
        // An array, so the anonymous receiver can set a flag that the later lambda reads.
        boolean[] complete = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete[0] = true;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        service.onNewToken("token-42");
        // onNewToken does not register the token itself; it only starts RegistrationIntentService
        // with the token as the "token" extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("token-42", started.getStringExtra("token"));

        // Robolectric records started services without running them, so the recorded intent is run
        // here by hand.
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        TestSupport.waitFor(() -> complete[0]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("token-42", prefs.getString("token", null));
        assertTrue(prefs.contains(QuickstartPreferences.SENT_TOKEN_TO_SERVER));
        // With a default of true, this passes only if false was stored, and the contains check
        // rules out a missing key.
        assertFalse(prefs.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));
    }

    private void receive(String message) {
        service.onMessageReceived(new RemoteMessage.Builder("pos@fcm.example").addData("message", message).build());
    }

    private Notification shown() {
        // Every notification is fetched under MyFcmListenerService.mId, so a post under any other
        // id would read as null here.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(MyFcmListenerService.mId);
    }
}
