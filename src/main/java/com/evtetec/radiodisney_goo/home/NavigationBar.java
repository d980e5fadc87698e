/*
 * Builds the bottom navigation bar for a section in core configurations and hides its container
 * otherwise. init sets the container background and creates a BottomNavigation. It then runs the
 * bar's init on a worker thread and posts navigBarReady back through handler, which adds the view
 * to the container. handler belongs to the thread that created this object, so the view is
 * attached there.
 */
package com.evtetec.radiodisney_goo.home;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetec.config.ConfigManager;
import com.evtetec.config.ThemeManager;
import com.evtetec.helpers.GraphicsHelper;
import com.evtetec.helpers.Strings;
import com.evtetec.helpers.ThreadFactory;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.BottomNavigation;

public class NavigationBar {
	public static final String TAG = NavigationBar.class.getName();

	private Handler handler = new Handler();
	private String section;
	
	private BottomNavigation bottomNavigation;
	private LinearLayout navigationContainer;
	private Activity activity;

	public NavigationBar(Activity activity, String section, LinearLayout container) {
		this.section = section;
		this.navigationContainer = container;
		this.activity = activity;
	}

	public void init() {
		ConfigManager confMan = ConfigManager.get();
		if (confMan != null && confMan.isCore()) {
			navigationContainer.setBackgroundDrawable(createBackground());
			bottomNavigation = new BottomNavigation(activity);
			
			ThreadFactory.newThread(new Runnable() {
				public void run() {
					bottomNavigation.init(section);
					handler.post(navigBarReady);
				}
			}, Strings.build(new String[] {TAG, "->", "constructor"})).start();
		} else {
			navigationContainer.setVisibility(View.GONE);
		}
	}
	
	private GradientDrawable createBackground() {
		// The configured bar color is adjusted by -0.3 through getHsvChange before it is used as
		// the fill.
		int color = GraphicsHelper.getHsvChange(
			ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_COLOR),
			-0.3f
		);
		// Both gradient stops are the same color, which gives a flat fill with a one-pixel opaque
		// near-black border.
		GradientDrawable background = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM,
			new int[] { color, color }
		);
		background.setShape(GradientDrawable.RECTANGLE);
		background.setStroke(1, 0xFF111111);
		return background;
	}
	
	private Runnable navigBarReady = new Runnable() {
		
		public void run() {
			navigationContainer.addView(bottomNavigation);
		}
	};
}
