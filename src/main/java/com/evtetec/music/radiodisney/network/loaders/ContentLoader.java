package com.evtetec.music.radiodisney.network.loaders;

import com.evtetec.music.radiodisney.data.models.CollectionContent;
import com.evtetec.music.radiodisney.data.models.HomeContent;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking loads of the CDN's JSON content onto the model classes. Run them off the main thread.
 */
public class ContentLoader {

    /**
     * Gson instances are thread-safe, so this one is shared by every load and by SongInfo.
     */
    public static final Gson GSON = new Gson();

    /**
     * A URL that holds no collection gives a CollectionContent without items.
     */
    public static CollectionContent loadCollectionContent(String url) throws IOException {
        try {
            return GSON.fromJson(get(url), CollectionContent.class);
        } catch (FileNotFoundException e) {
            // Its items field is null, which marks a missing collection.
            return new CollectionContent();
        }
    }

    /**
     * Loads the home content of the station named collectionName from url.
     */
    public static HomeContent loadHomeContent(String collectionName, String url) throws IOException {
        HomeContent homeContent = GSON.fromJson(get(url), HomeContent.class);
        // Gson returns null for a blank body, which is reported here like a failed load.
        if (homeContent == null) {
            throw new IOException("No home content for " + collectionName + " at " + url);
        }
        return homeContent;
    }

    /**
     * The body of a GET on url as UTF-8 text; any answer but 200 throws, 404 as
     * FileNotFoundException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                // A 404 is singled out so that loadCollectionContent can tell a missing file from
                // other failures.
                throw new FileNotFoundException(url);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The bytes are collected first and decoded once, so a multi-byte character split
                // across two reads stays whole.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }
}
