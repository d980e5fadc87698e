/*
 * Feeds a ViewPager with one page per tile, each showing the tile's title, subtitle and a square
 * image sized to the screen width. The constructor stamps every tile's analytics record with its
 * position. A tap repeats that stamping before opening the tile with the ids of all slides, then
 * reports the click. Pages are the inflated views themselves, which is how adding, matching and
 * removing them stay consistent.
 */
package com.evtetec.music.radiodisney.data.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AnalyticItem;
import com.evtetec.music.radiodisney.data.models.TileItem;
import com.evtetec.music.radiodisney.utils.AnalyticsHelper;
import com.evtetec.music.radiodisney.utils.LinkUtils;
import com.evtetec.radiodisney_goo.R;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The tile array is kept as passed and its analytics records are changed in place.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private final Activity activity;
    private final TileItem[] items;

    public ImageSlideAdapter(Activity activity, TileItem[] items) {
        this.activity = activity;
        this.items = items;
        // Every tile gets an analytics record before any page is built, so the click handler
        // always finds one.
        int length = this.items.length;
        for (int i = 0; i < length; i++) {
            setSlideAnalytics(this.items[i], i);
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity works because `instantiateItem` returns the page view itself as the key object.
        return view == o;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {

        LayoutInflater inflater = Objects.requireNonNull((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        View view = inflater.inflate(R.layout.slide, container, false);

        TextView titleText = view.findViewById(R.id.slideTitleTextView);
        TextView subtitleText = view.findViewById(R.id.slideSubtitleTextView);
        ImageView imageView = view.findViewById(R.id.slideImage);

        String title = items[position].getTitle();
        String subtitle = items[position].getSubtitle();
        titleText.setText(title);
        subtitleText.setText(subtitle);

        String imageUrl = items[position].getImageUrl();

        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width in pixels is used for both sides, so a 1080-pixel-wide screen loads a
        // 1080×1080 image.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        RequestCreator request = DisneyApplication.getInstance().getPicasso().load(imageUrl);
        request.resize(width, width);
        request.placeholder(R.drawable.placeholder_square);
        request.into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TileItem item = items[position];
                // Restamps the tapped tile, clearing details another screen may have set, so the
                // click is reported with this slide's position.
                setSlideAnalytics(item, position);
                // Ids of every slide are passed along so the opened tile can step through its
                // neighbours.
                ArrayList<CharSequence> ids = LinkUtils.collectIds(items);
                LinkUtils.openTile(activity, item, ids);

                AnalyticsHelper.trackTileClick(item);
            }
        });

        // Only show the image slide overlay if there is a title or subtitle
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(subtitle)) {
            ImageView imageSlideOverlay = view.findViewById(R.id.slideOverlay);
            imageSlideOverlay.setVisibility(View.VISIBLE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that `instantiateItem` added and returned.
        container.removeView((View) object);
    }

    /**
     * Creates the record when missing and sets the name to "N/A" only when it is empty. The
     * position is always set, as a decimal string such as "3".
     */
    private void setSlideAnalytics(TileItem item, int position) {
        String noData = "N/A";
        if (item.getAnalytics() == null) {
            item.setAnalytics(new AnalyticItem());
        }
        AnalyticItem analytic = item.getAnalytics();
        if (TextUtils.isEmpty(analytic.getName())) {
            analytic.setName(noData);
        }
        analytic.setPosition("" + position);
        // Clear any previous details
        analytic.setDetails(null);
    }
}
