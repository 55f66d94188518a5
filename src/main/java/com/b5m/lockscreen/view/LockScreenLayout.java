/*
 * Full-screen layout that dismisses the lock screen on a horizontal drag. Moves scroll the content
 * with the finger. On release, a fling faster than 2000 px/s animates the content off screen and
 * finishes in computeScroll. Otherwise a drag past half the width finishes at once, and a shorter
 * one springs back. Leaving with a negative scroll also launches the app; a double tap finishes
 * too. The context must be a LockScreenActivity.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.lockscreen.activities.LockScreenActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;

public class LockScreenLayout extends FrameLayout {

	private float deltaX;
	private float downX;
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(
			this);
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private SharedPreferences preferences;
	LockScreenActivity activity;
	/**
	 * In pixels per second, matching computeCurrentVelocity(1000) in onTouchEvent.
	 */
	private static float flingVelocityThreshold = 2000;

	/**
	 * Set when a fling animation starts and read in computeScroll after the scroller stops, to
	 * choose the action once the content is off screen.
	 */
	private State state = State.NORMAL;

	// state of view
	enum State {
		NORMAL, FLINGTOLEFT, FLINGTORIGHT
	};

	public LockScreenLayout(Context context) {
		this(context, null);
	}

	public LockScreenLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockScreenLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		activity = (LockScreenActivity) context;
		preferences = activity.getSharedPreferences(LockScreenApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
		gestureDetector = new GestureDetector(activity, gestureListener);
		// OvershootInterpolator makes the animation pass its target slightly before settling.
		scroller = new Scroller(getContext(), new OvershootInterpolator());
	}

	@Override
	public void computeScroll() {
		// While animating, each step is applied and invalidate asks for the next computeScroll;
		// once done, a pending fling state is reset to NORMAL before acting, so the action runs
		// only once.
		if (scroller.computeScrollOffset()) {
			if (getScrollX() != scroller.getCurrX()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			}
			invalidate();
		} else if (state == State.FLINGTOLEFT) {
			state = State.NORMAL;
			activity.finish();
		} else if(state == State.FLINGTORIGHT){
			state = State.NORMAL;
			launchApplication();
			activity.finish();
		}
	}

	// AcquireVelocityTrack is obtained and added event.
	private void acquireVelocityTrackerAndAddMovement(MotionEvent motionEvent) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(motionEvent);
	}
	
	// jump to Application Activity
	private void launchApplication()
	{
		// A missing flag counts as false, so CoverActivity opens until the flag is stored as true.
		if(preferences.getBoolean("mainactivitylaunched", false))
		{
			activity.startActivity(new Intent(getContext(), MainActivity.class));
		}
		else {
			activity.startActivity(new Intent(getContext(), CoverActivity.class));
			
		}
	}

	// Recycle VelocityTracker.
	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		// The gesture detector sees every event, so a double tap is recognized alongside the drag
		// handling.
		gestureDetector.onTouchEvent(motionEvent);
		acquireVelocityTrackerAndAddMovement(motionEvent);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = motionEvent.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the negated change since the last event: a finger moving 10 px right
			// gives deltaX 10 and scrollBy(-10), shifting the content right.
			deltaX = motionEvent.getX() - downX;
			downX = motionEvent.getX();
			scrollBy((int) -deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float finalVelocityX = velocityTracker.getXVelocity();
			if (finalVelocityX < 0
					&& Math.abs(finalVelocityX) > flingVelocityThreshold) {
				state = State.FLINGTOLEFT;
				// Animates the rest of a screen width: with width 1080 and scrollX 300, dx is 780,
				// ending at 1080.
				scroller.startScroll(
						getScrollX(),
						0,
						LockScreenApplication.getScreenWidth()
								- Math.abs(getScrollX()), 0, 350);
				invalidate();
				releaseVelocityTracker();
				break;
			}
			if (finalVelocityX > 0
					&& Math.abs(finalVelocityX) > flingVelocityThreshold) {
				state = State.FLINGTORIGHT;
				// Mirror case: with scrollX -300 and width 1080, dx is -780, ending at -1080.
				scroller.startScroll(getScrollX(),
						0, -(LockScreenApplication.getScreenWidth()
								- Math.abs(getScrollX())), 0, 350);
				invalidate();
				releaseVelocityTracker();
				break;
			}
			// Without a fling, past half the width the activity finishes at once; a negative
			// scroll, content moved right, also launches the app first.
			if (Math.abs(getScrollX()) > LockScreenApplication.getScreenWidth() / 2) {
				if(getScrollX() < 0)
				{
					launchApplication();
				}
				activity.finish();
			} else {
				if (getScrollX() != 0) {
					// Shorter drags animate back to zero over 350 ms.
					scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 350);
					invalidate();
				}
			}
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	static class GestureListener extends GestureDetector.SimpleOnGestureListener {

		final LockScreenLayout layout;

		GestureListener(LockScreenLayout layout) {
			this.layout = layout;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Toast.makeText(layout.activity, "success to unlock",
					Toast.LENGTH_SHORT).show();
			layout.activity.finish();
			return true;
		}

	};

}
