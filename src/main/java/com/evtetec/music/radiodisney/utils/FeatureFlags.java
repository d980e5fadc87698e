package com.evtetec.music.radiodisney.utils;

import com.evtetec.music.radiodisney.DisneyApplication;

/**
 * The switches of this build. The store flavour is the one the manifest's package stands for
 * (com.evtetec.radiodisney_goo: the Google Play build); the other switches are what that build
 * ships with.
 */
public final class FeatureFlags {

    private static final String FLAVOR_GOOGLE = "google";
    private static final String FLAVOR_AMAZON = "amazon";
    private static final String FLAVOR_FREETIME = "freetime";

    /** The store flavour of this build. */
    private static final String BUILD_FLAVOR = FLAVOR_GOOGLE;

    /** Smallest screen width, in dp, from which the device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private FeatureFlags() {
    }

    public static boolean isGoogleBuild() {
        // BUILD_FLAVOR is a constant, so exactly one of the three is*Build methods returns true.
        return FLAVOR_GOOGLE.equals(BUILD_FLAVOR);
    }

    public static boolean isAmazonBuild() {
        return FLAVOR_AMAZON.equals(BUILD_FLAVOR);
    }

    public static boolean isFreeTimeBuild() {
        return FLAVOR_FREETIME.equals(BUILD_FLAVOR);
    }

    /**
     * Usage analytics (DMO events, Adobe tracking) are reported.
     */
    public static boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * The app tracker hears of the app going to the background, coming back and stopping.
     */
    public static boolean isAppTrackerEnabled() {
        return true;
    }

    /**
     * The radio keeps playing while the app is in the background (the service shows its
     * notification, the alarm and the sleep timer rely on it), so leaving the main screen does not
     * stop it.
     */
    public static boolean isStopOnBackgroundEnabled() {
        // Returning true here would tie playback to the main screen's life.
        return false;
    }

    /**
     * Push messages are part of this build.
     */
    public static boolean isPushMessagingEnabled() {
        return true;
    }

    /**
     * Push messages are forbidden in this build whatever the user chooses.
     */
    public static boolean isPushDisallowed() {
        // This is separate from isPushMessagingEnabled, so push can be built in and still be
        // forbidden.
        return false;
    }

    /**
     * The video player's toolbar (and its share menu) is shown when the age allows it.
     */
    public static boolean isToolbarDisabled() {
        return false;
    }

    /**
     * @return "tablet" on a large screen, "phone" otherwise
     */
    public static String getDeviceType() {
        int smallestWidthDp = DisneyApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp;
        // The smallest width does not change when the device turns. For example, 600 dp counts as
        // a tablet and 599 dp as a phone.
        return smallestWidthDp >= TABLET_MIN_WIDTH_DP ? "tablet" : "phone";
    }
}
