package com.evtetec.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.ThreadedImageView;

/**
 * A view representing a MapOverlay "balloon" popup.  Used by passing
 * in the data representing the MapOverlayItem to the setData method.
 *
 */
public class SearchResultsBalloonOverlayView extends FrameLayout
{
	/**
	 * TAG is taken from BalloonOverlayView, so log lines from this class carry that name.
	 */
	public static final String TAG = BalloonOverlayView.class.getName();

    private LinearLayout layout;
    private ThreadedImageView avatar;
    private TextView title;
    private TextView snippet;

	public SearchResultsBalloonOverlayView(Context context, int balloonBottomOffset)
    {
		super(context);
        setPadding(10, 0, 10, balloonBottomOffset);

        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

        avatar = (ThreadedImageView) v.findViewById(R.id.avatar);
        // Search results never show an image; the avatar slot from the shared layout is always
        // hidden.
        avatar.setVisibility(GONE);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * Sets the view data from the given text.
     *
	 * @param name      Text to show as the title.
	 */
	public void setData(final String name)
    {
		// The snippet is always hidden, so only the given name is shown.
		title.setVisibility(View.VISIBLE);
		title.setText(name);

        snippet.setVisibility(View.GONE);
	}
}
