/*
 * Drives MoreSettingActivity against StubServer. Each switch click must flip its icon at once and
 * change the matching flag in this user's record on the server. A resume of MainActivity must show
 * the push flag again, and the weather row must start SetWeatherCityActivity. The other tests
 * check that B5MPreferenceHelper.clear removes a single key, and that a request to an address with
 * no server ends with exactly one handler message.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static com.b5m.lockscreen.AppTests.logInNewUser;
import static com.b5m.lockscreen.AppTests.serverUser;
import static com.b5m.lockscreen.PictureStoreTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.widget.ImageView;

import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.MoreSettingActivity;
import com.b5m.lockscreen.activities.SetWeatherCityActivity;
import com.b5m.lockscreen.api.ForbidSysLockSetHttpRequest;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.stub.StubServer;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** More settings: system lock, push and status bar switches reach the server; the weather row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {

	@After
	public void closeDb() {
		// JUnit runs this after every test, whether it passed or failed, so no test ends with the
		// database left open.
		DbUtil.close();
	}

	@Test
	public void switchesSendTheirNewValues() throws Exception {
		// user is handed to serverUser to read this user's record as the server holds it at that
		// moment, not as the app has cached it.
		final String[] user = logInNewUser();
		// Kept as a controller, not just the activity, so the test can pause and resume it after
		// the push switch changes.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();

		// the system lock switch sends what it now shows, off and then on again; success tells nothing
		more.findViewById(R.id.rl_lockscreen_disable).performClick();
		// StubServer's User starts with forbiddenSysLock true, so the first click turns it off.
		// The icon is checked straight after the click with no idling, so it has to change before
		// any reply arrives.
		assertEquals(R.drawable.button_off, imageOf(more, R.id.iv_lockscreen_disable));
		idleUntil(() -> !serverUser(user).getBoolean("forbiddensyslock"));
		// The toast check below only means something once the request's dialog has closed.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(toasted(more.getString(R.string.no_network)));
		more.findViewById(R.id.rl_lockscreen_disable).performClick();
		assertEquals(R.drawable.button_on, imageOf(more, R.id.iv_lockscreen_disable));
		// A second click must send true again: the switch sends the state it now shows, not a
		// fixed value.
		idleUntil(() -> serverUser(user).getBoolean("forbiddensyslock"));

		more.findViewById(R.id.rl_ispushon).performClick();
		assertEquals(R.drawable.button_off, imageOf(more, R.id.iv_ispushon));
		// msgPush also starts true on the server, so one click sends false.
		idleUntil(() -> !serverUser(user).getBoolean("ismsgpush"));
		// the main screen's settings page shows it when it comes back
		main.pause().resume();
		// btngreen2 is the image MainActivity's push switch is expected to show for off after the
		// resume.
		assertEquals(R.drawable.btngreen2, imageOf(main.get(), R.id.push_on_off_imageView));

		more.findViewById(R.id.rl_showstatebar).performClick();
		assertEquals(R.drawable.button_off, imageOf(more, R.id.iv_showstatebar));
		idleUntil(() -> !serverUser(user).getBoolean("statusbar"));
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(toasted(more.getString(R.string.no_network)));
		// statusbarsetting on the server writes only statusBar, so ismsgpush must still be false
		// from the push click above; true here would mean one request reset another flag.
		assertFalse(serverUser(user).getBoolean("ismsgpush"));

		more.findViewById(R.id.weathercity).performClick();
		// Robolectric records started intents instead of launching them, so this reads the intent
		// the weathercity click fired.
		assertEquals(SetWeatherCityActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedSwitchReadBackAndClearedAlone() {
		Context app = RuntimeEnvironment.getApplication();
		B5MPreferenceHelper.saveBooleanValue(app, "ispushon", true);
		B5MPreferenceHelper.saveBooleanValue(app, "showStatusBar", true);
		// Both keys were saved true, so this read returns true whatever its default is.
		assertTrue(B5MPreferenceHelper.readBooleanValue(app, "ispushon", false));

		B5MPreferenceHelper.clear(app, "ispushon");
		assertFalse(B5MPreferenceHelper.readBooleanValue(app, "ispushon", false));
		// showStatusBar survives the clear of ispushon; this read uses the overload that takes no
		// default.
		assertTrue(B5MPreferenceHelper.readBooleanValue(app, "showStatusBar"));
	}

	@Test
	public void aServerOutOfReachIsAFailureNotASuccess() throws Exception {
		// start() sets b5m.server the first time it starts the server, so the value saved below is
		// not null. System.setProperty throws NullPointerException for a null value, which would
		// break the restore in finally.
		StubServer.start();
		String server = System.getProperty("b5m.server");
		// Port 1 on loopback, where the test expects nothing to listen, so the connection fails
		// instead of reaching StubServer.
		System.setProperty("b5m.server", "http://127.0.0.1:1");
		try {
			MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
			final List<Integer> codes = new ArrayList<Integer>();
			// This handler only records each msg.what it receives, so the test sees every message
			// the request posts, in order.
			new ForbidSysLockSetHttpRequest(more, new B5MHttpHandler(more) {
				@Override
				public void handleMessage(Message msg) {
					codes.add(msg.what);
				}
			}).start();
			idleUntil(() -> !codes.isEmpty());
			// Exactly one message with what 1 must arrive. A second message, such as a later
			// success, or any other code would make the list differ.
			assertEquals(List.of(1), codes);
		} finally {
			// start() sets the property only when it first creates the server, so later tests in
			// this JVM depend on this restore to reach StubServer again.
			System.setProperty("b5m.server", server);
		}
	}

	private static int imageOf(Activity activity, int id) {
		// Robolectric's shadow drawable keeps the resource id it was inflated from, so comparing
		// ids tells which image the ImageView shows.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
