/*
 * Plays full rounds at every difficulty and checks rules the generated questions must keep:
 * subtraction never goes negative, division is exact, and each multiple-choice screen shows the
 * answer on exactly one button. It also fixes the score label bands. Questions are parsed from the
 * shown text with the OPERANDS pattern and answered through Screens.missing.
 */
package com.garvovo.kidsmath;

import static com.garvovo.kidsmath.Screens.idle;
import static com.garvovo.kidsmath.Screens.missing;
import static com.garvovo.kidsmath.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.garvovo.kidsmath.activities.DualActivity;
import com.garvovo.kidsmath.activities.PlayGameActivity;
import com.garvovo.kidsmath.activities.PracticeActivity;
import com.garvovo.kidsmath.activities.QuizActivity;
import com.garvovo.kidsmath.commons.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules every round rests on, over every difficulty. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String[] DIFFICULTIES = {"Easy", "Medium", "Hard"};
    /**
     * Captures a first number, a one-character sign and a second number, so "12 − 5 = ?" gives 12,
     * −, 5; a question that hides an operand would not match.
     */
    private static final Pattern OPERANDS = Pattern.compile("(\\d+) (.) (\\d+)");

    @Test
    public void subtractionIsNeverNegativeAndDivisionAlwaysExact() {
        for (String operation : new String[] {"−", "÷"}) {
            for (String difficulty : DIFFICULTIES) {
                PlayGameActivity play = Screens.game(operation, difficulty, "Play", PlayGameActivity.class);
                Screens.speechReady();
                for (int i = 0; i < 10; i++) {
                    Matcher m = OPERANDS.matcher(text(play, R.id.a_game_tv_question));
                    assertTrue(m.find());
                    int first = Integer.parseInt(m.group(1));
                    int second = Integer.parseInt(m.group(3));
                    // For − the first operand must be at least the second, as in 12 − 5; for ÷ it
                    // must divide exactly, as in 12 ÷ 4. The answer is then taken from the matched
                    // operands followed by " = ".
                    assertTrue(m.group(), operation.equals("−") ? first >= second : first % second == 0);
                    ((EditText) play.findViewById(R.id.a_game_tv_answer)).setText(String.valueOf(missing(m.group() + " = ")));
                    play.findViewById(R.id.a_game_tv_submit).performClick();
                }
                idle(500);
                // Every answer was right, so all ten must score.
                assertEquals("10", text(play, R.id.a_game_tv_correct_score));
            }
        }
    }

    @Test
    public void exactlyOneOptionHoldsTheAnswer() {
        int[] practice = {R.id.a_practice_tv_option1, R.id.a_practice_tv_option2,
                R.id.a_practice_tv_option3, R.id.a_practice_tv_option4};
        int[] dual = {R.id.a_dual_tv_option1_player1, R.id.a_dual_tv_option2_player1,
                R.id.a_dual_tv_option3_player1, R.id.a_dual_tv_option4_player1};
        Object[][] games = {
                {"Practice", PracticeActivity.class, practice, R.id.a_practice_tv_question},
                {"Quiz", QuizActivity.class, practice, R.id.a_practice_tv_question},
                {"Dual", DualActivity.class, dual, R.id.a_dual_tv_question_player1},
        };
        for (Object[] game : games) {
            for (String difficulty : DIFFICULTIES) {
                Activity activity = Screens.game("+", difficulty, (String) game[0], (Class<? extends Activity>) game[1]);
                Screens.speechReady();
                for (int i = 0; i < 10; i++) {
                    String answer = String.valueOf(missing(text(activity, (Integer) game[3])));
                    // Exactly one, not at least one, is required, so a second option showing the
                    // answer also fails.
                    int holding = 0;
                    for (int id : (int[]) game[2]) {
                        holding += text(activity, id).equals(answer) ? 1 : 0;
                    }
                    assertEquals(game[0] + " " + difficulty, 1, holding);
                    // The first option is tapped whatever it shows, only to move on; the pause
                    // lets the next question appear.
                    activity.findViewById(((int[]) game[2])[0]).performClick();
                    idle(1000);
                }
            }
        }
    }

    @Test
    public void scoreLabelBands() {
        Context context = RuntimeEnvironment.getApplication();
        // 10 gives Excellent and 9 Very good; 5 is Good and 4 is not, so the Good band starts at
        // 5.
        assertEquals("Excellent!", StaticData.getScoreLabel(context, 10));
        assertEquals("Very good!", StaticData.getScoreLabel(context, 9));
        assertEquals("Good", StaticData.getScoreLabel(context, 5));
        assertEquals("Better luck next time", StaticData.getScoreLabel(context, 4));
    }
}
