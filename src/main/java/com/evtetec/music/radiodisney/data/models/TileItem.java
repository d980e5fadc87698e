/*
 * Models one content tile, such as a video, web link or collection, with its text, image, URL,
 * playlist and display flags. Through AgeGated it exposes age gating and visibility. To parcel a
 * tile, writeToParcel writes fourteen strings, two nullable Booleans, three more strings, a nested
 * AnalyticItem and five booleans; CREATOR then hands the Parcel to the private constructor, which
 * reads them back in that same sequence. Each boolean travels as a one-element boolean array
 * through writeBoolean and readBoolean. clone builds a new tile by copying fields through setters,
 * and toString picks a short label based on type.
 */
package com.evtetec.music.radiodisney.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TileItem implements Parcelable, AgeGated, Cloneable {

    private String id;
    private String type;
    private String source;
    private String title;
    private String artist;
    private String subtitle;
    private String imageUrl;
    private String thumbnail;
    private String url;
    private String description;
    private String genre;
    private String station;
    private String shareUrl;
    private String playlistName;
    /**
     * Nullable wrapper, whereas visible, enabled and the other flags below are primitives that
     * default to false.
     */
    private Boolean favorite;
    private Boolean downloaded;
    private String lyrics;
    private String artistName;
    private String catalogId;
    private AnalyticItem analytics;
    private boolean visible;
    private boolean enabled;
    private boolean ageRestricted;
    private boolean forUnder13Only;
    private boolean inAppWebView;


    public TileItem() {
    }

    /**
     * Field order must match writeToParcel one for one, including the seven boolean entries and the
     * nested AnalyticItem, or every later field reads the wrong value.
     */
    private TileItem(Parcel in) {

        id = in.readString();
        type = in.readString();
        source = in.readString();
        title = in.readString();
        artist = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        thumbnail = in.readString();
        url = in.readString();
        description = in.readString();
        genre = in.readString();
        station = in.readString();
        shareUrl = in.readString();
        playlistName = in.readString();
        // readBoolean returns a primitive, so a tile whose favorite or downloaded was null comes
        // back from a Parcel as FALSE, not null.
        favorite = readBoolean(in);
        downloaded = readBoolean(in);
        lyrics = in.readString();
        artistName = in.readString();
        catalogId = in.readString();
        // Uses AnalyticItem's class loader to resolve the nested Parcelable. A null analytics
        // written by writeParcelable is read back as null.
        analytics = in.readParcelable(AnalyticItem.class.getClassLoader());
        visible = readBoolean(in);
        enabled = readBoolean(in);
        ageRestricted = readBoolean(in);
        forUnder13Only = readBoolean(in);
        inAppWebView = readBoolean(in);
    }

    /**
     * Wraps the value in a one-element array. readBoolean must pass an array of exactly that
     * length, because readBooleanArray throws when the stored length differs from the array it is
     * given.
     */
    private static void writeBoolean(Parcel out, boolean bool) {
        out.writeBooleanArray(new boolean[] { bool });
    }

    /**
     * Fills a fresh one-element array from the Parcel and returns its only entry.
     */
    private static boolean readBoolean(Parcel in) {
        boolean[] b = new boolean[1];
        in.readBooleanArray(b);
        return b[0];
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The playlist the tile belongs to.
     */
    public String getAudioPlaylistId() {
        return playlistName;
    }

    public boolean isInAppWebView() {
        return inAppWebView;
    }

    /**
     * Whether a web tile opens inside the app rather than in WebViewActivity.
     */
    public void setInAppWebView(boolean inAppWebView) {
        this.inAppWebView = inAppWebView;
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
        // Returns title, so getName and getTitle always give the same value.
        return title;
    }

    public void setAnalytics(AnalyticItem analytics) {
        this.analytics = analytics;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getSourceName() {
        // Returns source, the same field that getSource returns.
        return source;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public TileItem clone() throws CloneNotSupportedException {
        super.clone();
        TileItem tileItem = new TileItem();
        tileItem.setId(getId());
        tileItem.setType(getType());
        tileItem.setSource(getSourceName());
        tileItem.setTitle(getTitle());
        tileItem.setArtist(getArtist());
        tileItem.setSubtitle(getSubtitle());
        tileItem.setImageUrl(getImageUrl());
        tileItem.setThumbnail(getThumbnail());
        tileItem.setUrl(getUrl());
        tileItem.setDescription(getDescription());
        tileItem.setGenre(getGenre());
        tileItem.station = getStation();
        tileItem.setShareUrl(getShareUrl());
        tileItem.setPlaylistName(getPlaylistName());
        tileItem.setFavorite(getFavorite());
        tileItem.setDownloaded(getDownloaded());
        tileItem.setLyrics(getLyrics());
        tileItem.setArtistName(getArtistName());
        tileItem.setCatalogId(getCatalogId());
        // Copies the reference, not the object, so both tiles share one AnalyticItem and a change
        // made through either tile shows in both.
        tileItem.setAnalytics(getAnalytics());
        tileItem.setVisible(isVisible());
        tileItem.setEnabled(isEnabled());

        return tileItem;
    }

    public AnalyticItem getAnalytics() {
        return analytics;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public int describeContents() {
        // 0 because the tile and its nested AnalyticItem hold no file descriptors.
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getGenre() {
        return genre;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public Boolean getDownloaded() {
        return downloaded;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStation() {
        return station;
    }

    public String getArtist() {
        return artist;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {

        // A null or empty type returns "" before the switch, which would otherwise throw
        // NullPointerException on a null String.
        if (TextUtils.isEmpty(type)) {
            return "";
        }

        // Chooses the field that follows the type: source for video and im360, url for web, and id
        // otherwise. For example, type "collection" with id "42" gives "collection | 42", and an
        // unlisted type such as "audio" with id "7" gives "audio | 7".
        switch (type) {
            case "video":
                return type + " | " + source;
            case "im360":
                return type + " | " + source;
            case "collection":
                return type + " | " + id;
            case "web":
                return type + " | " + url;
            default:
                return type + " | " + id;

        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(genre);
        dest.writeString(station);
        dest.writeString(shareUrl);
        dest.writeString(playlistName);
        // A null favorite or downloaded is written as false.
        writeBoolean(dest, Boolean.TRUE.equals(favorite));
        writeBoolean(dest, Boolean.TRUE.equals(downloaded));
        dest.writeString(lyrics);
        dest.writeString(artistName);
        dest.writeString(catalogId);
        // Writes the class name followed by the item's own fields; a null analytics is written as
        // null and read back as null.
        dest.writeParcelable(analytics, flags);
        writeBoolean(dest, visible);
        writeBoolean(dest, enabled);
        writeBoolean(dest, ageRestricted);
        writeBoolean(dest, forUnder13Only);
        writeBoolean(dest, inAppWebView);
    }

    // Parcelable.Creator
    public static final Parcelable.Creator<TileItem> CREATOR
            = new Parcelable.Creator<TileItem>() {

        // We just need to copy this and create an instance of
        // the (private) constructor that takes a Parcel.
        public TileItem createFromParcel(Parcel in) {
            return new TileItem(in);
        }

        public TileItem[] newArray(int size) {
            // Returns a null-filled array of the requested length for the framework to populate.
            return new TileItem[size];
        }
    };
}
