package com.evtetec.music.radiodisney.services.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evtetec.music.radiodisney.ui.SplashActivity;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Listens for events from FCM. Events include when a message arrives when the app is in the foreground
 * or when a new token is generated.
 */
public class RDFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = RDFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.v(TAG, "onMessageReceived entered. remoteMessage:" + remoteMessage);
        // check if user allows push notifications
        if (PushPreferences.isPushAllowed()) {
            // Since we are building this notification directly, we need a content Intent
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP brings an existing SplashActivity forward and drops the activities above
            // it instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire once; request code 0 with the same intent
            // makes every notification share one PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String title = getString(R.string.default_notification_title);
            // Body starts empty, so a message with no notification part still shows the default
            // title with no text.
            String body = "";
            // a null notification is okay, but we can't use title and body in that case
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Data-only messages give a null notification; the default title and empty body are
            // kept then.
            if (notification != null) {
                if (notification.getTitle() != null) {
                    title = notification.getTitle();
                }
                if (notification.getBody() != null) {
                    body = notification.getBody();
                }
            }

            // The "Info" id passed here must match the channel created below, or on Oreo and later
            // the notification is dropped.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "Info")
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(notificationSound)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                String channelName = getString(R.string.info_channel_name);
                String channelDescription = getString(R.string.info_channel_description);

                // Creating a channel that already exists does not make a duplicate, so doing this
                // on every message is harmless.
                NotificationChannel channel = new NotificationChannel("Info", channelName, importance);
                channel.setDescription(channelDescription);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                notificationBuilder.setChannelId("Info");
            }

            // A fixed id of 0 means each new push replaces the last one; only one notification
            // shows at a time.
            int notificationId = 0;
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } else {
            Log.v(TAG, "onMessageReceived: push notifications are disallowed by user. Doing nothing.");
        }
        Log.v(TAG, "onMessageReceived exiting");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.v(TAG, "onNewToken: " + token);
        // re-sync push registration with the user's preference: a new token must be registered
        // again, so the saved allow/deny choice is applied to it here.
        PushPreferences.sync();
    }
}
