/*
 * Drives app screens under Robolectric the way a user would. open builds and sets up an activity,
 * and click finds a view by its shown text through the recursive withText and returns the intent
 * the tap started. tap turns that intent into a new set-up activity, so selection and game can
 * chain from Home to a game. speechReady, idle and preferences reach host state: the newest
 * text-to-speech shadow, the main looper clock and the app's preferences file. missing solves a
 * shown question for the expected answer.
 */
package com.garvovo.kidsmath;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvovo.kidsmath.activities.HomeActivity;
import com.garvovo.kidsmath.activities.SelectionActivity;
import com.garvovo.kidsmath.commons.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What a user does on a screen, for the tests: tap a labelled view, wait, play the host's speech engine. */
final class Screens {
    /**
     * Matches "a op b = c", where each operand is a digit run or "?" and the result may be absent.
     * Group 2 is any single character, so the screen's own minus and times signs match. find
     * allows surrounding text.
     */
    private static final Pattern QUESTION = Pattern.compile("(\\d+|\\?) (.) (\\d+|\\?) = (\\d+|\\?)?");

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the view that shows the label; gives what it asked Android to start, if anything. */
    static Intent click(Activity from, String label) {
        // Searching from the decor view covers every view in the window.
        View view = withText(from.getWindow().getDecorView(), label);
        assertNotNull("no view shows " + label, view);
        view.performClick();
        // Takes the intent off the shadow's queue, so a later call sees only later starts; null
        // when the tap started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the view that shows the label and opens the screen it starts, as Android would. */
    static Activity tap(Activity from, String label) {
        Intent next = click(from, label);
        assertNotNull(label + " opened nothing", next);
        try {
            // The started intent must name a component, and it is passed on so the new screen sees
            // its extras.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Home, then the operation's button, then the difficulty row: the way into every game. */
    static Activity selection(String operation, String difficulty) {
        // The mode is reset through a static call before Home is built, so each path starts from
        // mode 0. The difficulty label's parent row gets the click; a label that is not shown
        // makes withText return null and the next line throw.
        AppConfig.setCurrentMode(0);
        Activity selection = tap(open(HomeActivity.class), operation);
        ((View) withText(selection.getWindow().getDecorView(), difficulty).getParent()).performClick();
        return selection;
    }

    /**
     * The cast throws ClassCastException if the game label starts a screen other than type.
     */
    static <T extends Activity> T game(String operation, String difficulty, String game, Class<T> type) {
        return type.cast(tap(selection(operation, difficulty), game));
    }

    static View withText(View view, String text) {
        // Exact content match, so whitespace and case count. Search is depth-first, so a child
        // match wins over a later sibling.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The host finishes starting the newest speech engine. */
    static ShadowTextToSpeech speechReady() {
        // The host never calls onInit by itself, so SUCCESS is delivered by hand and the tasks
        // already due are then run.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(0);
        return speech;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs tasks posted up to that time; 0 runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences preferences() {
        // The name comes from the app's own string resource, and mode 0 is private, so tests share
        // the app's stored flags.
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.sp_file_name), 0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The number that the "?" of a shown question stands for, or the result when none is shown. */
    static int missing(String question) {
        Matcher m = QUESTION.matcher(question);
        if (!m.find()) {
            throw new AssertionError("not a question: " + question);
        }
        // "? + 4 = 9" gives inverse("+", 9, 4, true) = 5. A "?" operand with no shown result makes
        // parseInt(null) throw NumberFormatException.
        if (m.group(1).equals("?")) {
            return inverse(m.group(2), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(3)), true);
        }
        if (m.group(3).equals("?")) {
            return inverse(m.group(2), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(1)), false);
        }
        int a = Integer.parseInt(m.group(1));
        int b = Integer.parseInt(m.group(3));
        // "6 × 3 = " gives 18. The default case covers division and any other sign, truncating
        // like int division.
        switch (m.group(2)) {
            case "+": return a + b;
            case "−": return a - b;
            case "×": return a * b;
            default: return a / b;
        }
    }

    /**
     * first means the unknown is the left operand. "12 − ? = 5" solves known − x = result, so x =
     * 12 − 5 = 7. "? ÷ 3 = 4" gives 4 × 3 = 12.
     */
    private static int inverse(String op, int result, int known, boolean first) {
        switch (op) {
            case "+": return result - known;
            case "−": return first ? result + known : known - result;
            case "×": return result / known;
            default: return first ? result * known : known / result;
        }
    }
}
