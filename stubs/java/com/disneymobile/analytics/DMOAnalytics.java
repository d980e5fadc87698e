// Stands in for the DMO analytics tracker (com.disneymobile.analytics.DMOAnalytics, in no public registry): a
// plain in-memory queue of events, with no server to send them to. The first instance made becomes the shared
// one. persistAnalyticsQueue() (and stop()) write the queue to a private file, so queued events survive the process.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DMOAnalytics {

    private static final String TAG = "DMOAnalytics";
    private static final String QUEUE_FILE = "dmo_analytics_queue.json";

    private static DMOAnalytics sharedManager;

    private final File queueFile;
    private final JSONArray queue = new JSONArray();

    /** The key and secret identify the app to the analytics server, which this stand-in has none of. */
    public DMOAnalytics(Context context, String appKey, String appSecret) {
        this.queueFile = new File(context.getFilesDir(), QUEUE_FILE);
        synchronized (DMOAnalytics.class) {
            if (sharedManager == null) {
                sharedManager = this;
            }
        }
    }

    public static synchronized DMOAnalytics sharedAnalyticsManager() {
        if (sharedManager == null) {
            throw new IllegalStateException("No DMOAnalytics instance has been created yet");
        }
        return sharedManager;
    }

    public void logAnalyticsEventAppStart() {
        log("app_start", null);
    }

    public void logAnalyticsEventAppBackground() {
        log("app_background", null);
    }

    public void logAnalyticsEventAppForeground() {
        log("app_foreground", null);
    }

    public void logAnalyticsEventWithContext(String event, JSONObject context) {
        log(event, context);
    }

    public void stop() {
        persistAnalyticsQueue();
    }

    public synchronized void persistAnalyticsQueue() {
        try {
            Files.write(queueFile.toPath(), queue.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Could not persist the analytics queue", e);
        }
    }

    private synchronized void log(String event, JSONObject context) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("event", event);
            entry.put("timestamp", System.currentTimeMillis());
            if (context != null) {
                entry.put("context", context);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Could not queue analytics event " + event, e);
            return;
        }
        queue.put(entry);
    }
}
