package com.evtetec.music.radiodisney.ui.share;

import android.content.res.Resources;

import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.radiodisney_goo.R;

import java.util.Locale;

/**
 * Share text made from the app's resources: a message and a video link that the app opens again
 * as a deep link (default_video_sharing_link_url_base with the tile's id as videoid).
 */
public class ResourceShareTextSource implements ShareTextSource {
    private final Resources resources;
    private final TileItem tile;

    public ResourceShareTextSource(Resources resources, TileItem tile) {
        this.resources = resources;
        this.tile = tile;
    }

    @Override
    public String getShareText(boolean useTileLink, boolean withLink) {
        final String message = resources.getString(R.string.video_share_message);
        if (!withLink) {
            return message;
        }
        final String link = useTileLink ? tile.getShareUrl() : String.format(Locale.US, "https://%s?videoid=%s",
                resources.getString(R.string.default_video_sharing_link_url_base), tile.getId());
        // The message and the link are joined by a single space.
        return message + " " + link;
    }
}
