/*
 * Messages are delivered by starting RDFirebaseMessagingService with the intent actions that
 * Firebase messaging uses: MESSAGING_EVENT, whose extras are the message data, and NEW_TOKEN,
 * which carries a token. deliver() starts the service and takes one AppHost step, which hands the
 * intent to the service through onStartCommand. The notifications posted are then read from the
 * shadow of the system NotificationManager, and PushPreferences is set before each delivery to
 * choose whether a message may show.
 */
package com.evtetec.music.radiodisney.services.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.ui.SplashActivity;
import com.evtetec.music.radiodisney.utils.PushPreferences;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** A push message reaching RDFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    /**
     * Its shadow records every posted notification, which single() checks.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws IOException {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void allowedMessageShowsNotificationThatOpensSplash() {
        PushPreferences.setPushAllowed(true);

        deliver(message().putExtra("title", "New song").putExtra("body", "Listen now"));

        Notification notification = single();
        assertEquals("New song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent's saved intent shows that tapping the notification opens
        // SplashActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageGetsTheDefaultTitle() {
        PushPreferences.setPushAllowed(true);

        // The message has neither a title nor a body, so the title comes from
        // default_notification_title.
        deliver(message().putExtra("payload", "x"));

        assertEquals(app.getString(R.string.default_notification_title),
                single().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void afterANewTokenAMessageShowsOnlyWhenPushIsAllowed() {
        PushPreferences.setPushAllowed(false);
        deliver(token());
        deliver(message().putExtra("title", "New song"));
        // Even after a new token, a message shows nothing while push is not allowed.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        PushPreferences.setPushAllowed(true);
        deliver(token());
        deliver(message().putExtra("title", "New song"));
        // single() requires exactly one notification, which also proves that the first message
        // posted none.
        assertEquals("New song", single().extras.getString(Notification.EXTRA_TITLE));
    }

    private Intent message() {
        return new Intent("com.google.firebase.MESSAGING_EVENT");
    }

    private Intent token() {
        return new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t");
    }

    private void deliver(Intent intent) {
        // Naming the class puts the service in the started-service queue that AppHost.step drains,
        // creating the service on first use.
        app.startService(intent.setClass(app, RDFirebaseMessagingService.class));
        AppHost.step();
    }

    private Notification single() {
        // Fails unless exactly one notification was posted, so a duplicate post also fails the
        // test.
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }
}
