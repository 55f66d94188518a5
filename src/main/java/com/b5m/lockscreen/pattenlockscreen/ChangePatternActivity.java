/*
 * Compares the drawn pattern with UserInfo.getPatternWords. A match hides the grid and shows the
 * change and close buttons; a miss keeps the grid up for another try. Change notifies the server
 * and passes on to setup; close clears the stored pattern, turns the server's lock off and returns
 * RESULT_OK.
 */
package com.b5m.lockscreen.pattenlockscreen;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.api.ChangePwdLockHttpRequest;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

/**
 * Asks for the current pattern; once it is drawn right, the pattern can be set anew
 * (LockPattenSetupActivity, which hands its result on to whoever started this screen) or turned off.
 */
public class ChangePatternActivity extends B5MBaseFragmentActivity implements
		LockPatternView.OnPatternListener {

	private UserInfo userInfo;
	private TextView titleView;
	private LockPatternView patternView;
	private View changeButton;
	private View closeButton;

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_change_pattern;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		userInfo = ((LockScreenApplication) getApplicationContext()).getUserInfo();
		titleView = (TextView) findViewById(R.id.pattern_title);
		patternView = (LockPatternView) findViewById(R.id.lock_pattern);
		changeButton = findViewById(R.id.change_pattern);
		closeButton = findViewById(R.id.close_pattern);
		patternView.setOnPatternListener(this);
		changeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		titleView.setText(R.string.pattern_draw_current);
	}

	@Override
	public void onPatternDetected(String pattern) {
		// The grid is cleared first, so each try starts empty whether it was right or wrong.
		patternView.clearPattern();
		// This is an exact string match, such as "0125" against "0125". A stored empty pattern
		// never matches, since the grid reports only patterns of at least one cell.
		boolean right = pattern.equals(userInfo.getPatternWords());
		titleView.setText(right ? R.string.pattern_verified : R.string.pattern_wrong);
		changeButton.setVisibility(right ? View.VISIBLE : View.GONE);
		closeButton.setVisibility(right ? View.VISIBLE : View.GONE);
		patternView.setVisibility(right ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.change_pattern:
			// The server is told first (changepwdlock); the new pattern is sent once it is drawn.
			ChangePwdLockHttpRequest changeRequest = new ChangePwdLockHttpRequest(this, new B5MHttpHandler(this));
			changeRequest.setShowTips(false);
			changeRequest.start();
			Intent intent = new Intent(this, LockPattenSetupActivity.class);
			// With FORWARD_RESULT, the setup screen's setResult reaches this screen's caller,
			// which is why this screen finishes right away.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			finish();
			break;
		case R.id.close_pattern:
			// The stored pattern becomes empty.
			userInfo.setPatternWords("", false);
			// 0 with an empty pattern turns the pattern lock off on the server.
			LockPattenSetupActivity.sendPatternLock(this, 0, "");
			Toast.makeText(this, R.string.pattern_closed, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
