package com.evtetec.music.radiodisney.data.models;

/**
 * The alarm clock as saved in the "AlarmPreferences" SharedPreferences: whether an alarm is set
 * and when it goes off.
 */
public class AlarmState {

    public boolean enabled;

    /**
     * Alarm time in epoch milliseconds.
     */
    public long timeMillis;

    /**
     * The no-argument constructor leaves the alarm off, with time 0.
     */
    public AlarmState() {
    }
}
