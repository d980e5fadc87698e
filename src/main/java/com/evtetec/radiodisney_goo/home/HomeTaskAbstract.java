/*
 * Base class for home tasks. The constructor captures the activity, the shared config and
 * preference managers, and a Handler on the main looper, so anything posted to handler runs on the
 * UI thread whatever thread posts it. The second constructor also keeps a target Handler. The
 * IHomeTask lifecycle methods are empty defaults that subclasses override as needed.
 */
package com.evtetec.radiodisney_goo.home;

import android.os.Handler;
import android.os.Looper;

import com.evtetec.config.ConfigManager;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.PreferenceManager;
import com.evtetec.radiodisney_goo.R;

/**
 * Convenience class for classes that implement iHomeTask to inherit.
 *
 */
abstract class HomeTaskAbstract implements IHomeTask {
	AbstractActivityII activity;
	ConfigManager confMan;
	PreferenceManager prefMan;
	Handler handler;
	Handler target;
	boolean isMoroConnect;
	
	HomeTaskAbstract(AbstractActivityII activity) {
		this.activity = activity;
		confMan = ConfigManager.get();
		prefMan = PreferenceManager.get();
		// Always bound to the main looper, so subclasses can post UI work from worker threads.
		handler = new Handler(Looper.getMainLooper());
		String appId = activity.getString(R.string.app_id);
		// True only when app_id is exactly one of these two strings.
		isMoroConnect = "1219".equals(appId) || "10404".equals(appId);
	}
	
	HomeTaskAbstract(AbstractActivityII activity, Handler target) {
		this(activity);
		this.target = target;
	}
	
	public void execute() {};
	public void pause() {};
	public void resume() {};
	public void destroy() {};
}
