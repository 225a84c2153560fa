/*
 * An image view that is its own touch listener, giving press feedback. It shrinks slightly while a
 * finger is down and returns to full size on release, cancel or an outside touch. Returning false
 * leaves the event unconsumed, so ordinary click listeners still fire. Setting any other touch
 * listener replaces this one, which ends the effect and logs a warning.
 */
package com.garvovo.kidsmath.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchButton extends ImageView implements View.OnTouchListener {
	public static final String TAG = "TouchButton";
	private static final float PRESS_SCALE = 0.94f;
	private static final float NORMAL_SCALE = 1.0f;

	public TouchButton(Context context) {
		super(context);
		initTouch();
	}

	public TouchButton(Context context, AttributeSet set) {
		super(context, set);
		initTouch();
	}

	public TouchButton(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		initTouch();
	}

	public TouchButton(Context context, AttributeSet set, int defStyle, int extra) {
		super(context, set, defStyle, extra);
		initTouch();
	}

	/**
	 * Calls the super setter directly, so the constructors bypass the overridden setter and its
	 * warning.
	 */
	private void initTouch() {
		super.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setScaleX(PRESS_SCALE);
				setScaleY(PRESS_SCALE);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				setScaleX(NORMAL_SCALE);
				setScaleY(NORMAL_SCALE);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_DOWN:
			default:
				break;
		}
		return false;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		Log.w(TAG, "You set another touch listener, defaul press annimations will not work");
	}
}
