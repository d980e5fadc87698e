/*
 * Activity screen that runs a sleep timer and sets a wake alarm beside a media player layout. Each
 * of the two buttons opens a dialog fragment. The sleep timer dialog picks an index into
 * timerMinutes and starts the shared static Timer. That timer's listener refreshes the button text
 * and an ongoing notification on each update, and pauses music when the countdown ends. The alarm
 * dialog passes the chosen hour and minute to AlarmClockHelper, which schedules the alarm and
 * calls back through IAlarmClockObserver. The activity registers as an observer in onResume and
 * unregisters in onPause, so the alarm label follows the alarm state while the screen is visible.
 */
package com.evtetec.radiodisney_goo.alarm;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtetec.framework.AbstractActivityII;
import com.evtetec.helpers.App;
import com.evtetec.helpers.DateUtil;
import com.evtetec.helpers.Utils;
import com.evtetec.helpers.ViewBuilder;
import com.evtetec.mediaplayer.MediaPlayerLayout;
import com.evtetec.plugins.timer.Timer;
import com.evtetec.plugins.timer.TimerListener;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.MoroButton;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class AlarmClock extends AbstractActivityII implements
		IAlarmClockObserver {

	/**
	 * Static so a running countdown outlives one activity instance; onCreate reuses it and only
	 * swaps in a listener bound to the new instance.
	 */
	private static Timer sleepTimer;
	private MediaPlayerLayout mediaPlayer;
	/**
	 * An index into timerMinutes, not a minute count; 0 selects "5".
	 */
	private int timerValue = 0;
	/**
	 * Twelve entries, indices 0 to 11, matching the ranges both pickers in SleepTimerFragment are
	 * given.
	 */
	String[] timerMinutes = { "5", "10", "15", "20", "25", "30", "35", "40",
			"45", "50", "55", "60" };

	private MoroButton sleepTimerButton;
	private MoroButton alarmClockButton;

	private AlarmClockHelper alarmClockHelper;

	/**
	 * Works without an activity instance: it builds a helper from the application context to
	 * cancel the alarm, then drops the shared timer so the next onCreate creates a new one; any
	 * exception is logged and swallowed.
	 */
	public static void cleanUp() {
		try {
			(new AlarmClockHelper(App.get())).cancelAlarm();
			sleepTimer.cancel();
			sleepTimer = null;
		} catch (Exception e) {
			Log.e(TAG_ABS_ACTIVITY, e.getMessage(), e);
		}
	}

	// Init
	// ----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.alarm_clock);
		alarmClockHelper = new AlarmClockHelper(this);

		// Init Header Title
		title = getString(R.string.alarm_clock);
		configActionBar();

		mediaPlayer = (MediaPlayerLayout) findViewById(R.id.media_player);

		sleepTimerButton = (MoroButton) findViewById(R.id.sleep_timer_button);
		sleepTimerButton.setTint(Color.parseColor("#FF666666"));
		ViewBuilder.button(sleepTimerButton, getString(R.string.sleep_timer));
		sleepTimerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new SleepTimerFragment();
				newFragment.show(getSupportFragmentManager(), "sleepTimer");
			}
		});

		alarmClockButton = (MoroButton) findViewById(R.id.alarm_clock_button);
		alarmClockButton.setTint(Color.parseColor("#FF666666"));
		ViewBuilder.button(alarmClockButton, getString(R.string.alarm_clock));
		// Restores the alarm label for an alarm set before this instance existed, since observers
		// only hear about later changes.
		if (AlarmClockHelper.isAlarmSet())
			updateAlarmButton();

		alarmClockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new AlarmClockFragment();
				newFragment.show(getSupportFragmentManager(), "alarmClock");
			}
		});

		if (sleepTimer == null) {
			sleepTimer = new Timer(this, new SleepTimerListener());
		} else {
			sleepTimer.setTimerListener(new SleepTimerListener());
		}
	}

	/**
	 * Pairs with registerObserver in onResume, so helper callbacks only reach the activity while
	 * it is in the foreground.
	 */
	protected void onPause() {
		super.onPause();
		AlarmClockHelper.unRegisterObserver(this);
	}

	/**
	 * Marks the timer as set so the dialog reopens on this choice, then converts the entry to
	 * seconds: index 2 gives "15", and 15 * 60 = 900 is passed to start.
	 */
	private void setSleepTimer(int selection) {
		AlarmClockHelper.setTimerSet(true);
		timerValue = selection;
		sleepTimer
				.start((Integer.valueOf(timerMinutes[timerValue]).intValue() * 60));
	}

	private void updateTimerButton(long min, long sec) {
		sleepTimerButton.setText(String.format(
				getString(R.string.sleep_notification),
				getTimeRemainingString(min, sec)));
	}

	/**
	 * Pads each part to two digits, so 3 minutes 7 seconds gives "03:07"; a value of 10 or more is
	 * left as it is.
	 */
	private String getTimeRemainingString(long min, long sec) {
		String minutes = Long.toString(min);
		String seconds = Long.toString(sec);

		if (min < 10)
			minutes = "0" + minutes;
		if (sec < 10)
			seconds = "0" + seconds;
		return minutes + ":" + seconds;
	}

	/**
	 * Takes the string from the application context; the null check skips the update when the
	 * button has not been looked up.
	 */
	private void updateAlarmButton() {
		if (alarmClockButton != null)
			alarmClockButton.setText(String.format(
					App.get().getString(R.string.alarm_notification),
					DateUtil.convertMilitaryTime(
							AlarmClockHelper.getAlarmHour(),
							AlarmClockHelper.getAlarmMinute())));
	}

	/**
	 * Clearing the flag means the picker opens at index 0 the next time instead of the last
	 * choice.
	 */
	private void cancelSleepTimer() {
		AlarmClockHelper.setTimerSet(false);
		sleepTimerButton.setText(getString(R.string.sleep_timer));
		sleepTimer.cancel();
	}

	/**
	 * Timer callbacks: start posts the notification, each update refreshes the button and the
	 * notification, stop removes the notification and pauses music, and cancel removes the
	 * notification.
	 */
	class SleepTimerListener extends TimerListener {

		private NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		private Notification staticNotification;
		private Intent notificationIntent;
		private PendingIntent contentIntent;

		protected void onTimerCancelled() {
			notificationManager.cancel(Timer.NOTIFICATION_ID);
		}

		protected void onTimerUpdate() {
			updateTimerButton(sleepTimer.getRemainingMinutes(),
					sleepTimer.getRemainingSeconds());
			this.createStaticNotification(sleepTimer.getRemainingMinutes(),
					sleepTimer.getRemainingSeconds());
			notificationManager.notify(Timer.NOTIFICATION_ID, staticNotification);
		}

		protected void onTimerStopped() {
			notificationManager.cancel(Timer.NOTIFICATION_ID);
			alarmClockHelper.pauseMusic();
		}

		protected void onTimerStart() {
			createStaticNotification();
			notificationManager.notify(Timer.NOTIFICATION_ID, staticNotification);
		}

		private void createStaticNotification() {
			this.createStaticNotification(0, 0);
		}

		/**
		 * The notification and its intent are built on the first call only; later calls rewrite
		 * just the content text. The ticker therefore keeps showing the minutes chosen at start,
		 * and tapping the notification reopens this activity.
		 */
		private void createStaticNotification(long min, long sec) {
			if (staticNotification == null) {
				staticNotification = new Notification(R.drawable.icon_notification,
						String.format(getString(R.string.sleep_notification), timerMinutes[timerValue]
								+ " minutes"), System.currentTimeMillis());
				notificationIntent = new Intent(AlarmClock.this, AlarmClock.class);
				contentIntent = PendingIntent.getActivity(AlarmClock.this, 0,
						notificationIntent, 0);

				// NO_CLEAR and ONGOING keep the countdown from being swiped away; only the stop
				// and cancel callbacks remove it.
				staticNotification.flags |= Notification.FLAG_NO_CLEAR;
				staticNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			}
			staticNotification.setLatestEventInfo(AlarmClock.this, "Sleep Timer",
					getTimeRemainingString(min, sec), contentIntent);
		}

	}

	/**
	 * A non-static inner fragment so the dialog can call the activity's methods directly; the
	 * annotation silences the lint check about this.
	 */
	@SuppressLint("ValidFragment")
	public class SleepTimerFragment extends DialogFragment {
		@SuppressLint("NewApi")
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AlarmClock.this);
			builder.setTitle(getString(R.string.sleep_timer));
			// Cancel stops any running countdown, not just the dialog.
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							cancelSleepTimer();
						}
					});

			int androidVersion = Build.VERSION.SDK_INT;

			RelativeLayout timerLayout = new RelativeLayout(AlarmClock.this);
			timerLayout.setGravity(Gravity.CENTER);

			LinearLayout innerLayout = new LinearLayout(AlarmClock.this);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			innerLayout.setGravity(Gravity.CENTER_VERTICAL);

			// From Honeycomb on, the platform NumberPicker is used; older versions use the library
			// picker with the same range and labels, and both report the selected index.
			if (androidVersion >= Build.VERSION_CODES.HONEYCOMB) {
				final NumberPicker np = new NumberPicker(AlarmClock.this);
				np.setMinValue(0);
				np.setMaxValue(11);
				np.setWrapSelectorWheel(false);
				// Preselects the current choice only while a timer is running; otherwise the
				// picker starts at index 0.
				if (AlarmClockHelper.isTimerSet())
					np.setValue(timerValue);
				// The labels replace the display of values 0 to 11, so getValue still returns the
				// index that setSleepTimer expects.
				np.setDisplayedValues(timerMinutes);
				innerLayout.addView(np);
				builder.setPositiveButton(getString(R.string.set),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								setSleepTimer(np.getValue());
							}
						});
			} else {
				final com.evtetec.widget.NumberPicker np = new com.evtetec.widget.NumberPicker(
						AlarmClock.this);
				np.setRange(0, 11, timerMinutes);
				if (AlarmClockHelper.isTimerSet())
					np.setCurrent(timerValue);
				innerLayout.addView(np);
				builder.setPositiveButton(getString(R.string.set),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								setSleepTimer(np.getCurrent());
							}
						});
			}

			TextView tv = new TextView(AlarmClock.this);
			tv.setText("Minutes");
			tv.setPadding(Utils.dips(15), 0, 0, 0);

			innerLayout.addView(tv);
			timerLayout.addView(innerLayout);

			builder.setView(timerLayout);
			return builder.create();
		}
	}

	@SuppressLint("ValidFragment")
	public class AlarmClockFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		/**
		 * A new fragment is created for each click, so this starts false each time; once cancel
		 * sets it, an onTimeSet that arrives afterwards schedules nothing.
		 */
		private boolean canceled;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current time as the default values for the picker
			final Calendar now = Calendar.getInstance();

			int hour;
			int minute;

			// Starts the picker at the stored alarm time when one is set, otherwise at the current
			// time.
			if (AlarmClockHelper.isAlarmSet()) {
				hour = AlarmClockHelper.getAlarmHour();
				minute = AlarmClockHelper.getAlarmMinute();
			}

			else {
				hour = now.get(Calendar.HOUR_OF_DAY);
				minute = now.get(Calendar.MINUTE);
			}

			// Create a new instance of TimePickerDialog and return it
			final TimePickerDialog timePickerDialog = new TimePickerDialog(
					AlarmClock.this, this, hour, minute,
					DateFormat.is24HourFormat(AlarmClock.this));
			// Back and outside touches do not close the dialog, so it ends only through Cancel or
			// Set.
			timePickerDialog.setCancelable(false);
			timePickerDialog.setTitle(R.string.set_alarm);

			timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								// Get rid of the AlarmManager pending intent
									alarmClockHelper.cancelAlarm();
									canceled = true;
								}
						}
					});

			// The dialog is its own positive listener, so pressing Set goes through
			// TimePickerDialog's own handling, which reports the picked time to onTimeSet.
			timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.set), timePickerDialog);

			return timePickerDialog;
		}

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (!canceled) {
				// The helper schedules the alarm and notifies its observers, which reaches this
				// activity's setAlarm and updates the button label.
				alarmClockHelper.setAlarm(hourOfDay, minute);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlarmClockHelper.registerObserver(this);
		if (mediaPlayer != null) {
			mediaPlayer.reattach();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.cleanup();
		}
		super.onDestroy();
	}

	/**
	 * Observer callback run by the helper after it schedules an alarm.
	 */
	@Override
	public void setAlarm() {
		updateAlarmButton();
	}

	@Override
	public void cancelAlarm() {
		if (alarmClockButton != null) {
			// The Handler binds to the calling thread's looper, so the label reset runs after the
			// helper's cancel call has returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					alarmClockButton.setText(getString(R.string.alarm_clock));
				}
			});
		}
	}

}
