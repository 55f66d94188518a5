/*
 * Exercises the default lock screen end to end under Robolectric. LockScreenService reacts to
 * screen-off broadcasts according to the preferences disablesyslock and enable_lockscreen, and
 * FancyLockScreenActivity hands over to LockScreenActivity when no style package is present. The
 * lock screen is then unlocked by swipes, by a double tap or by a stored pattern. The main looper
 * is paused, so every step that posts work is followed by idle() before its assertion. The helpers
 * touch and clean are shared with LockScreenFancyTest.
 */
package com.b5m.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.lockscreen.activities.LockScreenActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.fancylockscreen.FancyLockScreenActivity;
import com.b5m.lockscreen.services.CountTimeDownService;
import com.b5m.lockscreen.services.LockScreenService;
import com.b5m.utility.B5MPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The lock screen service, the default lock screen and its pattern, the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenDefaultTest {

	/**
	 * Relative path, resolved against the test's working directory; the test puts here the
	 * wallpaper the lock screen is expected to show.
	 */
	static final File WALLPAPER = new File("sdcard/HappyLock/Current/lockwallpaper");

	private LockScreenApplication app;

	@Before
	public void setUp() {
		app = (LockScreenApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		clean(WALLPAPER);
	}

	/** Deletes the files, then their folders up to sdcard once empty. */
	static void clean(File... files) {
		for (File f : files) {
			f.delete();
		}
		// Walks up only from the first file's folder, so every file passed must share that parent
		// chain. File.delete fails on a non-empty folder, which leaves folders that still hold
		// something in place. The walk stops after sdcard, the top segment of the relative path,
		// whose parent is null.
		for (File dir = files[0].getParentFile(); dir != null; dir = dir.getParentFile()) {
			dir.delete();
		}
	}

	private boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Reads the enabled state from the shadow of a new keyguard lock; this is how the test
		// sees the service turn the system lock off and on.
		return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(km.newKeyguardLock("probe")))
				.isEnabled();
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, so broadcast delivery and posted UI
		// work finish before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches view at the points {x, y, millis after the first}, down first and up last. */
	static void touch(View view, float[]... points) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Index 0 is checked first, so a single point sends only DOWN and two points send DOWN
			// then UP.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share downTime t, and each point's third value is added to t as
			// eventTime, so {x, 200, 300} lands 300 ms after the first event.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + (long) points[i][2], action,
					points[i][0], points[i][1], 0));
		}
		idle();
	}

	private LockScreenActivity showLockScreen() {
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		idle();
		return lock;
	}

	/**
	 * The bitmap width tells which file was loaded: 24 for bg.png and 40 for sun.png, as asserted
	 * below.
	 */
	private static int shownWallpaperWidth(LockScreenActivity lock) {
		return ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.lock_image)).getDrawable())
				.getBitmap().getWidth();
	}

	private static void drag(LockScreenActivity lock, float fromX, float toX) {
		// Sends four events at y 200: DOWN at fromX, MOVE at the midpoint after 300 ms, MOVE at
		// toX after 600 ms and UP at toX after 900 ms. For 20 to 260 the x values are 20, 140,
		// 260, 260. The events go to the root view so the whole layout receives them.
		touch(lock.findViewById(R.id.lock_image).getRootView(), new float[] { fromX, 200, 0 },
				new float[] { (fromX + toX) / 2, 200, 300 }, new float[] { toX, 200, 600 },
				new float[] { toX, 200, 900 });
	}

	@Test
	public void screenOffShowsDefaultLockScreenOverWallpaperAndSwipesUnlock() throws Exception {
		WALLPAPER.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/lockstyles/ls102/bg.png").toPath(), WALLPAPER.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Marks the cached wallpaper stale, so the next lock screen loads the file just copied.
		app.setClearCache(true);
		B5MPreferenceHelper.saveBooleanValue(app, "disablesyslock", true);
		// startCommand(0, 1) passes no flags and start id 1; with disablesyslock true, the service
		// is expected to turn the system lock off.
		Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
		assertFalse("system lock still on", keyguardEnabled());

		B5MPreferenceHelper.saveBooleanValue(app, "disablesyslock", false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue("system lock still off", keyguardEnabled());
		// Screen-off with disablesyslock false turns the system lock back on, and with
		// enable_lockscreen unset no lock screen is started.
		assertNull("lock screen turned off", shadowOf(app).getNextStartedActivity());

		B5MPreferenceHelper.saveBooleanValue(app, "enable_lockscreen", true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(FancyLockScreenActivity.class.getName(), shown.getComponent().getClassName());
		// Robolectric only records the start, so the recorded intent is built into a real activity
		// to see what it does next.
		FancyLockScreenActivity fancy = Robolectric.buildActivity(FancyLockScreenActivity.class, shown)
				.setup().get();
		// no lock style applied: the default lock screen instead
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fancy.isFinishing());

		LockScreenActivity lock = showLockScreen();
		// 24 is the width of bg.png, the wallpaper copied at the start.
		assertEquals(24, shownWallpaperWidth(lock));
		assertFalse(((TextView) lock.findViewById(R.id.time)).getText().toString().isEmpty());
		// the status bar shows, as set ("锁屏时显示状态栏"); with it off the screen is full
		assertEquals(0, lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With the status bar turned off, a newly shown lock screen has FLAG_FULLSCREEN. The
		// setting is restored before the swipes, which still use the earlier lock.
		app.getUserInfo().setShowStabusbar(false, false);
		assertTrue((showLockScreen().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		app.getUserInfo().setShowStabusbar(true, false);

		// a swipe right opens the app (its start, the main screen never having been shown)
		drag(lock, 20, 260);
		assertTrue(lock.isFinishing());
		assertEquals(CoverActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the wallpaper is kept until the app says it changed
		Files.copy(new File("stubs/server/lockstyles/ls102/sun.png").toPath(), WALLPAPER.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// sun.png now sits at the path, but the cached 24-wide bitmap is still shown; the 40-wide
		// one appears only after setClearCache(true).
		assertEquals(24, shownWallpaperWidth(showLockScreen()));
		app.setClearCache(true);
		assertEquals(40, shownWallpaperWidth(showLockScreen()));

		// a swipe left unlocks
		lock = showLockScreen();
		drag(lock, 300, 60);
		assertTrue(lock.isFinishing());
		// A left swipe unlocks without starting any screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// a double tap unlocks
		lock = showLockScreen();
		View layout = lock.findViewById(R.id.lock_image).getRootView();
		// Each tap is DOWN then UP 50 ms apart. The first tap leaves the screen open, and the
		// second tap, 100 ms of looper time later, counts as a double tap.
		touch(layout, new float[] { 150, 200, 0 }, new float[] { 150, 200, 50 });
		assertFalse(lock.isFinishing());
		// Moves the main looper's clock forward 100 ms, running whatever falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(layout, new float[] { 150, 200, 0 }, new float[] { 150, 200, 50 });
		assertTrue(lock.isFinishing());
		assertEquals("success to unlock", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Draws pattern (cells 0 to 8, row by row) on the lock screen's pattern grid. */
	private static void drawPattern(LockScreenActivity lock, String pattern) {
		View grid = lock.findViewById(R.id.lock_pattern);
		float[][] points = new float[pattern.length()][];
		for (int i = 0; i < pattern.length(); i++) {
			int cell = pattern.charAt(i) - '0';
			// Each point is at a cell's centre, e.g. cell 4 on a 300 by 300 grid gives x = 100 *
			// (1 + 0.5) = 150 and y = 100 * (1 + 0.5) = 150. Points are 50 ms apart, so touch
			// sends DOWN on the first cell and UP on the last.
			points[i] = new float[] { grid.getWidth() / 3f * (cell % 3 + 0.5f),
					grid.getHeight() / 3f * (cell / 3 + 0.5f), i * 50 };
		}
		touch(grid, points);
	}

	@Test
	public void storedPatternIsAskedBeforeUnlocking() {
		// A stored pattern makes the lock screen ask for it before an unlock action completes.
		app.getUserInfo().setPatternWords("0124", false);
		LockScreenActivity lock = showLockScreen();

		drag(lock, 20, 260);
		assertFalse(lock.isFinishing());
		assertNull("app opened before the pattern", shadowOf(app).getNextStartedActivity());
		TextView title = (TextView) lock.findViewById(R.id.pattern_title);
		assertEquals(lock.getString(R.string.pattern_draw_current), title.getText().toString());

		// 0125 differs from the stored 0124 only in its last cell, so even a near miss is refused.
		drawPattern(lock, "0125");
		assertFalse(lock.isFinishing());
		assertEquals(lock.getString(R.string.pattern_wrong), title.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		drawPattern(lock, "0124");
		assertTrue(lock.isFinishing());
		assertEquals(CoverActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootStartsLockScreenServiceAndCountdownWhenWallpaperInUse() {
		// Cleared first, so the boot receiver setting it back to true can be seen.
		LockScreenApplication.active = false;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(FancyLockScreenActivity.class.getName(), lock.getComponent().getClassName());
		// The start comes from a receiver rather than from an activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Without usingwallpaper, only LockScreenService is started.
		assertNull("no wallpaper in use", shadowOf(app).getNextStartedService());
		assertTrue(LockScreenApplication.active);

		B5MPreferenceHelper.saveBooleanValue(app, "usingwallpaper", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// Drops the lock screen start from this second boot, so only the services are checked.
		shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(CountTimeDownService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
