package com.evtetec.music.radiodisney.data.models;

/**
 * Content that may be hidden by the age gate: a station theme, a menu entry or a tile.
 * DisneyApplication hides an item flagged both ways for everyone, under-13-only items for teen
 * or older users and age-restricted items for younger users.
 */
public interface AgeGated {

    boolean isAgeRestricted();

    boolean isForUnder13Only();

    /**
     * The name shown in logs when the item is hidden.
     */
    String getName();

    boolean isVisible();

    boolean isEnabled();

    /**
     * AlarmTheme answers with its station id here, ContentEntry with its link URL.
     */
    String getSourceName();
}
