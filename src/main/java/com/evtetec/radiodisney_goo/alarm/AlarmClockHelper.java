package com.evtetec.radiodisney_goo.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.evtetec.helpers.DateUtil;
import com.evtetec.mediaplayer.MediaPlayerService;
import com.evtetec.models.DataRow;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.radiodisney_goo.home.MediaPlayerTask;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmClockHelper {

	public static final String TAG = AlarmClockHelper.class.getName();

	/**
	 * Ongoing "alarm set" notification; the ringing notification uses notificationId, which is
	 * built the same way from the class name.
	 */
	public static int ALARM_NOTIFICATION_ID = AlarmClockHelper.class.getName()
			.hashCode();
	private static int mAlarmHour;
	private static int mAlarmMinute;
	/**
	 * Copy-on-write so observers can register or unregister while a notify loop is iterating.
	 */
	private static List<IAlarmClockObserver> mObservers = new CopyOnWriteArrayList<IAlarmClockObserver>();

	private PendingIntent alarmIntent;

	private Notification alarmNotification;
	private NotificationManager notificationManager;

	private Context mContext;

	private MediaPlayerService mediaPlayerService;

	private AlarmManager alarmManager;

	private int notificationId = this.getClass().getName().hashCode();
	/**
	 * Holds the volume read when the alarm rings; until then it is -1 and resetStreamVolume leaves
	 * the music stream volume alone.
	 */
	private int streamVolume = -1;

	/**
	 * Static flags are shared by every helper instance, so the activity and the dialog see the
	 * same state.
	 */
	private static boolean timerSet = false;
	private static boolean alarmSet = false;

	public AlarmClockHelper(Context context) {
		mContext = context;
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mediaPlayerService = MediaPlayerTask
				.getMediaStreamer();
		alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Called when the user snoozes the AlarmDialog. This method
	 * sets a snooze alarm 10 minutes in the future
	 * 
	 */
	void snooze() {
		// Clears the ringing notification and restores volume before scheduling the next alarm 10
		// minutes ahead.
		notificationManager.cancel(notificationId);
		pauseMusic();

		// Bring the volume back to normal
		resetStreamVolume();

		// Add MAX_SNOOZE minutes to the current time, and set the
		// subsequent AlarmDialog to occur during that time period
		final int MAX_SNOOZE = 10;

		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.MINUTE, MAX_SNOOZE);

		int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
		int currentMinute = rightNow.get(Calendar.MINUTE);

		// Schedule the next alarm to occur in the next time interval
		setAlarm(currentHour, currentMinute);
	}

	/**
	 * Schedules the AlarmDialog for the next occurrence of the given time
	 * and notifies the registered observers.
	 * 
	 * @param alarmHour
	 * @param alarmMinute
	 */
	void setAlarm(int alarmHour, int alarmMinute) {
		setAlarmSet(true);
		mAlarmHour = alarmHour;
		mAlarmMinute = alarmMinute;

		final int MILLIS_PER_SEC = 1000;
		final int MINS_PER_HOUR = 60;
		final int SECS_PER_MIN = 60;

		Calendar rightNow = Calendar.getInstance();
		int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
		int currentMinute = rightNow.get(Calendar.MINUTE);
		int currentSeconds = rightNow.get(Calendar.SECOND);

		// Works out the next occurrence of the clock time; a time already passed wraps to
		// tomorrow.
		int hourDiff = alarmHour - currentHour;

		if (hourDiff < 0)
			hourDiff += 24;

		int minDiff = alarmMinute - currentMinute;

		// Example: now 22:30:15, alarm 07:00 gives hourDiff -15 + 24 = 9 and minDiff -30, so
		// 9*3600 - 1800 - 15 = 30585 seconds.
		int secondsDifference = (hourDiff * 3600) + minDiff * 60
				- currentSeconds;

		// Same hour with a minute already passed is negative, so one day (86400 s) is added; the
		// result is never negative.
		if (secondsDifference < 0) {
			secondsDifference += (SECS_PER_MIN * MINS_PER_HOUR * 24);
		}

		createAlarmNotification(alarmHour, alarmMinute);
		notificationManager.notify(ALARM_NOTIFICATION_ID, alarmNotification);

		Intent notificationIntent = new Intent(mContext, AlarmDialog.class);

		long wakeupTime = System.currentTimeMillis()
				+ (secondsDifference * MILLIS_PER_SEC);

		// Request code 0 is reused, so this intent matches the one cancelAlarm cancels; no more
		// than one alarm is expected pending.
		alarmIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		alarmManager.set(AlarmManager.RTC_WAKEUP, wakeupTime, alarmIntent);
		
		for (IAlarmClockObserver observer : mObservers) {
			if (observer != null)
				observer.setAlarm();
		}
	}

	/**
	 * Cancels the pending alarm, e.g. when the user dismisses the
	 * AlarmDialog or simply goes back
	 * 
	 */
	void cancelAlarm() {
		setAlarmSet(false);
		notificationManager.cancel(notificationId);
		resetStreamVolume();
		// Uses the intent from this instance's setAlarm; a helper that never set an alarm holds
		// none here.
		alarmManager.cancel(alarmIntent);
		notificationManager.cancel(ALARM_NOTIFICATION_ID);
		pauseMusic();
		
		for (IAlarmClockObserver observer : mObservers) {
			if (observer != null)
				observer.cancelAlarm();
		}

	}

	/**
	 * Called when the alarm goes off. Sets the stream volume for the app
	 * when alarm is triggered.
	 * 
	 */
	void callAlarm() {
		// Amount for STREAM_TYPE_MUSIC to be set to once the alarm is
		// triggered
		final int alarmVolume = 60;

		// Without a streamer nothing is played or turned up; only the notification is shown.
		if (mediaPlayerService != null) {
			AudioManager am = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, 0);

			if (!mediaPlayerService.isPlaying()) {
				// Starts the first entry of the current playlist; an empty playlist would fail
				// here.
				mediaPlayerService.startStreaming((DataRow) mediaPlayerService
						.getCurrentPlaylist().get(0));
			}
		}

		notificationManager.cancel(ALARM_NOTIFICATION_ID);

		Notification notification = new Notification(
				R.drawable.icon_notification, mContext.getString(R.string.radio_disney_alarm),
				System.currentTimeMillis());
		Intent notificationIntent = new Intent(mContext, AlarmDialog.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(mContext, mContext.getString(R.string.radio_disney_alarm),
				mContext.getString(R.string.tap_to_sleep), contentIntent);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notificationManager.notify(notificationId, notification);
	}

	private void createAlarmNotification(int alarmHour, int alarmMinute) {
		String formattedTime = DateUtil.convertMilitaryTime(alarmHour,
				alarmMinute);

		alarmNotification = new Notification(R.drawable.icon_notification,
				String.format(mContext.getString(R.string.alarm_notification),
						formattedTime), System.currentTimeMillis());
		Intent notificationIntent = new Intent(mContext, AlarmClock.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);

		alarmNotification.flags |= Notification.FLAG_NO_CLEAR;
		alarmNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		alarmNotification.setLatestEventInfo(mContext,
				mContext.getString(R.string.radio_disney_alarm), formattedTime, contentIntent);
	}

	/**
	 * Called when we need to set the AudioManager's STREAM_TYPE_MUSIC volume
	 * back to whatever value it was prior to the alarm being triggered
	 * 
	 */
	private void resetStreamVolume() {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (streamVolume >= 0)
			am.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}

	/**
	 * Called when we need to stop the app from streaming, if indeed it is.
	 * 
	 */
	void pauseMusic() {
		if (mediaPlayerService != null) {
			mediaPlayerService.pause();
		}
	}

	public static void setAlarmSet(boolean set) {
		alarmSet = set;
	}

	public static void setTimerSet(boolean set) {
		timerSet = set;
	}

	public static boolean isAlarmSet() {
		return alarmSet;
	}

	public static boolean isTimerSet() {
		return timerSet;
	}

	public static int getAlarmHour() {
		return mAlarmHour;
	}

	public static int getAlarmMinute() {
		return mAlarmMinute;
	}
	
	public static void registerObserver(IAlarmClockObserver observer) {
		if (!mObservers.contains(observer))
			mObservers.add(observer);
	}
	
	public static void unRegisterObserver(IAlarmClockObserver observer) {
		if (mObservers.contains(observer))
			mObservers.remove(observer);
	}

}
