package com.evtetec.music.radiodisney.ui.controls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtetec.music.radiodisney.ui.VideoViewActivity;
import com.evtetec.radiodisney_goo.R;

import java.util.Locale;

/**
 * Media controls for a video: a play/pause button, the current time, the duration and a seek bar
 * that marks the ad cue points. The controls are added to the bottom of the anchor view while
 * shown and removed when hidden.
 */
public class VideoControllerView extends FrameLayout {
    /**
     * What the controls need from the player.
     */
    public interface MediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int position);
        boolean isPlaying();
    }

    /**
     * How long the controls stay up after a tap with no other input.
     */
    private static final int DEFAULT_TIMEOUT_MS = 3000;
    // While the user drags the seek bar the controls stay up for an hour at most.
    private static final int DRAGGING_TIMEOUT_MS = 3600000;
    // android:max of the seek bar in media_controller.xml
    private static final int SEEK_BAR_MAX = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            final int position = setProgress();
            // The loop ends while dragging, while hidden or while paused, and show() starts it
            // again; e.g. at 2300 ms the next run is 700 ms later.
            if (!dragging && showing && player.isPlaying()) {
                // next update on the next whole second of the video
                handler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    private MediaPlayerControl player;
    private ViewGroup anchor;
    private ImageButton playPauseButton;
    private SeekBarWithCuePoints seekBar;
    private TextView currentTimeText;
    private TextView endTimeText;
    private boolean showing;
    private boolean dragging;

    public VideoControllerView(Context context) {
        super(context);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Sets the view the controls are shown in and builds the controls.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;
        // Clears earlier controls so a second call does not inflate them twice.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this);

        playPauseButton = findViewById(R.id.media_controller_play_pause);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show(DEFAULT_TIMEOUT_MS);
            }
        });
        currentTimeText = findViewById(R.id.media_controller_time_current);
        endTimeText = findViewById(R.id.media_controller_time_end);
        seekBar = findViewById(R.id.media_controller_progress);
        // The context must be a VideoViewActivity, or this cast throws.
        seekBar.setVideoViewActivity((VideoViewActivity) getContext());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // show() posts a progress update, and removing it right after keeps the player
                // from moving the thumb.
                show(DRAGGING_TIMEOUT_MS);
                dragging = true;
                // no progress updates from the player while the thumb is held
                handler.removeCallbacks(showProgress);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Long math, because 3,600,000 ms times 1000 overflows an int; e.g. a 200000 ms
                // video at progress 250 seeks to 50000.
                final int position = (int) ((long) player.getDuration() * progress / SEEK_BAR_MAX);
                player.seekTo(position);
                currentTimeText.setText(stringForTime(position));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                // Clearing dragging first lets the update posted by show() run its loop again.
                show(DEFAULT_TIMEOUT_MS);
            }
        });
    }

    public void show() {
        show(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Shows the controls and hides them after timeoutMs; 0 keeps them up until hide().
     */
    public void show(int timeoutMs) {
        // Added only once; adding a view that already has a parent throws IllegalStateException.
        if (!showing) {
            setProgress();
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }
        updatePausePlay();

        // Removing before posting keeps a single update loop running.
        handler.removeCallbacks(showProgress);
        handler.post(showProgress);
        handler.removeCallbacks(fadeOut);
        if (timeoutMs != 0) {
            handler.postDelayed(fadeOut, timeoutMs);
        }
    }

    public void hide() {
        // Does nothing to the anchor when the controls are not shown.
        anchor.removeView(this);
        handler.removeCallbacks(showProgress);
        handler.removeCallbacks(fadeOut);
        showing = false;
    }

    /**
     * Puts the controls back to the start for a new video.
     */
    public void reset() {
        dragging = false;
        seekBar.setProgress(0);
        currentTimeText.setText(stringForTime(0));
        // The duration is -1 until the video is prepared, which shows as 0:00.
        endTimeText.setText(stringForTime(player.getDuration()));
        updatePausePlay();
    }

    private int setProgress() {
        if (dragging) {
            // While dragging, the thumb and time text stay as the user set them.
            return 0;
        }
        final int position = player.getCurrentPosition();
        final int duration = player.getDuration();
        // the duration is not known (-1) until the video is prepared
        if (duration > 0) {
            // e.g. 30000 ms of a 120000 ms video gives 250 of 1000.
            seekBar.setProgress((int) ((long) SEEK_BAR_MAX * position / duration));
        }
        endTimeText.setText(stringForTime(duration));
        currentTimeText.setText(stringForTime(position));
        return position;
    }

    private void updatePausePlay() {
        playPauseButton.setImageResource(player.isPlaying() ? R.drawable.pause : R.drawable.play);
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on; e.g. 83000 gives "1:23".
     */
    private static String stringForTime(int timeMs) {
        // e.g. 3725000 gives "1:02:05"; -1 gives "0:00", since integer division rounds toward
        // zero.
        final int totalSeconds = timeMs / 1000;
        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
