package com.evtetec.music.radiodisney.ui.controls;

import android.content.Context;
import android.widget.VideoView;

/**
 * Video view driven by a VideoControllerView; VideoView already has every member the controller
 * calls.
 */
public class CustomVideoView extends VideoView implements VideoControllerView.MediaPlayerControl {
    public CustomVideoView(Context context) {
        super(context);
    }

    /**
     * Stops playback, releasing the media player, and drops the listeners set on this view.
     */
    public void cleanUp() {
        // Stopping first releases the player, so the dropped listeners get no more calls from it.
        stopPlayback();
        // Nulling the listeners drops the references they hold to their callers.
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnTouchListener(null);
    }
}
