package com.evtetec.music.radiodisney.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.radiodisney_goo.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.UUID;

/**
 * The app's advertising: whether ads show, the ad units, and the ids sent with each ad request.
 */
public final class Ads {

    private static final String TAG = Ads.class.getSimpleName();

    /** This build shows ads. */
    private static final boolean ADVERTISING_ENABLED = true;

    /** The ad unit of the video ads, below the app's ad unit root. */
    private static final String VIDEO_AD_UNIT = "video";

    private Ads() {
    }

    public static boolean isAdvertisingEnabled() {
        return ADVERTISING_ENABLED;
    }

    /**
     * Video ads (pre-rolls and mid-rolls) play around the videos unless the config turns them off.
     */
    public static boolean areVideoAdsEnabled() {
        // The config is read on every call, so it must already be loaded with its settings and
        // general section.
        return DisneyApplication.getInstance().getAppConfig().getSettings().general.videoAdsEnabled;
    }

    /**
     * The splash sponsor shows when the config names its ad unit.
     */
    public static boolean isSplashSponsorEnabled() {
        AppConfig.SponsorAd sponsorAd = DisneyApplication.getInstance().getAppConfig().getSettings().general.splashSponsorAd;
        // A missing sponsor entry, a null ad unit or an empty ad unit all mean no sponsor.
        return sponsorAd != null && sponsorAd.adUnitId != null && !sponsorAd.adUnitId.isEmpty();
    }

    /**
     * @param adUnitName an ad unit of the config, e.g. "splash"
     * @return its full ad unit path below the app's ad unit root
     */
    public static String getAdUnitId(String adUnitName) {
        // For example, "splash" under a root R gives R/splash. The name must not start with a
        // slash, or the path gets two.
        return DisneyApplication.getContext().getString(R.string.ad_unit_root) + "/" + adUnitName;
    }

    /**
     * @return the full ad unit path of the video ads
     */
    public static String getAdUnit() {
        return getAdUnitId(VIDEO_AD_UNIT);
    }

    /**
     * The publisher provided id: made once for this installation and kept.
     */
    public static synchronized String getPpid() {
        // The id lives in its own ".ads" preferences, so clearing them gives the installation a
        // new id on the next call. The method is synchronized so that two first calls cannot each
        // make and store a different id.
        SharedPreferences prefs = DisneyApplication.getContext().getSharedPreferences(".ads", Context.MODE_PRIVATE);
        String ppid = prefs.getString("ppid", null);
        if (ppid == null) {
            ppid = UUID.randomUUID().toString();
            // apply writes to disk later, but the value is in the preferences at once, so later
            // calls in this process get the same id.
            prefs.edit().putString("ppid", ppid).apply();
        }
        return ppid;
    }

    /**
     * @return a new id for one ad request
     */
    public static String getTransactionId() {
        // Each call makes a new id and nothing keeps it, so a caller needing it twice must hold on
        // to it.
        return UUID.randomUUID().toString();
    }

    /**
     * @return the test targeting sent with ad requests, empty for none
     */
    public static String getTestAdTarget() {
        return DisneyApplication.getContext().getString(R.string.test_ad_target);
    }

    /**
     * Logs the ad requests of the loader that come back without an ad.
     */
    public static void configureAdLoader(Context context, AdLoader.Builder builder) {
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The context serves only for its class name, to tell which screen's loader
                // failed. The listener keeps it for as long as the builder keeps the listener.
                Log.w(TAG, "Ad request of " + context.getClass().getSimpleName() + " returned no ad. errorCode:" + errorCode);
            }
        });
    }

    /**
     * Empties the container and puts the ad view in it, when there is one.
     */
    public static void prepareAdContainer(ViewGroup container, PublisherAdView adView) {
        // The container is emptied first so that an old ad never stays next to the new one. With a
        // null ad view it is left empty.
        container.removeAllViews();
        if (adView != null) {
            container.addView(adView);
        }
    }

    /**
     * Releases the ad view.
     */
    public static void destroyAdView(PublisherAdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }
}
