/*
 * Builds the non-core home screen (chosen when ConfigManager.isCore is true). execute locks the
 * screen to portrait, inflates the home layout and sets the window background. It then builds the
 * header bar, wires the left and right action icons, starts a HomeGalleryTask and adds a
 * NavigationBar. Header images load on max-priority worker threads, and each result is applied
 * through handler on the UI thread. A text title, or the navigation bar color, is used whenever no
 * image URL is configured or the image comes back null.
 */
package com.evtetec.radiodisney_goo.home;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.config.ThemeManager;
import com.evtetec.dataaccess.ImageAccess;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.Debug;
import com.evtetec.helpers.Strings;
import com.evtetec.helpers.ThreadFactory;
import com.evtetec.helpers.Utils;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.useractions.OnCheckinClickListener;
import com.evtetec.useractions.OnQRClickListener;
import com.evtetec.useractions.OnRecentActivityClickListener;

class HomeUserInterfaceLegacyTask extends HomeTaskAbstract {
	static final String TAG = HomeUserInterfaceLegacyTask.class.getName();

	private RelativeLayout windowContainer;
	private ImageView headerLogo;
	private String logoUrl;
	
	HomeUserInterfaceLegacyTask(AbstractActivityII activity) {
		super(activity);
	}

	public void execute() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setContentView must precede every findViewById below, including those in the helper
		// methods.
		activity.setContentView(R.layout.home);
		windowContainer = (RelativeLayout)activity.findViewById(R.id.window_container);
		
		boolean coverflow = confMan.getValue(R.string.K_HOME_VIEW_STYLE).equalsIgnoreCase("coverflow");
		if (coverflow) {
			// Cover flow gets a plain black window; other styles get the themed background from
			// ViewBuilder.
			windowContainer.setBackgroundColor(Color.BLACK);
		}
		else {
			ViewBuilder.windowBackground(windowContainer);
		}
		
		createHomeHeader();
		initActionControls();
		
		// The standard home background is not used with the coverflow style.
		String galleryStyle = confMan.getValue(R.string.K_HOME_VIEW_STYLE, "default");
		if (!galleryStyle.equalsIgnoreCase("coverflow")) {
			activity.initBackground();
		}
		
		// A new gallery task is created and executed directly; it is not added to Home's task
		// collections, so Home's pause and destroy do not reach it.
		new HomeGalleryTask(activity).execute();
		
		NavigationBar navigationBar = new NavigationBar(activity, "Home", (LinearLayout)activity.findViewById(R.id.navigation_container));
		navigationBar.init();
	}
	
	private void createHomeHeader() {
		setHeaderBarBackground();
		logoUrl = ThemeManager.get().getHeaderLogoUrl();

		// With no logo URL, the text title is shown at once and headerLogo stays null.
		if (!Utils.isEmpty(logoUrl)) {
			headerLogo = (ImageView)activity.findViewById(R.id.header_logo);
			headerLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			Thread thread = ThreadFactory.newThread(
				new Runnable() {
					public void run() {
						ImageAccess images = ImageAccess.get();
						images.getImage(logoUrl);
						// Only the UI thread touches views; the worker merely fetches the image
						// before posting.
						handler.post(headerLogoReady);
					}
				},
				Strings.build(TAG, "->createHomeHeader() retrieve header bar image"));
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}
		else {
			createTitle();
		}
	}
	
	/**
	 * Runs on the UI thread; it calls ImageAccess.getImage again and shows the text title when
	 * that returns null.
	 */
	private Runnable headerLogoReady = new Runnable() {
		public void run() {
			ImageAccess images = ImageAccess.get();
			Bitmap bm = images.getImage(logoUrl);
			if (bm != null) {
				headerLogo.setImageBitmap(bm);
				headerLogo.setVisibility(View.VISIBLE);
			}
			else {
				createTitle();
			}
		}
	};
	
	private void initActionControls() {
		String type = confMan.getValue(R.string.K_HOME_ACTION_TYPE);

		boolean socialIcon = false;
		int drawable = 0;
		ImageView leftIcon = (ImageView)activity.findViewById(R.id.left_icon);
		// The left icon always opens recent activity, whatever the action type.
		leftIcon.setImageDrawable(ThemeManager.FACTORY.newActionBarIcon(R.drawable.ab_activity_icon_light));
		leftIcon.setOnClickListener(new OnRecentActivityClickListener(activity));
		
		ImageView rightIcon = (ImageView)activity.findViewById(R.id.right_icon);

		// "qr" gives the QR icon. "checkin" gives the check-in icon only if check-in services are
		// configured and Debug.SOCIAL_ENABLED is set. Any other type leaves drawable at 0.
		if (type.equals("qr")) {
			drawable = R.drawable.ab_qr_icon_light;
			rightIcon.setOnClickListener(new OnQRClickListener(activity));
		}
		else if (type.equals("checkin")
				 && !Utils.isEmpty(confMan.getCheckinServices())
				 && Debug.SOCIAL_ENABLED) {
			drawable = R.drawable.ab_checkin_icon_light;
			rightIcon.setOnClickListener(new OnCheckinClickListener(activity));
			socialIcon = true;
		}

		// When no right action applies, only the divider is hidden; the right icon's visibility is
		// not changed here.
		if (drawable != 0) {
			rightIcon.setImageDrawable(ThemeManager.FACTORY.newActionBarIcon(drawable));
			rightIcon.setVisibility(View.VISIBLE);
			
			if (!Debug.SOCIAL_ENABLED && socialIcon)
				rightIcon.setVisibility(View.GONE);
		}
		else { 
			// just remove divider.
			ImageView rightDivider = (ImageView)activity.findViewById(R.id.right_divider);
			rightDivider.setVisibility(View.GONE);
		}
	}
	
	private void setHeaderBarBackground() {
		final RelativeLayout view = (RelativeLayout)activity.findViewById(R.id.header_bar_wrapper);
				
		final String headerUrl = ThemeManager.get().getHeaderImageUrl();
		// Without a header image URL, the navigation bar color is applied directly, with no
		// thread.
		if (!Utils.isEmpty(headerUrl)) {
			Thread t = ThreadFactory.newThread(new Runnable() {
				public void run()
				{
					ImageAccess images = ImageAccess.get();
					final Bitmap bitmap = images.getImage(headerUrl);

					handler.post(new Runnable() {
						public void run() {
							// fall back to the navigation bar color when the image is unavailable
							if(bitmap != null) {
								@SuppressWarnings("deprecation")
								BitmapDrawable bd = new BitmapDrawable(bitmap);
								view.setBackgroundDrawable(bd);
							}
							else {						
								view.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_COLOR));
							}
						}
					});
				}
			}, Strings.build(Strings.build(TAG, "->")));
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
		else {						
			view.setBackgroundColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_BAR_COLOR));
		}
		
	}
	
	private void createTitle() {		
		// The app name is shown centered, in the theme's navigation item title color.
		TextView headerTitle = (TextView)activity.findViewById(R.id.header_title);
		ViewBuilder.titleText(headerTitle, confMan.getAppName());	
		headerTitle.setGravity(Gravity.CENTER);
		headerTitle.setTextColor(ThemeManager.get().getColor(R.string.K_NAVIGATION_ITEM_TITLE_COLOR));
		headerTitle.setVisibility(View.VISIBLE);
	}

}
