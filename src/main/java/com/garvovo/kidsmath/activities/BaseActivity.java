/*
 * Base for activities. It injects fonts into each activity's context, opens the same preferences
 * file as the application, and hides the system bars for a full-screen view. After creation,
 * onPostCreate starts a two-step hide on a main-thread handler. After 100 ms, mHideRunnable queues
 * mHidePart2Runnable, which applies the visibility flags 300 ms later, so the bars go about 400 ms
 * after start. Subclasses read settings through the public preference fields and reach app state
 * through getMyApplication.
 */
package com.garvovo.kidsmath.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.garvovo.kidsmath.MyApplication;
import com.garvovo.kidsmath.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {

    private View mContentView;
    private final Handler mHideHandler = new Handler(Looper.getMainLooper());
    private static final int UI_ANIMATION_DELAY = 300;
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again on their
            // own. The LAYOUT flags keep content laid out as if the bars were absent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // Navigation bar
        }
    };
    public MyApplication myApplication;

    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = getSharedPreferences(getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // The cast throws ClassCastException if the application object is not a MyApplication.
        myApplication = (MyApplication) getApplication();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delayedHide(100);
    }

    private void hide() {
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private void delayedHide(int delayMillis) {
        // Removing pending posts first means repeated calls restart the timer instead of queuing
        // several hides.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump interceptor from MyApplication apply its
        // font to views this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void hideKeyboard(final View mvView) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token is read when the runnable fires, 200 ms later, not at call time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(mvView.getWindowToken(), 0);
                }
            },200);
        }
    }

    public MyApplication getMyApplication(){
        return this.myApplication;
    }
}
