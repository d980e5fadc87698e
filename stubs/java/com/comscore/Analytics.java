// Stands in for comScore's Analytics (Android SDK 5.x): one Configuration per process and start(Context), which
// does nothing here. Nothing is sent anywhere.
package com.comscore;

import android.content.Context;

public class Analytics {

    private static final Configuration configuration = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
    }
}
