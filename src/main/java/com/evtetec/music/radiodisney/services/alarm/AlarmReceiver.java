/*
 * Schedules, cancels and handles a single wake-up alarm that starts music playback. setAlarm
 * registers an exact RTC_WAKEUP broadcast aimed at this receiver. It records the alarm as enabled
 * with its time in two places: the application-wide AlarmState and the "AlarmPreferences" shared
 * preferences. cancelAlarm removes the system alarm and clears both records. When the alarm fires,
 * onReceive asks MusicService to play, clears the alarm through cancelAlarm, and posts a
 * notification that opens MainActivity. Cancelling works because both methods build an identical
 * broadcast PendingIntent, with request code 0, this component and the same flags.
 */
package com.evtetec.music.radiodisney.services.alarm;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmState;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.ui.MainActivity;
import com.evtetec.radiodisney_goo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * AlarmReceiver
 * BroadcastReceiver for Alarm functionality (ie. starting the music player at a specific time)
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * Reassigned from the given Context on every setAlarm and cancelAlarm call, so no earlier call
     * has to have run on the same instance.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    private void showNotification(Context context) {

        // Tapping the notification launches MainActivity. Together with setAutoCancel, the tap
        // also dismisses the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);

        String appName = context.getString(R.string.app_name);
        String alarmMsg = context.getString(R.string.alarm_message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Alarm");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(appName);
        builder.setContentText(alarmMsg);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // The "Alarm" channel must exist from Oreo on, or the notification is dropped; creating
            // an existing channel again does nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("Alarm",
                        context.getString(R.string.alarm_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }

            // Uses the fixed id 2, so a later alarm notification replaces the earlier one instead
            // of stacking beside it.
            notificationManager.notify(2, builder.build());
        } else {
            Log.e(TAG, "notification manager is null!");
        }
    }

    public void cancelAlarm(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // NOTE: The PendingIntent requirements must match between request & cancel
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // Removes any alarm whose intent matches this one; when no alarm is scheduled, the call
        // has no effect.
        alarmManager.cancel(pendingIntent);

        AlarmState alarmState = DisneyApplication.getInstance().alarmState;
        if (alarmState != null) {
            alarmState.enabled = false;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Resets both keys that setAlarm writes, so the stored state holds no enabled flag and a
        // zero time.
        editor.putBoolean("isAlarmEnabled", false);
        editor.putLong("alarmTime", 0);
        editor.apply();

        Log.d("Alarm", "Alarm cancelled");
    }

    public void setAlarm(Context context, Calendar calendar) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // NOTE: The PendingIntent requirements must match between request & cancel
        pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);

        // setExactAndAllowWhileIdle exists only from Marshmallow on. There, it lets the alarm fire
        // even while the device is in Doze, where setExact could be deferred.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // RTC_WAKEUP wakes the device at the alarm time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        // The pattern comes from a string resource and is used only for the log line, formatted in
        // the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.alarm_time_format));
        String alarmTimeMsg = simpleDateFormat.format(calendar.getTime());

        Log.d("Alarm", "Alarm set for " + alarmTimeMsg);

        AlarmState alarmState = DisneyApplication.getInstance().alarmState;
        // Unlike cancelAlarm, this expects alarmState to be non-null and throws otherwise.
        alarmState.enabled = true;
        // Epoch milliseconds from the calendar's wall-clock time, the same value stored under
        // "alarmTime" below.
        alarmState.timeMillis = calendar.getTimeInMillis();

        SharedPreferences sharedPref = context.getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isAlarmEnabled", true);
        editor.putLong("alarmTime", calendar.getTimeInMillis());
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Alarm", "Alarm fired");

        Intent serviceIntent = new Intent(context, MusicService.class);
        serviceIntent.setAction(MusicService.ACTION_PLAY);
        // Playback is requested before the alarm state is cleared and the notification posted.
        context.startService(serviceIntent);

        // The alarm is one-shot. Once it fires, the enabled flag and stored time are cleared, so
        // nothing still reports an alarm as pending.
        cancelAlarm(context);
        showNotification(context);
    }
}
