/*
 * Starts the app the way the launcher does and checks in one pass what the first screen leaves
 * behind: the home layout, the default font on its labels, the daily 15:31 reminder alarm and the
 * enabled boot receiver. The activity class is read from the launch intent rather than named, so
 * the test follows whichever activity the manifest declares as the launcher entry. The alarm and
 * receiver checks pass only if startup has called NotificationHelper's scheduling and enabling
 * methods.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.garvovo.kidsmath.notification.BootReceiver;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The start: what Android does when the launcher icon is tapped. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeWithFontReminderAndBootReceiver() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class the manifest names, so this fails if the
        // manifest stops naming MyApplication.
        assertTrue(context instanceof MyApplication);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // setup() drives the activity through create, start, resume and visible, so everything it
        // does on startup has happened before the asserts run.
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertNotNull(home.findViewById(R.id.a_home_img_sound));
        TextView label = (TextView) Screens.withText(home.getWindow().getDecorView(), "+");
        // assertSame needs TypefaceUtils to hand back its cached instance for the same asset path;
        // a label given the same font through a separate object would fail.
        Typeface defaultFont = TypefaceUtils.load(context.getAssets(), "fonts/kingthings_clarity.ttf");
        assertNotNull(defaultFont);
        assertSame(defaultFont, label.getTypeface());

        // The trigger falls today at 15:31 or, if that time has passed, tomorrow, so only hour and
        // minute are compared, never the date.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(31, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // A receiver that was never set explicitly reads COMPONENT_ENABLED_STATE_DEFAULT, so this
        // passes only after enableBootReceiver has run.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
    }
}
