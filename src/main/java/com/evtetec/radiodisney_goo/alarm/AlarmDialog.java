/*
 * Activity that AlarmClockHelper schedules to open when the alarm fires. Its onCreate starts the
 * alarm, which raises the volume, starts streaming and posts a notification. Dismiss cancels the
 * alarm, Snooze reschedules it, and each then closes the screen. Backing out also cancels the
 * alarm.
 */
package com.evtetec.radiodisney_goo.alarm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.evtetec.helpers.ViewBuilder;
import com.evtetec.radiodisney_goo.R;
import com.evtetec.views.MoroButton;

public class AlarmDialog extends Activity {

	private AlarmClockHelper alarmClockHelper;

	private MoroButton dismissButton;
	private MoroButton snoozeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		setContentView(R.layout.alarm_dialog);

		alarmClockHelper = new AlarmClockHelper(this);

		dismissButton = (MoroButton) findViewById(R.id.dismiss_button);
		dismissButton.setTint(Color.parseColor("#FF666666"));
		ViewBuilder.button(dismissButton, getString(R.string.dismiss));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmClockHelper.cancelAlarm();
				finish();
			}
		});

		snoozeButton = (MoroButton) findViewById(R.id.snooze_button);
		snoozeButton.setTint(Color.parseColor("#FF666666"));
		ViewBuilder.button(snoozeButton, getString(R.string.snooze));
		snoozeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmClockHelper.snooze();
				finish();
			}
		});

		// Runs after both buttons are wired, so the user can dismiss or snooze as soon as the
		// alarm sounds.
		alarmClockHelper.callAlarm();
	}
	
	/**
	 * Leaving with back counts as a dismissal, so the volume is reset and playback paused.
	 */
	public void onBackPressed() {
		// If user backs out without interacting with us
		if (alarmClockHelper != null) {
			alarmClockHelper.cancelAlarm();
		}
		super.onBackPressed();
	}

}
