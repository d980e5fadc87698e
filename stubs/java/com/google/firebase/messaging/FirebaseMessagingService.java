// Stands in for Firebase Cloud Messaging's FirebaseMessagingService: an android Service that turns each intent
// with the action com.google.firebase.MESSAGING_EVENT into a RemoteMessage (from the intent's "title" and "body"
// extras) and hands it to onMessageReceived, and hands the "token" extra of an intent with the action
// com.google.firebase.messaging.NEW_TOKEN to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        } else if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        // Subclasses handle the message.
    }

    public void onNewToken(String token) {
        // Subclasses handle the new token.
    }
}
