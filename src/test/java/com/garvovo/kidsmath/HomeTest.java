/*
 * Checks the home and selection screens through their views and through the state they leave
 * behind: the sound preference, AppConfig's current form and mode, and the drawables chosen for
 * icons and radio buttons. Drawables are identified by the resource id Robolectric records when
 * each was created, so a check fails if a screen switches to a different resource. Reopening a
 * screen confirms that each choice is read back from stored state and not only shown on the screen
 * that made it.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.activities.SelectionActivity;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home and selection: sound, the operation, the difficulty, and the buttons' press. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void soundToggleFlipsThePreferenceAndTheIcon() {
        HomeActivity home = Screens.open(HomeActivity.class);
        ImageView sound = home.findViewById(R.id.a_home_img_sound);
        // With nothing stored, the icon starts as sound on.
        assertEquals(R.drawable.icon_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

        sound.performClick();
        // The default of true means this passes only if false was really written.
        assertFalse(Screens.preferences().getBoolean(home.getString(R.string.sp_is_sound_on), true));
        assertEquals(R.drawable.icon_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        ImageView reopened = Screens.open(HomeActivity.class).findViewById(R.id.a_home_img_sound);
        assertEquals(R.drawable.icon_sound_off, shadowOf(reopened.getDrawable()).getCreatedFromResId());

        sound.performClick();
        // The default of false means true can come only from the stored value.
        assertTrue(Screens.preferences().getBoolean(home.getString(R.string.sp_is_sound_on), false));
        assertEquals(R.drawable.icon_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void operationAndDifficultyReachTheSelection() {
        String[] operations = {"+", "−", "×", "÷"};
        int[] forms = {StaticData.FORM_ADD, StaticData.FORM_SUB, StaticData.FORM_MUL, StaticData.FORM_DIV};
        for (int i = 0; i < operations.length; i++) {
            // + and − hide the learn button and × and ÷ show it, so i < 2 expects GONE for the
            // first two.
            Activity selection = Screens.selection(operations[i], "Hard");
            assertEquals(forms[i], AppConfig.getCurrentForm());
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, selection.findViewById(R.id.a_selection_img_learn).getVisibility());
        }

        Activity selection = Screens.selection("+", "Medium");
        int[] rows = {R.id.a_selection_ll_easy, R.id.a_selection_ll_medium, R.id.a_selection_ll_hard};
        int[] radios = {R.id.a_selection_img_easy, R.id.a_selection_img_medium, R.id.a_selection_img_hard};
        int[] modes = {StaticData.MODE_EASY, StaticData.MODE_MEDIUM, StaticData.MODE_HARD};
        // Each row tap sets the mode and leaves its radio as the only active one; Hard is tapped
        // last, and the reopened selection must still show it.
        for (int row = 0; row < rows.length; row++) {
            selection.findViewById(rows[row]).performClick();
            assertEquals(modes[row], AppConfig.getCurrentMode());
            for (int radio = 0; radio < radios.length; radio++) {
                ImageView image = selection.findViewById(radios[radio]);
                assertEquals(radio == row ? R.drawable.radio_bg_active : R.drawable.radio_bg,
                        shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        ImageView reopened = Screens.open(SelectionActivity.class)
                .findViewById(R.id.a_selection_img_hard);
        assertEquals(R.drawable.radio_bg_active, shadowOf(reopened.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void touchButtonShrinksWhilePressedAndStillClicks() {
        HomeActivity home = Screens.open(HomeActivity.class);
        View sound = home.findViewById(R.id.a_home_img_sound);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN scales the view to 0.94 on both axes and ACTION_UP restores 1; an up inside
        // the view also counts as a click.
        sound.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0.94f, sound.getScaleX(), 0.001f);
        assertEquals(0.94f, sound.getScaleY(), 0.001f);
        sound.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1f, sound.getScaleX(), 0.001f);
        assertEquals(1f, sound.getScaleY(), 0.001f);
        // Android posts the click from ACTION_UP instead of running it during the touch, so the
        // looper must run before the sound preference is read.
        Screens.idle(0);
        assertFalse(Screens.preferences().getBoolean(home.getString(R.string.sp_is_sound_on), true));
    }
}
