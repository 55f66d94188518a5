package com.b5m.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.b5m.lockscreen.adapter.ScramebleImageListAdapter;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.dialogs.DialogBeautyPicturesDL;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.pulltorefresh.PullToRefreshGridView;
import com.b5m.stub.StubServer;
import com.b5m.utility.B5MPreferenceHelper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

	private static int users;
	// where the first commit's code keeps a downloaded picture
	private static final File DOWNLOADED = new File("sdcard/HappyLock/Album/p1002");

	private LockScreenApplication app;
	private String[] user;

	@Before
	public void logIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		user = logIn("1890909081" + users++);
		app = LockScreenApplication.getInstance();
	}

	@After
	public void cleanUp() {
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
		waitFor(() -> grid.getCount() == 10);
		assertFalse(toasted(store.getString(R.string.reach_the_end)));

		// pulled past its end, the grid asks for page 2, which is empty: the end toast
		grid.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 500, 0));
		waitFor(() -> toasted(store.getString(R.string.reach_the_end)));
		assertEquals(10, grid.getCount());

		// a tap opens the dialog with the picture's validity and hours
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("雪山晨光", text(dialog, R.id.dialog_title));
		assertEquals("清晨第一缕阳光照在雪山之巅。", text(dialog, R.id.dialog_des));
		assertEquals("2099-12-31", text(dialog, R.id.jianjie1));
		assertEquals("锁屏使用48小时即可获得金币", text(dialog, R.id.jianjie2));

		// download: the percent, then usepic, then the store closes with one picture more kept
		final Button download = (Button) dialog.findViewById(R.id.btn_positive);
		final List<String> shown = new ArrayList<String>();
		download.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 3);
		download.performClick();
		assertFalse(download.isEnabled());
		waitFor(store::isFinishing);
		assertTrue(shown.contains("100%"));
		assertEquals("下载完成", download.getText().toString());
		assertFalse(dialog.isShowing());
		assertEquals(4, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));
		assertTrue(DOWNLOADED.length() > 0);
		assertTrue(post("method=picuselist&userid=" + user[0] + "&token=" + user[1]).contains("\"picinfoid\":\"p1002\""));
	}

	@Test
	public void fullAlbumAndDownloadError() throws Exception {
		ScrambleBeautyPicturesActivity store = Robolectric.buildActivity(ScrambleBeautyPicturesActivity.class)
				.setup().get();
		final GridView grid = ((PullToRefreshGridView) store.findViewById(R.id.list_content)).getRefreshableView();
		waitFor(() -> grid.getCount() == 10);

		// eight pictures kept: no dialog, the "album full" toast
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 8);
		grid.getChildAt(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogBeautyPicturesDL);
		assertTrue(toasted(store.getString(R.string.album_full)));

		// a download that fails tells the user, and nothing is kept
		B5MPreferenceHelper.saveIntValue(app, "localalbumcount", 0);
		AlbumInfoItem item = ((ScramebleImageListAdapter) grid.getAdapter()).getList().get(1);
		item.beautypic = item.beautypic + "/missing";
		grid.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor(() -> toasted("下载出错，请稍后重试..."));
		assertFalse(store.isFinishing());
		assertEquals(0, B5MPreferenceHelper.readIntValue(app, "localalbumcount"));
	}

	// ------------------------------------------------------------- shared with the album tests

	/** A new user on the stand-in server, logged in in the app; returns {userid, token}. */
	static String[] logIn(String phone) {
		String[] user = StubServer.start().addUser(phone, "pw", "美图");
		UserInfo info = LockScreenApplication.getInstance().getUserInfo();
		info.setUserId(user[0], false);
		info.setToken(user[1], false);
		return user;
	}

	/** Posts a form to the stand-in server, as the app does, and returns the reply. */
	static String post(String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.start().url() + "/app.do").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Whether a toast (B5MToaster's or a plain one) showed that text. */
	static boolean toasted(String text) {
		for (Toast t : shadowOf(LockScreenApplication.getInstance()).getShownToasts()) {
			if (t.getView() != null
					&& text.equals(((TextView) t.getView().findViewById(R.id.toastText)).getText().toString())) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// bounded at 20 s: the machine may be busy
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.call();) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(30);
		}
		assertTrue(condition.call());
	}
}
