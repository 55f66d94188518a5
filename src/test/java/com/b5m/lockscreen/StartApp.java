/*
 * Walks the app from CoverActivity through at most five screens. Each screen is drawn into a
 * 360x640 bitmap and saved as a PNG. The main looper is then idled until the activity starts
 * another, and that activity is built from the same intent. Native graphics mode gives real pixels
 * when drawing. The w360dp-h640dp-mdpi qualifiers, at one pixel per dp, match the 360x640 px
 * bitmap.
 */
package com.b5m.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.b5m.lockscreen.activities.CoverActivity;
import com.b5m.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the stand-in server, launches the launcher
 * activity through the application the manifest names, follows each screen the app opens by
 * itself, and saves a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		System.out.println("stand-in server at " + server.url());
		Activity activity = Robolectric.buildActivity(CoverActivity.class).setup().get();
		// The walk stops after the fifth screen, or earlier when a screen starts nothing within
		// the wait.
		for (int screen = 1; activity != null && screen <= 5; screen++) {
			save(activity, screen);
			Intent next = null;
			// Up to 100 rounds of idling plus a 50 ms sleep, about five seconds in all. This gives
			// background work, such as a reply from the server, time to post to the main thread
			// and start the next screen.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) Thread.sleep(50);
			}
			// An intent with no component names no class to build, so the walk ends there as well.
			if (next == null || next.getComponent() == null) break;
			System.out.println(activity.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
			// Passing the intent lets the next activity read the extras it was started with.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity activity, int screen) throws Exception {
		// Runs pending main-thread work first so the views are up to date before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at exactly 360x640, the size set in the
		// qualifiers, before it is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, "1-CoverActivity.png" for the first screen.
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		// Creates target/screens when it does not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
