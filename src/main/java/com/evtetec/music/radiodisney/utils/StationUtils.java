package com.evtetec.music.radiodisney.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.ui.controls.BackgroundTarget;
import com.squareup.picasso.Picasso;

/**
 * The look of the station screens.
 */
public final class StationUtils {

    private StationUtils() {
    }

    /**
     * Gives the layout the station's background: its image when it has one, its colour otherwise.
     *
     * @param stationIndex the station's position among the themes of the config
     */
    public static void applyStationBackground(DisneyApplication app, int stationIndex, RelativeLayout layout) {
        // stationIndex has to be within the themes array; any other value throws
        // ArrayIndexOutOfBoundsException.
        AlarmTheme theme = app.getAppConfig().getThemeCatalog().themes[stationIndex];
        if (!TextUtils.isEmpty(theme.backgroundImageUrl)) {
            // A non-empty image URL wins even when a colour is set too.
            app.loadImage(theme.backgroundImageUrl).into(new BackgroundTarget(layout));
        } else {
            // backgroundColor must be a string Color.parseColor accepts, such as "#RRGGBB"; any
            // other throws IllegalArgumentException.
            layout.setBackgroundColor(Color.parseColor(theme.backgroundColor));
        }
    }

    /**
     * Holds back the image loads of a station grid while it flings and lets them go on when it
     * slows down. The grid's images are requested with its context as their tag.
     */
    public static class StationScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Picasso picasso = DisneyApplication.getInstance().getPicasso();
            // Every other state, idle or touch scrolling, resumes the tag, so the loads go on once
            // the fling ends.
            if (scrollState == SCROLL_STATE_FLING) {
                picasso.pauseTag(view.getContext());
            } else {
                picasso.resumeTag(view.getContext());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only the scroll state matters here.
        }
    }
}
