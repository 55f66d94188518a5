/*
 * Drives the picture store screen through Robolectric against the server reached through the
 * AppTests helpers. The grid first fills to a ten-item page, and a pull past its end brings the
 * end toast. A tap opens the download dialog, and a finished download raises the kept-picture
 * count in preferences and records the picture as used on the server. Each test logs in a user of
 * its own, and cleanUp removes the downloaded file and closes the database so the next test starts
 * empty. The toasted and text helpers are also imported by other test classes.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.post;
import static com.b5m.lockscreen.AppTests.runClockUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.ScrambleBeautyPicturesActivity;
import com.b5m.lockscreen.activities.SetWeatherCityActivity;
import com.b5m.lockscreen.adapter.ScramebleImageListHolder;
import com.b5m.lockscreen.adapter.ScramebleImageListAdapter;
import com.b5m.lockscreen.api.ShowPicsResponse;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.dialogs.DialogBeautyPicturesDL;
import com.b5m.lockscreen.fragment.B5MFragment;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.B5MPreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The picture store: the paged grid, the download dialog, usepic, and the album limit. */
@RunWith(RobolectricTestRunner.class)
public class PictureStoreTest {

	/**
	 * Counts logins across every test in this JVM, so each login uses a different phone number:
	 * the first is "18909090810", the next "18909090811".
	 */
	private static int users;
	// where the first commit's code keeps a downloaded picture
	private static final File DOWNLOADED = new File("sdcard/HappyLock/Album/p1002");

	private LockScreenApplication app;
	/**
	 * Holds the logged-in user's id at index 0 and token at index 1, which the server query in
	 * browseDownloadAndKeepAPicture needs.
	 */
	private String[] user;

	@Before
	public void logIn() throws Exception {
		// The storage state is set to mounted before the login and before any activity starts, so
		// code that checks it finds external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTests.logIn("1890909081" + users++, "pw", "美图");
		app = LockScreenApplication.getInstance();
		user = new String[] { app.getUserInfo().getUserId(), app.getUserInfo().getToken() };
	}

	@After
	public void cleanUp() {
		// Removes the file after every test, so the length check in the download test cannot pass
		// on a file left by an earlier run; deleting a missing file only returns false.
		DOWNLOADED.delete();
		DbUtil.close();
	}

	@Test
	public void browseDownloadAndKeepAPicture() throws Exception {
		ScrambleBeautyPicturesActivity store = Robolectric.buildActivity(ScrambleBeautyPicturesActivity.class)
				.setup().get();
		assertEquals("抢美图", ((TextView) store.findViewById(R.id.actionbar_title)).getText().toString());
		PullToRefreshGridView pull = (PullToRefreshGridView) store.findViewById(R.id.list_content);
		final GridView grid = pull.getRefreshableView();
		// The first page arrives asynchronously; the clock runs until the grid holds its ten
		// items.
		runClockUntil(() -> grid.getCount() == 10);
		// Checks that the end toast has not shown yet, so the later check proves the pull caused
		// it.
		assertFalse(toasted(store.getString(R.string.reach_the_end)));

		// pulled past its end, the grid asks for page 2, which is empty: the end toast
		grid.setSelection(9);
		// Idling lets the grid lay out after setSelection, so its last row is on screen before the
		// drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The finger goes down 10 px above the bottom and moves up five times by 100 px each, 500
		// px in all, then lifts 60 ms after it went down.
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 500, 0));
		runClockUntil(() -> toasted(store.getString(R.string.reach_the_end)));
		// The empty second page adds nothing, so the count stays at ten.
		assertEquals(10, grid.getCount());

		// a tap opens the dialog with the picture's validity and hours
		grid.setSelection(0);
		// Scrolls back to the top and lays out again, because getChildAt counts only visible
		// children; after this, child 1 is list item 1.
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("雪山晨光", text(dialog, R.id.dialog_title));
		assertEquals("清晨第一缕阳光照在雪山之巅。", text(dialog, R.id.dialog_des));
		assertEquals("2099-12-31", text(dialog, R.id.jianjie1));
		assertEquals("锁屏使用48小时即可获得金币", text(dialog, R.id.jianjie2));

		// download: the percent, then usepic, then the store closes with one picture more kept
		final Button download = (Button) dialog.findViewById(R.id.btn_positive);
		// The watcher records every text the button shows, because the progress text such as
		// "100%" has already been replaced by the time the store finishes.
		final List<String> shown = new ArrayList<String>();
		download.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		// Starting from 3 makes the expected 4 prove exactly one increment, and 3 stays below the
		// count of 8 that fullAlbumAndDownloadError treats as full.
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 3);
		download.performClick();
		// The button is disabled right after the tap, so a second tap cannot start a second
		// download.
		assertFalse(download.isEnabled());
		runClockUntil(store::isFinishing);
		assertTrue(shown.contains("100%"));
		assertEquals("下载完成", download.getText().toString());
		assertFalse(dialog.isShowing());
		assertEquals(4, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));
		assertTrue(DOWNLOADED.length() > 0);
		// The server's list of used pictures must now hold p1002, the same id as the downloaded
		// file's name.
		assertTrue(post("method=picuselist&userid=" + user[0] + "&token=" + user[1]).contains("\"picinfoid\":\"p1002\""));
	}

	@Test
	public void fullAlbumAndDownloadError() throws Exception {
		ScrambleBeautyPicturesActivity store = Robolectric.buildActivity(ScrambleBeautyPicturesActivity.class)
				.setup().get();
		final GridView grid = ((PullToRefreshGridView) store.findViewById(R.id.list_content)).getRefreshableView();
		runClockUntil(() -> grid.getCount() == 10);

		// eight pictures kept: no dialog, the "album full" toast
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 8);
		// With 8 kept, the tap must open no download dialog; instanceof is also false when no
		// dialog exists at all.
		grid.getChildAt(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBeautyPicturesDL);
		assertTrue(toasted(store.getString(R.string.album_full)));

		// a download that fails tells the user, and nothing is kept
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 0);
		// Changes the picture address of item 1 in the adapter's own list, so the download that
		// the next tap starts fails.
		AlbumInfoItem item = ((ScramebleImageListAdapter) grid.getAdapter()).getList().get(1);
		item.beautypic = item.beautypic + "/missing";
		grid.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		runClockUntil(() -> toasted("下载出错，请稍后重试..."));
		// After the failure, the store stays open and the count stays at 0.
		assertFalse(store.isFinishing());
		assertEquals(0, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));
	}

	@Test
	public void pageLooksUpOnlyItsItems() {
		// Looks up an item by slot: a slot that was filled returns its item, and a slot never
		// filled returns null.
		ShowPicsResponse page = new ShowPicsResponse();
		AlbumInfoItem item = new AlbumInfoItem();
		page.addItem(0, item);
		assertEquals(item, page.get(0));
		assertNull(page.get(1));
	}

	@Test
	public void anItemInUseCountsDownOnOneTimerHoweverOftenItIsBound() throws Exception {
		SetWeatherCityActivity host = Robolectric.buildActivity(SetWeatherCityActivity.class).setup().get();
		// The holder is built on a fragment found by tag in SetWeatherCityActivity, with an
		// inflated album_scan_item view, so it can be bound outside the store.
		ScramebleImageListHolder holder = new ScramebleImageListHolder(
				(B5MFragment) host.getSupportFragmentManager().findFragmentByTag("SetWeatherCityFragment"),
				host.getLayoutInflater().inflate(R.layout.album_scan_item, null));
		B5MPreferenceHelper.saveBooleanValue(app, "enable_lockscreen", true);
		B5MPreferenceHelper.saveStringValue(app, "countdowntime", "23:15:00");
		AlbumInfoItem item = new AlbumInfoItem();
		item.usestatus = 2;
		// Counts the java.util.Timer threads before any binding; three binds of the same in-use
		// item must leave that number unchanged.
		long timers = timerThreads();
		for (int i = 0; i < 3; i++) {
			holder.bindData(item);
		}
		// Gives any thread started by the binds time to appear before they are counted.
		Thread.sleep(300);
		assertEquals(timers, timerThreads());
		// The countdown must still show the stored time, and StopCountTime ends it so it does not
		// outlive the test.
		runClockUntil(() -> "23:15:00".equals(holder.countdownText.getText().toString()));
		holder.StopCountTime();
	}

	private static long timerThreads() {
		// java.util.Timer names its threads "Timer-" followed by a serial number, so this counts
		// live Timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	// ------------------------------------------------------------- shared with the album tests

	/** Whether a toast (B5MToaster's or a plain one) showed that text. */
	static boolean toasted(String text) {
		// Toasts with a custom view are matched by their toastText view; a plain toast has no view
		// and is checked by ShadowToast.showedToast instead.
		for (Toast t : shadowOf(LockScreenApplication.getInstance()).getShownToasts()) {
			if (t.getView() != null
					&& text.equals(((TextView) t.getView().findViewById(R.id.toastText)).getText().toString())) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	/**
	 * The id must name a TextView inside the dialog; any other id fails with a cast or null error.
	 */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
