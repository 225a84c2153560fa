/*
 * Shows a difficulty picker (easy, medium, hard) drawn as three radio-style images, plus buttons
 * that open the game, learn, test, practice, quiz, dual and timed screens. onCreate binds the
 * views, wires the three row listeners, paints the mode already stored in the static AppConfig
 * holder, and then requests a banner ad. Each row tap writes its mode into AppConfig and repaints
 * the images so that one shows the active drawable. The test and timed buttons both open
 * TestActivity and differ only in the flag they store in AppConfig first. The banner is requested
 * only while getMyApplication().isPurchased() is false.
 */
package com.garvovo.kidsmath.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.StaticData;

public class SelectionActivity extends BaseActivity {

    /**
     * Holds this activity and is used as the Context for drawable lookups and for building launch
     * intents.
     */
    private BaseActivity mActivity;
    private LinearLayout mLinearLayoutEasy, mLinearLayoutMedium, mLinearLayoutHard;
    private ImageView mImageViewEasy, mImageViewMedium, mImageViewHard;
    /**
     * Banner view. It is hidden when a load fails and made visible again only when a load succeeds
     * while no purchase is recorded.
     */
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        // Set before setMode runs, because setMode passes mActivity to ContextCompat.getDrawable.
        mActivity = this;
        // The order matters: the listeners and setMode dereference the view fields, so they would
        // throw a NullPointerException if they ran before these lookups.
        getWidgetReference();
        registerClickEvent();
        setMode();
        loadBanner();
    }

    /**
     * Get All Layout References of XML
     */
    private void getWidgetReference() {
        mAdView = findViewById(R.id.a_selection_adView);
        mImageViewEasy = findViewById(R.id.a_selection_img_easy);
        mImageViewMedium = findViewById(R.id.a_selection_img_medium);
        mImageViewHard = findViewById(R.id.a_selection_img_hard);
        mLinearLayoutEasy = findViewById(R.id.a_selection_ll_easy);
        mLinearLayoutMedium = findViewById(R.id.a_selection_ll_medium);
        mLinearLayoutHard = findViewById(R.id.a_selection_ll_hard);
    }

    /**
     * Register All Click Events
     */
    private void registerClickEvent() {
        mLinearLayoutEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is stored first and the images are repainted after it, so the screen
                // shows the same choice as AppConfig even if the tap leads straight to a game
                // button.
                AppConfig.setCurrentMode(StaticData.MODE_EASY);
                mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
                mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
                mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            }
        });

        mLinearLayoutMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.setCurrentMode(StaticData.MODE_MEDIUM);
                mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
                mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
                mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            }
        });

        mLinearLayoutHard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.setCurrentMode(StaticData.MODE_HARD);
                mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
                mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
                mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            }
        });
    }

    /**
     * Set Current Mode in UI
     */
    private void setMode() {
        // Reads the stored mode with ==, so it must be one of the three int-style constants. Any
        // other value matches no branch and leaves the images as the layout inflated them.
        if (AppConfig.getCurrentMode() == StaticData.MODE_EASY) {
            mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
            mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_MEDIUM) {
            mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
            mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
        } else if (AppConfig.getCurrentMode() == StaticData.MODE_HARD) {
            mImageViewHard.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg_active));
            mImageViewMedium.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
            mImageViewEasy.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.radio_bg));
        }

        // The learn image is hidden only for the addition and subtraction forms and shown for
        // every other form.
        if (AppConfig.getCurrentForm() == StaticData.FORM_ADD || AppConfig.getCurrentForm() == StaticData.FORM_SUB) {
            findViewById(R.id.a_selection_img_learn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.a_selection_img_learn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Play Game Click Event
     *
     * @param view - View
     */
    public void playGame(View view) {
        // The View parameter goes unused; it is there so the method fits the click-handler
        // signature.
        startActivity(new Intent(mActivity, PlayGameActivity.class));
    }

    /**
     * Learn Game Click Event
     *
     * @param view - View
     */
    public void learnGame(View view) {
        startActivity(new Intent(mActivity, LearnActivity.class));
    }

    /**
     * Start Test Game Click Event
     *
     * @param view - View
     */
    public void startTestGame(View view) {
        // FROM_TEST is stored before the launch so that TestActivity can read the mode from
        // AppConfig as soon as it starts; startTimeGame opens the same screen with FROM_TIME.
        AppConfig.setCurrentTest(StaticData.FROM_TEST);
        startActivity(new Intent(mActivity, TestActivity.class));
    }

    /**
     * Start Practice Click Event
     *
     * @param view - View
     */
    public void startPracticeGame(View view) {
        startActivity(new Intent(mActivity, PracticeActivity.class));
    }

    /**
     * Start Quiz Click Event
     *
     * @param view - View
     */
    public void startQuizGame(View view) {
        startActivity(new Intent(mActivity, QuizActivity.class));
    }

    /**
     * Start Dual Click Event
     *
     * @param view - View
     */
    public void startDualGame(View view) {
        startActivity(new Intent(mActivity, DualActivity.class));
    }

    /**
     * Start Time Game Click Event
     *
     * @param view - View
     */
    public void startTimeGame(View view) {
        // Same target as startTestGame, so the stored flag is the only thing that separates a
        // timed run from a test.
        AppConfig.setCurrentTest(StaticData.FROM_TIME);
        startActivity(new Intent(mActivity, TestActivity.class));
    }

    /**
     * Load Google Ads Banner
     */
    private void loadBanner() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        // No ad is requested once a purchase is recorded. The listener below is still attached in
        // either case.
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load collapses the banner so it takes no layout space.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The purchase flag is checked again when the ad arrives. This keeps the banner
                // hidden if a purchase was recorded while the request was in flight.
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
