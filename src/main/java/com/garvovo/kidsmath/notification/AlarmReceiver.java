/*
 * A broadcast receiver that posts a reminder notification each time it fires, and tapping the
 * notification opens HomeActivity. On Android O and newer it first registers a channel whose id
 * comes from a string resource. The builder uses that same id so the notification lands on the
 * channel.
 */
package com.garvovo.kidsmath.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.activities.HomeActivity;

public class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    Intent intenthome = new Intent(context, HomeActivity.class);
    // If HomeActivity is already in the task, CLEAR_TOP closes the activities above it instead of
    // stacking another copy on top.
    intenthome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // FLAG_UPDATE_CURRENT reuses a matching pending intent from an earlier broadcast and gives it
    // this intent's extras.
    PendingIntent contentIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC, intenthome, PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel mChannel = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = context.getString(R.string.app_name);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;

      mChannel = new NotificationChannel(context.getString(R.string.id_notification_channel), name, importance);
      mChannel.enableLights(true);
      mChannel.setLightColor(Color.RED);
      mChannel.setShowBadge(false);
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

      // Overrides the default importance passed to the constructor, so the channel is created at
      // high importance. Once a channel exists, the system keeps its importance on later create
      // calls.
      mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

      mNotificationManager.createNotificationChannel(mChannel);
    }

    // The vibration pattern waits 1000 ms, then alternates 1000 ms on and 1000 ms off. The
    // priority matters only below O, where channels do not exist. Auto-cancel removes the
    // notification when it is tapped.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.id_notification_channel))
        .setDefaults(Notification.DEFAULT_ALL)
        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
        .setSmallIcon(R.drawable.icon_notification_tick)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(context.getString(R.string.lbl_notification_msg))
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
        .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.lbl_notification_msg)))
        .setPriority(Notification.PRIORITY_HIGH)
        .setAutoCancel(true)
        .setOngoing(false)
        .setContentIntent(contentIntent);

    if (mNotificationManager != null) {
      // Using the same id every time replaces the previous reminder rather than adding another.
      mNotificationManager.notify(NotificationHelper.ALARM_TYPE_RTC, notificationBuilder.build());
    }
  }
}
