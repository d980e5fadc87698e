package com.evtetec.music.radiodisney.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtetec.music.radiodisney.DisneyApplication;

/**
 * The push notification settings, kept in the ".push" preferences: whether the user allows push
 * notifications, and the registration for them (on or off). There is no
 * push server to tell, so the registration is the state kept here.
 */
public final class PushPreferences {

    private static final String PREFERENCES = ".push";
    private static final String PUSH_ALLOWED = "push_allowed";
    private static final String PUSH_ENABLED = "push_enabled";

    private PushPreferences() {
    }

    private static SharedPreferences getPreferences() {
        return DisneyApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return whether the user allows push notifications; false until they do
     */
    public static boolean isPushAllowed() {
        return getPreferences().getBoolean(PUSH_ALLOWED, false);
    }

    public static void setPushAllowed(boolean allowed) {
        // apply writes to disk later, but isPushAllowed in this process sees the new value at
        // once.
        getPreferences().edit().putBoolean(PUSH_ALLOWED, allowed).apply();
    }

    /**
     * Registers for push notifications.
     */
    public static void enablePushNotifications() {
        // Only the flag is stored. No server is told.
        getPreferences().edit().putBoolean(PUSH_ENABLED, true).apply();
    }

    /**
     * Ends the registration for push notifications.
     */
    public static void disablePushNotifications() {
        getPreferences().edit().putBoolean(PUSH_ENABLED, false).apply();
    }

    /**
     * Applies the user's choice to the registration again.
     */
    public static void sync() {
        // The registration always ends up matching the stored choice, so calling this again
        // changes nothing.
        if (isPushAllowed()) {
            enablePushNotifications();
        } else {
            disablePushNotifications();
        }
    }
}
