/*
 * Runs a ten-question arithmetic quiz with four answer choices, reading questions and feedback
 * aloud through TextToSpeech. The first question is only set once the speech engine's init
 * callback fires. A tap on a choice disables all choices, animates the pick, and one second later
 * calls verifyAnswer. verifyAnswer updates the shared counters and either calls setQuestion again
 * or shows the score panel. A banner ad is requested on create, and an interstitial is requested
 * on destroy once ten questions have been shown.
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

public class PracticeActivity extends BaseActivity {

    /**
     * Each counter has two views, one on the question panel and one on the score panel, and every
     * update writes both.
     */
    private TextView mTextViewCorrect, mTextViewWrong;
    private TextView mTextViewHeader;
    private TextView mTextViewHeaderScore, mTextViewCorrectScore, mTextViewWrongScore;
    private TextView mTextViewQuestion;
    private TextView mTextViewOption1, mTextViewOption2, mTextViewOption3, mTextViewOption4;
    private TextView mTextViewScoreLabel;
    private RelativeLayout mRelativeLayoutQuestion, mRelativeLayoutScore;
    private TextToSpeech mTextToSpeech;
    /**
     * Holds this activity so StaticData helpers and the getMyApplication sound and purchase checks
     * can use it from inner classes.
     */
    private BaseActivity mActivity;
    public AdView mAdView;
    private InterstitialAd interstitial;

    /**
     * mIntAnswer is the correct result of the question on screen and is compared against the
     * chosen text. mIntCurrentQue counts questions shown so far and is incremented inside
     * setQuestion.
     */
    private int mIntAnswer = 0, mIntCurrentQue = 0, mIntCorrectAnswer = 0, mIntWrongAnswer = 0;

    /**
     * Becomes true only when the speech engine reports a non-error init status, and guards every
     * speak call below.
     */
    boolean is_enable = false;
    /**
     * Wrong-answer values for the four option views, filled by setQuestion from the shuffled pool.
     */
    int option1, option2, option3, option4;
    /**
     * Slot chosen for the correct answer; each of 0 to 3 selects the option view that shows
     * mIntAnswer.
     */
    int myRandomNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        mActivity = this;
        getWidgetReference();
        registerClickEvent();
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On any status other than ERROR the US locale is applied; on ERROR speech stays
                // off but the quiz still runs.
                if (status != TextToSpeech.ERROR) {
                    is_enable = true;
                    mTextToSpeech.setLanguage(Locale.US);
                }
                // Called whatever the status, so the first question appears only after the engine
                // finishes initializing.
                setQuestion();
            }
        });
        // Requested after the widgets are bound, because loadBanner uses mAdView.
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

    private void registerClickEvent() {

    }

    /**
     * Public and taking a View, the shape Android uses for onClick handlers named in layouts. All
     * four options are disabled first so another tap cannot schedule a second verifyAnswer during
     * the one-second delay. The answer text is read again when the delayed task runs.
     */
    public void verifyOption1(View view) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer,mTextViewOption1.getText().toString().trim(),mTextViewOption1);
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
        StaticData.setOptionAnimation(mIntAnswer,mTextViewOption2.getText().toString().trim(),mTextViewOption2);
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
        StaticData.setOptionAnimation(mIntAnswer,mTextViewOption3.getText().toString().trim(),mTextViewOption3);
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
        StaticData.setOptionAnimation(mIntAnswer,mTextViewOption4.getText().toString().trim(),mTextViewOption4);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption4.getText().toString().trim());
            }
        }, 1000);
    }

    /**
     * All four counters are zeroed before setQuestion, which raises the question count back to 1
     * and hides the score panel.
     */
    public void restartGame(View view) {
        mIntAnswer = 0;
        mIntCurrentQue = 0;
        mIntCorrectAnswer = 0;
        mIntWrongAnswer = 0;
        setQuestion();
    }

    public void exitGame(View view) {
        finish();
    }

    /**
     * Builds one question. It draws two operands for the current form and mode and computes
     * mIntAnswer. It shows and speaks the question, fills the four options with the answer in a
     * random slot, then refreshes the counters and re-enables input.
     */
    public void setQuestion() {

        int intFirstRandomNumber = 0;
        int intSecondRandomNumber = 0;

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            intFirstRandomNumber = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            intFirstRandomNumber = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            // The multiplication generator gets true here and false for the second operand, so the
            // two operands may come from different ranges.
            intFirstRandomNumber = StaticData.randomMultiplication(AppConfig.getCurrentMode(), true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            intFirstRandomNumber = StaticData.randomDivision(AppConfig.getCurrentMode());
        }
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            intSecondRandomNumber = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            intSecondRandomNumber = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            intSecondRandomNumber = StaticData.randomMultiplication(AppConfig.getCurrentMode(), false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            intSecondRandomNumber = StaticData.randomDivision(AppConfig.getCurrentMode());
        }
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = intFirstRandomNumber + intSecondRandomNumber;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = intFirstRandomNumber * intSecondRandomNumber;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            // Swapping keeps the difference non-negative. For example, draws 3 and 8 become 8 − 3
            // = 5.
            if (intSecondRandomNumber > intFirstRandomNumber) {
                int temp = intSecondRandomNumber;
                intSecondRandomNumber = intFirstRandomNumber;
                intFirstRandomNumber = temp;
            }
            mIntAnswer = intFirstRandomNumber - intSecondRandomNumber;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // The dividend is built as a product so the division is exact. For example, draws 4
            // and 6 give 24 ÷ 6 = 4.
            intFirstRandomNumber = intFirstRandomNumber * intSecondRandomNumber;
            mIntAnswer = intFirstRandomNumber / intSecondRandomNumber;
        }

        StringBuilder stringBuilderQuestion = new StringBuilder();
        StringBuilder stringBuilderQuestionSpeech = new StringBuilder();
        stringBuilderQuestion.append(intFirstRandomNumber);
        stringBuilderQuestionSpeech.append(intFirstRandomNumber);
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            stringBuilderQuestion.append(" + ");
            stringBuilderQuestionSpeech.append(" + ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            stringBuilderQuestion.append(" " + '\u2212' + " ");
            stringBuilderQuestionSpeech.append(" " + '\u2212' + " ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            stringBuilderQuestion.append(" " + '\u00D7' + " ");
            // The spoken form uses the words "multiply by" while the displayed form uses the ×
            // sign.
            stringBuilderQuestionSpeech.append(" multiply by ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            stringBuilderQuestion.append(" " + '\u00F7' + " ");
            stringBuilderQuestionSpeech.append(" " + '\u00F7' + " ");
        }

        stringBuilderQuestion.append(intSecondRandomNumber);
        stringBuilderQuestionSpeech.append(intSecondRandomNumber);

        // QUEUE_ADD puts the question after any speech still playing, such as the feedback phrase
        // that verifyAnswer queued just before calling here.
        if (is_enable) {
            if(mActivity.getMyApplication().isSoundOn())
                mTextToSpeech.speak(stringBuilderQuestionSpeech.toString(), TextToSpeech.QUEUE_ADD, null);
        }
        stringBuilderQuestion.append(" = ").append("?");
        mTextViewQuestion.setText(stringBuilderQuestion.toString());
        ArrayList<Integer> optionList = new ArrayList<Integer>();

        // Pool of candidate wrong answers by mode: 1 to 20 for easy, 1 to 59 for medium and 1 to
        // 197 for hard.
        if (AppConfig.getCurrentMode() == StaticData.MODE_EASY) {
            for (int i = 1; i < 21; i++) {
                optionList.add(i);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_MEDIUM) {
            for (int i = 1; i < 60; i++) {
                optionList.add(i);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_HARD) {
            for (int i = 1; i < 198; i++) {
                optionList.add(i);
            }
        }
        Collections.shuffle(optionList);
        // The shuffled list holds distinct values, so at most one of the four picks can equal the
        // answer, and that pick is replaced by the fifth value, which differs from all of them. The
        // list needs at least five entries, so the current mode must be one of the three handled
        // above.
        if (optionList.get(0) != mIntAnswer) {
            // optionList holds Integer while mIntAnswer is int, so != unboxes and compares values,
            // not references.
            option3 = optionList.get(0);
        } else {
            option3 = optionList.get(4);
        }
        if (optionList.get(1) != mIntAnswer) {
            option2 = optionList.get(1);
        } else {
            option2 = optionList.get(4);
        }
        if (optionList.get(2) != mIntAnswer) {
            option4 = optionList.get(2);
        } else {
            option4 = optionList.get(4);
        }
        if (optionList.get(3) != mIntAnswer) {
            option1 = optionList.get(3);
        } else {
            option1 = optionList.get(4);
        }

        // Only the three options whose numbers differ from the answer's slot are shown. For
        // example, with slot 2, option3 is computed but not displayed.
        myRandomNo = StaticData.getRandomOption();
        if (myRandomNo == 0) {
            mTextViewOption1.setText(Integer.toString(mIntAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption4.setText(Integer.toString(option4));
        }
        if (myRandomNo == 1) {
            mTextViewOption2.setText(Integer.toString(mIntAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption1.setText(Integer.toString(option1));
            mTextViewOption4.setText(Integer.toString(option4));
        }
        if (myRandomNo == 2) {
            mTextViewOption3.setText(Integer.toString(mIntAnswer));
            mTextViewOption1.setText(Integer.toString(option1));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption4.setText(Integer.toString(option4));
        }
        if (myRandomNo == 3) {
            mTextViewOption4.setText(Integer.toString(mIntAnswer));
            mTextViewOption3.setText(Integer.toString(option3));
            mTextViewOption2.setText(Integer.toString(option2));
            mTextViewOption1.setText(Integer.toString(option1));
        }

        // Incremented before the header is written, so the first question reads as question 1.
        mIntCurrentQue++;
        mTextViewHeader.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewHeaderScore.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));
        // Hides the score panel in case this call comes from restartGame after a finished round.
        mRelativeLayoutScore.setVisibility(View.GONE);
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft)
                .duration(700)
                .playOn(mTextViewQuestion);
        // Undoes the disabling done in verifyOptionN so the new question accepts a tap.
        setEnableOptions(true);
    }

    private void setEnableOptions(boolean isEnable) {
        mTextViewOption1.setEnabled(isEnable);
        mTextViewOption2.setEnabled(isEnable);
        mTextViewOption3.setEnabled(isEnable);
        mTextViewOption4.setEnabled(isEnable);
    }

    @Override
    protected void onDestroy() {
        // The interstitial is requested only if at least ten questions were shown before the
        // screen closes.
        if (mIntCurrentQue >= 10) {
            loadFullBanner();
        }
        // Stops any speech and releases the engine. The null check covers a destroy before
        // onCreate created it.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Scores one answer and advances the round. An empty text is ignored entirely, so no counter
     * or question changes. Texts written by setQuestion come from Integer.toString, so they parse.
     */
    public void verifyAnswer(String myAnswer) {
        if (myAnswer.length() > 0) {
            int intMyAnswer = Integer.parseInt(myAnswer);
            if (mIntAnswer == intMyAnswer) {
                mIntCorrectAnswer++;
                String strCorrectAnswer = getString(R.string.lbl_correct_answer);
                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    // Cuts off speech still playing, such as the question being read, so the
                    // feedback is heard at once.
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(strCorrectAnswer, TextToSpeech.QUEUE_ADD, null);
                }
                YoYo.with(Techniques.Landing)
                        .duration(700)
                        .playOn(mTextViewCorrect);
            } else {
                mIntWrongAnswer++;
                String strWrongAnswer = getString(R.string.lbl_wrong_answer);
                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(strWrongAnswer, TextToSpeech.QUEUE_ADD, null);
                }
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .playOn(mTextViewWrong);
            }
            // Both copies of each counter are refreshed here, since the score panel may be shown
            // next without another setQuestion.
            mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
            mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));
            // The count is incremented when a question is shown, so after the tenth answer it
            // equals 10 and the round ends with the score panel.
            if (mIntCurrentQue < 10) {
                setQuestion();
            } else {
                // The same label from StaticData is shown and then spoken.
                mTextViewScoreLabel.setText(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer));

                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    mTextToSpeech.speak(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer), TextToSpeech.QUEUE_ADD, null);
                }
                mRelativeLayoutScore.setVisibility(View.VISIBLE);
                mRelativeLayoutQuestion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The request is sent only for users without a purchase. The listener hides the view on a
     * failed load and shows it on success, again only without a purchase.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased())
            mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!getMyApplication().isPurchased())
                    mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The interstitial is created and loaded from onDestroy using the application context, and its
     * listener shows it as soon as it loads.
     */
    private void loadFullBanner() {
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.full_banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased())
            interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override

            public void onAdLoaded() {
                displayInterstitial();
            }

        });
    }

    /**
     * Re-checks that the ad is loaded and that no purchase exists before showing it.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded() && !getMyApplication().isPurchased()) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The question count never goes above 10 in this class, so question-panel visibility is
        // what decides. During a round a leave-game confirmation is shown and only its confirm
        // action finishes the activity. On the score panel, back behaves normally.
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
