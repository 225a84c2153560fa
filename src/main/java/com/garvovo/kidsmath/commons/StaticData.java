/*
 * Holds static helpers for the quiz screens: random operands whose ranges depend on a difficulty
 * mode, random option and quiz indices, a digit-to-drawable lookup, score labels, seconds
 * formatting, view animations, hiding the keyboard and a leave-game dialog. The only shared state
 * is the random field, which the option and quiz pickers overwrite on every call.
 */
package com.garvovo.kidsmath.commons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvovo.kidsmath.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class StaticData {
  public static String ADS_FREE_IN_APP_ID = "com.garvovo.kidsmath.purchased";

  public static int FORM_ADD = 1;
  public static int FORM_SUB = 2;
  public static int FORM_MUL = 3;
  public static int FORM_DIV = 4;

  public static int MODE_EASY = 1;
  public static int MODE_MEDIUM = 2;
  public static int MODE_HARD = 3;

  public static int FROM_TEST = 1;
  public static int FROM_TIME = 2;

  /**
   * Holds the last value drawn by getRandomOption or getRandomQuiz, whichever ran most recently.
   */
  public static int random;

  /**
   * nextInt(n)+k yields k to k+n-1. Easy gives 1..10 and medium gives 10..29. Any other mode, not
   * only MODE_HARD, gives 20..89.
   */
  public static int randomAddition(int mode) {

    Random r = new Random();
    if (MODE_EASY == mode)
      return r.nextInt(10) + 1;
    else if (MODE_MEDIUM == mode)
      return r.nextInt(20) + 10;
    else
      return r.nextInt(70) + 20;
  }

  /**
   * Draws one operand from the same ranges as randomAddition and does not order the two operands.
   */
  public static int randomSubtraction(int mode) {

    Random r = new Random();
    if (MODE_EASY == mode)
      return r.nextInt(10) + 1;
    else if (MODE_MEDIUM == mode)
      return r.nextInt(20) + 10;
    else
      return r.nextInt(70) + 20;
  }

  /**
   * isNbr1 chooses which operand's range applies. Easy gives 1..10 for both operands. Medium gives
   * 4..8 for the first and 11..98 for the second. Other modes give 11..31 for both.
   */
  public static int randomMultiplication(int mode, boolean isNbr1) {

    Random r = new Random();
    if (isNbr1) {
      if (MODE_EASY == mode)
        return r.nextInt(10) + 1;
      else if (MODE_MEDIUM == mode)
        return r.nextInt(5) + 4;
      else
        return r.nextInt(21) + 11;
    } else {
      if (MODE_EASY == mode)
        return r.nextInt(10) + 1;
      else if (MODE_MEDIUM == mode)
        return r.nextInt(88) + 11;
      else
        return r.nextInt(21) + 11;
    }
  }

  /**
   * Easy gives 1..10, medium gives 7..19 and other modes give 11..30. For example, nextInt(13) is
   * 0..12, and adding 7 gives 7..19.
   */
  public static int randomDivision(int mode) {

    Random r = new Random();
    if (MODE_EASY == mode)
      return r.nextInt(10) + 1;
    else if (MODE_MEDIUM == mode)
      return r.nextInt(13) + 7;
    else
      return r.nextInt(20) + 11;
  }

  public static int randomOptionsForTrueFalse() {
    Random r = new Random();
    // Returns a value from 2 to 6.
    return r.nextInt(5) + 2;
  }

  public static int getRandomOption() {
    Random r = new Random();
    // Returns an index from 0 to 3 and keeps it in random.
    random = r.nextInt(4);
    return random;
  }

  public static int getRandomQuiz() {
    Random r = new Random();
    // Returns 0..2 and overwrites random, including any option index stored there.
    random = r.nextInt(3);
    return random;
  }

  /**
   * Maps a one-character string from "0" to "9" to its drawable. Anything else, including
   * multi-digit or empty text, returns null, so a longer number needs one call per digit.
   */
  public static Drawable digitImage(Context context, String input) {
    Drawable img;

    if (input.equalsIgnoreCase("1")) {
      img = ContextCompat.getDrawable(context, R.drawable.one);
    } else if (input.equalsIgnoreCase("2")) {
      img = ContextCompat.getDrawable(context, R.drawable.two);
    } else if (input.equalsIgnoreCase("3")) {
      img = ContextCompat.getDrawable(context, R.drawable.three);
    } else if (input.equalsIgnoreCase("4")) {
      img = ContextCompat.getDrawable(context, R.drawable.four);
    } else if (input.equalsIgnoreCase("5")) {
      img = ContextCompat.getDrawable(context, R.drawable.five);
    } else if (input.equalsIgnoreCase("6")) {
      img = ContextCompat.getDrawable(context, R.drawable.six);
    } else if (input.equalsIgnoreCase("7")) {
      img = ContextCompat.getDrawable(context, R.drawable.seven);
    } else if (input.equalsIgnoreCase("8")) {
      img = ContextCompat.getDrawable(context, R.drawable.eight);
    } else if (input.equalsIgnoreCase("9")) {
      img = ContextCompat.getDrawable(context, R.drawable.nine);
    } else if (input.equalsIgnoreCase("0")) {
      img = ContextCompat.getDrawable(context, R.drawable.zero);
    } else {
      img = null;
    }

    return img;
  }

  /**
   * Treats the value as a score out of ten. Exactly 10 gets the excellent label, 9 gets very good
   * and 5 to 8 get good. Everything else, including values above 10, gets the better-luck label.
   */
  public static String getScoreLabel(Context context, int percentage) {
    String msg = "";
    if (percentage == 10) {
      msg = context.getString(R.string.lbl_score_excellent);
    } else if (percentage == 9) {
      msg = context.getString(R.string.lbl_score_very_good);
    } else if (percentage >= 5 && percentage < 9) {
      msg = context.getString(R.string.lbl_score_good);
    } else {
      msg = context.getString(R.string.lbl_score_better_luck);
    }
    return msg;
  }

  /**
   * Keeps only the seconds within the current minute, padded to two digits. For 75000 ms, 75 s
   * minus 60 s gives "15", and the whole minute is dropped.
   */
  public static String TimeFormatter(long duration) {
    return String.format("%02d", (TimeUnit.MILLISECONDS.toSeconds(duration) -
        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
  }

  public static void setAnimationOnView(View view) {
    YoYo.with(Techniques.Landing)
        .duration(700)
        .playOn(view);
  }

  public static void setAnimationOnTestgame(View view) {
      YoYo.with(Techniques.Landing)
          .duration(700)
          .playOn(view);
    }

  /**
   * Parses input as an int, so non-numeric text throws NumberFormatException. A match with
   * equation lands, and a mismatch shakes.
   */
  public static void setOptionAnimation(int equation, String input, TextView textview) {
    if (equation == Integer.parseInt(input)) {
      YoYo.with(Techniques.Landing)
          .duration(700)
          .playOn(textview);
    } else {
      YoYo.with(Techniques.Shake)
          .duration(700)
          .playOn(textview);
    }
  }


  public static void hideKeyboard(View view, Context context){
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden only when the input method service is available.
    if (imm != null)
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Builds a new full-screen transparent dialog on every call. Yes runs the callback and then
   * dismisses the dialog. Cancel closes it without running the callback.
   */
  public static void showleaveGameAlert(Context context, InterfaceDialogClickListener callback) {

    final Dialog mDialogComman;
    mDialogComman = new Dialog(context);
    // The title feature must be requested before setContentView, because Android rejects window
    // features once content has been added.
    mDialogComman.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialogComman.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    mDialogComman.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    mDialogComman.setContentView(R.layout.dialog_comman);
    mDialogComman.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // Back presses and outside taps do not close the dialog, so only its two buttons do.
    mDialogComman.setCancelable(false);

    ImageView btnYes = mDialogComman.findViewById(R.id.d_common_img_yes);
    ImageView btnCanel = mDialogComman.findViewById(R.id.d_common_img_cancel);

    btnYes.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Runs while the dialog is still showing, since dismiss comes after it.
        callback.onClick();

        mDialogComman.dismiss();

      }
    });
    btnCanel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        mDialogComman.cancel();

      }
    });

    // Any exception from show is printed and swallowed, so the caller never learns that the dialog
    // did not appear.
    try {
      mDialogComman.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
