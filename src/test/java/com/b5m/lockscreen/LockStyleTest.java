/*
 * Walks the lock-style row of the album page through SelectLockStyleActivity and
 * SingleLockStyleActivity. The grid loads three styles, and one style is downloaded with its
 * progress shown on the button. Applying that style copies the downloaded package to the
 * current-style file, while applying the default style deletes the file. Robolectric does not
 * deliver results by itself, so each result is fed back with receiveResult, using the intent that
 * openStyle saved in opened.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.runClockUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.SelectLockStyleActivity;
import com.b5m.lockscreen.activities.SingleLockStyleActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.LockStyleItem;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.utility.B5MPreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The album's lock-style row: list, preview, download, use, and back to the default style. */
@RunWith(RobolectricTestRunner.class)
public class LockStyleTest {

	// where the first commit's code keeps a downloaded package and the applied one
	private static final File PACKAGE = new File("sdcard/HappyLock/Album/ls101");
	/**
	 * Same path as LockScreenFancyTest.LOCKSTYLE.
	 */
	private static final File CURRENT = new File("sdcard/HappyLock/Current/lockstyle");

	private LockScreenApplication app;
	/**
	 * Intent of the detail screen most recently started by openStyle; receiveResult needs it to
	 * match that pending request.
	 */
	private Intent opened;

	@Before
	public void logIn() throws Exception {
		// Set before logging in, so the app finds external storage mounted when it reads or writes
		// the album and current-style folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppTests.logInNewUser();
		app = LockScreenApplication.getInstance();
	}

	@After
	public void cleanUp() {
		// the files, then their folders once empty
		for (File f : new File[] { PACKAGE, CURRENT, PACKAGE.getParentFile(), CURRENT.getParentFile(),
				new File("sdcard/HappyLock"), new File("sdcard") }) {
			// Order matters, because a folder can only be deleted once it is empty: files come
			// first, then Album and Current, then HappyLock, then sdcard.
			f.delete();
		}
		DbUtil.close();
	}

	@Test
	public void chooseDownloadUseThenBackToDefault() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.album_relative).performClick();
		IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SelectLockStyleActivity.class.getName(), open.intent.getComponent().getClassName());

		SelectLockStyleActivity select = Robolectric
				.buildActivity(SelectLockStyleActivity.class, open.intent).setup().get();
		final GridView grid = ((PullToRefreshGridView) select.findViewById(R.id.list_content))
				.getRefreshableView();
		// Waits with AppTests.runClockUntil until the grid holds three cells.
		runClockUntil(() -> grid.getChildCount() == 3, 200);
		// Before anything is applied, only the default style carries the in-use mark.
		assertArrayEquals(new String[] { "默认样式" }, marked(grid));

		// a style not yet downloaded: its previews with dots, and "下载"
		SingleLockStyleActivity single = openStyle(select, grid, "清新蓝");
		ViewGroup dots = (ViewGroup) single.findViewById(R.id.iv_step_container);
		// Two preview images give two dots; after paging to item 1, only the second dot has the
		// focused drawable.
		assertEquals(2, dots.getChildCount());
		((ViewPager) single.findViewById(R.id.lockstyle_preview_images)).setCurrentItem(1);
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indictor_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		final Button button = (Button) single.findViewById(R.id.lockstyle_download);
		assertEquals("下载", button.getText().toString());
		button.performClick();
		// one message at a time, to see each text the button shows
		List<String> shown = new ArrayList<String>();
		// Runs queued tasks one at a time and records the button text after each one, so a passing
		// percentage such as 45% is caught. While the looper is idle, the download thread gets 5
		// ms. The loop ends when the use text appears or after 2000 rounds.
		for (int i = 0; i < 2000 && !"使用".equals(button.getText().toString()); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
				shown.add(button.getText().toString());
			}
		}
		assertEquals("使用", button.getText().toString());
		// At least one recorded text must be digits followed by %; the whole list is the failure
		// message.
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("\\d+%")));
		byte[] zip = Files.readAllBytes(PACKAGE.toPath());
		// A ZIP file begins with the two bytes PK, so this shows that a ZIP was saved.
		assertEquals("PK", new String(zip, 0, 2, "ISO-8859-1"));

		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("应用成功", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toastText)).getText().toString());
		// Applying copies the package to the current-style path byte for byte.
		assertArrayEquals(zip, Files.readAllBytes(CURRENT.toPath()));
		assertEquals("ls101", B5MPreferenceHelper.readStringValue(app, "usinglockstyleid"));
		assertEquals("清新蓝", B5MPreferenceHelper.readStringValue(app, "musinglockstylename"));
		assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
		assertTrue(single.isFinishing());
		// Hands the list the OK result the detail screen set, so the list reloads and moves the
		// mark to the applied style.
		shadowOf(select).receiveResult(opened, Activity.RESULT_OK, null);
		runClockUntil(() -> marked(grid).length == 1 && marked(grid)[0].equals("清新蓝"), 200);

		// downloaded before: straight to "使用"
		single = openStyle(select, grid, "清新蓝");
		assertEquals("使用", ((Button) single.findViewById(R.id.lockstyle_download)).getText().toString());

		// the album row shows the style in use
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
		// On any result, even a cancelled one, the album label is read from musinglockstylename.
		assertEquals("清新蓝", ((TextView) main.findViewById(R.id.album_brandstyle)).getText().toString());

		// the default style needs no download and removes the applied package
		single = openStyle(select, grid, "默认样式");
		Button use = (Button) single.findViewById(R.id.lockstyle_download);
		assertEquals("使用", use.getText().toString());
		use.performClick();
		// The default style deletes the applied package and records ls100 as the style id.
		assertFalse(CURRENT.exists());
		assertEquals("ls100", B5MPreferenceHelper.readStringValue(app, "usinglockstyleid"));
		shadowOf(select).receiveResult(opened, Activity.RESULT_OK, null);
		runClockUntil(() -> marked(grid).length == 1 && marked(grid)[0].equals("默认样式"), 200);
	}

	@Test
	public void useThatCannotCopyTellsTheUser() throws Exception {
		PACKAGE.getParentFile().mkdirs();
		// A package file is present, so the button goes straight to applying it.
		Files.write(PACKAGE.toPath(), new byte[] { 'P', 'K' });
		// a folder where the applied package goes: the copy fails
		CURRENT.mkdirs();
		LockStyleItem item = new LockStyleItem();
		item.lockstyleid = "ls101";
		item.stylename = "清新蓝";
		SingleLockStyleActivity single = Robolectric.buildActivity(SingleLockStyleActivity.class,
				new Intent(app, SingleLockStyleActivity.class).putExtra("styleItem", item)).setup().get();
		single.findViewById(R.id.lockstyle_download).performClick();
		// The error toast is shown and the screen stays open.
		assertTrue(PictureStoreTest.toasted(single.getString(R.string.ra_err_defined)));
		assertFalse(single.isFinishing());
	}

	/** Taps the cell with that name and starts the screen it asks for. */
	private SingleLockStyleActivity openStyle(SelectLockStyleActivity select, GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.lockstyle_name)).getText().toString())) {
				// Every cell with that name is clicked, and only one start is taken below, so
				// names are expected to be unique.
				cell.performClick();
			}
		}
		// Saved so that later receiveResult calls can match this request.
		opened = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(SingleLockStyleActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(SingleLockStyleActivity.class, opened).setup().get();
	}

	/** Names of the cells that show the in-use mark. */
	private static String[] marked(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// A cell counts as marked only when its icon is VISIBLE; INVISIBLE and GONE both count
			// as unmarked.
			if (cell.findViewById(R.id.lockstyle_selected_icon).getVisibility() == View.VISIBLE) {
				names.add(((TextView) cell.findViewById(R.id.lockstyle_name)).getText().toString());
			}
		}
		return names.toArray(new String[0]);
	}
}
