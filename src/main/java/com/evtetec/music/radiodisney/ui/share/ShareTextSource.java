package com.evtetec.music.radiodisney.ui.share;

/**
 * Gives the text shared for a video; the video screen puts it after the video's title and artist.
 */
public interface ShareTextSource {
    /**
     * @param useTileLink the link is the tile's own share URL rather than the app's default video
     *                    link
     * @param withLink    the text ends with the link
     */
    String getShareText(boolean useTileLink, boolean withLink);
}
