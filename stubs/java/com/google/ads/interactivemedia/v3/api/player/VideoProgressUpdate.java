// Stands in for the Google IMA SDK (interactivemedia v3) VideoProgressUpdate: a player's position and duration
// in milliseconds, or VIDEO_TIME_NOT_READY. No ad plays here, so the values are not kept.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
