package com.garvovo.kidsmath.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarms do not survive a reboot, so the daily reminder that HomeActivity schedules is set again
 * here.
 */
public class BootReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      NotificationHelper.scheduleRepeatingRTCNotification(context, 15, 31);
    }
  }
}
