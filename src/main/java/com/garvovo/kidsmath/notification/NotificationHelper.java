package com.garvovo.kidsmath.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

/**
 * Schedules the daily reminder that AlarmReceiver posts, and turns on the receiver that schedules
 * it again after a reboot.
 */
public class NotificationHelper {
  public static final int ALARM_TYPE_RTC = 100;

  /**
   * Sets a repeating RTC alarm once a day at hour:min; a time already past today starts tomorrow.
   * The same request code replaces the alarm set before.
   */
  public static void scheduleRepeatingRTCNotification(Context context, int hour, int min) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, min);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }

    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent alarmIntentRTC = PendingIntent.getBroadcast(context, ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManagerRTC = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManagerRTC.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntentRTC);
  }

  public static void enableBootReceiver(Context context) {
    ComponentName receiver = new ComponentName(context, BootReceiver.class);
    context.getPackageManager().setComponentEnabledSetting(receiver,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
  }
}
