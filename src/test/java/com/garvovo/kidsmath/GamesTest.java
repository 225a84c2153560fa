/*
 * Plays every game mode through its views, advancing the clock with Screens.idle so delayed steps
 * such as the one-second pause between questions run when the test asks. Each test opens a game
 * with Screens.game, marks speech ready, takes the right answer from the question text with
 * Screens.missing, then answers right or wrong a set number of times and checks the score screen.
 * The option helper picks a choice button by whether its text equals the answer, which lets a test
 * make a right or a wrong tap on purpose.
 */
package com.garvovo.kidsmath;

import static com.garvovo.kidsmath.Screens.idle;
import static com.garvovo.kidsmath.Screens.missing;
import static com.garvovo.kidsmath.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvovo.kidsmath.activities.DualActivity;
import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.activities.PlayGameActivity;
import com.garvovo.kidsmath.activities.PracticeActivity;
import com.garvovo.kidsmath.activities.QuizActivity;
import com.garvovo.kidsmath.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Set;

/** A whole round of each game, played as a child plays it. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Quiz screens reuse the practice layout's ids, so both games share this list of four answer
     * buttons.
     */
    private static final int[] PRACTICE_OPTIONS = {R.id.a_practice_tv_option1, R.id.a_practice_tv_option2,
            R.id.a_practice_tv_option3, R.id.a_practice_tv_option4};

    @Test
    public void playScoresTenTypedAnswersAndRestarts() {
        PlayGameActivity play = Screens.game("+", "Easy", "Play", PlayGameActivity.class);
        Screens.speechReady();
        EditText answer = play.findViewById(R.id.a_game_tv_answer);
        View submit = play.findViewById(R.id.a_game_tv_submit);

        // A first submit with an empty answer must not count: the header still reads question 1
        // and the wrong count stays 0.
        submit.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_current_que, "1"),
                text(play, R.id.a_game_tv_header));
        assertEquals("0", text(play, R.id.a_game_tv_wrong));

        for (int i = 0; i < 10; i++) {
            int right = missing(text(play, R.id.a_game_tv_question));
            // The first seven answers are right and the last three are off by one, giving 7
            // correct and 3 wrong, which falls in the Good band.
            answer.setText(String.valueOf(i < 7 ? right : right + 1));
            submit.performClick();
        }
        // Advances the clock 500 ms so the delayed score panel is shown.
        idle(500);
        assertEquals(View.VISIBLE, play.findViewById(R.id.a_play_game_rl_score).getVisibility());
        assertEquals("7", text(play, R.id.a_game_tv_correct_score));
        assertEquals("3", text(play, R.id.a_game_tv_wrong_score));
        assertEquals("Good", text(play, R.id.a_play_game_txt_score_label));

        // Restart must bring back the question panel at question 1 with a zero correct count.
        Screens.withText(play.getWindow().getDecorView(), "Restart").performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.a_play_game_rl_question).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_current_que, "1"),
                text(play, R.id.a_game_tv_header));
        assertEquals("0", text(play, R.id.a_game_tv_correct));
    }

    @Test
    public void practiceJudgesTheTappedOptionAfterASecond() {
        PracticeActivity practice = Screens.game("−", "Medium", "Practice", PracticeActivity.class);
        Screens.speechReady();
        for (int i = 0; i < 10; i++) {
            int right = missing(text(practice, R.id.a_practice_tv_question));
            // Right taps for the first six questions and wrong taps for the other four, for a
            // final 6 to 4.
            View tapped = option(practice, PRACTICE_OPTIONS, right, i < 6);
            tapped.performClick();
            // The tapped option is disabled at once, before the one-second pause ends.
            assertFalse(tapped.isEnabled());
            // Read straight after the tap, the count still covers only earlier questions because
            // judging waits a second: at i = 3 it shows 3, and from i = 6 on it stays at 6.
            assertEquals(String.valueOf(Math.min(i, 6)), text(practice, R.id.a_practice_tv_correct));
            // Lets the second pass so the tap is judged and the next question appears.
            idle(1000);
        }
        assertEquals(View.VISIBLE, practice.findViewById(R.id.a_practice_rl_score).getVisibility());
        assertEquals("6", text(practice, R.id.a_practice_correct_score));
        assertEquals("4", text(practice, R.id.a_practice_wrong_score));
    }

    @Test
    public void quizAsksForEachPartOfTheSum() {
        QuizActivity quiz = Screens.game("÷", "Hard", "Quiz", QuizActivity.class);
        ShadowTextToSpeech speech = Screens.speechReady();
        Set<Integer> places = new HashSet<>();
        // The hidden part of the sum changes from question to question, so up to five rounds of
        // ten are played until all three places (first operand, second operand, result) have been
        // seen.
        for (int round = 0; round < 5 && places.size() < 3; round++) {
            for (int i = 0; i < 10; i++) {
                String question = text(quiz, R.id.a_practice_tv_question);
                // With sound on, a ÷ question is spoken exactly as shown.
                assertEquals(question, speech.getLastSpokenText());
                // 0 when the '?' comes before the sign, 2 when it ends the text, otherwise 1; for
                // "? ÷ 4 = 3" that gives 0.
                places.add(question.indexOf('?') < question.indexOf('÷') ? 0 : question.endsWith("?") ? 2 : 1);
                option(quiz, PRACTICE_OPTIONS, missing(question), true).performClick();
                idle(1000);
            }
            // All ten taps were right, so each round must end on 10 before Restart begins the next
            // one.
            assertEquals("10", text(quiz, R.id.a_practice_correct_score));
            Screens.withText(quiz.getWindow().getDecorView(), "Restart").performClick();
        }
        assertEquals(3, places.size());
    }

    @Test
    public void testJudgesTrueOrFalseOneSecondApart() {
        TestActivity test = Screens.game("×", "Medium", "Test", TestActivity.class);
        Screens.speechReady();
        // Plain Test mode hides the timer; Time test shows it.
        assertEquals(View.GONE, test.findViewById(R.id.a_test_rl_timer).getVisibility());
        for (int i = 0; i < 10; i++) {
            String question = text(test, R.id.a_test_tv_question);
            // The leading space keeps an answer of 2 from matching a statement that ends in 12.
            boolean shownIsRight = question.endsWith(" " + missing(question));
            // Parsed as (i < 8) == shownIsRight: the truth is told for the first eight questions
            // and the opposite for the last two, giving 8 right and 2 wrong.
            boolean sayRight = i < 8 == shownIsRight;
            test.findViewById(sayRight ? R.id.a_test_tv_true : R.id.a_test_tv_false).performClick();
            assertFalse(test.findViewById(R.id.a_test_tv_true).isEnabled());
            // The question is unchanged at 999 ms, so the next one arrives exactly at the
            // one-second mark and not sooner.
            idle(999);
            assertEquals(question, text(test, R.id.a_test_tv_question));
            idle(1);
        }
        assertEquals(View.VISIBLE, test.findViewById(R.id.a_test_rl_score).getVisibility());
        assertEquals("8", text(test, R.id.a_test_tv_correct_score));
        assertEquals("2", text(test, R.id.a_test_tv_wrong_score));
    }

    @Test
    public void timeTestCountsARunOutQuestionAsWrongAndStopsOnAnAnswer() {
        TestActivity test = Screens.game("+", "Hard", "Time test", TestActivity.class);
        Screens.speechReady();
        assertEquals(View.VISIBLE, test.findViewById(R.id.a_test_rl_timer).getVisibility());
        // Both the bar's maximum and the countdown's starting text are fixed here, 11 and 10.
        assertEquals(11, ((ProgressBar) test.findViewById(R.id.a_test_progressbarcircle)).getMax());
        assertEquals("10", text(test, R.id.a_test_tv_countdown));
        idle(3000);
        // After three seconds the countdown reads "07", zero-padded to two digits.
        assertEquals("07", text(test, R.id.a_test_tv_countdown));

        // Eight more seconds, eleven in all, run the question out, and it counts as one wrong
        // answer.
        idle(8000);
        assertEquals("1", text(test, R.id.a_test_tv_wrong));
        // One more second moves on to question 2 with the countdown back at 10.
        idle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lbl_current_que, "2"),
                text(test, R.id.a_test_tv_header));
        assertEquals("10", text(test, R.id.a_test_tv_countdown));

        // Waits in 100 ms steps until the countdown shows "00", then answers right at the last
        // moment; that answer must count as correct, add no wrong, and reset the countdown.
        while (!text(test, R.id.a_test_tv_countdown).equals("00")) {
            idle(100);
        }
        String question = text(test, R.id.a_test_tv_question);
        test.findViewById(question.endsWith(" " + missing(question)) ? R.id.a_test_tv_true : R.id.a_test_tv_false)
                .performClick();
        idle(1000);
        assertEquals("1", text(test, R.id.a_test_tv_correct));
        assertEquals("1", text(test, R.id.a_test_tv_wrong));
        assertEquals("10", text(test, R.id.a_test_tv_countdown));
    }

    @Test
    public void dualCreditsTheFirstTapAndNamesTheWinner() {
        DualActivity dual = Screens.game("+", "Easy", "Dual", DualActivity.class);
        Screens.speechReady();
        int[][] options = {
                {R.id.a_dual_tv_option1_player1, R.id.a_dual_tv_option2_player1,
                        R.id.a_dual_tv_option3_player1, R.id.a_dual_tv_option4_player1},
                {R.id.a_dual_tv_option1_player2, R.id.a_dual_tv_option2_player2,
                        R.id.a_dual_tv_option3_player2, R.id.a_dual_tv_option4_player2}};
        for (int i = 0; i < 10; i++) {
            int right = missing(text(dual, R.id.a_dual_tv_question_player1));
            // Player 2 (index 1) taps for the first three questions and player 1 for the other
            // seven; every tap except the last is right, so player 1 ends with 6 and player 2 with
            // 3.
            int player = i < 3 ? 1 : 0;
            option(dual, options[player], right, i != 9).performClick();
            // One tap disables all eight buttons on both sides until the next question.
            for (int[] side : options) {
                for (int id : side) {
                    assertFalse(dual.findViewById(id).isEnabled());
                }
            }
            idle(1000);
        }
        assertEquals("6", text(dual, R.id.a_dual_tv_player1_score));
        assertEquals("3", text(dual, R.id.a_dual_tv_player2_score));
        assertEquals("Player 1 wins", text(dual, R.id.a_dual_txt_score_label));
        assertEquals(View.VISIBLE, dual.findViewById(R.id.a_dual_rl_score).getVisibility());

        Screens.withText(dual.getWindow().getDecorView(), "Restart").performClick();
        for (int i = 0; i < 10; i++) {
            int right = missing(text(dual, R.id.a_dual_tv_question_player1));
            // Every tap is wrong, alternating sides, so the two scores end level and the round is
            // drawn.
            option(dual, options[i % 2], right, false).performClick();
            idle(1000);
        }
        assertEquals("Match drawn", text(dual, R.id.a_dual_txt_score_label));
    }

    @Test
    public void backDuringAQuestionAsksFirstAndLeavesAtOnceFromTheScore() {
        PracticeActivity practice = Screens.game("+", "Easy", "Practice", PracticeActivity.class);
        Screens.speechReady();
        // Back in the middle of a round opens a confirm dialog; cancel closes it and leaves the
        // activity running.
        practice.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.d_common_img_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(practice.isFinishing());

        practice.onBackPressed();
        // Confirming with the yes button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_common_img_yes).performClick();
        assertTrue(practice.isFinishing());

        PlayGameActivity play = Screens.game("+", "Easy", "Play", PlayGameActivity.class);
        Screens.speechReady();
        // Ten submissions reach the score screen whatever their verdicts.
        for (int i = 0; i < 10; i++) {
            ((EditText) play.findViewById(R.id.a_game_tv_answer)).setText("0");
            play.findViewById(R.id.a_game_tv_submit).performClick();
        }
        idle(500);
        // Keeping the latest dialog shows that Back on the score screen opens no new dialog and
        // finishes at once.
        Dialog before = ShadowDialog.getLatestDialog();
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void questionsAndVerdictsAreSpokenOnlyWithSoundOn() {
        TestActivity test = Screens.game("×", "Easy", "Test", TestActivity.class);
        ShadowTextToSpeech speech = Screens.speechReady();
        String question = text(test, R.id.a_test_tv_question);
        // Speech replaces the × sign with the words "multiply by", so the spoken text differs from
        // the shown question.
        assertEquals(question.replace(" × ", " multiply by "), speech.getLastSpokenText());
        test.findViewById(question.endsWith(" " + missing(question)) ? R.id.a_test_tv_true : R.id.a_test_tv_false)
                .performClick();
        // A right verdict is spoken as "Correct" straight after the tap.
        assertEquals("Correct", speech.getLastSpokenText());

        // Tapping the home sound icon turns sound off in the stored preference, and the game
        // opened next reads that setting.
        Screens.open(HomeActivity.class).findViewById(R.id.a_home_img_sound).performClick();
        PlayGameActivity play = Screens.game("+", "Easy", "Play", PlayGameActivity.class);
        ShadowTextToSpeech silent = Screens.speechReady();
        ((EditText) play.findViewById(R.id.a_game_tv_answer)).setText("1");
        play.findViewById(R.id.a_game_tv_submit).performClick();
        // With sound off nothing is spoken, even though a question is on screen.
        assertTrue(silent.getSpokenTextList().isEmpty());
        assertNotEquals("", text(play, R.id.a_game_tv_question));
    }

    @Test
    public void everyGameShutsItsSpeechEngineDownWhenItsScreenGoes() {
        for (String game : new String[] {"Play", "Practice", "Quiz", "Dual"}) {
            // Each mode is destroyed through the instrumentation so that its onDestroy runs, and
            // its speech engine must then report shutdown.
            Activity screen = Screens.game("+", "Easy", game, Activity.class);
            ShadowTextToSpeech speech = Screens.speechReady();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            assertTrue(game, speech.isShutdown());
        }
    }

    /** The option that shows the answer, or one that does not. */
    private static View option(Activity game, int[] ids, int answer, boolean right) {
        // Checks the ids in order and returns the first button whose text equals the answer when
        // right is true, or the first whose text differs when right is false.
        for (int id : ids) {
            if (Screens.text(game, id).equals(String.valueOf(answer)) == right) {
                return game.findViewById(id);
            }
        }
        // Failing here stops a screen where no option fits from being passed off as a deliberate
        // wrong tap.
        throw new AssertionError("no option " + (right ? "shows " : "differs from ") + answer);
    }
}
