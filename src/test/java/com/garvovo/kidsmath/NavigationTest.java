/*
 * Taps each button by its label on the selection and settings screens and checks that the activity
 * started is the expected class and contains a view from its own layout. Test and Time test open
 * the same activity class.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.garvovo.kidsmath.activities.DualActivity;
import com.garvovo.kidsmath.activities.FeedbackActivity;
import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.activities.LearnActivity;
import com.garvovo.kidsmath.activities.PlayGameActivity;
import com.garvovo.kidsmath.activities.PracticeActivity;
import com.garvovo.kidsmath.activities.QuizActivity;
import com.garvovo.kidsmath.activities.SelectionActivity;
import com.garvovo.kidsmath.activities.SettingsActivity;
import com.garvovo.kidsmath.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every screen opens from the button that leads to it, with its layout inflated. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void everyScreenOpensFromItsButton() {
        Activity selection = Screens.selection("×", "Easy");
        assertEquals(SelectionActivity.class, selection.getClass());
        // Each row holds a button label, the expected activity, and a view id that the started
        // screen must contain.
        Object[][] games = {
                {"Play", PlayGameActivity.class, R.id.a_game_tv_question},
                {"Learn", LearnActivity.class, R.id.a_learn_viewpager},
                {"Practice", PracticeActivity.class, R.id.a_practice_tv_option1},
                {"Quiz", QuizActivity.class, R.id.a_practice_tv_option4},
                {"Test", TestActivity.class, R.id.a_test_tv_true},
                {"Time test", TestActivity.class, R.id.a_test_rl_timer},
                {"Dual", DualActivity.class, R.id.a_dual_tv_option1_player2},
        };
        for (Object[] game : games) {
            // The same selection screen is reused for every row, and Screens.tap returns the
            // activity started by the button with that label.
            Activity opened = Screens.tap(selection, (String) game[0]);
            assertEquals(game[1], opened.getClass());
            assertNotNull(opened.findViewById((Integer) game[2]));
        }

        // Settings is reached from home and Feedback from settings, one tap each.
        Activity settings = Screens.tap(Screens.open(HomeActivity.class), "Settings");
        assertEquals(SettingsActivity.class, settings.getClass());
        Activity feedback = Screens.tap(settings, "Feedback");
        assertEquals(FeedbackActivity.class, feedback.getClass());
        assertNotNull(feedback.findViewById(R.id.a_feedaback_et_message));
    }
}
