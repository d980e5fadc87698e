/*
 * Tests that the alarm clock and sleep timer on AlarmActivity schedule, save, fire and count down
 * as the user drives them, under Robolectric. Before each test, setUp starts AppHost and then
 * takes the application and a shadow of its alarm manager; the tests use that shadow to read what
 * the screen scheduled. The helpers open the screen, through the splash screen when no config is
 * loaded yet or through a drawer deep link, and then set views as a user would. Before assertions,
 * AppHost.step or a main-looper idle lets posted work run.
 */
package com.evtetec.music.radiodisney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtetec.music.radiodisney.AppHost;
import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.services.alarm.AlarmReceiver;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.radiodisney_goo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarm clock and the sleep timer on AlarmActivity, driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * One day in milliseconds: 24 * 60 * 60_000 = 86,400,000, which fits in an int before it
     * widens to long.
     */
    private static final long DAY = 24 * 60 * 60_000;

    private Application app;
    /**
     * Shadow of the system alarm manager, which the tests use to read the alarms the screen
     * scheduled or cancelled.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // AppHost is started before the application and its alarm manager are read.
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Opens the alarm screen with the intent the drawer sends, after the app has started from the launcher. */
    private AlarmActivity openAlarmScreen() {
        // The launcher start through SplashActivity runs only while no config is loaded; later
        // calls in the same test go straight to AlarmActivity, which is how the tests reopen the
        // screen.
        if (DisneyApplication.getInstance().getAppConfig() == null) {
            AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashActivity.class));
            // The wait is up to 20,000 ms, and the test fails if no activity was started.
            assertNotNull(AppHost.awaitStartedActivity(20_000));
        }
        return (AlarmActivity) AppHost.launch(new Intent(app, AlarmActivity.class));
    }

    /** The deep link to the drawer item "Alarm clock": MainActivity (radio playing) opens radiodisney://alarm. */
    private AlarmActivity openAlarmScreenFromDrawer() {
        // The splash screen must start MainActivity, and MainActivity must in turn start
        // AlarmActivity; each hop is waited for and checked by class name before it is launched.
        AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio.example.com/?menuItem=Alarm%20clock"))
                .setClass(app, SplashActivity.class));
        Intent main = AppHost.awaitStartedActivity(20_000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppHost.launch(main);
        Intent alarm = AppHost.awaitStartedActivity(20_000);
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        return (AlarmActivity) AppHost.launch(alarm);
    }

    /** The user turns the alarm switch on, turns the spinners to the time and taps Done. */
    private void setAlarm(AlarmActivity screen, Calendar time) {
        // The type witness is needed because a bare call would infer V as View, which has no
        // setChecked.
        this.<Switch>view(screen, R.id.alarm_switch).setChecked(true);
        TimePicker picker = view(screen, R.id.time_picker);
        // Only hour and minute reach the picker, so the scheduled time drops seconds and
        // milliseconds; minutesFromNow zeroes them to match.
        picker.setHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(time.get(Calendar.MINUTE));
        view(screen, R.id.done_button).performClick();
        AppHost.step();
    }

    /**
     * The cast is unchecked, so choosing the wrong V fails with ClassCastException at the caller,
     * not here.
     */
    @SuppressWarnings("unchecked")
    private <V extends View> V view(AlarmActivity screen, int id) {
        return (V) screen.findViewById(id);
    }

    private static String text(AlarmActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The start of the minute that is the given number of minutes from now. */
    private static Calendar minutesFromNow(int minutes) {
        // For example, at 10:41:27.500 with 3 this gives 10:44:00.000, and with -3 it gives
        // 10:38:00.000.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private SharedPreferences prefs() {
        // The preference file is read here to check the isAlarmEnabled and alarmTime values the
        // screen saves.
        return app.getSharedPreferences("AlarmPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void settingAnAlarmSchedulesTheReceiverAtThatTimeAndSavesIt() {
        AlarmActivity screen = openAlarmScreen();
        Calendar picked = minutesFromNow(3);
        setAlarm(screen, picked);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 999 ms tolerance lets the trigger land anywhere within the picked minute's first
        // second.
        assertEquals(picked.getTimeInMillis(), alarm.getTriggerAtMs(), 999.0);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The PendingIntent handed to the alarm manager must be immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        assertTrue(prefs().getBoolean("isAlarmEnabled", false));
        // The saved time must equal the scheduled trigger exactly, with no tolerance.
        assertEquals(alarm.getTriggerAtMs(), prefs().getLong("alarmTime", 0));

        // Reopened in the same run, the screen shows the alarm just set.
        String shown = text(screen, R.id.alarm_time);
        assertFalse(shown.isEmpty());
        // The config is already loaded, so this opens a fresh AlarmActivity, which must show the
        // saved alarm.
        AlarmActivity reopened = openAlarmScreen();
        assertTrue(this.<Switch>view(reopened, R.id.alarm_switch).isChecked());
        assertEquals(shown, text(reopened, R.id.alarm_time));
    }

    @Test
    public void aTimeAlreadyPassedTodayIsSetForTomorrow() {
        // Three minutes ago has already passed today, so the expected trigger is picked +
        // 86,400,000 ms.
        Calendar picked = minutesFromNow(-3);
        setAlarm(openAlarmScreen(), picked);

        assertEquals(picked.getTimeInMillis() + DAY, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 999.0);
    }

    @Test
    public void turningTheAlarmOffCancelsItAndClearsTheSavedAlarm() {
        setAlarm(openAlarmScreen(), minutesFromNow(3));
        AlarmActivity screen = openAlarmScreen();
        this.<Switch>view(screen, R.id.alarm_switch).setChecked(false);
        AppHost.step();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs().getBoolean("isAlarmEnabled", true));
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().getLong("alarmTime", -1));
        assertEquals("", text(screen, R.id.alarm_time));
        assertFalse(this.<Switch>view(openAlarmScreen(), R.id.alarm_switch).isChecked());
    }

    @Test
    public void theAlarmFiringWhileTheAppIsNotRunningPlaysTheSavedStationAndPostsTheAlarmNotification() {
        // no screen has opened, so no config is loaded; the country station was picked on an earlier run
        app.getSharedPreferences("StationPreferences", Context.MODE_PRIVATE).edit()
                .putString("selectedStationId", "country").commit();
        // The alarm is saved as enabled and due now, as an earlier run would have left it.
        prefs().edit().putBoolean("isAlarmEnabled", true).putLong("alarmTime", System.currentTimeMillis()).commit();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The shadow of each MediaPlayer is recorded so the first player's data source can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MusicService music = AppHost.service(MusicService.class);

        // This explicit broadcast to AlarmReceiver stands for the alarm firing; no activity is
        // open.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // The wait is up to 5,000 ms for the service to report Playing.
        AppHost.await(() -> music.getState() == MusicService.PlaybackState.Playing, 5000);
        assertEquals(DataSource.toDataSource("http://127.0.0.1:8642/prod/media/country-stream.mp3"), players.get(0).getDataSource());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm notification is read by id 2.
        Notification notification = shadowOf(manager).getNotification(2);
        assertEquals("Alarm", notification.getChannelId());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertNotNull(manager.getNotificationChannel("Alarm"));
        assertEquals(app.getString(R.string.alarm_message), shadowOf(notification).getContentText().toString());
        // After firing, the saved alarm must be marked disabled.
        assertFalse(prefs().getBoolean("isAlarmEnabled", true));
    }

    @Test
    public void theSleepTimerCountsDownAndStopsTheRadioAtZero() {
        AlarmActivity screen = openAlarmScreenFromDrawer();
        MusicService music = AppHost.service(MusicService.class);
        assertEquals(MusicService.PlaybackState.Playing, music.getState());

        this.<Switch>view(screen, R.id.sleep_switch).setChecked(true);
        view(screen, R.id.five_minutes_button).performClick();
        assertEquals("5:00", text(screen, R.id.sleep_countdown));
        // Idling the main looper for 150 s moves the countdown from 5:00 to 2:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertEquals("2:30", text(screen, R.id.sleep_countdown));
        // This adds 151 s, for 301 s in total, one second past the five-minute timer, so zero is
        // reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
        AppHost.step();

        assertEquals(MusicService.PlaybackState.Stopped, music.getState());
        assertFalse(this.<Switch>view(screen, R.id.sleep_switch).isChecked());
        assertEquals("", text(screen, R.id.sleep_countdown));
    }

    @Test
    public void turningTheSleepTimerOffStopsTheCountdown() {
        AlarmActivity screen = openAlarmScreenFromDrawer();
        MusicService music = AppHost.service(MusicService.class);

        this.<Switch>view(screen, R.id.sleep_switch).setChecked(true);
        view(screen, R.id.five_minutes_button).performClick();
        // The switch is turned off before any time passes, so six idle minutes later the radio
        // must still be playing.
        this.<Switch>view(screen, R.id.sleep_switch).setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AppHost.step();

        assertEquals(MusicService.PlaybackState.Playing, music.getState());
        assertEquals("", text(screen, R.id.sleep_countdown));
    }
}
