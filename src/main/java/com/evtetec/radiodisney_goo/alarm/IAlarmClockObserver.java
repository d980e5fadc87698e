/*
 * Callbacks that AlarmClockHelper sends to registered listeners when an alarm is scheduled or
 * cancelled.
 */
package com.evtetec.radiodisney_goo.alarm;

public interface IAlarmClockObserver {
	public void setAlarm();
	public void cancelAlarm();
}
