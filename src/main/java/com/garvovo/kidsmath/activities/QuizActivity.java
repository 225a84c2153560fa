/*
 * Runs a ten-question arithmetic quiz. Each question hides one of the two operands or the result
 * behind "?" and offers four numeric choices, one of them correct. The current operation and
 * difficulty come from AppConfig, and the random values come from StaticData. A tap on a choice
 * disables all four, animates the choice, and scores it one second later. The next question
 * follows until ten have been shown, then the score panel replaces the question panel. Questions
 * and feedback are spoken through TextToSpeech only after it has initialised and while sound is
 * on. Banner ads and an end-of-round interstitial load only when the app is not purchased.
 */
package com.garvovo.kidsmath.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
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

public class QuizActivity extends BaseActivity {

    private TextToSpeech mTextToSpeech;
    private TextView mTextViewHeader, mTextViewHeaderScore;
    private TextView mTextViewCorrect, mTextViewCorrectScore;
    private TextView mTextViewWrong, mTextViewWrongScore;
    private TextView mTextViewQuestion;
    private TextView mTextViewOption1, mTextViewOption2, mTextViewOption3, mTextViewOption4;
    private TextView mTextViewScoreLabel;
    private RelativeLayout mRelativeLayoutQuestion, mRelativeLayoutScore;
    public AdView mAdView;
    /**
     * Result of the current equation, before any part is hidden.
     */
    private int mIntAnswer = 0;
    /**
     * Number of questions shown so far in this round. It is incremented when a question is
     * displayed, not when it is answered, so it reaches 10 while the tenth question is on screen.
     */
    private int mIntCurrentQue = 0;
    private int mIntCorrectAnswer = 0;
    private int mIntWrongAnswer = 0;
    private BaseActivity mActivity;
    private InterstitialAd interstitial;
    /**
     * The value hidden behind "?" in the current question, which may be an operand or the result.
     * The tapped choice is compared against it.
     */
    private int verifyAnswer = 0;
    /**
     * Distractor values filled by getOption. Only the three slots that do not receive the correct
     * answer show theirs.
     */
    int option1;
    int option2;
    int option3;
    int option4;
    /**
     * Slot index 0 to 3 that receives the correct answer for the current question.
     */
    int myRandomNo;
    /**
     * Set only when TextToSpeech initialises without error. Every speak call is guarded by it so
     * nothing is spoken before the engine is ready.
     */
    boolean is_enable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        mActivity = this;
        getWidgetReference();
        registerClickEvent();

        // The first question is posted from the TTS init callback, so nothing appears in the
        // question view until the engine has answered, whether it succeeded or failed.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // if No error is found then only it will run
                if (i != TextToSpeech.ERROR) {
                    is_enable = true;
                    // To Choose language of speech
                    mTextToSpeech.setLanguage(Locale.US);
                }
                // Reached on both success and error, so the quiz still starts without speech when
                // initialisation fails.
                setQuestion(StaticData.getRandomQuiz());
            }
        });
        loadBanner();
    }

    private void getWidgetReference() {
        mTextViewHeader = findViewById(R.id.a_practice_tv_header);
        mTextViewHeaderScore = findViewById(R.id.a_practice_tv_header_score);
        mTextViewCorrect = findViewById(R.id.a_practice_tv_correct);
        mTextViewCorrectScore = findViewById(R.id.a_practice_correct_score);
        mTextViewWrong = findViewById(R.id.a_practice_tv_wrong);
        mTextViewWrongScore = findViewById(R.id.a_practice_wrong_score);
        mTextViewQuestion = findViewById(R.id.a_practice_tv_question);
        mTextViewScoreLabel = findViewById(R.id.a_practice_txt_score_label);
        mTextViewOption1 = findViewById(R.id.a_practice_tv_option1);
        mTextViewOption2 = findViewById(R.id.a_practice_tv_option2);
        mTextViewOption3 = findViewById(R.id.a_practice_tv_option3);
        mTextViewOption4 = findViewById(R.id.a_practice_tv_option4);
        mRelativeLayoutQuestion = findViewById(R.id.a_practice_rl_question);
        mRelativeLayoutScore = findViewById(R.id.a_practice_rl_score);
        mAdView = findViewById(R.id.a_practice_adView);
    }

    /**
     * Handler for the first choice; the other three handlers repeat this sequence for their own
     * views. The choices are disabled first so a second tap cannot score the same question twice
     * during the one-second animation delay.
     */
    public void verifyOption1(View view) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(verifyAnswer, mTextViewOption1.getText().toString().trim(), mTextViewOption1);
        // The delayed check reads the view's text when it runs, not when the choice was tapped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption1.getText().toString().trim());
            }
        }, 1000);
    }

    public void verifyOption2(View view) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(verifyAnswer, mTextViewOption2.getText().toString().trim(), mTextViewOption2);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption2.getText().toString().trim());
            }
        }, 1000);
    }

    public void verifyOption3(View view) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(verifyAnswer, mTextViewOption3.getText().toString().trim(), mTextViewOption3);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption3.getText().toString().trim());
            }
        }, 1000);
    }

    public void verifyOption4(View view) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(verifyAnswer, mTextViewOption4.getText().toString().trim(), mTextViewOption4);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption4.getText().toString().trim());
            }
        }, 1000);
    }

    /**
     * Resets all counters, then starts a new round. setQuestion raises the question count back to
     * 1.
     */
    public void restartGame(View view) {
        mIntAnswer = 0;
        mIntCurrentQue = 0;
        mIntCorrectAnswer = 0;
        mIntWrongAnswer = 0;
        setQuestion(StaticData.getRandomQuiz());
    }

    public void exitGame(View view) {
        finish();
    }

    private void registerClickEvent() {

    }

    /**
     * Builds one question. When position is 0 the first operand is hidden, when it is 1 the second
     * operand is hidden, and any other value hides the result. The method fills the text, speech,
     * choices and counters, then shows the question panel and re-enables the choices.
     */
    public void setQuestion(int position) {
        int mIntFactor1 = 0;
        int mIntFactor2 = 0;
        int mIntFactor3 = 0;
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntFactor1 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            mIntFactor1 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            // Multiplication draws its two operands with different flags, true for the first and
            // false for the second. The other operations use the same call for both.
            mIntFactor1 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            mIntFactor1 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntFactor2 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            mIntFactor2 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntFactor2 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            mIntFactor2 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = mIntFactor1 + mIntFactor2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = mIntFactor1 * mIntFactor2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            // keep the result non-negative
            if (mIntFactor2 > mIntFactor1) {
                mIntFactor3 = mIntFactor1;
                mIntFactor1 = mIntFactor2;
                mIntFactor2 = mIntFactor3;
            }
            mIntAnswer = mIntFactor1 - mIntFactor2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // make the dividend an exact multiple of the divisor
            mIntFactor1 = mIntFactor1 * mIntFactor2;
            mIntAnswer = mIntFactor1 / mIntFactor2;
        }
        // Two builders are kept because the spoken text differs from the displayed text for
        // multiplication, which is read as "multiply by". For the other operations the two texts
        // are identical.
        StringBuilder mStringBuilderQue = new StringBuilder();
        StringBuilder mStringBuilderQueSpch = new StringBuilder();
        if (position == 0) {
            mStringBuilderQue.append("?");
            mStringBuilderQueSpch.append("?");
        } else if (position == 1) {
            mStringBuilderQue.append(mIntFactor1);
            mStringBuilderQueSpch.append(mIntFactor1);
        } else {
            mStringBuilderQue.append(mIntFactor1);
            mStringBuilderQueSpch.append(mIntFactor1);
        }
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mStringBuilderQue.append(" + ");
            mStringBuilderQueSpch.append(" + ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            mStringBuilderQue.append(" \u2212 ");
            mStringBuilderQueSpch.append(" \u2212 ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mStringBuilderQue.append(" \u00D7 ");
            mStringBuilderQueSpch.append(" multiply by ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            mStringBuilderQue.append(" \u00F7 ");
            mStringBuilderQueSpch.append(" \u00F7 ");
        }

        if (position == 0) {
            mStringBuilderQue.append(mIntFactor2);
            mStringBuilderQueSpch.append(mIntFactor2);
        } else if (position == 1) {
            mStringBuilderQue.append("?");
            mStringBuilderQueSpch.append("?");
        } else {
            mStringBuilderQue.append(mIntFactor2);
            mStringBuilderQueSpch.append(mIntFactor2);
        }
        mStringBuilderQue.append(" = ");
        mStringBuilderQueSpch.append(" = ");

        if (position == 0) {
            mStringBuilderQue.append(mIntAnswer);
            mStringBuilderQueSpch.append(mIntAnswer);
        } else if (position == 1) {
            mStringBuilderQue.append(mIntAnswer);
            mStringBuilderQueSpch.append(mIntAnswer);
        } else {
            mStringBuilderQue.append("?");
            mStringBuilderQueSpch.append("?");
        }
        mTextViewQuestion.setText(mStringBuilderQue.toString());
        // QUEUE_ADD queues the question behind any feedback still being spoken, such as the
        // previous "correct" or "wrong".
        if(is_enable) {
            if (mActivity.getMyApplication().isSoundOn())
                mTextToSpeech.speak(mStringBuilderQueSpch.toString(), TextToSpeech.QUEUE_ADD, null);
        }

        // Create a list of integers
        ArrayList<Integer> numbers = new ArrayList<>();
        // The distractor pool depends on difficulty: 1–20 for easy, 1–59 for medium and 1–98 for
        // hard. getOption reads indices 0 to 4, so the pool must hold at least five numbers.
        if (AppConfig.getCurrentMode() == StaticData.MODE_EASY) {
            for (int i = 1; i < 21; i++) {
                numbers.add(i);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_MEDIUM) {
            for (int i = 1; i < 60; i++) {
                numbers.add(i);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_HARD) {
            for (int i = 1; i < 99; i++) {
                numbers.add(i);
            }
        }
        // Shuffle the numbers
        Collections.shuffle(numbers);
        // Distractors are drawn against the same value that is hidden, so none of them can equal
        // the correct choice.
        if (position == 0) {
            getOption(numbers, mIntFactor1);
        } else if (position == 1) {
            getOption(numbers, mIntFactor2);
        } else {
            getOption(numbers, mIntAnswer);
        }

        if (position == 0) {
            verifyAnswer = mIntFactor1;
        } else if (position == 1) {
            verifyAnswer = mIntFactor2;
        } else {
            verifyAnswer = mIntAnswer;
        }


        // Each branch below writes the correct value into slot myRandomNo and a distractor into
        // the other three slots. Slot 0 maps to option1, 1 to option2, 2 to option3 and 3 to
        // option4.
        myRandomNo = StaticData.getRandomOption();

        if (myRandomNo == 0) {
            mTextViewOption1.setText(Integer.toString(verifyAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption4.setText(Integer.toString(option4));

        }
        if (myRandomNo == 1) {
            mTextViewOption2.setText(Integer.toString(verifyAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption1.setText(Integer.toString(option1));
            mTextViewOption4.setText(Integer.toString(option4));

        }
        if (myRandomNo == 2) {
            mTextViewOption3.setText(Integer.toString(verifyAnswer));
            mTextViewOption1.setText(Integer.toString(option1));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption4.setText(Integer.toString(option4));

        }
        if (myRandomNo == 3) {
            mTextViewOption4.setText(Integer.toString(verifyAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption1.setText(Integer.toString(option1));
        }

        // The counter is raised here, so the header shows the 1-based number of the question now
        // on screen.
        mIntCurrentQue++;
        mTextViewHeader.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewHeaderScore.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));

        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));

        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

        // Hides the score panel shown at the end of a round, which matters when restartGame is
        // called from it.
        mRelativeLayoutScore.setVisibility(View.GONE);
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft)
                .duration(700)
                .playOn(mTextViewQuestion);

        // Re-enables the choices that the verifyOption handlers disabled.
        setEnableOptions(true);
    }

    private void setEnableOptions(boolean isActivated) {
        mTextViewOption1.setEnabled(isActivated);
        mTextViewOption2.setEnabled(isActivated);
        mTextViewOption3.setEnabled(isActivated);
        mTextViewOption4.setEnabled(isActivated);
    }

    /**
     * Scores a choice against the hidden value. It updates the counters, their views, speech and
     * animation, then either shows the next question or ends the round.
     */
    public void verifyAnswer(String vAnswer) {

        String _strMsg = "";
        // An empty choice is ignored entirely. Nothing is counted and no new question is shown, so
        // the choices stay disabled.
        if (vAnswer.length() > 0) {
            // The choice text always comes from Integer.toString in setQuestion, so it parses back
            // to the exact number shown.
            if (verifyAnswer == Integer.parseInt(vAnswer)) {
                mIntCorrectAnswer++;
                _strMsg = getString(R.string.lbl_correct_answer);
                if(is_enable) {
                    if (mActivity.getMyApplication().isSoundOn())
                        mTextToSpeech.speak(_strMsg, TextToSpeech.QUEUE_ADD, null);
                }
                YoYo.with(Techniques.Landing)
                        .duration(700)
                        .playOn(mTextViewCorrect);
            } else {
                mIntWrongAnswer++;
                _strMsg = getString(R.string.lbl_wrong_answer);
                if(is_enable) {
                    if (mActivity.getMyApplication().isSoundOn())
                        mTextToSpeech.speak(_strMsg, TextToSpeech.QUEUE_ADD, null);
                }
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .playOn(mTextViewWrong);
            }
            mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
            mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

            // Ends the round on the answer to the tenth question. The question count is already 10
            // at that point because it was raised when the question was displayed.
            if (mIntCurrentQue < 10) {
                setQuestion(StaticData.getRandomQuiz());
            } else {
                mTextViewScoreLabel.setText(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer));
                if(is_enable) {
                    if (mActivity.getMyApplication().isSoundOn())
                        mTextToSpeech.speak(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer), TextToSpeech.QUEUE_ADD, null);
                }
                mRelativeLayoutScore.setVisibility(View.VISIBLE);
                mRelativeLayoutQuestion.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Takes the shuffled pool and maps its first four entries to distractors in a fixed order.
     * Index 0 goes to option3, 1 to option2, 2 to option4 and 3 to option1. Pool values are
     * distinct, so at most one of those four can equal verifyOption.
     */
    public void getOption(ArrayList<Integer> option, int verifyOption) {
        if (option.get(0) != verifyOption) {
            option3 = option.get(0);
        } else {
            // Index 4 is the substitute for a matching entry. Because pool values are distinct, it
            // also differs from the other three distractors. For example, if the pool starts 5, 9,
            // 2, 7, 11 and the answer is 9, option2 becomes 11.
            option3 = option.get(4);
        }
        if (option.get(1) != verifyOption) {
            option2 = option.get(1);
        } else {
            option2 = option.get(4);
        }
        if (option.get(2) != verifyOption) {
            option4 = option.get(2);
        } else {
            option4 = option.get(4);
        }
        if (option.get(3) != verifyOption) {
            option1 = option.get(3);
        } else {
            option1 = option.get(4);
        }
    }

    @Override
    protected void onDestroy() {
        // The interstitial is requested only when the activity closes after a full round of ten
        // questions.
        if (mIntCurrentQue >= 10) {
            loadFullBanner();
        }
        // Releases the speech engine before the activity is torn down.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // An ad is requested only for users who have not purchased. The listener is still attached
        // in either case.
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Collapses the banner's space when no ad can be shown.
                mAdView.setVisibility(View.GONE);
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The purchase state is checked again when the ad arrives, so the banner stays
                // hidden if the user has purchased by then.
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // full banner
    private void loadFullBanner() {
        // A new interstitial is created on every call. It is shown from its own load callback
        // rather than right away, because loading is asynchronous.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.full_banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()) {
            interstitial.loadAd(adRequest);
        }
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {
        // Shows the ad only when it has finished loading and the user has not purchased.
        if (interstitial.isLoaded() && !getMyApplication().isPurchased()) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        // While a question is on screen, back asks for confirmation before leaving. From the score
        // panel, back leaves at once.
        if (mIntCurrentQue <= 10 && mRelativeLayoutQuestion.getVisibility() == View.VISIBLE) {
            StaticData.showleaveGameAlert(mActivity, new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
