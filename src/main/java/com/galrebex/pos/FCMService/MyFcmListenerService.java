/*
 * Handles Firebase push events: a new registration token is passed to RegistrationIntentService as
 * the "token" extra, and each incoming message's "message" data field is parsed as JSON and posted
 * as a notification. If parsing fails, the notification is still posted with empty text.
 */
package com.galrebex.pos.FCMService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galrebex.pos.R;
import com.galrebex.pos.common.ProjectInfo;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFCMListenerService";
    /**
     * Fixed notification id, so each new message replaces the notification already shown instead
     * of stacking.
     */
    public static final int mId = 8954;
    public static final String CHANNEL_ID = "messages";


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is forwarded to RegistrationIntentService rather than handled here.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra("token", token);
        startService(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The whole notification payload travels as one JSON string under the "message" data key.
        String msg = message.getData().get("message");

        // Send notification
        sendNotification(msg, getApplicationContext());

    }

    /**
     * Shows a notification built from the JSON payload of a push message.
     * */
    public void sendNotification(String message, Context context) {

        String title = "";
        String shortMessage = "";
        String longMessage = "";
        String type = "";
        try {

            JSONObject jsonObject  = new JSONObject(message);
            // optString yields an empty string for a missing key, so valid JSON lacking a field
            // gives a blank title or text rather than an error.
            title =jsonObject.optString(ProjectInfo._json_key_title);
            shortMessage = jsonObject.optString(ProjectInfo._json_key_short_message);
            longMessage = jsonObject.optString(ProjectInfo._json_key_long_message);
            type = jsonObject.optString(ProjectInfo._json_key_type);
        }catch (Exception e){
            // Malformed payload: keep whatever fields were read so far
        }

        // The collapsed view shows shortMessage; BigTextStyle shows longMessage when the
        // notification is expanded.
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longMessage))
                .setContentText(shortMessage);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only on a channel that has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // Posted on every Android version; the channel is created first only where channels exist.
        notificationManager.notify(mId, notification.build());

    }

}
