/*
 * firstPattern is the only state. While it is null, a drawing becomes the first one; otherwise the
 * drawing is compared with it. A match stores the pattern, sends it and finishes with RESULT_OK,
 * and a mismatch starts over. sendPatternLock is also used by ChangePatternActivity to turn the
 * lock off.
 */
package com.b5m.lockscreen.pattenlockscreen;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.api.LockscreenResponseHelper;
import com.b5m.lockscreen.api.OpenPwdLockSetHttpRequest;
import com.b5m.lockscreen.handler.B5MHttpHandler;

/**
 * Sets the unlock pattern: drawn once, then again to confirm, and stored with
 * UserInfo.setPatternWords (preference "lock_key") and sent to the server.
 */
public class LockPattenSetupActivity extends B5MBaseFragmentActivity implements
		LockPatternView.OnPatternListener {

	private TextView titleView;
	private LockPatternView patternView;
	/** The first drawing, waiting for its confirmation; null while none is drawn. */
	private String firstPattern;

	@Override
	public int doGetContentViewId() {
		return R.layout.patten_activity_lock_setup;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		titleView = (TextView) findViewById(R.id.pattern_title);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		patternView.setOnPatternListener(this);
		titleView.setText(R.string.pattern_draw_new);
	}

	@Override
	public void onPatternDetected(String pattern) {
		// The grid is cleared after every drawing so the next one starts empty.
		patternView.clearPattern();
		if (firstPattern == null) {
			// For example, "0125" and then "0125" saves the pattern, while "0125" and then "012"
			// is a mismatch and goes back to a first drawing.
			firstPattern = pattern;
			titleView.setText(R.string.pattern_confirm);
		} else if (firstPattern.equals(pattern)) {
			((LockScreenApplication) getApplicationContext()).getUserInfo().setPatternWords(pattern, false);
			sendPatternLock(this, 1, pattern);
			Toast.makeText(this, R.string.pattern_saved, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			// Resetting to null makes the next drawing a new first one instead of another
			// comparison with the old pattern.
			firstPattern = null;
			titleView.setText(R.string.pattern_mismatch);
		}
	}

	/**
	 * Tells the server whether the pattern lock is on, and its pattern (openpwdlocksetting). The
	 * screen closes at once, so no progress dialog is shown.
	 */
	static void sendPatternLock(final Activity activity, int openPwdLock, String pattern) {
		// The handler is set after construction because it reads request.response, so it needs the
		// final request variable.
		final OpenPwdLockSetHttpRequest request = new OpenPwdLockSetHttpRequest(activity, null);
		request.setHandler(new B5MHttpHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				// super shows the failure toasts; a code-0 reply whose result is nonzero is shown
				// by LockscreenResponseHelper.
				super.handleMessage(msg);
				if (msg.what == 0 && request.response.getResult() != 0) {
					new LockscreenResponseHelper(activity).ShowResponseResult(request.response.getResult());
				}
			}
		});
		// Callers pass 1 with the new pattern to turn the lock on, and 0 with "" to turn it off.
		request.SetOpenPwdLock(openPwdLock);
		request.SetCombinationLock(pattern);
		request.setShowTips(false);
		request.start();
	}
}
