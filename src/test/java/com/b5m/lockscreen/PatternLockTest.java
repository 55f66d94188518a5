/*
 * Covers the pattern lock reached from the settings tab, tab 3. A pattern is set in
 * LockPattenSetupActivity by drawing it twice, and ChangePatternActivity checks the current
 * pattern before offering to change it or turn it off. Each step is checked in the lock_key
 * preference, the UserInfo pattern and the server user's openpwdlock and combinationlock fields.
 * The server fields are polled with idleUntil, since the upload does not finish at once. Results
 * are passed back to MainActivity with receiveResult, so the settings line can be seen to update.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logInNewUser;
import static com.b5m.lockscreen.AppTests.post;
import static com.b5m.lockscreen.AppTests.serverUser;
import static com.b5m.lockscreen.MainActivityTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.lockscreen.pattenlockscreen.ChangePatternActivity;
import com.b5m.lockscreen.pattenlockscreen.LockPattenSetupActivity;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.Encrypter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The pattern lock, reached from the settings page: set (drawn twice), changed, turned off; the server follows each step. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void setAPatternDrawnTwice() throws Exception {
		String[] user = logInNewUser();
		MainActivity main = openMain(3);
		assertEquals("图案锁 未启用", settingsLine(main));
		main.findViewById(R.id.reset_password_text).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The request code tells MainActivity, when the result comes back, that it belongs to the
		// pattern setup.
		assertEquals(MainActivity.requestResetPattern, started.requestCode);
		Activity setup = Robolectric.buildActivity(LockPattenSetupActivity.class, started.intent).setup().get();

		// The first draw records 0-1-2-5 and asks for it again; a mismatched second draw starts
		// over, so two more matching draws are needed.
		draw(setup, 0, 1, 2, 5);
		assertEquals("请再次绘制图案以确认", title(setup));
		draw(setup, 0, 1, 2, 4);
		assertEquals("两次绘制的图案不一致，请重新绘制", title(setup));
		draw(setup, 0, 1, 2, 5);
		draw(setup, 0, 1, 2, 5);
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		// The cells 0, 1, 2, 5 are stored as the digit string 0125.
		assertEquals("0125", B5MPreferenceHelper.readStringValue(setup, "lock_key"));
		assertEquals("0125", ((LockScreenApplication) setup.getApplication()).getUserInfo().getPatternWords());
		idleUntil(() -> serverUser(user).getBoolean("openpwdlock"));
		// The server holds Encrypter.encrypt of the cell string, not the plain digits.
		assertEquals(Encrypter.encrypt("0125"), serverUser(user).getString("combinationlock"));

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("图案锁 已开启", settingsLine(main));
	}

	@Test
	public void changeAsksForTheCurrentPatternThenChangesOrTurnsItOff() throws Exception {
		String[] user = logInNewUser();
		UserInfo userInfo = ((LockScreenApplication) RuntimeEnvironment.getApplication()).getUserInfo();
		userInfo.setPatternWords("3678", false);
		// set on this device before, so the server has it too
		post("method=openpwdlocksetting&openpwdlock=1&combinationlock=" + Encrypter.encrypt("3678")
				+ "&userid=" + userInfo.getUserId() + "&token=" + userInfo.getToken());
		// The server now has the pattern turned on, as it would after an earlier setup.
		assertTrue(serverUser(user).getBoolean("openpwdlock"));
		MainActivity main = openMain(3);
		assertEquals("图案锁 已开启", settingsLine(main));
		main.findViewById(R.id.reset_password_text).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ChangePatternActivity.class.getName(), started.getComponent().getClassName());

		Activity change = Robolectric.buildActivity(ChangePatternActivity.class, started).setup().get();
		// The close and change buttons stay hidden until the current pattern has been drawn
		// correctly.
		assertEquals(View.GONE, change.findViewById(R.id.close_pattern).getVisibility());
		draw(change, 0, 1, 2, 5);
		assertEquals("图案错误，请重新绘制", title(change));
		assertEquals(View.GONE, change.findViewById(R.id.change_pattern).getVisibility());
		draw(change, 3, 6, 7, 8);
		change.findViewById(R.id.change_pattern).performClick();
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(LockPattenSetupActivity.class.getName(), next.getComponent().getClassName());
		// With FORWARD_RESULT, the setup screen's result goes to MainActivity, which started this
		// screen for a result, even though ChangePatternActivity finishes.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		assertTrue(change.isFinishing());

		// A second change screen from the same intent, this time taking the turn-off path.
		Activity close = Robolectric.buildActivity(ChangePatternActivity.class, started).setup().get();
		draw(close, 3, 6, 7, 8);
		close.findViewById(R.id.close_pattern).performClick();
		assertTrue(close.isFinishing());
		// Turning the lock off leaves lock_key as an empty string.
		assertEquals("", B5MPreferenceHelper.readStringValue(close, "lock_key"));
		idleUntil(() -> !serverUser(user).getBoolean("openpwdlock"));
		// Passes on whatever result code the closed screen set.
		shadowOf(main).receiveResult(started, shadowOf(close).getResultCode(), null);
		assertEquals("图案锁 未启用", settingsLine(main));
	}

	private static String settingsLine(MainActivity main) {
		return ((TextView) main.findViewById(R.id.reset_password_text)).getText().toString();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.pattern_title)).getText().toString();
	}

	/** Drags a finger over the given cells (0..8, row by row) of the activity's pattern grid. */
	static void draw(Activity activity, int... cells) {
		View grid = activity.findViewById(R.id.lock_pattern);
		long t = SystemClock.uptimeMillis();
		// Loops one step past the last cell and repeats the last cell's position as UP, so every
		// cell gets a DOWN or MOVE before the lift. For 0, 1, 2, 5 this sends DOWN at 0, MOVE at
		// 1, 2 and 5, then UP at 5, 20 ms apart.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			// Cell 5 on a 300 px grid gives x = 100 * (2 + 0.5) = 250 and y = 100 * (1 + 0.5) =
			// 150.
			float x = grid.getWidth() / 3f * (cell % 3 + 0.5f), y = grid.getHeight() / 3f * (cell / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
		}
	}
}
