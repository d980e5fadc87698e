package com.evtetec.music.radiodisney.data.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.Catalog;
import com.evtetec.radiodisney_goo.R;
import com.squareup.picasso.Callback;

import java.util.List;

/**
 * Cells of the station grid, one per (title, image URL) pair. Each cell holds the station image
 * twice: plain (stationIsNotSelected) and framed (stationIsSelected); one of the two is visible.
 */
public class StationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Pair<String, String>> items;

    public StationAdapter(Context context, List<Pair<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Pair<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the views and visibility of the station it showed last, so
        // everything below is set again for this position.
        final View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.station_cell, parent, false);
        final ImageView notSelected = cell.findViewById(R.id.stationIsNotSelected);
        final ImageView selected = cell.findViewById(R.id.stationIsSelected);
        final Pair<String, String> item = items.get(position);

        notSelected.setContentDescription(item.first);
        selected.setContentDescription(item.first);
        // The plain image is shown by default, because a recycled cell may still show another
        // station's framed image.
        notSelected.setVisibility(View.VISIBLE);
        selected.setVisibility(View.INVISIBLE);
        // The context tag groups this screen's loads for Picasso's pause, resume and cancel by
        // tag.
        DisneyApplication.getInstance().loadImage(item.second).tag(context).into(notSelected);

        // the station playing now starts out selected
        final Catalog catalog = DisneyApplication.getInstance().getAppConfig().getThemeCatalog();
        // hasSelection stays false until a station is chosen or restored, so the default index 0
        // alone does not mark the first cell.
        if (catalog.hasSelection && position == catalog.getSelectedStationIndex()) {
            loadSelectedImage(selected, item.second, notSelected);
        }
        return cell;
    }

    /**
     * Same as the four-argument form, without a callback.
     */
    public static void loadSelectedImage(ImageView selected, String imageUrl, ImageView notSelected) {
        loadSelectedImage(selected, imageUrl, notSelected, null);
    }

    /**
     * Loads the image into the selected view and, once it is there, shows that view in place of
     * the not-selected one. The callback, if any, hears onError() on error and onSuccess() on success.
     */
    public static void loadSelectedImage(final ImageView selected, String imageUrl, final ImageView notSelected,
                                         final Callback callback) {
        // The framed view is swapped in only after its image arrived, so a failed load leaves the
        // plain image showing.
        DisneyApplication.getInstance().loadImage(imageUrl).into(selected, new Callback() {
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSuccess() {
                selected.setVisibility(View.VISIBLE);
                notSelected.setVisibility(View.INVISIBLE);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
