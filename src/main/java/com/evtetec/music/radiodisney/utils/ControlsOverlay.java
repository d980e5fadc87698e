package com.evtetec.music.radiodisney.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars (status bar, navigation bar) of an activity's window through the
 * system UI visibility of a view in it, and tells a listener when they appear or go. The user can
 * bring the bars back by a swipe; that is reported too.
 */
@SuppressWarnings("deprecation")
public class ControlsOverlay {

    /** Hide the status bar. */
    private static final int FLAG_FULLSCREEN = 0x2;
    /** Hide the navigation bar, and the status bar with it. */
    private static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    /**
     * Hears when the system bars appear or go.
     */
    public interface ControlsVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private final Activity activity;
    private final View anchor;
    private final int showFlags;
    private final int hideFlags;
    /** The flags that are set only while the bars are hidden. */
    private final int testFlags;
    /**
     * The bars count as shown until hide or a system change says otherwise.
     */
    private boolean visible = true;
    private ControlsVisibilityListener listener;

    private ControlsOverlay(Activity activity, View anchor, int flags) {
        this.activity = activity;
        this.anchor = anchor;
        int show = View.SYSTEM_UI_FLAG_VISIBLE;
        int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Low profile is always tested, so with flags 0 the bars count as hidden only while low
        // profile is set.
        int test = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if ((flags & FLAG_FULLSCREEN) != 0) {
            // The layout stays full screen both ways, so the content does not jump.
            show |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hide |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Both bits must be set, so flags 4 alone hides no bar. Flags 6 also passes the status bar
        // test above.
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            show |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hide |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // Bringing the navigation bar back clears this flag, which the system UI listener then
            // reads as visible.
            test |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        this.showFlags = show;
        this.hideFlags = hide;
        this.testFlags = test;
    }

    /**
     * @param activity the activity whose system bars are hidden and shown
     * @param anchor   a view of the activity's window
     * @param flags    2: hide the status bar; 6: hide the status and navigation bars
     */
    public static ControlsOverlay create(Activity activity, View anchor, int flags) {
        return new ControlsOverlay(activity, anchor, flags);
    }

    /**
     * Starts following the system bars, so that bars the user brings back are reported.
     */
    public void setUp() {
        //noinspection Convert2Lambda
        anchor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A system change reaches the listener only when the state really changes, through
                // setVisible.
                setVisible((visibility & testFlags) == 0);
            }
        });
    }

    public void setVisibilityListener(ControlsVisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows the system bars and tells the listener.
     */
    public void show() {
        anchor.setSystemUiVisibility(showFlags);
        visible = true;
        // Unlike a system change, show and hide tell the listener even when the state was already
        // the same.
        notifyListener();
    }

    /**
     * Hides the system bars and tells the listener.
     */
    public void hide() {
        anchor.setSystemUiVisibility(hideFlags);
        visible = false;
        notifyListener();
    }

    /**
     * Takes the visible state again from the window's system bars, as they are now.
     */
    public void reset() {
        // This reads the whole window's flags rather than the anchor's, and it does not tell the
        // listener.
        visible = (activity.getWindow().getDecorView().getWindowSystemUiVisibility() & testFlags) == 0;
    }

    private void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }
}
