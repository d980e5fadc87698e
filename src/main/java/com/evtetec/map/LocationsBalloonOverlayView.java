/*
 * Builds the popup shown for a location marker on a map: an optional icon, a title and a snippet.
 * The constructor inflates the shared balloon layout into a LinearLayout and adds it to this
 * padded frame once. setData then fills those same views for each marker, hiding whichever parts
 * have no data.
 */
package com.evtetec.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.ThreadedImageView;
import com.google.android.gms.maps.model.Marker;

/**
 * A view representing a MapOverlay "balloon" popup.  Used by passing
 * in the data representing the MapOverlayItem to the setData method.
 *
 */
public class LocationsBalloonOverlayView extends FrameLayout
{
	public static final String TAG = LocationsBalloonOverlayView.class.getName();

    private LinearLayout layout;
    private ThreadedImageView icon;
    private TextView title;
    private TextView snippet;

	/**
	 * balloonBottomOffset becomes the bottom padding, while the left and right padding stay fixed
	 * at 10.
	 */
	public LocationsBalloonOverlayView(Context context, int balloonBottomOffset)
    {
		super(context);
        setPadding(10, 0, 10, balloonBottomOffset);

        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        icon = (ThreadedImageView) v.findViewById(R.id.avatar);
        icon.init(null, null, 32, 32);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * Sets the view data
     *
	 * @param item Map overlay item.
     * @param data Data for this item.
	 */
	public void setData(final Marker item, final DataRow data)
    {
		// The layout is made visible again on every call, whatever an earlier call left behind.
		layout.setVisibility(VISIBLE);

        String image = data.getValue(R.string.K_ICON_IMGURL);
        // The icon is hidden when the URL is empty or is the literal string "0". For example, "0"
        // gives GONE and no image request is made.
        if (Utils.isEmpty(image) || image.equals("0"))
            icon.setVisibility(GONE);
        else
        {
            icon.setVisibility(VISIBLE);
            // Once the image has loaded, the marker's info window is shown again so that the popup
            // is drawn with the loaded image.
            icon.setOnLoadedRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    item.showInfoWindow();
                }
            });
            icon.setImageUrl(image);
        }

		// An empty title or snippet is set to GONE, so it takes no space in the balloon.
		if(!Utils.isEmpty(item.getTitle()))
        {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		}
        else
			title.setVisibility(View.GONE);

		if(!Utils.isEmpty(item.getSnippet()) )
        {
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		}
        else
			snippet.setVisibility(View.GONE);
	}
}
