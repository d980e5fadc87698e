// Stands in for the DMO analytics tracker (com.disneymobile.analytics.DMOAnalytics, in no public registry): a
// plain in-memory queue of events, with no server to send them to. The first instance made becomes the shared
// one. persistAnalyticsQueue() (and stop()) do nothing: the queue lives only as long as the process.
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMOAnalytics {

    private static final String TAG = "DMOAnalytics";

    private static DMOAnalytics sharedManager;

    private final JSONArray queue = new JSONArray();

    /** The key and secret identify the app to the analytics server, which this stand-in has none of. */
    public DMOAnalytics(Context context, String appKey, String appSecret) {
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

    public void persistAnalyticsQueue() {
        // Nothing to persist to: the queue is kept in memory only.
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
