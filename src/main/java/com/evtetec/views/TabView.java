/*
 * Builds one top-level tab from tab_view, with a state-dependent background, a bottom stroke
 * showing the highlight state and a themed caption. init must be called with the caption to fill
 * it.
 */
package com.evtetec.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.config.ThemeManager;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;

public class TabView extends LinearLayout {
	public static final String TAG = TabView.class.getName();
	
	public TabView(Activity activity) {
		super(activity);
	}
	
	public void init(CharSequence text) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// The id is derived from the caption's hash, so equal text gives equal ids.
		setId(Math.abs(text.hashCode() ));
		setPadding(0, 0, 0, 0);
				
		ThemeManager.get().getColor(R.string.K_TAB_BACKGROUND_COLOR);
		
		RelativeLayout innerTab = (RelativeLayout)inflater.inflate(R.layout.tab_view, this, false);
		innerTab.setBackgroundDrawable(ThemeManager.FACTORY.newTabStates());

		RelativeLayout bottomStroke = (RelativeLayout)innerTab.findViewById(R.id.bottom_stroke);
		bottomStroke.setBackgroundDrawable(ThemeManager.FACTORY.newTabHighlightStates());
		
		TextView caption = ((TextView)innerTab.findViewById(R.id.caption));
		ViewBuilder.tabText(caption, text.toString());
		
		addView(innerTab);
	}

}
