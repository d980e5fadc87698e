package com.evtetec.music.radiodisney.data.models;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        try (InputStream in = url.openStream();
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            SongInfo read = new Gson().fromJson(reader, SongInfo.class);
            if (read != null) {
                artist = read.artist;
                title = read.title;
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not read now playing from " + url, e);
        }
    }

    private SongInfo() {
    }
}
