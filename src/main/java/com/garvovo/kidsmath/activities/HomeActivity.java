/*
 * Shows the main menu. Each operation handler records the chosen operation in AppConfig and opens
 * SelectionActivity, and startSettings opens SettingsActivity. onCreate loads a banner ad unless
 * the app is purchased and schedules a repeating notification through NotificationHelper, enabling
 * its boot receiver. It also wires a sound toggle whose icon mirrors
 * getMyApplication().isSoundOn() and whose clicks store the opposite value under the sound
 * preference key.
 */
package com.garvovo.kidsmath.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garvovo.kidsmath.R;
import com.garvovo.kidsmath.commons.AppConfig;
import com.garvovo.kidsmath.commons.StaticData;
import com.garvovo.kidsmath.commons.TouchButton;
import com.garvovo.kidsmath.notification.NotificationHelper;

@SuppressWarnings("FieldCanBeLocal")
public class HomeActivity extends BaseActivity {
    public AdView mAdView;
    /**
     * Holds this activity so the click handlers and intents can use it as the Context.
     */
    private BaseActivity mActivity;
    private TouchButton mImageViewSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;

        mAdView = findViewById(R.id.a_home_adView);
        loadBanner();

        NotificationHelper.scheduleRepeatingRTCNotification(mActivity, 15, 31);
        NotificationHelper.enableBootReceiver(mActivity);

        mImageViewSound = findViewById(R.id.a_home_img_sound);
        // The icon is set from the current sound state before the listener is attached, so it is
        // already correct on first display.
        mImageViewSound.setImageResource(getMyApplication().isSoundOn() ? R.drawable.icon_sound : R.drawable.icon_sound_off);
        mImageViewSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click decides from getMyApplication().isSoundOn() rather than from the
                // icon, then stores the opposite value. commit writes synchronously, so the
                // preference is saved before the handler returns.
                if (getMyApplication().isSoundOn()) {
                    mImageViewSound.setImageResource(R.drawable.icon_sound_off);
                    mEditor.putBoolean(getString(R.string.sp_is_sound_on), false);
                    mEditor.commit();
                } else {
                    mImageViewSound.setImageResource(R.drawable.icon_sound);
                    mEditor.putBoolean(getString(R.string.sp_is_sound_on), true);
                    mEditor.commit();
                }
            }
        });
    }

    public void startAddGame(View view) {
        // The operation is kept in shared AppConfig state rather than passed in the intent;
        // LearnActivity's table adapter reads it back through AppConfig.getCurrentForm.
        AppConfig.setCurrentForm(StaticData.FORM_ADD);
        startActivity(new Intent(mActivity, SelectionActivity.class));
    }

    public void startSubtractionGame(View view) {
        AppConfig.setCurrentForm(StaticData.FORM_SUB);
        startActivity(new Intent(mActivity, SelectionActivity.class));
    }

    public void startMultiplyGame(View view) {
        AppConfig.setCurrentForm(StaticData.FORM_MUL);
        startActivity(new Intent(mActivity, SelectionActivity.class));
    }

    public void startDivisionGame(View view) {
        AppConfig.setCurrentForm(StaticData.FORM_DIV);
        startActivity(new Intent(mActivity, SelectionActivity.class));
    }

    public void startSettings(View view) {
        startActivity(new Intent(mActivity, SettingsActivity.class));
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A purchased app skips the ad request, but the listener below is attached either way.
        if (!getMyApplication().isPurchased()) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // A failed load sets the banner to GONE, so it takes no space in the layout.
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Purchase is checked again when the load completes, so a banner that finishes
                // loading after a purchase stays hidden.
                if (!getMyApplication().isPurchased()) {
                    mAdView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
