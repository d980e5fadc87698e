package com.evtetec.music.radiodisney.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;

/**
 * The age rules, read from the ".age_gate" preferences that AgeGateActivity writes.
 */
public final class AgeGate {

    /**
     * Connectivity changes, for the screens that restart the app when the network is lost.
     */
    public static final IntentFilter NETWORK_STATE_FILTER =
            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    /** The youngest age that counts as a teen. */
    private static final int TEEN_AGE = 13;

    private AgeGate() {
    }

    /**
     * @return true when the user has given an age and it is 13 or more; false while the age is
     * unknown
     */
    public static boolean isTeenOrOlder() {
        SharedPreferences prefs = DisneyApplication.getContext()
                .getSharedPreferences(".age_gate", Context.MODE_PRIVATE);
        // Both keys are needed, so a stored age counts only while user_age_known is true. For
        // example, 12 gives false and 13 gives true.
        return prefs.getBoolean("user_age_known", false) && prefs.getInt("user_age", 0) >= TEEN_AGE;
    }

    /**
     * Only a user who is a teen or older can consent to analytics collection.
     */
    public static boolean isAnalyticsConsentGiven() {
        return isTeenOrOlder();
    }

    /**
     * @return the theme's background image URL, or "" when it has none
     */
    public static String getBackgroundImageUrl(AlarmTheme theme, Resources resources) {
        // The resources are not read. A null URL becomes "" so callers need no null check.
        return theme.backgroundImageUrl == null ? "" : theme.backgroundImageUrl;
    }
}
