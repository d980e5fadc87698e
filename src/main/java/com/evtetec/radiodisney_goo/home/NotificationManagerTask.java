/*
 * Holds the notification manager so that destroy can cancel all of this app's shown notifications;
 * execute must run first, otherwise noteMan is null in destroy.
 */
package com.evtetec.radiodisney_goo.home;

import android.app.NotificationManager;
import android.content.Context;

import com.evtetec.framework.AbstractActivityII;

class NotificationManagerTask extends HomeTaskAbstract {
	static final String TAG = NotificationManagerTask.class.getName();
	
	private NotificationManager noteMan;
	
	NotificationManagerTask(AbstractActivityII activity) {
		super(activity);
	}

	public void execute() {
		//get reference to notification manager
		noteMan = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));		
	}
	
	public void destroy() {
		noteMan.cancelAll();
	}
}
