/*
 * Fires the daily alarm that opening home schedules and checks the notification it posts, then
 * removes the alarm and sends the boot broadcast to check that BootReceiver schedules it again.
 * The notification is looked up under ALARM_TYPE_RTC, the same number the alarm uses as its
 * request code.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily reminder: the alarm posts the notification, a reboot sets the alarm again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void alarmPostsTheNotificationThatOpensHomeAndABootSetsItAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Screens.open(HomeActivity.class);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();

        // Sending the operation delivers the alarm's broadcast, and idling lets the receiver run
        // before the notification is read.
        alarm.operation.send();
        Screens.idle(0);
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.ALARM_TYPE_RTC);
        assertNotNull(notification);
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.lbl_notification_msg),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must open the home screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        // With the alarm cancelled, the one found after the boot broadcast can only come from
        // BootReceiver.
        alarms.cancel(alarm.operation);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle(0);
        PendingIntent again = shadowOf(alarms).getNextScheduledAlarm().operation;
        // PendingIntents with the same request code and an intent that matches by filter compare
        // equal, so the rescheduled alarm must carry an equal operation.
        assertEquals(alarm.operation, again);
    }
}
