/*
 * Builds a LockScreenRoot from this activity's context, resource loader and element factory, and
 * loads the applied style through it. If loading fails, it hands over to LockScreenActivity and
 * ends. Otherwise the style's view goes into the shared LockView window, with the status bar flags
 * chosen from UserInfo. The root later calls unlocked(), which takes the window down and lets
 * LockScreenActivity.unlock finish this activity.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.b5m.engine.laml.ScreenContext;
import com.b5m.engine.laml.ScreenElementLoadException;
import com.b5m.lockscreen.activities.LockScreenActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;

/**
 * The lock screen's entry: shows the applied lock style in LockView's window over everything, and
 * the default LockScreenActivity when no style is applied (or its package cannot be loaded).
 * Dragging the style's unlocker closes it, after the stored pattern when there is one.
 */
public class FancyLockScreenActivity extends Activity implements LockScreenRoot.UnlockerCallback {
	private static final String TAG = "FancyLockScreenActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LockScreenRoot root = new LockScreenRoot(new ScreenContext(this,
				new LockScreenResourceLoader(this), new LockScreenElementFactory()), this);
		try {
			root.load();
		} catch (ScreenElementLoadException e) {
			Log.i(TAG, "default lock screen: " + e.getMessage());
			startActivity(new Intent(this, LockScreenActivity.class));
			finish();
			// Returning here leaves LockView untouched when the default screen is used.
			return;
		}
		LockView lockView = LockView.getLockView(getApplicationContext());
		// LockView is cleared and given the new view, then its flags are set; the window is added
		// only after that.
		lockView.removeView();
		lockView.addView(new FancyLockScreenView(this, root));
		if (LockScreenApplication.getInstance().getUserInfo().getShowStabusbar()) {
			lockView.setShowStatusBarFlags();
		} else {
			lockView.setFullScreenFlags();
		}
		lockView.addView();
	}

	@Override
	public void unlocked() {
		// The lock window is removed before unlock runs; finish() happens only when unlock runs
		// the Runnable it is given.
		LockView.getLockView(getApplicationContext()).removeView();
		LockScreenActivity.unlock(this, new Runnable() {
			public void run() {
				finish();
			}
		});
	}
}
