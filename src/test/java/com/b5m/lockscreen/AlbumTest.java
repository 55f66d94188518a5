/*
 * Tests the album page of MainActivity against StubServer: the empty view, pictures kept through
 * the server's usepic method showing up as grid cells, a tap copying a picture's file to the
 * wallpaper path and starting CountTimeDownService, the change dialog while a countdown runs, and
 * deletion by long press. Each setup logs in a new user and turns the lock screen on. The tests
 * write picture files under sdcard and check each step three ways: the views, the preferences, and
 * the server's picuselist reply. cleanUp deletes the files and closes the database, so every test
 * starts with an empty album and no wallpaper.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.post;
import static com.b5m.lockscreen.AppTests.runClockUntil;
import static com.b5m.lockscreen.PictureStoreTest.text;
import static com.b5m.lockscreen.PictureStoreTest.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.ScrambleBeautyPicturesActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.services.CountTimeDownService;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.B5MPreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** My album: the kept pictures or the empty view, applying one as lock wallpaper, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	// where the first commit's code keeps downloaded pictures and the applied lock wallpaper
	private static final File SUNSET = new File("sdcard/HappyLock/Album/p1001");
	private static final File SNOW = new File("sdcard/HappyLock/Album/p1002");
	/**
	 * Compared byte for byte with the applied picture; aFailedCopyLeavesThePictureUnused creates a
	 * directory at this path so that no file can be written there.
	 */
	private static final File WALLPAPER = new File("sdcard/HappyLock/Current/lockwallpaper");

	/**
	 * Appended to the phone number and incremented on every setup, so each test registers and logs
	 * in a different account on the server.
	 */
	private static int users;
	private LockScreenApplication app;
	/**
	 * {userid, token} from the app's own login, used to build the forms that keep and list post to
	 * the server.
	 */
	private String[] user;

	@Before
	public void logInWithLockScreenOn() throws Exception {
		// Set before login and before any activity is built, so external storage already reads as
		// mounted when the app first checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTests.logIn("1890909082" + users++, "pw", "美图");
		app = LockScreenApplication.getInstance();
		user = new String[] { app.getUserInfo().getUserId(), app.getUserInfo().getToken() };
		B5MPreferenceHelper.saveBooleanValue(app, "enable_lockscreen", true);
	}

	@After
	public void cleanUp() {
		// File.delete returns false for a missing file, and that result is ignored here; SUNSET is
		// already gone after the deletion test, for example.
		SUNSET.delete();
		SNOW.delete();
		WALLPAPER.delete();
		// Closes the app's database so the next test's login and activity open it fresh.
		DbUtil.close();
	}

	@Test
	public void keepApplyChangeAndDeletePictures() throws Exception {
		// setup() runs the activity through create, start and resume, so the album begins loading
		// here.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View empty = main.findViewById(R.id.included_layout_album_empty);
		// getRefreshableView gives the inner GridView; its parent is the container that is hidden
		// while the empty view shows, as the next assertion checks.
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.album_gridView)).getRefreshableView();
		// The album loads asynchronously, so the clock is advanced until the empty view appears
		// and not just once.
		runClockUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ((View) grid.getParent()).getVisibility());

		// "抢美图" opens the store; two pictures kept there show up when it closes
		main.findViewById(R.id.scramble_beauty_pictures_button_add).performClick();
		// Takes the store's start intent off the queue, so receiveResult below can answer that
		// exact request.
		IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ScrambleBeautyPicturesActivity.class.getName(), store.intent.getComponent().getClassName());
		// Both pictures are kept while the store is open, the way the store itself would keep
		// them, so they exist only when its result comes back.
		String sunset = keep("p1001", SUNSET, "sunset");
		String snow = keep("p1002", SNOW, "snow");
		// Even a canceled result makes the album reload, and that reload brings in the two new
		// cells.
		shadowOf(main).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		runClockUntil(() -> grid.getChildCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());
		// The stored album count follows the number of cells after the reload.
		assertEquals(2, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));

		// nothing in use yet: a tap applies the picture at once (usagepic), as the lock wallpaper
		grid.getChildAt(0).performClick();
		// Waits for both the copied file and the in-use badge on the tapped cell, since the copy
		// and the view update need not finish together.
		runClockUntil(() -> WALLPAPER.exists() && grid.getChildAt(0).findViewById(R.id.status).getVisibility() == View.VISIBLE);
		assertArrayEquals(Files.readAllBytes(SUNSET.toPath()), Files.readAllBytes(WALLPAPER.toPath()));
		assertEquals(sunset, B5MPreferenceHelper.readStringValue(app, "currentpicusedid"));
		assertTrue(app.isUsingWallpaper());
		// Takes the first queued service start; a freshly applied picture gets the full "24:00:00"
		// as its time extra.
		Intent countdown = shadowOf(app).getNextStartedService();
		assertEquals(CountTimeDownService.class.getName(), countdown.getComponent().getClassName());
		assertEquals("24:00:00", countdown.getStringExtra("time"));
		// The server's list now has a start time right after sunset's picusedid, which shows that
		// applying reported the picture in use.
		assertTrue(post(list()).contains("\"picusedid\":\"" + sunset + "\",\"starttime\""));

		// another one while the first counts down: the change dialog first
		B5MPreferenceHelper.saveStringValue(app, "countdowntime", "23:15:00");
		grid.getChildAt(1).performClick();
		Dialog change = ShadowDialog.getLatestDialog();
		assertEquals("还差23小时15分钟,就能赚到30金币了。 您确定要换吗？", text(change, R.id.dialog_des));
		assertEquals("2099-12-31", text(change, R.id.jianjie1));
		change.findViewById(R.id.btn_positive).performClick();
		// Applying happens after the dialog is confirmed, so the test waits for the current id to
		// switch to snow.
		runClockUntil(() -> snow.equals(B5MPreferenceHelper.readStringValue(app, "currentpicusedid")));
		assertArrayEquals(Files.readAllBytes(SNOW.toPath()), Files.readAllBytes(WALLPAPER.toPath()));
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.status).getVisibility());
		// Only one cell carries the in-use badge at a time: it moves from cell 0 (sunset) to cell
		// 1 (snow).
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.status).getVisibility());
		// the server kept the time left on the first one
		assertEquals("23:15:00", timeLeft(post(list()), sunset));

		// the picture in use cannot be deleted; a long press on the other one deletes it
		grid.getChildAt(1).performLongClick();
		// Long-pressing the cell in use only shows a toast; no delete dialog opens for it.
		assertTrue(toasted(main.getString(R.string.user_using_picture)));
		grid.getChildAt(0).performLongClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.user_delete_hint), text(delete, R.id.dialog_des));
		assertEquals("取消", text(delete, R.id.btn_negative));
		delete.findViewById(R.id.btn_positive).performClick();
		// The deletion reaches the grid asynchronously; the grid is back to one cell once it has
		// done so.
		runClockUntil(() -> grid.getChildCount() == 1);
		assertFalse(SUNSET.exists());
		assertEquals(1, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));
		// The server's list no longer has sunset's picusedid, so the deletion was sent to the
		// server as well.
		assertFalse(post(list()).contains(sunset));
		// The generic error toast was never shown at any point of the flow.
		assertFalse(toasted(main.getString(R.string.ra_err_undefine)));
	}

	@Test
	public void applyingWithNoStoredCountdownReportsTheDefaultTime() throws Exception {
		// the app still records a picture as current, but no countdown is stored for it
		String sunset = keep("p1001", SUNSET, "sunset");
		String snow = keep("p1002", SNOW, "snow");
		// Records sunset as current but stores no countdowntime for it, the state this test is
		// about.
		B5MPreferenceHelper.saveStringValue(app, "currentpicusedid", sunset);
		// The activity is built after the preference is written, so the album already sees sunset
		// as current on its first load.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.album_gridView)).getRefreshableView();
		runClockUntil(() -> grid.getChildCount() == 2);
		// No change dialog is answered here: with no stored countdown, the tap on snow goes
		// straight on to applying it.
		grid.getChildAt(1).performClick();
		runClockUntil(() -> snow.equals(B5MPreferenceHelper.readStringValue(app, "currentpicusedid")));
		// usagepic told the server the time of the recorded picture is over (lockscreentime)
		assertEquals("00:00:00", timeLeft(post(list()), sunset));

		// once its countdown has ended, the album reopened counts nothing down
		post("method=savecountdowntime&userid=" + user[0] + "&token=" + user[1] + "&picusing=" + snow + "&countdowntime=00:00:00");
		// Drains every service start queued so far, so the assertion below sees only the starts
		// made by the new activity.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// A second MainActivity reads the state again from the server and the preferences.
		Robolectric.buildActivity(MainActivity.class).setup();
		runClockUntil(() -> !app.isUsingWallpaper());
		// Once the time is over, reopening the album starts no CountTimeDownService.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFailedCopyLeavesThePictureUnused() throws Exception {
		keep("p1001", SUNSET, "sunset");
		// A directory at the wallpaper path makes the picture's copy fail.
		WALLPAPER.mkdirs(); // the lock wallpaper cannot be written
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.album_gridView)).getRefreshableView();
		runClockUntil(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).performClick();
		// Waits until the server has handled the tap's request, which its list shows as usestatus
		// 2.
		runClockUntil(() -> post(list()).contains("\"usestatus\":2"));
		// Gives the background copy time to fail, then runs its callbacks on the main looper
		// before the checks.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isUsingWallpaper());
		// After the failed copy the cell shows no in-use badge, and the app does not count as
		// using a wallpaper.
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.status).getVisibility());
	}

	/** Keeps a picture on the server as the store does, with its downloaded file; its picusedid. */
	private String keep(String picinfoid, File file, String content) throws Exception {
		// Creates the album directory first; Files.write fails when the parent directory is
		// missing.
		file.getParentFile().mkdirs();
		// The content only has to differ between pictures so that the wallpaper's bytes show which
		// one was copied.
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		String reply = post("method=usepic&userid=" + user[0] + "&token=" + user[1] + "&picinfoid=" + picinfoid);
		// Captures the word characters after "picusedid" in the usepic reply, the id that the
		// later forms and assertions use.
		Matcher m = Pattern.compile("\"picusedid\":\"(\\w+)\"").matcher(reply);
		// The server's reply is the failure message, so a rejected usepic shows what the server
		// answered.
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private String list() {
		return "method=picuselist&userid=" + user[0] + "&token=" + user[1];
	}

	/**
	 * Needs picusedid, starttime and countdowntime adjacent and in that order; the id goes into
	 * the pattern raw, which is safe only because keep's ids are word characters. From
	 * "picusedid":"a1","starttime":5,"countdowntime":"23:15:00" it returns "23:15:00".
	 */
	private static String timeLeft(String reply, String picusedid) {
		Matcher m = Pattern.compile("\"picusedid\":\"" + picusedid + "\",\"starttime\":\\d+,\"countdowntime\":\"([\\d:]+)\"")
				.matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}
}
