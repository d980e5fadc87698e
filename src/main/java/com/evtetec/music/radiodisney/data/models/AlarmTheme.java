package com.evtetec.music.radiodisney.data.models;

/**
 * One radio station and the look the screens take while it is selected: logo, colours,
 * backgrounds, its stream, its now-playing metadata and its drawer menu.
 * Colours are "#rrggbb" strings for Color.parseColor; image fields are absolute URLs and may be
 * empty.
 */
public class AlarmTheme implements AgeGated {

    /**
     * The alarm screen's header: hero image and title.
     */
    public static class Header {
        public String imageUrl;
        public String title;
    }

    /**
     * The key the selection is saved under in Catalog; restoring picks the first theme with a
     * matching id, so ids should be unique.
     */
    public String stationId;
    public String title;
    /** Station button image of the station grid. */
    public String imageUrl;
    /** Home content path below cdn_url + environment, e.g. "stations/<stationId>.json". */
    public String homeContentPath;
    /** The live audio stream MusicService plays. */
    public String streamUrl;
    /** Now-playing JSON ({"artist": ..., "title": ...}) read by SongInfo. */
    public String metadataUrl;
    public String logoUrl;
    public String backgroundImageUrl;
    public String backgroundColor;
    public String tintColor;
    public String drawerIconColor;
    public String textColor;
    public String pickerTextColor;
    public String toolbarBackgroundUrl;
    public String toolbarColor;
    public boolean ageRestricted;
    public boolean forUnder13Only;
    /**
     * visible and enabled start as true, so a config that omits them shows and enables the
     * station.
     */
    public boolean visible = true;
    public boolean enabled = true;

    private Header header;
    private ItemGroup itemGroup;

    public Header getHeader() {
        return header;
    }

    /**
     * The station's drawer menu.
     */
    public ItemGroup getItemGroup() {
        return itemGroup;
    }

    @Override
    public boolean isAgeRestricted() {
        return ageRestricted;
    }

    @Override
    public boolean isForUnder13Only() {
        return forUnder13Only;
    }

    /**
     * The title is the name logged when the age gate hides this station.
     */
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

    /**
     * The station id identifies the station by source rather than by title.
     */
    @Override
    public String getSourceName() {
        return stationId;
    }
}
