package com.evtetec.music.radiodisney.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AppConfig;

/**
 * The push notification settings, kept in the ".push" preferences: whether the user allows push
 * notifications, and the registration for them (on or off, and for which station). There is no
 * push server to tell, so the registration is the state kept here.
 */
public final class PushPreferences {

    private static final String PREFERENCES = ".push";
    private static final String PUSH_ALLOWED = "push_allowed";
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String PUSH_STATION = "push_station";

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
        getPreferences().edit().putBoolean(PUSH_ALLOWED, allowed).apply();
    }

    /**
     * Registers for push notifications, for the current station when one is known.
     */
    public static void enablePushNotifications() {
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(PUSH_ENABLED, true);
        AppConfig config = DisneyApplication.getInstance().getCatalog();
        // The messaging service can start before the config is loaded: no station then.
        if (config != null && config.getThemeCatalog().getCurrentTheme() != null) {
            editor.putString(PUSH_STATION, config.getThemeCatalog().getCurrentTheme().stationId);
        }
        editor.apply();
    }

    /**
     * Ends the registration for push notifications.
     */
    public static void disablePushNotifications() {
        getPreferences().edit().putBoolean(PUSH_ENABLED, false).remove(PUSH_STATION).apply();
    }

    /**
     * Applies the user's choice to the registration again, e.g. for a newly selected station.
     */
    public static void sync() {
        if (isPushAllowed()) {
            enablePushNotifications();
        } else {
            disablePushNotifications();
        }
    }
}
