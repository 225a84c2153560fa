/*
 * Runs a ten-question arithmetic quiz for the operation and difficulty stored in AppConfig, with
 * optional spoken prompts and ads. onCreate binds the views and starts a TextToSpeech engine, and
 * its init callback shows the first question. A tap on submit goes to verifyAnswer, which scores
 * the typed answer against mIntAnswer, updates the shared counters and either calls setQuestion
 * again or, after the tenth question, shows the score panel after a short delay. A banner ad is
 * requested at start unless the app is purchased, and an interstitial is requested on destroy once
 * ten questions were reached.
 */
package com.garvovo.kidsmath.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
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
import com.garvovo.kidsmath.commons.TouchButton;

import java.util.Locale;

public class PlayGameActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextViewHeader, mTextViewHeaderScore, mTextViewCorrect, mTextViewCorrectScore, mTextViewWrong, mTextViewWrongScore, mTextViewQuestion, mTextViewScoreLabel;
    private EditText mEditTextAnswer;
    private TouchButton mButtonSubmit;
    private RelativeLayout mRelativeLayoutQuestion, mRelativeLayoutScore;

    private TextToSpeech mTextToSpeech;
    private InterstitialAd interstitial;
    /**
     * Holds this activity so anonymous listeners and runnables can reach BaseActivity methods such
     * as getMyApplication.
     */
    private BaseActivity mActivity;

    /**
     * Expected result of the question on screen, written by setQuestion and read by verifyAnswer.
     */
    private int mIntAnswer = 0;
    /**
     * 1-based number of the question currently shown; setQuestion increments it before display,
     * and it gates the end of the game, the interstitial and the back-press dialog.
     */
    private int mIntCurrentQue = 0;
    private int mIntCorrectAnswer = 0;
    private int mIntWrongAnswer = 0;

    /**
     * True only when TextToSpeech init did not report ERROR; every speak call checks it so an
     * unready engine is never asked to talk.
     */
    boolean is_enable=false;
    public AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        mActivity = this;
        getWidgetReference();
        registerClickEvent();
        // The first question is set inside onInit rather than directly, so it is shown only after
        // the engine reports, whether init succeeded or not, and its spoken form is not lost.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    is_enable=true;
                    mTextToSpeech.setLanguage(Locale.US);
                }
                setQuestion();
            }
        });
        loadBanner();
    }

    private void getWidgetReference() {
        mTextViewHeader = findViewById(R.id.a_game_tv_header);
        mTextViewHeaderScore = findViewById(R.id.a_game_tv_header_score);
        mTextViewCorrect = findViewById(R.id.a_game_tv_correct);
        mTextViewCorrectScore = findViewById(R.id.a_game_tv_correct_score);
        mTextViewWrong = findViewById(R.id.a_game_tv_wrong);
        mTextViewWrongScore = findViewById(R.id.a_game_tv_wrong_score);
        mTextViewQuestion = findViewById(R.id.a_game_tv_question);
        mEditTextAnswer = findViewById(R.id.a_game_tv_answer);
        mTextViewScoreLabel = findViewById(R.id.a_play_game_txt_score_label);

        mButtonSubmit = findViewById(R.id.a_game_tv_submit);

        mRelativeLayoutQuestion = findViewById(R.id.a_play_game_rl_question);
        mRelativeLayoutScore = findViewById(R.id.a_play_game_rl_score);
        mAdView = findViewById(R.id.a_game_adView);
    }

    private void registerClickEvent() {
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonSubmit) {
            verifyAnswer();
        }
    }

    /**
     * The View parameter fits a layout click handler; counters are zeroed and setQuestion raises
     * mIntCurrentQue back to 1 and swaps the score panel for the question panel.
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
     * Each operand is drawn separately from StaticData by form and mode; for multiplication the
     * boolean is true for the first operand and false for the second.
     */
    public void setQuestion() {

        int lInt1 = 0;
        int lInt2 = 0;

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            lInt1 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            lInt1 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            lInt1 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            lInt1 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            lInt2 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            lInt2 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            lInt2 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            lInt2 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        // The answer is derived from the two operands in a way that keeps it a whole, non-negative
        // number for every form.
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = lInt1 + lInt2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = lInt1 * lInt2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            int lTempInt;
            // Operands are swapped so the larger comes first: drawn 3 and 7 become 7 − 3 with
            // answer 4.
            if (lInt2 > lInt1) {
                lTempInt = lInt2;
                lInt2 = lInt1;
                lInt1 = lTempInt;
            }
            mIntAnswer = lInt1 - lInt2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // The first operand is replaced by the product so the division is exact: drawn 4 and 3
            // give the question 12 ÷ 3 with answer 4.
            lInt1 = lInt1 * lInt2;
            mIntAnswer = lInt1 / lInt2;
        }

        StringBuilder lQuestion = new StringBuilder();
        // The spoken text matches the displayed one except for multiplication, where the symbol is
        // replaced by words for the speech engine.
        StringBuilder lSpeakQuestion = new StringBuilder();

        lQuestion.append(lInt1);
        lSpeakQuestion.append(lInt1);

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            lQuestion.append(" + ");
            lSpeakQuestion.append(" + ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            lQuestion.append(" − ");
            lSpeakQuestion.append(" − ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            lQuestion.append(" × ");
            lSpeakQuestion.append(" multiply by ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            lQuestion.append(" ÷ ");
            lSpeakQuestion.append(" ÷ ");
        }
        lQuestion.append(lInt2);
        lSpeakQuestion.append(lInt2);

        if(is_enable) {
            if (mActivity.getMyApplication().isSoundOn()) {

                // QUEUE_ADD lets the new question play after any feedback speech queued by
                // verifyAnswer instead of cutting it off.
                mTextToSpeech.speak(lSpeakQuestion.toString(), TextToSpeech.QUEUE_ADD, null);
            }
        }
        // The equals sign is added only to the displayed text, after the spoken text is sent.
        lQuestion.append(" = ");

        mTextViewQuestion.setText(lQuestion.toString());
        mEditTextAnswer.setText("");

        // Pre-increment makes the first call show question 1; both header views get the same text.
        mTextViewHeader.setText(getString(R.string.lbl_current_que, String.valueOf(++mIntCurrentQue)));
        mTextViewHeaderScore.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));

        mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
        mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));

        mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
        mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

        // Switching panels here is what brings the question view back after restartGame from the
        // score screen.
        mRelativeLayoutScore.setVisibility(View.GONE);
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeInLeft).duration(700).playOn(mTextViewQuestion);
    }

    public void verifyAnswer() {

        // Trimmed input; an empty string only shakes the answer field and leaves every counter
        // unchanged.
        String lStrAnswer = mEditTextAnswer.getText().toString().trim();

        if (lStrAnswer.length() > 0) {
            if (mIntAnswer == Integer.parseInt(lStrAnswer)) {
                ++mIntCorrectAnswer;
                String lStrCorrect = getString(R.string.lbl_correct_answer);
                if(is_enable) {
                    if (mActivity.getMyApplication().isSoundOn()) {
                        // Any speech still running, such as the previous question, is stopped so
                        // the feedback is heard at once; the next question then queues behind it.
                        if(mTextToSpeech.isSpeaking())
                        {
                            mTextToSpeech.stop();
                        }
                        mTextToSpeech.speak(lStrCorrect, TextToSpeech.QUEUE_ADD, null);
                    }
                }
                YoYo.with(Techniques.Landing).duration(700).playOn(mTextViewCorrect);
            } else {
                ++mIntWrongAnswer;
                String lStrWrong = getString(R.string.lbl_wrong_answer);
                if(is_enable) {
                    if (mActivity.getMyApplication().isSoundOn()) {
                        if(mTextToSpeech.isSpeaking())
                        {
                            mTextToSpeech.stop();
                        }
                        mTextToSpeech.speak(lStrWrong, TextToSpeech.QUEUE_ADD, null);
                    }
                }
                YoYo.with(Techniques.Shake).duration(700).playOn(mTextViewWrong);
            }

            mTextViewCorrect.setText(String.valueOf(mIntCorrectAnswer));
            mTextViewCorrectScore.setText(String.valueOf(mIntCorrectAnswer));

            mTextViewWrong.setText(String.valueOf(mIntWrongAnswer));
            mTextViewWrongScore.setText(String.valueOf(mIntWrongAnswer));

            // mIntCurrentQue was already raised when the question was shown, so after the tenth
            // answer it is 10 and the game ends instead of asking again.
            if (mIntCurrentQue < 10) {
                setQuestion();
            } else {


                // Cleared at once, so another tap before the score screen has no answer to score.
                mEditTextAnswer.setText("");
                StaticData.hideKeyboard(mActivity.getWindow().getDecorView(), mActivity);


                // The score panel appears after 500 ms on the main thread, giving the feedback
                // animation and speech a moment first.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The label comes from StaticData based only on the correct count.
                        mTextViewScoreLabel.setText(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer));


                        // Pending feedback speech is stopped so the score is spoken without
                        // waiting behind it.
                        if(mTextToSpeech!=null)
                        {
                            mTextToSpeech.stop();
                        }
                        if(is_enable) {

                            if (mActivity.getMyApplication().isSoundOn()) {
                                mTextToSpeech.speak(StaticData.getScoreLabel(mActivity, mIntCorrectAnswer), TextToSpeech.QUEUE_ADD, null);
                            }
                        }
                        mRelativeLayoutScore.setVisibility(View.VISIBLE);
                        mRelativeLayoutQuestion.setVisibility(View.GONE);
                    }
                }, 500);




            }
        } else {
            YoYo.with(Techniques.Shake).duration(700).playOn(mEditTextAnswer);
        }
    }


    /**
     * Destroying the activity also requests the interstitial, but only when the game reached its
     * tenth question.
     */
    @Override
    protected void onDestroy() {
        // Speech is stopped and the engine shut down so nothing keeps talking after the screen is
        // gone.
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }

        if (mIntCurrentQue >= 10){
        loadFullBanner();
        }

        super.onDestroy();
    }

    /**
     * The request is sent only when not purchased, yet the listener is attached either way; a
     * failed load hides the view and a loaded ad is shown only for unpurchased users.
     */
    private void loadBanner()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()){
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (!getMyApplication().isPurchased()){
                mAdView.setVisibility(View.VISIBLE);}
            }
        });
    }

    /**
     * A new interstitial is built on each call with the application context and shown as soon as
     * its load completes, through displayInterstitial.
     */
    private void loadFullBanner(){
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.full_banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!getMyApplication().isPurchased()){
            interstitial.loadAd(adRequest);}
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    public void displayInterstitial() {


            // Showing is guarded by isLoaded, so a call before loading finishes does nothing.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }

    }

    @Override
    public void onBackPressed() {

        // While a question is on screen within the ten, leaving needs confirmation in a dialog;
        // from the score panel back works at once after stopping speech.
        if (mIntCurrentQue <= 10 && mRelativeLayoutQuestion.getVisibility() == View.VISIBLE) {
            StaticData.showleaveGameAlert(mActivity, new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    if (mTextToSpeech != null) {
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
