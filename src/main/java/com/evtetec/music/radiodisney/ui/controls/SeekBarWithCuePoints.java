/*
 * A seek bar that draws a cue point marker over its track for each position returned by the
 * attached VideoViewActivity. setVideoViewActivity must be called before the first draw, because
 * onDraw reads the cue points from it. Each position is scaled by the track width between the
 * paddings.
 */
package com.evtetec.music.radiodisney.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.res.ResourcesCompat;

import com.evtetec.music.radiodisney.ui.VideoViewActivity;
import com.evtetec.radiodisney_goo.R;

public class SeekBarWithCuePoints extends AppCompatSeekBar {
    private final Drawable cuePointDrawable;
    private VideoViewActivity videoViewActivity;

    public SeekBarWithCuePoints(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        cuePointDrawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.cue_point, null);
        if (null != cuePointDrawable) {
            // set cue point bounds
            final int width = cuePointDrawable.getIntrinsicWidth();
            final int height = cuePointDrawable.getIntrinsicHeight();
            // Centers the drawable on the origin. A negative intrinsic size falls back to a
            // half-size of 1, and a 20x12 drawable gets the bounds (-10, -6, 10, 6).
            final int w2 = (width >= 0 ? width / 2 : 1);
            final int h2 = (height >= 0 ? height / 2 : 1);

            cuePointDrawable.setBounds(-w2, -h2, w2, h2);
        }
    }

    @SuppressLint("CanvasSize")
    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final double[] cuePoints = videoViewActivity.getCuePoints();
        if (null != cuePoints && 0 < cuePoints.length) {
            final double width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The saved count is restored after the loop, so the translations do not leak into
            // later drawing.
            final int count = canvas.save();

            canvas.translate(0, canvas.getHeight() / 2.0f);
            for (double cuePointPosition: cuePoints) {
                // With 200 px between the paddings, a left padding of 16 and a position of 0.25,
                // the marker is drawn at x = 66. Each translation is undone right after drawing.
                final float shift = (float) (cuePointPosition * width) + getPaddingLeft();
                canvas.translate(shift, 0);
                cuePointDrawable.draw(canvas);
                canvas.translate(-shift, 0);
            }
            canvas.restoreToCount(count);
        }
    }

    public void setVideoViewActivity(VideoViewActivity videoViewActivity) {
        this.videoViewActivity = videoViewActivity;
    }
}
