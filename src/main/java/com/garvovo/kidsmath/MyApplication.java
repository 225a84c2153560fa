/*
 * Sets up an app-wide preferences file and default font injection at process start, and exposes
 * two boolean settings. onCreate opens the private preferences file named by a string resource. It
 * then registers a ViewPump interceptor so inflated text gets a default font unless a fontPath
 * attribute names another. isSoundOn and isPurchased reopen the same file on each call and read
 * flags from it.
 */
package com.garvovo.kidsmath;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MyApplication extends Application {

    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    @Override
    public void onCreate() {
        super.onCreate();

        mSharedPreferences = this.getSharedPreferences(this.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.apply();

        // This must be initialised before views inflate; activities that wrap their context with
        // ViewPump then pick up this font config.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/kingthings_clarity.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    public boolean isSoundOn(){
        mSharedPreferences = this.getSharedPreferences(this.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        // A missing key yields true, so sound counts as on until false is stored.
        return mSharedPreferences.getBoolean(this.getString(R.string.sp_is_sound_on), true);
    }

    public boolean isPurchased(){
        mSharedPreferences = this.getSharedPreferences(this.getString(R.string.sp_file_name), Context.MODE_PRIVATE);
        // A missing key yields false.
        boolean isPurchased = mSharedPreferences.getBoolean(this.getString(R.string.sp_is_purchased), false);
        return isPurchased;
    }

}
