/*
 * Tests CountTimeDownService, which counts down the time left on the picture in use as lock
 * wallpaper. Setup keeps and applies picture p1003 on the server and starts the count at 25
 * seconds through UpdateCurrentUsingLockWallpaper. The tests then run the service by hand with the
 * intent that call queued, and advance the main looper one second at a time. They check the saved
 * time left, the reminder and coin notifications, and whether the service starts again after being
 * destroyed.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.post;
import static com.b5m.lockscreen.AppTests.runClockUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.services.CountTimeDownService;
import com.b5m.utility.B5MPreferenceHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/** The countdown of the picture in use: saved time, the reminder, and the coins at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountDownTest.ShadowForegroundService.class)
public class CountDownTest {

	/**
	 * On a device startForeground(0, ..) asks for no foreground state and does nothing (id 0 is
	 * the "not foreground" id); Robolectric's own shadow instead reads the null notification.
	 */
	@Implements(Service.class)
	public static class ShadowForegroundService extends ShadowService {
		/**
		 * Does nothing, so the service's startForeground call with id 0 and a null notification
		 * passes here as it does on a device.
		 */
		@Implementation
		protected void startForeground(int id, Notification notification) {
		}
	}

	/**
	 * Appended to the phone number and incremented on every setup, so each test logs in a
	 * different account.
	 */
	private static int users;
	private LockScreenApplication app;
	private String[] user;
	/**
	 * The id usepic returns for p1003, used to pick this picture's entry from the server's list.
	 */
	private String picusedid;

	/** A user whose picture p1003 (10 coins) is applied as lock wallpaper, with time left. */
	@Before
	public void applyAPicture() throws Exception {
		AppTests.logIn("1890909083" + users++, "pw", "美图");
		app = LockScreenApplication.getInstance();
		user = new String[] { app.getUserInfo().getUserId(), app.getUserInfo().getToken() };
		B5MPreferenceHelper.saveBooleanValue(app, "enable_lockscreen", true);
		Matcher m = Pattern.compile("\"picusedid\":\"(\\w+)\"")
				.matcher(post("method=usepic&userid=" + user[0] + "&token=" + user[1] + "&picinfoid=p1003"));
		assertTrue(m.find());
		picusedid = m.group(1);
		// usagepic records the start of use on the server, so its list has a start time and a
		// countdown for this picture.
		post("method=usagepic&userid=" + user[0] + "&token=" + user[1] + "&picuse=" + picusedid);
		// Queues the CountTimeDownService start that the tests take below; 00:00:25 is the time
		// left it carries.
		app.UpdateCurrentUsingLockWallpaper(true, false, "p1003", picusedid, "00:00:25", false);
	}

	@After
	public void cleanUp() {
		DbUtil.close();
	}

	@Test
	public void countsDownThenCreditsTheCoins() throws Exception {
		// The start queued in setup, with "00:00:25" as its time extra.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("00:00:25", started.getStringExtra("time"));
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1.
		ServiceController<CountTimeDownService> controller = Robolectric.buildService(CountTimeDownService.class, started)
				.create().startCommand(0, 1);
		// The coin count before the end, so the credit of 10 coins can be checked exactly.
		int coins = app.getUserInfo().getCoinCount();

		// ten ticks: the time left is saved here and on the server
		tick(10);
		// 25 - 10 = 15 seconds left; the pattern also accepts 14 and 16 in case a tick falls on
		// either side of a second.
		assertTrue(B5MPreferenceHelper.readStringValue(app, "countdowntime").matches("00:00:1[4-6]"));
		// The server gets the time later than the preference, so the test waits for it and accepts
		// 15 or 16.
		runClockUntil(() -> timeLeft().matches("00:00:1[5-6]"));
		// under an hour left: one reminder, however many ticks follow
		tick(5);
		assertEquals(1, titled("美图计时提醒").size());
		assertTrue(titled("美图计时提醒").get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("还差00小时00分钟"));

		// the end: the default time is reported, the server credits the picture's coins
		tick(12);
		// The coins are credited by a server call, so the test waits for the notification and does
		// not assert at once.
		runClockUntil(() -> !titled("金币到账").isEmpty());
		assertEquals("恭喜您，锁屏美图计时完成，获得10金币", titled("金币到账").get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(coins + 10, app.getUserInfo().getCoinCount());
		assertEquals("00:00:00", timeLeft());
		assertEquals("00:00:00", B5MPreferenceHelper.readStringValue(app, "countdowntime"));
		// The current picture id is cleared to empty once its countdown is over.
		assertEquals("", B5MPreferenceHelper.readStringValue(app, "currentpicusedid"));
		assertFalse(app.isUsingWallpaper());
		// The service stopped itself at the end; nothing outside stopped it.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		// Still one reminder, so none was added during the last ticks.
		assertEquals(1, titled("美图计时提醒").size());
	}

	@Test
	public void restartsWhenDestroyedOnlyWhileAWallpaperIsInUse() {
		ServiceController<CountTimeDownService> controller = Robolectric
				.buildService(CountTimeDownService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		tick(2);
		// Destroyed while a wallpaper is in use, the service queues its own restart.
		controller.destroy();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(CountTimeDownService.class.getName(), again.getComponent().getClassName());

		// Ends wallpaper use; that call starts no service, as checked next.
		app.UpdateCurrentUsingLockWallpaper(false, false, null, null, null, false);
		assertNull(shadowOf(app).getNextStartedService());
		// A service built and destroyed now, with no wallpaper in use, queues no restart.
		Robolectric.buildService(CountTimeDownService.class).create().startCommand(0, 2).destroy();
		assertNull(shadowOf(app).getNextStartedService());
		// the destroyed service counts no more
		String left = B5MPreferenceHelper.readStringValue(app, "countdowntime");
		// 30 seconds later the saved time left has not changed, so no task of a destroyed service
		// is still ticking.
		tick(30);
		assertEquals(left, B5MPreferenceHelper.readStringValue(app, "countdowntime"));
	}

	private static void tick(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// One idleFor per second runs every task due within that second, so a task that posts
			// itself again each second runs once per call.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private String timeLeft() throws Exception {
		// Same pattern as the album test's: the time left that the server holds for this test's
		// picusedid.
		Matcher m = Pattern.compile("\"picusedid\":\"" + picusedid + "\",\"starttime\":\\d+,\"countdowntime\":\"([\\d:]+)\"")
				.matcher(post("method=picuselist&userid=" + user[0] + "&token=" + user[1]));
		assertTrue(m.find());
		return m.group(1);
	}

	private List<Notification> titled(String title) {
		List<Notification> found = new ArrayList<Notification>();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			// Matched by title alone, so the reminder count includes every reminder posted with
			// that title.
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				found.add(n);
			}
		}
		return found;
	}
}
