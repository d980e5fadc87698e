package com.evtetec.map;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.helpers.App;
import com.evtetec.helpers.OnAvatarClickListener;
import com.evtetec.helpers.Utils;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.ThreadedImageView;
import com.google.android.gms.maps.model.Marker;

/**
 * A view representing a MapOverlay "balloon" popup. Used by passing in the
 * data representing the MapOverlayItem to the setData method.
 */
public class BalloonOverlayView extends FrameLayout
{
	public static final String TAG = BalloonOverlayView.class.getName();

    private LinearLayout layout;
    private ThreadedImageView avatar;
    private TextView title;
    private TextView snippet;
    private Activity activity;

	public BalloonOverlayView(final Activity activity, int balloonBottomOffset)
    {
		super(activity);
        this.activity = activity;

        // The bottom padding lifts the balloon content by the offset the caller passes; the sides
        // are fixed at 10.
        setPadding(10, 0, 10, balloonBottomOffset);

        bindBalloonLayout();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

    private void bindBalloonLayout()
    {
        layout = new LinearLayout(activity);
        layout.setVisibility(VISIBLE);

        // The inflater comes from the application context, while the layout container uses the
        // activity.
        LayoutInflater inflater = (LayoutInflater) App.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

        avatar = (ThreadedImageView) v.findViewById(R.id.avatar);
        // Sets the avatar to load at 32 by 32.
        avatar.init(null, null, 32, 32);
    }

	/**
	 * Sets the view data from a given overlay item
	 *
     * @param item      Map overlay item
     * @param data      Data for this item.
	 */
	public void setData(final Marker item, final DataRow data)
    {
		// With no profile image the avatar is hidden, so an image or listener left on this reused
		// view from an earlier setData is neither shown nor tappable.
		layout.setVisibility(VISIBLE);

        String profileImageUrl = data.getValue(R.string.K_PROFILE_IMAGE);
        if (!Utils.isEmpty(profileImageUrl))
        {
            avatar.setVisibility(VISIBLE);
            avatar.setOnLoadedRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    // The info window is re-shown once the image loads, so the shown window picks
                    // up the avatar.
                    item.showInfoWindow();
                }
            });
            avatar.setImageUrl(profileImageUrl);
            avatar.setOnClickListener(new OnAvatarClickListener(activity, data.getValue(R.string.K_DEVICE_ID), data.getValue(R.string.K_NICKNAME)));
		}
        else
        {
            avatar.setVisibility(GONE);
        }

		// Empty title and snippet are hidden, not shown blank, so the balloon shrinks to the
		// fields that have data.
		if(!Utils.isEmpty(item.getTitle()))
        {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		}
        else
        {
			title.setVisibility(View.GONE);
		}

		if(!Utils.isEmpty(item.getSnippet()))
        {
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(item.getSnippet());
		}
        else
        {
			snippet.setVisibility(View.GONE);
		}
	}
}
