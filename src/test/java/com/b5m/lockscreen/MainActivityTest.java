/*
 * Tests how MainActivity picks tabs and handles results. openMain builds the activity with a
 * tab_switch extra, and shownTab finds the one visible page among the four tab content views. A
 * result from the lock-style screen refreshes the album page from preferences. PatternLockTest
 * also uses openMain.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.logInNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.utility.B5MPreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen: its tabs, the page picked by "tab_switch", and results handed to the pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void closeDb() {
		DbUtil.close();
	}

	@Test
	public void opensTheTabGivenByTabSwitch() throws Exception {
		logInNewUser();
		MainActivity main = openMain(3);
		assertEquals(3, shownTab(main));
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.tab_bar);
		assertEquals("设置", ((TextView) bar.getChildAt(3).findViewById(R.id.tab_name)).getText().toString());
		assertTrue(bar.getChildAt(3).isSelected());
		// Opening the main screen records in shared preferences that it has been launched.
		assertTrue(main.getSharedPreferences(LockScreenApplication.getSharedPreferencesKey(), 0)
				.getBoolean("mainactivitylaunched", false));
		// a tap on a tab shows its page
		bar.getChildAt(1).performClick();
		assertEquals(1, shownTab(main));
		assertFalse(bar.getChildAt(3).isSelected());

		// without the extra: the first tab
		assertEquals(0, shownTab(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	/** The one tab page shown. */
	private static int shownTab(MainActivity main) {
		int shown = -1;
		int[] pages = { R.id.tab0_content, R.id.tab1_content, R.id.tab2_content, R.id.tab3_content };
		for (int i = 0; i < pages.length; i++) {
			if (main.findViewById(pages[i]).getVisibility() == View.VISIBLE) {
				// Fails if a second page is also visible, so exactly one page must show; -1 is
				// returned when none shows.
				assertEquals(-1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void lockStyleResultUpdatesTheAlbumPage() throws Exception {
		logInNewUser();
		MainActivity main = openMain(0);
		main.findViewById(R.id.album_relative).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		// The preference is written after the screen opened, so the label can only come from the
		// result handling.
		B5MPreferenceHelper.saveStringValue(main, "musinglockstylename", "星空");
		// Even a cancelled result makes the page read the style name again.
		shadowOf(main).receiveResult(started, MainActivity.RESULT_CANCELED, null);
		assertEquals("星空", ((TextView) main.findViewById(R.id.album_brandstyle)).getText().toString());
	}

	// ---- shared by the main-area tests

	static MainActivity openMain(int tab) {
		// tab is 0 to 3, matching tab0_content to tab3_content.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_switch", tab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
