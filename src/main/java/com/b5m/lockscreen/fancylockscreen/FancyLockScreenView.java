/*
 * A lock-screen view that maps touches into the root's unscaled layout units and keeps the device
 * awake while the user drags. A down event records a reference point, and move events poke the
 * LockScreenRoot's wakelock at most once per second, and only after more than 5 units of travel.
 * Every event still goes on to the superclass.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.b5m.engine.laml.AdvancedView;
import com.b5m.engine.laml.RenderThread;

public class FancyLockScreenView extends AdvancedView {
	private long lastTouchTime;
	private int lastX;
	private int lastY;

	public FancyLockScreenView(Context context, LockScreenRoot r) {
		super(context, r);
		init();
	}

	public FancyLockScreenView(Context context, LockScreenRoot r, RenderThread t) {
		super(context, r, t);
		init();
	}

	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		Log.d("FancyLockScreenView", "init");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float scale = root.getMatrixScale();
		// Dividing by the matrix scale turns screen pixels into layout units, e.g. scale 2.0 maps
		// x 400 to 200.
		int x = (int) (ev.getX() / scale);
		int y = (int) (ev.getY() / scale);
		if (action == MotionEvent.ACTION_MOVE) {
			long now = SystemClock.elapsedRealtime();
			// keep the screen awake at most once per second while the finger moves
			if (now - lastTouchTime < 1000) {
				return super.onTouchEvent(ev);
			}
			int dx = x - lastX;
			int dy = y - lastY;
			// A squared distance above 25 means more than 5 units of travel, e.g. dx 4 and dy 4
			// give 32 and poke. The reference point moves only on a poke, so small moves add up.
			if (dx * dx + dy * dy > 25) {
				((LockScreenRoot) root).pokeWakelock();
				lastTouchTime = SystemClock.elapsedRealtime();
				lastX = x;
				lastY = y;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			// Only the point is reset, not lastTouchTime, so a new touch within a second of the
			// last poke is still throttled.
			lastX = x;
			lastY = y;
		}

		return super.onTouchEvent(ev);
	}

	public void rebindRoot() {
		root.setRenderController(renderController);
	}
}
