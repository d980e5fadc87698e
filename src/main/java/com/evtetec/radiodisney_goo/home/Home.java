/*
 * Home screen activity: on its first start it shows a progress dialog (unless a saved preference
 * says home photos were already fetched), then posts startTasks. startTasks builds runningTasks (a
 * UI task chosen by ConfigManager.isCore, plus sensor, media player and cleanup tasks) and
 * executes them all at once. About 5 s later startOrderedTasks runs five more tasks one after
 * another, chained through a Handler that reacts to TASK_COMPLETE and RETRY messages. onResume,
 * onPause and onDestroy pass the matching call to every task in both collections.
 */
package com.evtetec.radiodisney_goo.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.evtetec.config.ConfigManager;
import com.evtetec.config.ThemeManager;
import com.evtetec.constants.IntentExtras;
import com.evtetec.constants.Messages;
import com.evtetec.constants.RequestCodes;
import com.evtetec.dataaccess.BitmapManager;
import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.RadioDisneyHelper;
import com.evtetec.mediaplayer.MediaPlayerService;
import com.evtetec.radiodisney_goo.AudioStateBroadcastReceiver;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.alarm.AlarmClockHelper;
import com.evtetec.useractions.OnCheckinClickListener;
import com.evtetec.views.ProgressDialogFragment;
import com.kochava.android.tracker.Feature;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Home extends AbstractActivityII
{	
	static final String TAG = Home.class.getName();
	
	/**
	 * Created and shown only when the "homePhotosRetrieved" preference is false; startOrderedTasks
	 * dismisses it.
	 */
	private ProgressDialogFragment progress;	
	private AudioStateBroadcastReceiver audioStateReceiver;
	
	/**
	 * Set after the first onStart, so later onStart calls on this instance, such as after
	 * returning from another screen, do not start the tasks again.
	 */
	private boolean started;	
	private boolean resourcesRetrieved;
	/**
	 * Keyed by each task's TAG; LinkedHashMap keeps put order, so execute, resume, pause and
	 * destroy reach the tasks in the order startTasks added them.
	 */
	private Map<String, IHomeTask> runningTasks = new LinkedHashMap<String, IHomeTask>();
	/**
	 * Filled by startOrderedTasks; the tasks run one at a time, in list order.
	 */
	private List<IHomeTask> orderedTasks = new ArrayList<IHomeTask>();
      
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		
		// Custom listener
        audioStateReceiver = new AudioStateBroadcastReceiver();
        // The receiver gets headset plug broadcasts; onDestroy unregisters it, so registration and
        // unregistration must stay paired.
        IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(audioStateReceiver, filter);
        
		new Feature(this,"KOCHAVA_APP_ID");
		
		//Logging Radio Disney analytics.
		try
		{
			RadioDisneyHelper.getAnalyticsInstance().logAnalyticsEventAppStart();
			
			Log.v(TAG, "Logging Radio Disney Analytics App Start.");
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}

		hideActionBar();
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		//fixes bug 19917 
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{		
		super.onStart();
		
		if (!started)
		{					
			int delay = 0;	
			resourcesRetrieved = prefMan.getBoolean("homePhotosRetrieved");
			if (!resourcesRetrieved)
			{				
				progress = new ProgressDialogFragment();
				progress.show(getSupportFragmentManager(), "progress");
			}
			
			// Even with a delay of 0, posting defers startTasks to a later pass of the handler's
			// queue, after onStart has returned.
			handler.postDelayed(new Runnable()
			{
				public void run()
				{
					startTasks();
				}
			}, delay);			
			
			started = true;
		}	
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();
		
		// Until startTasks has run, both collections are empty and these loops do nothing.
		for (IHomeTask task : runningTasks.values())
			task.resume();
		for (IHomeTask task : orderedTasks)
			task.resume();
	}
	
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();		
		
		unregisterReceiver(audioStateReceiver);
		
		for (IHomeTask task : runningTasks.values())
			task.destroy();
		for (IHomeTask task : orderedTasks)
			task.destroy();
	}
	
	@Override
	protected void onPause() 
	{		
		super.onPause();
		
		for (IHomeTask task : runningTasks.values())
			task.pause();
		for (IHomeTask task : orderedTasks)
			task.pause();

	}
	
	private void startTasks()
	{		
		// The legacy and non-legacy UI tasks are each stored under their own TAG, so only one of
		// the two keys is present.
		if (ConfigManager.get().isCore())
			runningTasks.put(HomeUserInterfaceLegacyTask.TAG, new HomeUserInterfaceLegacyTask(this));
		else
			runningTasks.put(HomeUserInterfaceTask.TAG, new HomeUserInterfaceTask(this));
		runningTasks.put(MoroConnectSensorTask.TAG, new MoroConnectSensorTask(this));
		runningTasks.put(MediaPlayerTask.TAG, new MediaPlayerTask(this));
		runningTasks.put(CleanupTask.TAG, new CleanupTask(this));
		
		for (IHomeTask task : runningTasks.values())
			task.execute();
		
		// The ordered tasks begin 5000 ms after the running tasks have been told to execute.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{				
				startOrderedTasks();
			}
		}, 5000);
		
		// The flag is written only on a run that started with it unset.
		if (!resourcesRetrieved)
			setHomeResourcesRetrieved();
	}
	
	private void startOrderedTasks()
	{
		// A Handler built with no Looper uses the looper of the thread running startOrderedTasks.
		// startupTaskIdx points at the task now running. For example, with five tasks the first is
		// executed directly below; each TASK_COMPLETE advances the index and schedules the next
		// task 500 ms later; after the fifth completion the index is 5, which is not below 5, so
		// the chain stops. RETRY re-executes the current task, and any other message sets
		// initialized.
		Handler taskHandler = new Handler()
		{
			int startupTaskIdx = 0;

			@Override
			public void handleMessage(Message msg) 
			{
				if (msg.what == Messages.TASK_COMPLETE)
				{
					++startupTaskIdx;
					if (startupTaskIdx < orderedTasks.size())
					{
						final IHomeTask next = orderedTasks.get(startupTaskIdx);
						handler.postDelayed(new Runnable()
						{			
							public void run()
							{
								next.execute();
							}
						}, 500);
					}					
				}
				else if (msg.what == Messages.RETRY)
				{
					orderedTasks.get(startupTaskIdx).execute();
				}
				else
					initialized = true;
			}//End handleMessage()
		};//End Handler
		
		orderedTasks.add(new BatchDownloadTask(this, taskHandler));		
		orderedTasks.add(new PushNotificationsTask(this, taskHandler));
		orderedTasks.add(new GeoFencingTask(this, taskHandler));
		orderedTasks.add(new MailingListTask(this, taskHandler));
		orderedTasks.add(new GoldenTicketTask(this, taskHandler));	
		 // The dialog closes when the ordered tasks begin, about 5 s after startTasks.
		 if (progress != null)
   			progress.dismiss();
		// call first task
		orderedTasks.get(0).execute();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only CHECKIN is handled, and a null data Intent means no check-in is made.
		switch(requestCode)
		{
			case RequestCodes.CHECKIN:
				if (data != null)
				{
					OnCheckinClickListener checkinListener = new OnCheckinClickListener(this);
					checkinListener.checkin(data.getStringExtra(IntentExtras.get("accountType")));
					
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The item with id 1 is retitled and given the share icon, but only if the menu contains
		// it.
		MenuItem homeMenu = menu.findItem(1);	
		if(homeMenu != null){
			menu.findItem(1).setTitle(R.string.share_app).setIcon(R.drawable.ic_menu_share);
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Sets flag (PrefMan) indicating home image resources have been retrieved
	 * so this overlay does not appear on subsequent starts.
	 */
	private void setHomeResourcesRetrieved()
	{
		// The flag is written 15000 ms later, so a restart before then still shows the progress
		// dialog.
		handler.postDelayed(new Runnable()
		{			
			public void run()
			{
				prefMan.setBoolean("homePhotosRetrieved", true);
				Log.i(TAG, "Home resources retrieved flag written");
			}
		}, 15000);
	}
	
	@Override
	public void onBackPressed()
	{
		MediaPlayerService mediaPlayerService = MediaPlayerTask.getMediaStreamer();
		
		// Playback is paused on back only if a player exists and AlarmClockHelper reports no timer
		// set.
		if(mediaPlayerService != null && !AlarmClockHelper.isTimerSet())
			mediaPlayerService.pause();
		
		try
		{
			RadioDisneyHelper.getAnalyticsInstance().stopAutoEventService();
			RadioDisneyHelper.getAnalyticsInstance().stop();
		}
		catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected String getBackgroundImageUrl()
	{
		return ThemeManager.get().getBackgroundUrl(R.string.K_LAUNCHER_BG);
	}

	/**
	 * Looks up the task under HomeUserInterfaceTask.TAG and returns its bitmapMgr; only the
	 * non-core branch of startTasks stores that key.
	 */
	BitmapManager getNavigationBitmapMgr()
	{
		HomeUserInterfaceTask userInterfaceTask = (HomeUserInterfaceTask)runningTasks.get(HomeUserInterfaceTask.TAG);
		return userInterfaceTask.bitmapMgr;
	}
}
