/*
 * The default lock screen, whose finish and startActivity are held back by the stored pattern.
 * finish goes through unlock, which swaps the layout for a pattern grid when a pattern is stored,
 * and startActivity only keeps the intent in that case. Drawing the correct pattern sets unlocked,
 * then starts the kept intent and really finishes.
 */
package com.b5m.lockscreen.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.engine.util.ThemeResources;
import com.b5m.lockscreen.R;
import com.b5m.lockscreen.pattenlockscreen.LockPatternView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The default lock screen: the clock over the lock wallpaper, in a LockScreenLayout that unlocks
 * (finish) on a swipe left or a double tap and opens the app (startActivity, then finish) on a
 * swipe right. With a stored pattern, both wait until the pattern is drawn.
 */
public class LockScreenActivity extends Activity {

	/**
	 * Set once the pattern is passed, after which finish and startActivity call straight through.
	 */
	private boolean unlocked;
	private Intent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shows the activity over the keyguard and dismisses a keyguard that is not secure.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		if (!LockScreenApplication.getInstance().getUserInfo().getShowStabusbar()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.lockscreen_layout);
		Drawable wallpaper = ThemeResources.getLockWallpaperCache(this);
		if (wallpaper != null) {
			((ImageView) findViewById(R.id.lock_image)).setImageDrawable(wallpaper);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the pattern grid has replaced the layout the clock views are gone, so this returns
		// early.
		if (unlocked || findViewById(R.id.time) == null) {
			return;
		}
		Date now = new Date();
		// Locale.CHINA gives Chinese am/pm markers and weekday names.
		setText(R.id.time, new SimpleDateFormat("h:mm", Locale.CHINA).format(now));
		setText(R.id.ap, new SimpleDateFormat("a", Locale.CHINA).format(now));
		setText(R.id.date, new SimpleDateFormat("M月d日", Locale.CHINA).format(now));
		setText(R.id.week, new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private static String storedPattern(Activity activity) {
		return ((LockScreenApplication) activity.getApplicationContext()).getUserInfo()
				.getPatternWords();
	}

	@Override
	public void startActivity(Intent intent) {
		if (unlocked || TextUtils.isEmpty(storedPattern(this))) {
			super.startActivity(intent);
		} else {
			// Only the latest intent is kept, and it is started after the pattern is drawn.
			pendingIntent = intent;
		}
	}

	@Override
	public void finish() {
		if (unlocked) {
			super.finish();
			return;
		}
		unlock(this, new Runnable() {
			public void run() {
				// Set before startActivity and finish are called, so both pass straight through
				// instead of coming back here.
				unlocked = true;
				if (pendingIntent != null) {
					startActivity(pendingIntent);
				}
				finish();
			}
		});
	}

	/**
	 * Runs unlocked at once when no pattern is stored; otherwise shows the pattern grid in activity
	 * and runs it once the stored pattern is drawn.
	 */
	public static void unlock(final Activity activity, final Runnable unlocked) {
		final String pattern = storedPattern(activity);
		if (TextUtils.isEmpty(pattern)) {
			unlocked.run();
			return;
		}
		// posted: the touch that unlocked may still be going through the views the grid replaces
		activity.getWindow().getDecorView().post(new Runnable() {
			public void run() {
				showPattern(activity, pattern, unlocked);
			}
		});
	}

	private static void showPattern(Activity activity, final String pattern, final Runnable unlocked) {
		// Replaces the clock layout, so its swipe and tap gestures are gone while the grid is
		// shown.
		activity.setContentView(R.layout.patten_activity_lock);
		final TextView title = (TextView) activity.findViewById(R.id.pattern_title);
		final LockPatternView grid = (LockPatternView) activity.findViewById(R.id.lock_pattern);
		title.setText(R.string.pattern_draw_current);
		grid.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternDetected(String drawn) {
				// The grid is cleared after every attempt so a wrong pattern can be drawn again.
				grid.clearPattern();
				// The drawn pattern must match the stored string exactly.
				if (drawn.equals(pattern)) {
					unlocked.run();
				} else {
					title.setText(R.string.pattern_wrong);
				}
			}
		});
	}
}
