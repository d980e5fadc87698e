/*
 * Builds one sub-tab from sub_tab_view: a themed background, a highlight-state wrapper, a top
 * stroke tinted for contrast and a caption on the tab background colour. Nothing is inflated until
 * init is called with the caption text.
 */
package com.evtetec.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.config.ThemeManager;
import com.evtetec.helpers.GraphicsHelper;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;

public class SubTabView extends LinearLayout {
	public static final String TAG = SubTabView.class.getName();

	public SubTabView(Activity activity) {
		super(activity);
	}
	
	public void init(CharSequence text) {
		
		// The id comes from the caption's hash, so the same text gives the same id each time, and
		// two captions with equal hashes share one.
		setId(Math.abs(text.hashCode() ));
		
		int backgroundColor = ThemeManager.get().getColor(R.string.K_TAB_BACKGROUND_COLOR);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Passing this as parent with attachToRoot false gives the row LinearLayout layout params;
		// it is attached later by addView.
		final RelativeLayout innerTab = (RelativeLayout)inflater.inflate(R.layout.sub_tab_view, this, false);
		innerTab.setBackgroundDrawable(ThemeManager.FACTORY.newSeparatorStrokeBackground(backgroundColor));
		
		RelativeLayout wrapper = (RelativeLayout)innerTab.findViewById(R.id.wrapper);
		wrapper.setBackgroundDrawable(ThemeManager.FACTORY.newTabHighlightStates());
		
		// Tint the top stroke depending on the background brightness
		RelativeLayout topStroke = (RelativeLayout)innerTab.findViewById(R.id.top_stroke);
		// Darker backgrounds, brightness under 200, get a faint white stroke and lighter ones a
		// faint black stroke, each at alpha 26 of 255.
		if(GraphicsHelper.getBrightness(backgroundColor) < 200) {
			topStroke.setBackgroundColor(GraphicsHelper.changeAlpha(Color.WHITE, 26));
		}
		else {
			topStroke.setBackgroundColor(GraphicsHelper.changeAlpha(Color.BLACK, 26));
		}
		
		TextView caption = ((TextView)innerTab.findViewById(R.id.caption));
		ViewBuilder.subTabText(caption, text.toString());
		caption.setBackgroundColor(backgroundColor);
		
		addView(innerTab);
	}
	
}
