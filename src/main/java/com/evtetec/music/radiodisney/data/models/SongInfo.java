package com.evtetec.music.radiodisney.data.models;

import android.util.Log;

import com.evtetec.music.radiodisney.network.loaders.ContentLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * What the station plays now, read from its now-playing JSON ({"artist": ..., "title": ...}).
 * The constructor reads it at once, so it must run off the main thread. When it cannot be read,
 * artist and title are empty.
 */
public class SongInfo {

    private static final String TAG = SongInfo.class.getSimpleName();

    public String artist = "";
    public String title = "";

    public SongInfo(URL url) throws MalformedURLException {
        try {
            // A blank body parses to null, which leaves both fields empty. Malformed JSON throws
            // JsonSyntaxException, a RuntimeException caught below.
            SongInfo read = ContentLoader.GSON.fromJson(ContentLoader.get(url.toString()), SongInfo.class);
            if (read != null) {
                artist = read.artist;
                title = read.title;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not read now playing from " + url, e);
        }
    }

    /**
     * Gson builds through this constructor, so fields the JSON omits keep their empty defaults.
     */
    private SongInfo() {
    }
}
