/*
 * Runs a ten-question true/false arithmetic quiz. Each question shows an equation ending in either
 * the right result or a result shifted by a random offset, and the player judges whether it is
 * true. setQuestion builds the equation from the form and mode read from AppConfig, and the two
 * verify handlers score the choice through verifyAnswer, which either schedules the next question
 * one second later or shows the score panel after the tenth. In timed tests an 11-second countdown
 * is started by setQuestion and stopped by an answer or by its own expiry, which counts as wrong;
 * startStop relies on this strict start/stop alternation. Speech, banner and interstitial ads run
 * alongside, each gated on its own flags.
 */
package com.garvovo.kidsmath.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.InterfaceDialogClickListener;
import com.garvovo.kidsmath.commons.StaticData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Quiz state lives in plain fields and is reset only by restartGame; the question counter doubles
 * as the end-of-quiz and back-press condition.
 */
public class TestActivity extends BaseActivity {

    private TextView mTextViewHeader, mTextViewHeaderScore, mTextViewCorrect, mTextViewCorrectScore, mTextViewWrong,
            mTextViewWrongScore,
            mTextViewQuestion, mTextViewScoreLabel;
    private RelativeLayout mRelativeLayoutQuestion, mRelativeLayoutScore, mRelativeLayoutTimer;

    private BaseActivity mActivity;
    /**
     * The result printed after "=" in the current equation; it equals mIntAnswer or mIntAnswer
     * plus the wrong offset.
     */
    private int mIntDisplayAnswer = 0;

    /**
     * mIntCurrentQue counts questions already shown, so it is incremented before the player
     * answers.
     */
    private int mIntAnswer = 0,
            mIntCurrentQue = 0,
            mIntCorrectAnswer = 0,
            mIntWrongAnswer = 0;

    private TextToSpeech mTextToSpeech;

    /**
     * Set only when TextToSpeech initialises without error; every speak call checks it first.
     */
    boolean is_enable = false;

    private TextView mTextViewCountDown;

    private ProgressBar mProgressBarCircle;
    private CountDownTimer mCountDownTimer;
    /**
     * Overwritten with 11 seconds by setTimerValues before each countdown starts, so this initial
     * value is not what the timer uses.
     */
    private long timeCountInMilliSeconds = 10 * 1000;

    private enum TimerStatus {
        STARTED,
        STOPPED
    }

    /**
     * Tracks whether a countdown is running so startStop knows whether to start or cancel.
     */
    private TimerStatus timerStatus = TimerStatus.STOPPED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mActivity = TestActivity.this;
        getWidgetReference();
        registerClickEvent();

        // Text to speech reads the questions aloud; the first question is set once it is initialised
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    is_enable = true;
                    mTextToSpeech.setLanguage(Locale.US);
                }

                // Called even when speech failed to initialise, so the first question always waits
                // for this callback rather than appearing in onCreate.
                setQuestion();
            }
        });

        loadBanner();
    }

    /**
     * Get all views reference from layout
     **/
    private void getWidgetReference() {
        mTextViewHeader = findViewById(R.id.a_test_tv_header);
        mTextViewHeaderScore = findViewById(R.id.a_test_tv_header_score);
        mTextViewCorrect = findViewById(R.id.a_test_tv_correct);
        mTextViewCorrectScore = findViewById(R.id.a_test_tv_correct_score);
        mTextViewWrong = findViewById(R.id.a_test_tv_wrong);
        mTextViewWrongScore = findViewById(R.id.a_test_tv_wrong_score);
        mTextViewQuestion = findViewById(R.id.a_test_tv_question);
        mTextViewScoreLabel = findViewById(R.id.a_test_txt_score_label);
        mRelativeLayoutQuestion = findViewById(R.id.a_test_rl_question);
        mRelativeLayoutScore = findViewById(R.id.a_test_rl_score);
        mRelativeLayoutTimer = findViewById(R.id.a_test_rl_timer);


        mProgressBarCircle = findViewById(R.id.a_test_progressbarcircle);
        mTextViewCountDown = findViewById(R.id.a_test_tv_countdown);


        // The timer panel is shown only for the timed test type.
        if (AppConfig.getCurrentTest() == StaticData.FROM_TIME) {
            mRelativeLayoutTimer.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayoutTimer.setVisibility(View.GONE);
        }

        mAdView = findViewById(R.id.a_test_adView);
    }

    /**
     * Disabled between an answer and the next question so one question cannot be scored twice.
     */
    private void setEnableOptions(boolean enable) {
        findViewById(R.id.a_test_tv_true).setEnabled(enable);
        findViewById(R.id.a_test_tv_false).setEnabled(enable);
    }

    private void registerClickEvent() {

    }


    /**
     * Clears the score and counters and starts over; in a timed test the countdown is already
     * stopped at this point, so setQuestion's toggle restarts it.
     */
    public void restartGame(View v) {
        mIntAnswer = 0;
        mIntCurrentQue = 0;
        mIntCorrectAnswer = 0;
        mIntWrongAnswer = 0;

        setQuestion();
    }

    public void exitGame(View v) {
        finish();
    }

    /**
     * Set question display on screen
     **/
    public void setQuestion() {

        if (AppConfig.getCurrentTest() == StaticData.FROM_TIME) {
            // Toggles the countdown; this starts it because every path into setQuestion leaves the
            // timer stopped.
            startStop();
        }

        int intNum1 = 0;
        int intNum2 = 0;

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            intNum1 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            intNum1 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            // The second argument differs for the two operands; the numbers come from StaticData
            // according to the current mode.
            intNum1 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            intNum1 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            intNum2 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            intNum2 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            intNum2 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            intNum2 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }


        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = intNum1 + intNum2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = intNum1 * intNum2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            // Swaps operands so the answer is never negative; for example 3 and 7 become 7 − 3 =
            // 4.
            if (intNum2 > intNum1) {
                int temp = intNum2;
                intNum2 = intNum1;
                intNum1 = temp;
            }
            mIntAnswer = intNum1 - intNum2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // Turns the first operand into a product so the division is exact: 3 and 4 become 12 ÷
            // 4 with answer 3. The divisor must be non-zero, as integer division by zero throws.
            intNum1 = intNum1 * intNum2;
            mIntAnswer = intNum1 / intNum2;
        }

        StringBuilder builder = new StringBuilder();
        // Spoken text mirrors the displayed text except that multiplication is read as words.
        StringBuilder buildertts = new StringBuilder();
        builder.append(intNum1);
        buildertts.append(intNum1);

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            builder.append(" + ");
            buildertts.append(" + ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            builder.append(" − ");
            buildertts.append(" − ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            builder.append(" × ");
            buildertts.append(" multiply by ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            builder.append(" ÷ ");
            buildertts.append(" ÷ ");
        }
        builder.append(intNum2);
        buildertts.append(intNum2);

        builder.append(" = ");
        buildertts.append(" = ");

        // The wrong result is the answer plus this offset; if the offset were 0 both options would
        // match and the shown equation would always be true.
        int intWrongOffset = StaticData.randomOptionsForTrueFalse();

        ArrayList<Integer> optionsList = new ArrayList<>();
        optionsList.add(mIntAnswer);
        optionsList.add(mIntAnswer + intWrongOffset);
        // Shuffling two items and taking the first shows the right result about half the time; for
        // answer 12 and offset 2 the player sees 12 or 14.
        Collections.shuffle(optionsList);

        mIntDisplayAnswer = optionsList.get(0);

        builder.append(mIntDisplayAnswer);
        buildertts.append(mIntDisplayAnswer);

        mTextViewQuestion.setText(builder.toString());
        if (is_enable) {
            if (mActivity.getMyApplication().isSoundOn())
                mTextToSpeech.speak(buildertts.toString(), TextToSpeech.QUEUE_ADD, null);
        }

        // The header shows the number of this question, so question one reads 1 after the
        // increment.
        mIntCurrentQue += 1;
        mTextViewHeader.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewHeaderScore.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));

        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));

        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

        // Hides the score panel, which also matters after restartGame shows questions again.
        mRelativeLayoutScore.setVisibility(View.GONE);
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);

        if (AppConfig.getCurrentTest() == StaticData.FROM_TIME) {
            mRelativeLayoutTimer.setVisibility(View.VISIBLE);
        }

        YoYo.with(Techniques.FadeInLeft)
                .duration(700)
                .playOn(mTextViewQuestion);


        // Re-enables the answer options disabled by the previous answer or by the countdown
        // expiring.
        setEnableOptions(true);
    }

    /**
     * "True" is right when the shown result equals the real answer.
     */
    public void verifyTrueAnswer(View v) {
        setEnableOptions(false);
        StaticData.setAnimationOnTestgame(v);
        // Stops the running countdown so it cannot also expire and score this question a second
        // time.
        if (AppConfig.getCurrentTest() == StaticData.FROM_TIME) {
            startStop();
        }
        verifyAnswer(mIntAnswer == mIntDisplayAnswer);
    }

    /**
     * "False" is right when the shown result differs from the real answer.
     */
    public void verifyFalseAnswer(View v) {
        setEnableOptions(false);
        StaticData.setAnimationOnTestgame(v);
        if (AppConfig.getCurrentTest() == StaticData.FROM_TIME) {
            startStop();
        }
        verifyAnswer(mIntAnswer != mIntDisplayAnswer);
    }

    /**
     * Verify answer is correct or wrong
     **/
    public void verifyAnswer(boolean isCorrect) {

        if (isCorrect) {
            mIntCorrectAnswer += 1;
            String tts_correct = getString(R.string.lbl_correct_answer);
            if (is_enable) {
                if (mActivity.getMyApplication().isSoundOn()) {
                    // Cuts off any speech still in progress, such as the question being read, so
                    // the feedback is heard at once.
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(tts_correct, TextToSpeech.QUEUE_ADD, null);
                }
            }

            YoYo.with(Techniques.Landing)
                    .duration(700)
                    .playOn(mTextViewCorrect);
        } else {
            mIntWrongAnswer += 1;
            String tts_wrong = getString(R.string.lbl_wrong_answer);
            if (is_enable) {
                if (mActivity.getMyApplication().isSoundOn()) {
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(tts_wrong, TextToSpeech.QUEUE_ADD, null);
                }
            }

            YoYo.with(Techniques.Shake)
                    .duration(700)
                    .playOn(mTextViewWrong);
        }

        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

        // mIntCurrentQue already counts the question just answered, so the tenth answer reaches
        // the score branch instead of scheduling another question.
        if (mIntCurrentQue < 10) {
            // The one-second delay leaves time for the feedback animation and speech before the
            // next question replaces the text.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left within the second starts no new question and countdown.
                    if (!isDestroyed()) {
                        setQuestion();
                    }
                }
            }, 1000);

        } else {
            // The score label is chosen by StaticData from the number of correct answers.
            mTextViewScoreLabel.setText(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer));
            if (is_enable) {
                if (mActivity.getMyApplication().isSoundOn())
                    mTextToSpeech.speak(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer), TextToSpeech.QUEUE_ADD, null);
            }

            mRelativeLayoutScore.setVisibility(View.VISIBLE);
            mRelativeLayoutQuestion.setVisibility(View.GONE);
            // Hides the timer panel on the score screen even in timed tests.
            mRelativeLayoutTimer.setVisibility(View.GONE);
        }
    }


    /**
     * Each call flips the state: a stopped timer is reset and started, a running one is cancelled.
     * Callers must alternate calls, or the timer would be cancelled when it should start.
     */
    private void startStop() {
        if (timerStatus == TimerStatus.STOPPED) {
            setTimerValues();
            setProgressBarValues();
            timerStatus = TimerStatus.STARTED;
            startCountDownTimer();
        } else {
            timerStatus = TimerStatus.STOPPED;
            stopCountDownTimer();
        }
    }

    private void setTimerValues() {
        int time = 11;
        // Each question gets 11 seconds.
        timeCountInMilliSeconds = time * 1000;
    }

    private void startCountDownTimer() {

        mCountDownTimer = new CountDownTimer(timeCountInMilliSeconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTextViewCountDown.setText(StaticData.TimeFormatter(millisUntilFinished));
                // Progress counts whole seconds left, truncated; 7400 ms remaining shows 7.
                mProgressBarCircle.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {

                // Shows zero explicitly, because the last tick may fire before the time fully runs
                // out.
                mTextViewCountDown.setText("0");
                mProgressBarCircle.setProgress(0);
                setEnableOptions(false);
                // Flips the status back to STOPPED (cancelling the finished timer) so the next
                // setQuestion starts a fresh countdown.
                startStop();
                // An expired question counts as wrong, and verifyAnswer moves on to the next
                // question or to the score screen.
                verifyAnswer(false);
            }
        }.start();
        mCountDownTimer.start();
    }

    private void stopCountDownTimer() {
        // Only reached from startStop in the STARTED state, after startCountDownTimer has created
        // the timer.
        mCountDownTimer.cancel();
    }

    private void setProgressBarValues() {
        // The progress range is in seconds, so 11000 ms gives a maximum of 11 and a full bar at
        // the start.
        mProgressBarCircle.setMax((int) timeCountInMilliSeconds / 1000);
        mProgressBarCircle.setProgress((int) timeCountInMilliSeconds / 1000);
    }

    @Override
    protected void onDestroy() {

        // The interstitial is requested only when the player reached the end of the quiz.
        if (mIntCurrentQue >= 10) {
            loadFullBanner();
        }

        // Cancelling here stops ticks and onFinish from touching views or scores after the screen
        // is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            // Releases the speech engine; the field is null only if onCreate never got as far as
            // creating it.
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    private InterstitialAd interstitial;

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is sent only for users who have not purchased; the listener is attached in
        // either case.
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Hides the banner space when no ad could be loaded.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Purchase status is checked again when the ad arrives before making the banner
                // visible.
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public AdView mAdView;

    private void loadFullBanner() {
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.full_banner_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()) {
            interstitial.loadAd(adRequest);
        }

        interstitial.setAdListener(new AdListener() {
            // Shows the interstitial as soon as it has loaded, which happens after the activity
            // has started closing.
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        // Shows nothing unless loading has finished and the user has not purchased.
        if (interstitial.isLoaded() && (!getMyApplication().isPurchased())) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        // While a question is on screen the player must confirm leaving; on the score screen back
        // works at once.
        if (mIntCurrentQue <= 10 && mRelativeLayoutQuestion.getVisibility() == View.VISIBLE) {
            StaticData.showleaveGameAlert(mActivity, new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    if (mTextToSpeech != null) {
                        // Stops speech before closing so a question or feedback is not read after
                        // the screen leaves.
                        mTextToSpeech.stop();
                    }
                    finish();
                }
            });
        } else {
            if (mTextToSpeech != null) {
                mTextToSpeech.stop();
            }

            super.onBackPressed();
        }
    }
}
