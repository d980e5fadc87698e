/*
 * Alarm and sleep-timer screen, styled from the current theme read in onCreate. onCreate finds
 * every view and sets theme and timeFormat before calling the setup methods, which read those
 * fields, so that order must be kept. The alarm switch and sleep switch show or hide their panels
 * with a slide transition. The Done handler schedules the chosen time through AlarmReceiver. Each
 * sleep button starts a countdown that shows minutes and seconds and stops MusicService when it
 * ends.
 */
package com.evtetec.music.radiodisney.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evtetec.music.radiodisney.DisneyApplication;
import com.evtetec.music.radiodisney.data.models.AlarmState;
import com.evtetec.music.radiodisney.data.models.AlarmTheme;
import com.evtetec.music.radiodisney.services.alarm.AlarmReceiver;
import com.evtetec.music.radiodisney.services.audio.MusicService;
import com.evtetec.music.radiodisney.ui.controls.BackgroundTarget;
import com.evtetec.music.radiodisney.utils.CustomTypefaceSpan;
import com.evtetec.radiodisney_goo.R;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Field;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("unused")
public class AlarmActivity extends BaseActivity {
    private static final String logTag = AlarmActivity.class.getSimpleName();

    private ViewGroup alarmLayout;

    private ViewGroup alarmPanel;
    private ViewGroup sleepPanel;

    private TimePicker timePicker;
    private Switch alarmSwitch;
    private Switch sleepSwitch;

    private TextView alarmTimeText;
    private TextView sleepCountdown;
    private TextView toolbarTitle;
    private TextView instructionText;

    private AlarmTheme theme;
    private Format timeFormat;
    private Toolbar toolbar;

    /**
     * Stays null until the first sleep button is pressed; each press assigns a new timer, and
     * turning the sleep switch off cancels whichever timer this field holds then.
     */
    private CountDownTimer sleepTimer;

    /**
     * The same receiver instance schedules the alarm in alarmDoneClicked and cancels it when the
     * alarm switch is turned off.
     */
    private final AlarmReceiver alarmReceiver = new AlarmReceiver();

    /**
     * Builds a two-line label whose first line is in the custom font and whose second line is 60%
     * size; e.g. large "15", small "minutes" gives "15\nminutes" (10 chars), font span 0..2 and
     * size span 2..10, which covers the newline plus the 7 letters.
     */
    private void setButtonLabel(Button button, String large, String small) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/PlacardMTDisneyChannel.ttf");

        int largeLength = large.length();
        int smallLength = small.length();

        String text = large + "\n" + small;
        Spannable string = new SpannableString(text);

        string.setSpan(new CustomTypefaceSpan(font), 0, largeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new RelativeSizeSpan(.6f), largeLength, largeLength + smallLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        button.setText(string);
    }

    /**
     * Recolours the selector-wheel paint through the private field mSelectorWheelPaint and sets
     * each child's text colour; a null picker does nothing.
     */
    private void tintNumberPicker(NumberPicker picker, int color) {
        if (picker != null) {
            int count = picker.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = picker.getChildAt(i);
                try {
                    // The field is looked up on the picker's runtime class, so if it is absent or
                    // access fails the exception is swallowed and that picker keeps its default
                    // colours.
                    Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    picker.invalidate();
                } catch(NoSuchFieldException ignored) {
                } catch(IllegalAccessException ignored) {
                } catch(IllegalArgumentException ignored) {
                }
            }
        }
    }

    /**
     * The hour, minute and AM/PM wheels are found by the platform's internal id names; a wheel not
     * found this way comes back null and tintNumberPicker skips it.
     */
    private void tintTimePicker(TimePicker timePicker, int color) {
        Resources systemResources = Resources.getSystem();
        int idHour = systemResources.getIdentifier("hour", "id", "android");
        int idMinute = systemResources.getIdentifier("minute", "id", "android");
        int idAMPM = systemResources.getIdentifier("amPm", "id", "android");
        NumberPicker npHour = timePicker.findViewById(idHour);
        NumberPicker npMinute = timePicker.findViewById(idMinute);
        NumberPicker npAMPM = timePicker.findViewById(idAMPM);
        tintNumberPicker(npHour, color);
        tintNumberPicker(npMinute, color);
        tintNumberPicker(npAMPM, color);
    }

    private boolean isNonEmpty(String s) {
        return (s != null) && !s.isEmpty();
    }

    /**
     * TransitionManager.beginDelayedTransition animates changes made to alarmLayout during the
     * next frame, so callers invoke this before changing panel visibility; below Lollipop the
     * change happens without animation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void beginSlideTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            TransitionManager.beginDelayedTransition(alarmLayout, transition);
        }
    }

    /**
     * Returns the back arrow wrapped for DrawableCompat and tinted with the theme's text colour,
     * so it matches the toolbar title.
     */
    private Drawable getBackArrowDrawable() {
        @SuppressLint("RestrictedApi") Drawable back = AppCompatDrawableManager.get().getDrawable(this, R.drawable.alarm_screen_back_arrow);
        Drawable wrapped = DrawableCompat.wrap(back);
        int color = Color.parseColor(theme.textColor);
        back = back.mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Reads the shared alarm state kept on the application object; when an alarm is enabled, the
     * switch is turned on and its time is shown through timeFormat.
     */
    private void setupAlarmPanel() {
        AlarmState alarmState = DisneyApplication.getInstance().alarmState;

        if (alarmState.enabled) {
            // if alarm is set, reflect current value
            alarmSwitch.setChecked(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(alarmState.timeMillis);
            String timeString = timeFormat.format(calendar.getTime());
            alarmTimeText.setText(timeString);
        }

        // Tint the text on the time picker
        int pickerColor = Color.parseColor(theme.pickerTextColor);
        tintTimePicker(timePicker, pickerColor);

        Button doneButton = alarmPanel.findViewById(R.id.done_button);
        if (doneButton != null) {
            doneButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        // Turning the switch on only opens the panel; nothing is scheduled until Done. Turning it
        // off hides the panel, clears the shown time and cancels the scheduled alarm.
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                beginSlideTransition();
                if (checked) {
                    alarmPanel.setVisibility(View.VISIBLE);
                } else {
                    alarmPanel.setVisibility(View.INVISIBLE);
                    alarmTimeText.setText("");
                    alarmReceiver.cancelAlarm(getApplicationContext());
                }
            }
        });
    }

    private void loadHeroImage() {
        ImageView imageView = findViewById(R.id.alarm_hero_image);
        String url = theme.getHeader().imageUrl;

        RequestCreator request = DisneyApplication.getInstance().loadImage(url);
        request.placeholder(R.drawable.alarm_hero_placeholder);
        request.into(imageView);
    }

    /**
     * Turning the sleep switch off cancels the running countdown if one was started and clears its
     * text; turning it on only shows the duration buttons.
     */
    private void setupSleepPanel() {
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                beginSlideTransition();

                if (checked) {
                    sleepPanel.setVisibility(View.VISIBLE);
                } else {
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                    }
                    sleepCountdown.setText("");
                    sleepPanel.setVisibility(View.INVISIBLE);
                }
            }
        });

        // These buttons are looked up on the whole activity, while the cancel button below is
        // looked up inside the sleep panel.
        Button fiveMinutesButton = findViewById(R.id.five_minutes_button);
        Button tenMinutesButton = findViewById(R.id.ten_minutes_button);
        Button fifteenMinutesButton = findViewById(R.id.fifteen_minutes_button);
        Button thirtyMinutesButton = findViewById(R.id.thirty_minutes_button);
        Button fortyFiveMinutesButton = findViewById(R.id.forty_five_minutes_button);
        Button oneHourButton = findViewById(R.id.one_hour_button);

        Button cancelButton = sleepPanel.findViewById(R.id.sleep_cancel_button);
        if (cancelButton != null) {
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        int textColor = Color.parseColor(theme.textColor);
        // Only for this exact background colour (case ignored) do the duration buttons switch to
        // the black round background and the theme text colour.
        if (theme.backgroundColor.equalsIgnoreCase("#fcf1c1")) {
            fiveMinutesButton.setBackgroundResource(R.drawable.black_round_button); fiveMinutesButton.setTextColor(textColor);
            tenMinutesButton.setBackgroundResource(R.drawable.black_round_button); tenMinutesButton.setTextColor(textColor);
            fifteenMinutesButton.setBackgroundResource(R.drawable.black_round_button); fifteenMinutesButton.setTextColor(textColor);
            thirtyMinutesButton.setBackgroundResource(R.drawable.black_round_button); thirtyMinutesButton.setTextColor(textColor);
            fortyFiveMinutesButton.setBackgroundResource(R.drawable.black_round_button); fortyFiveMinutesButton.setTextColor(textColor);
            oneHourButton.setBackgroundResource(R.drawable.black_round_button); oneHourButton.setTextColor(textColor);
        }

        String minutes = getString(R.string.minutes);
        String hour = getString(R.string.hour);

        // These labels are display only; the duration actually used comes from each button's tag
        // in sleepTimerClicked.
        setButtonLabel(fiveMinutesButton, "5", minutes);
        setButtonLabel(tenMinutesButton, "10", minutes);
        setButtonLabel(fifteenMinutesButton, "15", minutes);
        setButtonLabel(thirtyMinutesButton, "30", minutes);
        setButtonLabel(fortyFiveMinutesButton, "45", minutes);
        setButtonLabel(oneHourButton, "1", hour);
    }
    /**
     * Without a toolbar the action bar is left unset and an error is logged, but the title colour
     * is still applied.
     */
    private void setupToolbar() {
        if (toolbar == null) {
            Log.e(logTag, "Toolbar used for Action Bar in Alarm Activity is null!");
        } else {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(getBackArrowDrawable());
                actionBar.setDisplayShowTitleEnabled(false);
            } else {
                Log.e(logTag, "Action Bar in Alarm Activity is null!");
            }
        }

        int textColor = Color.parseColor(theme.textColor);
        toolbarTitle.setTextColor(textColor);
    }

    /**
     * A non-empty background URL is loaded into the toolbar through BackgroundTarget; otherwise
     * the theme's toolbar colour string is parsed and used as a solid fill.
     */
    private void setupToolbarBackground() {
        final String background = theme.toolbarBackgroundUrl;
        if (isNonEmpty(background)) {
            RequestCreator request = DisneyApplication.getInstance().loadImage(background);
            request.into(new BackgroundTarget(toolbar));
        } else {
            int bgColor = Color.parseColor(theme.toolbarColor);
            toolbar.setBackgroundColor(bgColor);
        }
    }

    /**
     * Unchecking the switch fires its listener, which clears the time text and cancels the alarm;
     * if the switch was already off the listener does not run and only the panel is hidden.
     */
    public void alarmCancelClicked(View view) {
        alarmSwitch.setChecked(false);
        beginSlideTransition();
        alarmPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the next time matching the picker's hour and minute, shows it, hands it to
     * AlarmReceiver and closes the panel.
     */
    public void alarmDoneClicked(View view) {
        Calendar alarmTime = Calendar.getInstance();

        // getHour and getMinute exist from API 23; older releases use getCurrentHour and
        // getCurrentMinute, which give the same values.
        int hour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? timePicker.getHour()
                : timePicker.getCurrentHour();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);

        int minute = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? timePicker.getMinute()
                : timePicker.getCurrentMinute();
        alarmTime.set(Calendar.MINUTE, minute);

        // Seconds set to 0 so the alarm fires on the minute; a time already passed today is set
        // for tomorrow.
        alarmTime.set(Calendar.SECOND, 0);
        // E.g. at 08:30:20, picking 08:30 gives 08:30:00 today, which is not after now, so the
        // alarm is set for 08:30 tomorrow; picking 09:00 stays today.
        if (!alarmTime.after(Calendar.getInstance())) {
            alarmTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        String timeString = timeFormat.format(alarmTime.getTime());
        alarmTimeText.setText(timeString);
        alarmReceiver.setAlarm(getApplicationContext(), alarmTime);

        beginSlideTransition();
        alarmPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        Log.v(logTag, "onBackPressed");
        super.onBackPressed();
        finish();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        alarmLayout = findViewById(R.id.alarm_layout);

        timePicker = findViewById(R.id.time_picker);
        alarmTimeText = findViewById(R.id.alarm_time);
        alarmPanel = findViewById(R.id.alarm_panel);
        alarmSwitch = findViewById(R.id.alarm_switch);

        sleepPanel = findViewById(R.id.sleep_panel);
        sleepSwitch = findViewById(R.id.sleep_switch);
        sleepCountdown = findViewById(R.id.sleep_countdown);

        ImageView backgroundImage = findViewById(R.id.alarm_background);
        toolbar = findViewById(R.id.alarm_toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        instructionText = findViewById(R.id.instruction_text);

        // The theme's colour strings are parsed with Color.parseColor here and in the setup
        // methods, which throws IllegalArgumentException for a string it cannot parse.
        theme = DisneyApplication.getInstance().getAppConfig().getThemeCatalog().getCurrentTheme();

        String timeFormatString = getString(R.string.alarm_time_format);
        // The pattern comes from a string resource and is formatted in the default locale; both
        // setupAlarmPanel and alarmDoneClicked use this formatter.
        timeFormat = new SimpleDateFormat(timeFormatString);

        // The setup calls rely on theme and timeFormat being assigned just above.
        setupToolbar();
        loadHeroImage();
        setupAlarmPanel();
        setupSleepPanel();

        String title = theme.getHeader().title;
        toolbarTitle.setText(title);

        int textColor = Color.parseColor(theme.textColor);
        instructionText.setTextColor(textColor);

        int bgColor = Color.parseColor(theme.backgroundColor);
        alarmLayout.setBackgroundColor(bgColor);
        alarmPanel.setBackgroundColor(bgColor);
        sleepPanel.setBackgroundColor(bgColor);

        String backgroundImageUrl = theme.backgroundImageUrl;
        if (isNonEmpty(backgroundImageUrl)) {
            DisneyApplication.getInstance().loadImage(backgroundImageUrl).into(backgroundImage);
        }

        setupToolbarBackground();
    }

    /**
     * Unchecking the switch fires its listener, which cancels the countdown and clears its text.
     */
    public void sleepCancelClicked(View view) {
        beginSlideTransition();
        sleepPanel.setVisibility(View.INVISIBLE);
        sleepSwitch.setChecked(false);
    }

    /**
     * The countdown length in minutes is parsed from the clicked view's tag, so each sleep button
     * needs a numeric tag; e.g. tag "45" gives 45 * 60 * 1000 = 2,700,000 ms and the text starts
     * at "45:00".
     */
    public void sleepTimerClicked(View view) {
        String tag = view.getTag().toString();
        int countdownMinutes = Integer.parseInt(tag);

        Log.d(logTag, "Sleep Timer set for " + countdownMinutes + " minutes.");

        beginSlideTransition();
        sleepPanel.setVisibility(View.INVISIBLE);

        sleepTimer = new SleepCountdownTimer(countdownMinutes * 60 * 1000);
        sleepTimer.start();

        String sleepCountdownText = String.format(Locale.getDefault(), "%d:%02d", countdownMinutes, 0);
        sleepCountdown.setText(sleepCountdownText);
    }

    /**
     * Counts down in one-second ticks and updates the countdown text as minutes:seconds on each
     * tick.
     */
    private class SleepCountdownTimer extends CountDownTimer {
        SleepCountdownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are the total seconds minus the whole minutes; e.g. 2,699,000 ms gives 44
            // minutes and 2699 - 2640 = 59 seconds, shown as "44:59".
            String sleepCountdownText = String.format(Locale.getDefault(), "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
            sleepCountdown.setText(sleepCountdownText);
            Log.v(logTag, "onTick. millisUntilFinished:" + millisUntilFinished + " ui displayed time:" + sleepCountdownText);
        }

        @SuppressWarnings("SpellCheckingInspection")
        @Override
        public void onFinish() {
            Log.d(logTag, "Time's up!");

            Intent service = new Intent(getApplicationContext(), MusicService.class);
            service.setAction(MusicService.ACTION_STOP);
            getApplicationContext().startService(service);

            sleepSwitch.setChecked(false);
        }
    }
}
