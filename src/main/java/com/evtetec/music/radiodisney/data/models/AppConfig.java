package com.evtetec.music.radiodisney.data.models;

/**
 * The app config (config.json): the stations, the settings, the store version codes of the
 * latest release, the refresh interval and the welcome texts.
 */
public class AppConfig {

    /**
     * The nested classes mirror the config JSON; Gson fills even the private fields by field name.
     */
    public static class Settings {
        public General general;
    }

    public static class General {
        /** How long the splash screen shows before the next screen. */
        public int splashSeconds;
        public SponsorAd splashSponsorAd;
        /** Video ads play around the videos; on unless the config turns them off. */
        public boolean videoAdsEnabled = true;
    }

    /**
     * The ad unit and native template of the splash sponsor.
     */
    public static class SponsorAd {
        public String adUnitId;
        public String templateId;
    }

    /**
     * AppConfigLoader restores the saved selection right after parsing, so readers get the saved
     * station as current.
     */
    private Catalog themeCatalog;
    private Settings settings;
    /**
     * One version code per store, both read from the same config.
     */
    private int googleVersionCode;
    private int amazonVersionCode;
    /** Seconds between config refreshes; 0 or less keeps the app's default. */
    private int refreshInterval;
    private WelcomeMessages welcomeMessages;

    public Catalog getThemeCatalog() {
        return themeCatalog;
    }

    public Settings getSettings() {
        return settings;
    }

    public int getGoogleVersionCode() {
        return googleVersionCode;
    }

    public int getAmazonVersionCode() {
        return amazonVersionCode;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public WelcomeMessages getWelcomeMessages() {
        return welcomeMessages;
    }
}
