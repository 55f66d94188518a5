/*
 * Tests the settings tab, opened with openMain(3), against the test server. The lock-screen and
 * push switches change UserInfo and their icons at once, then update the server, which serverUser
 * reads back. The upgrade check compares the installed versionName with the server's 1.0.1 release
 * and either toasts or starts the upgrade prompt. Each row starts its own screen, and the phone
 * row opens the dialer. Icons are compared by the drawable resource they were created from.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logInNewUser;
import static com.b5m.lockscreen.AppTests.serverUser;
import static com.b5m.lockscreen.AppTests.waitForStarted;
import static com.b5m.lockscreen.MainActivityTest.openMain;
import static com.b5m.lockscreen.PictureStoreTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.b5m.lockscreen.activities.AboutActivity;
import com.b5m.lockscreen.activities.FeedBackActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.MainPromptActivity;
import com.b5m.lockscreen.activities.MoreSettingActivity;
import com.b5m.lockscreen.activities.NicknameChangeActivity;
import com.b5m.lockscreen.activities.PasswdChangeActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page: its switches reach the server, the upgrade check, and the rows that open screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLayoutTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	private static UserInfo userInfo() {
		return ((LockScreenApplication) RuntimeEnvironment.getApplication()).getUserInfo();
	}

	private static int imageOf(MainActivity main, int id) {
		// Reads the resource id the ImageView's drawable came from; in these tests btngreen2 is
		// the off icon and btngreen the on icon.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lockScreenSwitchTurnsOffAndOnThroughTheServer() throws Exception {
		final String[] user = logInNewUser();
		MainActivity main = openMain(3);
		main.findViewById(R.id.in_layout).performClick();
		// The local state and the icon change at once, before the server replies.
		assertFalse(userInfo().getEnableLockScreen());
		assertEquals(R.drawable.btngreen2, imageOf(main, R.id.lockscreen_on_off_iamge_view));
		idleUntil(() -> !serverUser(user).getBoolean("openlock"));
		// success tells nothing
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(toasted(main.getString(R.string.openLockFailed)));
		// a fresh main screen shows the stored state
		assertEquals(R.drawable.btngreen2, imageOf(openMain(3), R.id.lockscreen_on_off_iamge_view));

		main.findViewById(R.id.in_layout).performClick();
		assertEquals(R.drawable.btngreen, imageOf(main, R.id.lockscreen_on_off_iamge_view));
		idleUntil(() -> serverUser(user).getBoolean("openlock"));
	}

	@Test
	public void lockScreenSwitchTappedTwiceBeforeTheFirstReply() throws Exception {
		final String[] user = logInNewUser();
		MainActivity main = openMain(3);
		main.findViewById(R.id.in_layout).performClick();
		// the server has taken the first tap and its reply waits on the main looper
		for (int i = 0; i < 200 && serverUser(user).getBoolean("openlock"); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		// The second tap comes before the first reply is handled; idling then handles both
		// replies.
		main.findViewById(R.id.in_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		idleUntil(() -> serverUser(user).getBoolean("openlock") && !ShadowDialog.getLatestDialog().isShowing());
		// both succeeded: neither reply tells of a failure
		assertFalse(toasted(main.getString(R.string.openLockFailed)));
		// The final icon matches the second tap, which turned the lock screen back on.
		assertEquals(R.drawable.btngreen, imageOf(main, R.id.lockscreen_on_off_iamge_view));
	}

	@Test
	public void pushSwitchTurnsOffThroughTheServer() throws Exception {
		final String[] user = logInNewUser();
		MainActivity main = openMain(3);
		main.findViewById(R.id.push_layout).performClick();
		assertFalse(userInfo().isPushOn());
		assertEquals(R.drawable.btngreen2, imageOf(main, R.id.push_on_off_imageView));
		final String done = main.getString(R.string.push_switch_success);
		idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(serverUser(user).getBoolean("ismsgpush"));
	}

	@Test
	public void upgradeCheckSaysLatestOrOffersTheUpgrade() throws Exception {
		logInNewUser();
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.b5m.lockscreen", 0);
		String installed = info.versionName;
		// the server's current release is installed: a toast
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.b5m.lockscreen").versionName = "1.0.1";
		final MainActivity latest = openMain(3);
		latest.findViewById(R.id.upgrade_layout).performClick();
		idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// an older one: the upgrade prompt with the download address
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.b5m.lockscreen").versionName = installed;
		// With the real versionName restored, the check must offer the upgrade.
		final MainActivity older = openMain(3);
		older.findViewById(R.id.upgrade_layout).performClick();
		Intent prompt = waitForStarted(older);
		assertEquals(MainPromptActivity.class.getName(), prompt.getComponent().getClassName());
		// Prompt layout type 4, with an upgrade address that ends in the 1.0.1 package.
		assertEquals(4, prompt.getIntExtra("layoutResourceType", 0));
		assertTrue(prompt.getStringExtra("upgradeUrl").endsWith("lockscreen-1.0.1.apk"));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		logInNewUser();
		MainActivity main = openMain(3);
		int[] rows = { R.id.about_text, R.id.feedback_text, R.id.password_change_text, R.id.nickname_change_text,
				R.id.more_setting_text, R.id.prompt_text };
		Class<?>[] screens = { AboutActivity.class, FeedBackActivity.class, PasswdChangeActivity.class,
				NicknameChangeActivity.class, MoreSettingActivity.class, MainPromptActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each check sees only the
			// screen its own row started.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.phone_layout).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
