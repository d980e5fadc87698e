package com.evtetec.music.radiodisney.network.loaders;

import android.content.Context;
import android.util.Log;

import com.evtetec.music.radiodisney.data.models.AppConfig;
import com.evtetec.music.radiodisney.utils.LinkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads the app config from cdn_url + environment + "/config.json". Every config read from the
 * CDN that parses is also kept in the app's files as the local copy, which a start-up load falls
 * back to when the CDN cannot be reached.
 */
public class AppConfigLoader {

    private static final String TAG = AppConfigLoader.class.getSimpleName();
    /**
     * Same file name as on the CDN, kept in getFilesDir().
     */
    private static final String LOCAL_COPY = "config.json";

    /**
     * One config load. allowLocalCopy is set on start-up, when the app holds no content yet: a
     * CDN failure then falls back to the local copy. A refresh of a running app reads the CDN only.
     */
    public static class AppConfigRequest {

        private final Context context;
        private final boolean allowLocalCopy;

        public AppConfigRequest(Context context, boolean allowLocalCopy) {
            this.context = context;
            this.allowLocalCopy = allowLocalCopy;
        }

        String getUrl() {
            return LinkUtils.getCdnUrl(context.getResources(), "config.json");
        }
    }

    /**
     * Blocking; run it off the main thread. The config comes with the saved station selected.
     */
    public static AppConfig loadAppConfig(AppConfigRequest request) throws IOException {
        File localCopy = new File(request.context.getFilesDir(), LOCAL_COPY);
        String json;
        // Only a body read from the CDN is written back; a config read from the local copy leaves
        // the file as it was.
        boolean fromCdn = false;
        try {
            json = ContentLoader.get(request.getUrl());
            fromCdn = true;
        } catch (IOException e) {
            // A refresh, or a start-up with no local copy yet, passes the CDN failure on to the
            // caller.
            if (!request.allowLocalCopy || !localCopy.exists()) {
                throw e;
            }
            Log.w(TAG, "Config not available from the CDN, using the local copy", e);
            json = new String(Files.readAllBytes(localCopy.toPath()), StandardCharsets.UTF_8);
        }
        // A body that is not valid JSON throws JsonSyntaxException here, before the local copy is
        // touched.
        AppConfig config = ContentLoader.GSON.fromJson(json, AppConfig.class);
        // Whichever source the config came from, callers get it with the saved station selected.
        config.getThemeCatalog().restoreSelectedStation(request.context);
        // Only a config that parsed replaces the local copy.
        if (fromCdn) {
            // FileOutputStream truncates the old copy, which is then replaced in full.
            try (OutputStream out = new FileOutputStream(localCopy)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return config;
    }
}
