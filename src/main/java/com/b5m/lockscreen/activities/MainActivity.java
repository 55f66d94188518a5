/*
 * The main screen builds its four pages and their tab buttons from three parallel arrays, then
 * shows one page at a time. doInitSubViews inflates each page into its container and adds a tab
 * indicator whose tag is the page index; onClick reads that tag back to switch pages. onResume
 * redraws the settings switch images from the shared UserInfo. Results from activities started
 * with the request codes are routed to the album or settings page.
 */
package com.b5m.lockscreen.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.lockscreen.view.AlbumLayout;
import com.b5m.lockscreen.view.SettingsLayout;

/**
 * The main screen: four pages, the album (daily_use), extra revenue (self_entrepreneurship), savings
 * pot (savingpot) and settings, with a bar of tabs (R.layout.tab) under them. The int extra "tab_switch" picks the tab shown first.
 * Pages start activities for results under the request codes below, and the results are handed
 * back to the page that asked.
 */
public class MainActivity extends B5MBaseFragmentActivity {

	/**
	 * Request codes that pages pass to startActivityForResult; onActivityResult picks by these
	 * which page method to call.
	 */
	public static final int requstUpdatelockstyle = 1;
	public static final int requestRefreshAlbum = 2;
	public static final int requestResetPattern = 3;

	/**
	 * The three arrays are read by the same index, so entry i of each belongs to page i and they
	 * must stay the same length and order.
	 */
	private static final int[] tabNames = { R.string.tab_daily_use, R.string.tab_self_entrepreneurship,
			R.string.tab_savingpot, R.string.tab_settings };
	private static final int[] tabContents = { R.id.tab0_content, R.id.tab1_content,
			R.id.tab2_content, R.id.tab3_content };
	private static final int[] tabLayouts = { R.layout.daily_use, R.layout.self_entrepreneurship,
			R.layout.savingpot, R.layout.settings };

	ViewGroup tabBar;
	AlbumLayout albumLayout;
	SettingsLayout settingsLayout;

	@Override
	public int doGetContentViewId() {
		return R.layout.main_layout;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		// Read by LockScreenLayout and MyPushMessageReceiver to open this screen instead of the
		// start screen.
		getSharedPreferences(LockScreenApplication.getSharedPreferencesKey(), MODE_PRIVATE).edit()
				.putBoolean("mainactivitylaunched", true).commit();

		// The tab bar must hold only the indicators added in the loop below, since setCurrentTab
		// calls getChildAt(i) for page i.
		tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		for (int i = 0; i < tabContents.length; i++) {
			ViewGroup content = (ViewGroup) findViewById(tabContents[i]);
			// Inflated with attachToRoot false so the container supplies the layout params, then
			// added by hand.
			content.addView(getLayoutInflater().inflate(tabLayouts[i], content, false));
			View indicator = getLayoutInflater().inflate(R.layout.tab, tabBar, false);
			((TextView) indicator.findViewById(R.id.tab_name)).setText(tabNames[i]);
			// The index stored as the tag is what onClick passes to setCurrentTab.
			indicator.setTag(i);
			indicator.setOnClickListener(this);
			tabBar.addView(indicator);
		}
		// Assumes each inflated page is the first child of its container and that pages 0 and 3
		// have AlbumLayout and SettingsLayout as their roots; otherwise the cast fails.
		albumLayout = (AlbumLayout) ((ViewGroup) findViewById(R.id.tab0_content)).getChildAt(0);
		settingsLayout = (SettingsLayout) ((ViewGroup) findViewById(R.id.tab3_content)).getChildAt(0);
		settingsLayout.resetPatternLockText();

		// With no "tab_switch" extra the album page (0) is shown.
		setCurrentTab(getIntent().getIntExtra("tab_switch", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings page shows the stored state of its switches, which More settings may have
		// changed.
		UserInfo userInfo = ((LockScreenApplication) getApplicationContext()).getUserInfo();
		((ImageView) findViewById(R.id.lockscreen_on_off_iamge_view)).setImageResource(
				userInfo.getEnableLockScreen() ? R.drawable.btngreen : R.drawable.btngreen2);
		((ImageView) findViewById(R.id.push_on_off_imageView)).setImageResource(
				userInfo.isPushOn() ? R.drawable.btngreen : R.drawable.btngreen2);
	}

	/** Shows page index and marks its tab as selected. */
	public void setCurrentTab(int index) {
		for (int i = 0; i < tabContents.length; i++) {
			// An index outside 0–3 hides every page and leaves no tab selected.
			findViewById(tabContents[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
			tabBar.getChildAt(i).setSelected(i == index);
		}
	}

	/** A tap on a tab shows its page. */
	@Override
	public void onClick(View view) {
		// The tag is always the Integer set in doInitSubViews.
		setCurrentTab((Integer) view.getTag());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screens started under these codes set no result, so every return counts.
		switch (requestCode) {
		case requstUpdatelockstyle:
			albumLayout.updatelockstyle();
			break;
		case requestRefreshAlbum:
			albumLayout.RefreshPicuseList();
			break;
		case requestResetPattern:
			settingsLayout.resetPatternLockText();
			break;
		}
	}
}
