// Stands in for Firebase Cloud Messaging's RemoteMessage with its Notification part, read from the extras of the
// delivering intent: "title" and "body". A message with neither is a data-only message (no notification part).
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        if (!bundle.containsKey("title") && !bundle.containsKey("body")) {
            return null;
        }
        // This stub builds a new Notification on every call, whereas Firebase builds one and
        // returns the same one after.
        return new Notification(bundle.getString("title"), bundle.getString("body"));
    }

    public static class Notification {

        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
