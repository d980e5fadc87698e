package com.evtetec.music.radiodisney.utils;

import com.adobe.mobile.Analytics;
import com.evtetec.music.radiodisney.data.models.AnalyticItem;
import com.evtetec.music.radiodisney.data.models.TileItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does to Adobe Analytics, when analytics are enabled.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    /**
     * A drawer entry was picked.
     */
    public static void trackMenuSelection(String title) {
        // Every method checks the flag on its own, so nothing is reported while analytics are off.
        if (FeatureFlags.isAnalyticsEnabled()) {
            Map<String, Object> data = new HashMap<>();
            data.put("menu.title", title);
            Analytics.trackAction("menu_selection", data);
        }
    }

    /**
     * A web page of the menu is shown.
     */
    public static void trackWebPage(String pageName) {
        if (FeatureFlags.isAnalyticsEnabled()) {
            // A page view is sent with its name only and no context data.
            Analytics.trackState(pageName, null);
        }
    }

    /**
     * A tile was tapped; its analytics item says where it sits.
     */
    public static void trackTileClick(TileItem tile) {
        if (FeatureFlags.isAnalyticsEnabled()) {
            Map<String, Object> data = tileData(tile);
            AnalyticItem analytics = tile.getAnalytics();
            // A tile without an analytics item is still reported, with its content fields alone.
            if (analytics != null) {
                data.put("tile.name", analytics.getName());
                data.put("tile.position", analytics.getPosition());
                data.put("tile.mosaicPosition", analytics.getMosaicPosition());
                data.put("tile.type", analytics.getType());
                data.put("tile.parent", analytics.getParent());
            }
            Analytics.trackAction("tile_click", data);
        }
    }

    /**
     * The video of the tile started playing.
     */
    public static void trackVideoStart(TileItem tile) {
        if (FeatureFlags.isAnalyticsEnabled()) {
            Analytics.trackAction("video_start", tileData(tile));
        }
    }

    /**
     * The video of the tile stopped.
     */
    public static void trackVideoStop(TileItem tile) {
        if (FeatureFlags.isAnalyticsEnabled()) {
            Analytics.trackAction("video_stop", tileData(tile));
        }
    }

    /**
     * These are the content fields shared by the tile and video events. A null value from the tile
     * is put as it is.
     */
    private static Map<String, Object> tileData(TileItem tile) {
        Map<String, Object> data = new HashMap<>();
        data.put("content.id", tile.getId());
        data.put("content.title", tile.getTitle());
        data.put("content.type", tile.getType());
        data.put("content.playlist", tile.getPlaylistName());
        return data;
    }
}
