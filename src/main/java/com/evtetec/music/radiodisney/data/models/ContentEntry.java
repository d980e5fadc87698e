package com.evtetec.music.radiodisney.data.models;

/**
 * A drawer menu entry. Its link is a radiodisney:// link: collections/<name>, web/<url>, home,
 * rdjhome, settings, alarm, stations or personalsettings. A web entry is opened outside the app
 * (after the exit dialog built from the exit texts) when external, in the in-app web fragment
 * when inApp, and in WebViewActivity otherwise.
 */
public class ContentEntry implements AgeGated {

    /**
     * There are no setters; Gson fills these fields from the config JSON by field name.
     */
    private String title;
    private String linkUrl;
    private boolean external;
    private boolean inApp;
    /**
     * The exit texts serve only external web entries, for the dialog shown before leaving the app.
     */
    private String exitTitle;
    private String exitMessage;
    private String exitButtonText;
    private boolean ageRestricted;
    private boolean forUnder13Only;
    /**
     * visible and enabled start as true, so an entry that omits them shows and is enabled.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isInApp() {
        return inApp;
    }

    public String getExitTitle() {
        return exitTitle;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public String getExitButtonText() {
        return exitButtonText;
    }

    @Override
    public boolean isAgeRestricted() {
        return ageRestricted;
    }

    @Override
    public boolean isForUnder13Only() {
        return forUnder13Only;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getSourceName() {
        return linkUrl;
    }
}
