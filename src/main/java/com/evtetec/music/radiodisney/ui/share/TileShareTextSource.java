package com.evtetec.music.radiodisney.ui.share;

import com.evtetec.music.radiodisney.data.models.TileItem;

/**
 * Share text taken from the tile: its share URL.
 */
public class TileShareTextSource implements ShareTextSource {
    private final TileItem tile;

    public TileShareTextSource(TileItem tile) {
        this.tile = tile;
    }

    /**
     * Without the link the text is empty, because the tile gives nothing else to share.
     */
    @Override
    public String getShareText(boolean useTileLink, boolean withLink) {
        // The tile has only its own link, so useTileLink changes nothing here.
        return withLink ? tile.getShareUrl() : "";
    }
}
