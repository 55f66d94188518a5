/*
 * Checks the themed lock screen drawn from a lock style package. applyStyle zips a style folder
 * into the Current/lockstyle file, and FancyLockScreenActivity then adds a FancyLockScreenView to
 * the window manager. The test finds the handle and the target by reading pixels from a drawn copy
 * of that view; native graphics mode is what makes view.draw produce real pixels. A second test
 * checks that LockView still attaches a view that was set between two empty addView calls.
 */
package com.b5m.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.b5m.lockscreen.activities.LockScreenActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.fancylockscreen.FancyLockScreenActivity;
import com.b5m.lockscreen.fancylockscreen.FancyLockScreenView;
import com.b5m.lockscreen.fancylockscreen.LockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The themed lock screen, drawn from the applied lock style's package. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenFancyTest {

	static final File LOCKSTYLE = new File("sdcard/HappyLock/Current/lockstyle");

	@After
	public void tearDown() {
		// Both files share the Current folder as parent, so one clean call removes them and then
		// their empty folders.
		LockScreenDefaultTest.clean(LOCKSTYLE, LockScreenDefaultTest.WALLPAPER);
	}

	/** Packs a style folder of the stand-in server the way it is served, a ZIP of its files. */
	static void applyStyle(String styleId) throws Exception {
		LOCKSTYLE.getParentFile().mkdirs();
		// Entries are flat and named only by file name; try-with-resources closes the ZIP, which
		// writes its directory, before the app reads it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(LOCKSTYLE))) {
			for (File f : new File("stubs/server/lockstyles/" + styleId).listFiles()) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
			}
		}
	}

	private static FancyLockScreenView shownLockView() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		// The lock view is added to the window manager directly, not to the activity's layout, so
		// it is looked for among the views the shadow tracks. Null means none is attached.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v instanceof FancyLockScreenView) {
				return (FancyLockScreenView) v;
			}
		}
		return null;
	}

	private static int pixel(View view, int x, int y) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		// The mask drops alpha and leaves 0xRRGGBB, so colours compare regardless of transparency.
		return bmp.getPixel(x, y) & 0xffffff;
	}

	@Test
	public void appliedStyleShowsItsElementsAndDraggingTheUnlockerUnlocks() throws Exception {
		LockScreenApplication app = (LockScreenApplication) RuntimeEnvironment.getApplication();
		applyStyle("ls101");
		Files.copy(new File("stubs/server/lockstyles/ls102/bg.png").toPath(),
				LockScreenDefaultTest.WALLPAPER.toPath());
		app.setClearCache(true);

		FancyLockScreenActivity activity = Robolectric.buildActivity(FancyLockScreenActivity.class)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("default lock screen shown", shadowOf(app).getNextStartedActivity());
		FancyLockScreenView view = shownLockView();
		// The screen is 320 px wide and ls101 is laid out for 480, so positions scale by 320/480 =
		// 2/3.
		assertEquals(320, view.getWidth());
		// the status bar shows, as set ("锁屏时显示状态栏")
		assertEquals(0, ((WindowManager.LayoutParams) view.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ls101 is laid out 480 wide, drawn at 2/3: the lock wallpaper fills the screen, the
		// yellow handle sits at (40..140, 560..660) and the white target at (340..440, 560..660).
		assertEquals(0xff9800, pixel(view, 5, 5));
		// Scaled by 2/3, the handle's 40..140 by 560..660 becomes about 27..93 by 373..440, which
		// holds (60, 406); the target's 340..440 becomes about 227..293, which holds x 260.
		assertEquals(0xffeb3b, pixel(view, 60, 406));
		assertEquals(0xffffff, pixel(view, 260, 406));

		// too short a drag springs back
		LockScreenDefaultTest.touch(view, new float[] { 60, 406, 0 }, new float[] { 100, 406, 100 });
		assertFalse(activity.isFinishing());
		assertEquals(0xffeb3b, pixel(view, 60, 406));

		// the handle follows the finger, and let go on the target it unlocks
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 406, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 160, 406, 0));
		assertEquals(0xffeb3b, pixel(view, 160, 406));
		// x 250 lies inside the scaled target, 227..293.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 250, 406, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertFalse(view.isAttachedToWindow());
		assertNull(shownLockView());

		// the default style removes the package: the default lock screen again
		LOCKSTYLE.delete();
		app.setClearCache(true);
		// No get() is needed: only the handover to the default lock screen is checked.
		Robolectric.buildActivity(FancyLockScreenActivity.class).setup();
		assertEquals(LockScreenActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aViewSetAfterAnEmptyAddIsShown() {
		LockView lockView = LockView.getLockView(RuntimeEnvironment.getApplication());
		// The first empty addView comes before any view is set, and the second comes after; the
		// view must still end up attached once the looper runs.
		lockView.addView();
		View view = new View(RuntimeEnvironment.getApplication());
		lockView.addView(view);
		lockView.addView();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.isAttachedToWindow());
		// Removes the view again, so it is not left among the window manager's views.
		lockView.removeView();
	}
}
