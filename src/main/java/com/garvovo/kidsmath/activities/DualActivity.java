/*
 * Runs a ten-question, two-player arithmetic quiz on one screen, where both players see the same
 * question and the same four choices on their own half. The text-to-speech init callback in
 * onCreate shows the first question. After that, each tap disables every choice, waits one second
 * and passes the chosen text to verifyAnswer. verifyAnswer scores the tap for the right player and
 * either calls setQuestion again or shows the score panel. The fields for the current answer,
 * question count and both scores are shared state, written by setQuestion, verifyAnswer and
 * restartGame. A banner ad is loaded only for users who have not purchased, and it is shown on the
 * score panel.
 */
package com.garvovo.kidsmath.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.InterfaceDialogClickListener;
import com.garvovo.kidsmath.commons.StaticData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DualActivity extends BaseActivity {

    /**
     * Kept so the inner callbacks can reach getMyApplication for the sound setting and pass the
     * activity to the leave-game dialog.
     */
    private BaseActivity mActivity;
    /**
     * The correct result of the question on screen, set by setQuestion and compared against each
     * tapped choice.
     */
    private int mIntAnswer = 0;
    /**
     * Count of questions shown so far. setQuestion raises it before the header is drawn, so it is
     * 1 on the first question and 10 on the last.
     */
    private int mIntCurrentQue = 0;
    /**
     * Player one's score. Player two's score lives in the field below, and both are reset only by
     * restartGame.
     */
    private int mIntCorrectAnswer = 0;
    private int mIntCorrectAnswerPlayer2 = 0;
    private TextToSpeech mTextToSpeech;
    /**
     * Becomes true only when the speech engine reports a successful init. Every speak call checks
     * it together with the app sound setting.
     */
    boolean is_enable = false;
    public AdView mAdView;

    private TextView mTextViewHeaderPlayer1, mTextViewHeaderPlayer2,
            mTextViewCorrectPlayer1, mTextViewCorrectPlayer2,
            mTextViewQuestionPlayer1,
            mTextViewQuestionPlayer2, mTextViewScorePlayer1,
            mTextViewScorePlayer2, mTextViewScoreLabel,
            mTextViewOption1Player1, mTextViewOption2Player1,
            mTextViewOption3Player1, mTextViewOption4Player1,
            mTextViewOption1Player2, mTextViewOption2Player2,
            mTextViewOption3Player2, mTextViewOption4Player2;
    private RelativeLayout mRelativeLayoutQuestion, mRelativeLayoutScore;
    private LinearLayout mLinearLayoutAdView;
    /**
     * Wrong answers chosen by setQuestion. Each is named after the slot it fills when the correct
     * answer sits elsewhere.
     */
    int option2, option4, option1, option3;
    /**
     * Slot index from 0 to 3 that holds the correct answer for the current question, the same slot
     * for both players.
     */
    int myRandomNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual);
        mActivity = this;
        getWidgetReference();
        registerClickEvent();
        // setQuestion runs inside this callback, so no question appears until the engine has
        // finished init, whether or not init succeeded. On ERROR the game still runs, silently.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

                if (i != TextToSpeech.ERROR) {
                    is_enable = true;
                    mTextToSpeech.setLanguage(Locale.US);
                }
                setQuestion();
            }
        });
        loadBanner();
    }

    private void getWidgetReference() {
        mTextViewHeaderPlayer1 = findViewById(R.id.a_dual_tv_header_player1);
        mTextViewHeaderPlayer2 = findViewById(R.id.a_dual_tv_header_player2);
        mTextViewCorrectPlayer1 = findViewById(R.id.a_dual_tv_score_player1);
        mTextViewCorrectPlayer2 = findViewById(R.id.a_dual_tv_score_player2);
        mTextViewQuestionPlayer1 = findViewById(R.id.a_dual_tv_question_player1);
        mTextViewQuestionPlayer2 = findViewById(R.id.a_dual_tv_question_player2);
        mTextViewScorePlayer1 = findViewById(R.id.a_dual_tv_player1_score);
        mTextViewScorePlayer2 = findViewById(R.id.a_dual_tv_player2_score);
        mTextViewScoreLabel = findViewById(R.id.a_dual_txt_score_label);

        mTextViewOption1Player1 = findViewById(R.id.a_dual_tv_option1_player1);
        mTextViewOption2Player1 = findViewById(R.id.a_dual_tv_option2_player1);
        mTextViewOption3Player1 = findViewById(R.id.a_dual_tv_option3_player1);
        mTextViewOption4Player1 = findViewById(R.id.a_dual_tv_option4_player1);
        mTextViewOption1Player2 = findViewById(R.id.a_dual_tv_option1_player2);
        mTextViewOption2Player2 = findViewById(R.id.a_dual_tv_option2_player2);
        mTextViewOption3Player2 = findViewById(R.id.a_dual_tv_option3_player2);
        mTextViewOption4Player2 = findViewById(R.id.a_dual_tv_option4_player2);
        mRelativeLayoutQuestion = findViewById(R.id.a_dual_rl_question);
        mRelativeLayoutScore = findViewById(R.id.a_dual_rl_score);
        mLinearLayoutAdView = findViewById(R.id.a_dual_ll_adview);
        mAdView = findViewById(R.id.a_dual_adView);
    }

    /**
     * Left empty. Taps reach the public verifyOption methods through their View parameter, which
     * matches the onClick-from-layout signature.
     */
    private void registerClickEvent() {

    }

    public void verifyOption1(View v) {
        // Disables all eight choices, both players' included, so the first tap during the
        // one-second delay locks out the other player for that question.
        setEnableOptions(false);
        // Passes the correct answer and the tapped text to StaticData so the tapped view can be
        // animated before scoring.
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption1Player1.getText().toString().trim(),
                mTextViewOption1Player1);
        // The one-second delay lets the animation play. The text is read again when the Runnable
        // runs, and setQuestion has not yet replaced it at that point.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The second argument is the other player's number, so player-one buttons pass 2
                // and player-two buttons pass 1.
                verifyAnswer(mTextViewOption1Player1.getText().toString().trim(),2);
            }
        }, 1000);
    }

    /**
     * Mirror of verifyOption1 for player two's first choice. The trailing 1 credits a correct
     * answer to player two.
     */
    public void verifyOption1player2(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption1Player2.getText().toString().trim(),
                mTextViewOption1Player2);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption1Player2.getText().toString().trim(),1);
            }
        }, 1000);
    }

    /**
     * Player one's second choice, following the same disable, animate, delay and verify sequence
     * as verifyOption1.
     */
    public void verifyOption2(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption2Player1.getText().toString().trim(),
                mTextViewOption2Player1);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption2Player1.getText().toString().trim(),2);
            }
        }, 1000);
    }

    /**
     * Player two's second choice, scored for player two.
     */
    public void verifyOption2player2(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption2Player2.getText().toString().trim(),
                mTextViewOption2Player2);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption2Player2.getText().toString().trim(),1);
            }
        }, 1000);
    }

    /**
     * Player one's third choice.
     */
    public void verifyOption3(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption3Player1.getText().toString().trim(),
                mTextViewOption3Player1);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption3Player1.getText().toString().trim(),2);
            }
        }, 1000);
    }

    /**
     * Player two's third choice.
     */
    public void verifyOption3player2(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption3Player2.getText().toString().trim(),
                mTextViewOption3Player2);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption3Player2.getText().toString().trim(),1);
            }
        }, 1000);
    }

    /**
     * Player one's fourth choice.
     */
    public void verifyOption4(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption4Player1.getText().toString().trim(),
                mTextViewOption4Player1);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption4Player1.getText().toString().trim(),2);
            }
        }, 1000);
    }

    /**
     * Player two's fourth choice.
     */
    public void verifyOption4player2(View v) {
        setEnableOptions(false);
        StaticData.setOptionAnimation(mIntAnswer, mTextViewOption4Player2.getText().toString().trim(),
                mTextViewOption4Player2);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyAnswer(mTextViewOption4Player2.getText().toString().trim(),1);
            }
        }, 1000);
    }

    /**
     * Resets the answer, question count and both scores, then deals a fresh first question.
     * setQuestion hides the score panel and enables the choices again, so a new game starts from
     * the same state as the first.
     */
    public void restartGame(View v) {
        mIntAnswer = 0;
        mIntCurrentQue = 0;
        mIntCorrectAnswer = 0;
        mIntCorrectAnswerPlayer2 = 0;
        setQuestion();
    }

    public void exitGame(View v) {
        finish();
    }

    /*Function to set new question to approach the activity with new data.*/
    public void setQuestion() {

        // Operands for the question. Both stay 0 if the current form matches none of the four
        // forms.
        int o1 = 0, o2 = 0;

        /*Condition for creating a new question based on current game attributes.*/
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            o1 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            o1 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            // Multiplication is the only form that draws its two operands differently, with true
            // for the first and false for the second.
            o1 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), true);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            o1 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        /*Randomizing operands based on the current mode and game form of the activity.*/
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            o2 = StaticData.randomAddition(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            o2 = StaticData.randomSubtraction(AppConfig.getCurrentMode());
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            o2 = StaticData.randomMultiplication(AppConfig.getCurrentMode(), false);
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            o2 = StaticData.randomDivision(AppConfig.getCurrentMode());
        }

        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            mIntAnswer = o1 + o2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            mIntAnswer = o1 * o2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            // Operands are swapped so the larger comes first and the result is never negative. For
            // example, 3 and 8 become "8 − 3" with answer 5.
            if (o2 > o1) {
                int temp = o1;
                o1 = o2;
                o2 = temp;
            }
            mIntAnswer = o1 - o2;
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            // Division is built backwards from a product so the answer is always a whole number.
            // For example, o1=3 and o2=4 give o1=12, shown as "12 ÷ 4 = ?" with answer 3. o2 must
            // be non-zero here, or the division throws.
            o1 = o1 * o2;
            mIntAnswer = o1 / o2;
        }

        /*Appending the question for display and for speech*/
        StringBuilder strQuestion = new StringBuilder();
        // The spoken copy differs from the displayed one only for multiplication, where the symbol
        // is replaced by words.
        StringBuilder strQuestionSpeech = new StringBuilder();
        strQuestion.append(o1);
        strQuestionSpeech.append(o1);
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD) {
            strQuestion.append(" + ");
            strQuestionSpeech.append(" + ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            strQuestion.append(" \u2212 ");
            strQuestionSpeech.append(" \u2212 ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_MUL) {
            strQuestion.append(" \u00d7 ");
            strQuestionSpeech.append(" multiply by ");
        } else if (AppConfig.getCurrentForm() == StaticData.FORM_DIV) {
            strQuestion.append(" \u00f7 ");
            strQuestionSpeech.append(" \u00f7 ");
        }
        strQuestion.append(o2);
        strQuestionSpeech.append(o2);

        /*Speak the equation*/
        if (is_enable && mActivity.getMyApplication().isSoundOn()) {
            // QUEUE_ADD queues the question after any feedback still playing, such as "correct".
            // The speech text is built before " = ?" is appended to the display text, so that part
            // is never spoken.
            mTextToSpeech.speak(strQuestionSpeech.toString(), TextToSpeech.QUEUE_ADD, null);
        }

        strQuestion.append(" = ");
        strQuestion.append("?");

        /*Display current question on textview*/
        mTextViewQuestionPlayer1.setText(strQuestion.toString());
        mTextViewQuestionPlayer2.setText(strQuestion.toString());

        /*Creating a list and adding some elements to the list based on the current game mode.*/
        List<Integer> integerList = new ArrayList<>();
        // This list is the pool of wrong answers: 1–20 for easy, 1–59 for medium and 1–197 for
        // hard. It must hold at least five values, or the get calls below throw. A mode matching
        // none of these leaves it empty.
        if (AppConfig.getCurrentMode() == StaticData.MODE_EASY) {
            for (int index = 1; index < 21; index++) {
                integerList.add(index);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_MEDIUM) {
            for (int index = 1; index < 60; index++) {
                integerList.add(index);
            }
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_HARD) {
            for (int index = 1; index < 198; index++) {
                integerList.add(index);
            }
        }
        // The comparisons below unbox the Integer elements, so they compare by value.
        Collections.shuffle(integerList);
        // Shuffled values are distinct, so at most one of the first four equals the answer. That
        // one is replaced by the fifth value, which differs from all of them.
        if (integerList.get(0) != mIntAnswer) {
            option3 = integerList.get(0);
        } else {
            option3 = integerList.get(4);
        }
        if (integerList.get(1) != mIntAnswer) {
            option2 = integerList.get(1);
        } else {
            option2 = integerList.get(4);
        }
        if (integerList.get(2) != mIntAnswer) {
            option4 = integerList.get(2);
        } else {
            option4 = integerList.get(4);
        }
        if (integerList.get(3) != mIntAnswer) {
            option1 = integerList.get(3);
        } else {
            option1 = integerList.get(4);
        }

        // StaticData supplies the slot index. Each branch below writes the answer into that slot
        // and the three matching distractors into the others, identically for both players. For
        // example, 2 puts the answer in the third slot and leaves option3 unused.
        myRandomNo = StaticData.getRandomOption();

        if (myRandomNo == 0) {
            mTextViewOption1Player1.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player1.setText(Integer.toString(option3));
            mTextViewOption2Player1.setText(Integer.toString(option2));
            mTextViewOption4Player1.setText(Integer.toString(option4));
            mTextViewOption1Player2.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player2.setText(Integer.toString(option3));
            mTextViewOption2Player2.setText(Integer.toString(option2));
            mTextViewOption4Player2.setText(Integer.toString(option4));
        }
        if (myRandomNo == 1) {
            mTextViewOption2Player1.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player1.setText(Integer.toString(option3));
            mTextViewOption1Player1.setText(Integer.toString(option1));
            mTextViewOption4Player1.setText(Integer.toString(option4));
            mTextViewOption2Player2.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player2.setText(Integer.toString(option3));
            mTextViewOption1Player2.setText(Integer.toString(option1));
            mTextViewOption4Player2.setText(Integer.toString(option4));
        }
        if (myRandomNo == 2) {
            mTextViewOption3Player1.setText(Integer.toString(mIntAnswer));
            mTextViewOption1Player1.setText(Integer.toString(option1));
            mTextViewOption2Player1.setText(Integer.toString(option2));
            mTextViewOption4Player1.setText(Integer.toString(option4));
            mTextViewOption3Player2.setText(Integer.toString(mIntAnswer));
            mTextViewOption1Player2.setText(Integer.toString(option1));
            mTextViewOption2Player2.setText(Integer.toString(option2));
            mTextViewOption4Player2.setText(Integer.toString(option4));
        }
        if (myRandomNo == 3) {
            mTextViewOption4Player1.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player1.setText(Integer.toString(option3));
            mTextViewOption2Player1.setText(Integer.toString(option2));
            mTextViewOption1Player1.setText(Integer.toString(option1));
            mTextViewOption4Player2.setText(Integer.toString(mIntAnswer));
            mTextViewOption3Player2.setText(Integer.toString(option3));
            mTextViewOption2Player2.setText(Integer.toString(option2));
            mTextViewOption1Player2.setText(Integer.toString(option1));
        }
        /*Increment 1 to Current Questions and Display on TextView.*/
        mIntCurrentQue++;
        mTextViewHeaderPlayer1.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));
        mTextViewHeaderPlayer2.setText(getString(R.string.lbl_current_que, String.valueOf(mIntCurrentQue)));

        /*Display Correct Answer on TextView.*/
        mTextViewCorrectPlayer1.setText(String.valueOf(mIntCorrectAnswer < 0 ? 0 : mIntCorrectAnswer));
        mTextViewCorrectPlayer2.setText(String.valueOf(mIntCorrectAnswerPlayer2 < 0 ? 0 : mIntCorrectAnswerPlayer2));
        /*Hide Score Screen Layout here*/
        mRelativeLayoutScore.setVisibility(View.GONE);
        mLinearLayoutAdView.setVisibility(View.GONE);
        /*Show Question Layout here*/
        mRelativeLayoutQuestion.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInLeft).duration(700).playOn(mTextViewQuestionPlayer1);
        YoYo.with(Techniques.FadeInLeft).duration(700).playOn(mTextViewQuestionPlayer2);
        // Choices are enabled again only once the new question is fully in place, which ends the
        // lockout set by the last tap.
        setEnableOptions(true);
    }

    /**
     * Applies the same state to all eight choice views at once. A tap on either side therefore
     * blocks both players until the next question is ready.
     */
    private void setEnableOptions(boolean isEnable) {
        mTextViewOption1Player1.setEnabled(isEnable);
        mTextViewOption2Player1.setEnabled(isEnable);
        mTextViewOption3Player1.setEnabled(isEnable);
        mTextViewOption4Player1.setEnabled(isEnable);
        mTextViewOption1Player2.setEnabled(isEnable);
        mTextViewOption2Player2.setEnabled(isEnable);
        mTextViewOption3Player2.setEnabled(isEnable);
        mTextViewOption4Player2.setEnabled(isEnable);
    }

    /*Function to check whether the answer is wrong or right and increment the correct answer counter. */
    public void verifyAnswer(String strAnswer, int otherPlayer) {
        // An empty text is ignored entirely, so nothing is scored or advanced and the choices stay
        // disabled. Any other text must parse as an int, or parseInt throws.
        if (strAnswer.length() > 0) {
            String strSpeech;
            /*Condition to check wheter it is a correct answer or not*/
            if (mIntAnswer == Integer.parseInt(strAnswer)) {
                /*Set the speech to say correct answer*/
                strSpeech = getString(R.string.lbl_correct_answer);
                /*Speak the text*/
                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    // Any speech still playing, such as the question, is cut off so the feedback
                    // is heard at once rather than queued behind it.
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(strSpeech, TextToSpeech.QUEUE_ADD, null);
                }
                // A value of 1 means the tap came from player two's buttons. Any other value
                // credits player one.
                if (otherPlayer == 1) {
                    /*Point for player two*/
                    mIntCorrectAnswerPlayer2++;
                } else {
                    /*Point for player one*/
                    mIntCorrectAnswer++;
                }
                //Animation Correct Answer
                YoYo.with(Techniques.Landing).duration(700).playOn(mTextViewCorrectPlayer1);
                // Both score views bounce whichever player scored, because they are updated
                // together.
                YoYo.with(Techniques.Landing).duration(700).playOn(mTextViewCorrectPlayer2);
            } else {
                /*Set the speech to say wrong answer*/
                strSpeech = getString(R.string.lbl_wrong_answer);
                /*Speak the text*/
                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    if (mTextToSpeech.isSpeaking()) {
                        mTextToSpeech.stop();
                    }
                    mTextToSpeech.speak(strSpeech, TextToSpeech.QUEUE_ADD, null);
                }
            }
            mTextViewCorrectPlayer1.setText(String.valueOf(mIntCorrectAnswer < 0 ? 0 : mIntCorrectAnswer));
            mTextViewCorrectPlayer2.setText(String.valueOf(mIntCorrectAnswerPlayer2 < 0 ? 0 : mIntCorrectAnswerPlayer2));

            /*Continue until 10 questions have been asked*/
            if (mIntCurrentQue < 10) {
                setQuestion();
            } else {
                /*Update the score Label*/
                mTextViewScorePlayer1.setText(String.valueOf(mIntCorrectAnswer < 0 ? 0 : mIntCorrectAnswer));
                mTextViewScorePlayer2.setText(String.valueOf(mIntCorrectAnswerPlayer2 < 0 ? 0 : mIntCorrectAnswerPlayer2));
                // A higher score wins, and equal scores, including 0 to 0, give a draw. The same
                // string is used both for the label and for speech.
                if (mIntCorrectAnswer > mIntCorrectAnswerPlayer2) {
                    strSpeech = getString(R.string.lbl_player_1_win);
                } else if (mIntCorrectAnswerPlayer2 > mIntCorrectAnswer) {
                    strSpeech = getString(R.string.lbl_player_2_win);
                } else {
                    strSpeech = getString(R.string.lbl_match_drawn);
                }

                mTextViewScoreLabel.setText(strSpeech);
                /*Speak the text*/
                if (is_enable && mActivity.getMyApplication().isSoundOn()) {
                    // Not stopped first, so the result is queued after the right or wrong feedback
                    // spoken just above.
                    mTextToSpeech.speak(strSpeech, TextToSpeech.QUEUE_ADD, null);
                }
                /*Show Score Layout here*/
                mRelativeLayoutScore.setVisibility(View.VISIBLE);
                // The ad container is shown only with the score panel. Whether the banner inside
                // is visible is decided by the ad listener.
                mLinearLayoutAdView.setVisibility(View.VISIBLE);
                /*Hide Question Layout here*/
                mRelativeLayoutQuestion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped here only once the tenth question has been shown; the engine is shut
        // down either way.
        if (mIntCurrentQue >= 10) {
            if (mTextToSpeech != null) {
                mTextToSpeech.stop();
            }
        }
        if (mTextToSpeech != null) {
            // Releases the speech engine. It is created in onCreate, so it is non-null once
            // onCreate has run.
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }
    /**
     * Builds a default ad request. Only users for whom isPurchased is false send it.
     */
    private void loadBanner() {

        AdRequest adRequest=new AdRequest.Builder().build();

        if(!getMyApplication().isPurchased()){
            mAdView.loadAd(adRequest);
        }
        // The listener is attached whether or not a request was sent. Without a request no
        // callback fires and the banner keeps its layout visibility.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // A failed load hides only the ad view, leaving its container to the score-panel
                // logic.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // While a question is on screen, back asks for confirmation through the StaticData dialog
        // instead of leaving at once. On the score panel it behaves as a normal back.
        if (mIntCurrentQue <= 10 && mRelativeLayoutQuestion.getVisibility() == View.VISIBLE) {
            StaticData.showleaveGameAlert(mActivity, new InterfaceDialogClickListener() {
                @Override
                public void onClick() {
                    // Stops speech before finishing so a queued question or feedback does not keep
                    // playing after the player leaves.
                    if (mTextToSpeech != null) {
                        mTextToSpeech.stop();
                    }
                    finish();
                }
            });
        } else {
            // The default back handling runs first, and any speech is stopped afterwards.
            super.onBackPressed();
            if (mTextToSpeech != null) {
                mTextToSpeech.stop();
            }
        }
    }
}
