/*
 * Shows one lock style passed in as the Serializable extra "styleItem". Its preview images appear
 * in a ViewPager with one dot indicator per page. The action button's text acts as its state:
 * download text starts DownLoadWorkerTask, and use text applies the style. Progress messages
 * rewrite the text until 100% switches it to use. Applying copies the style's album directory to
 * the current lockstyle location, or deletes that location for the default style. It then saves
 * the id and name to preferences and returns RESULT_OK to the caller.
 */
package com.b5m.lockscreen.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.model.LockStyleItem;
import com.b5m.lockscreen.tasks.DownLoadWorkerTask;
import com.b5m.lockscreen.view.MGWebImageView;
import com.b5m.utility.B5MFileHelper;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MToaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SingleLockStyleActivity extends B5MBaseFragmentActivity {

	LayoutInflater inflater;
	private final String tag = "SingleLockStyleActivity";
	ArrayList<View> previewViews;
	private LockStyleItem lockStyleItem;
	private ViewPager viewPager;
	private ViewGroup dotContainer;
	ImageView[] dotImages;
	private ImageView dotImage;
	/**
	 * Its text is compared in onClick to choose between downloading and applying, so any other
	 * text makes a tap do nothing.
	 */
	Button actionButton;

	/**
	 * Only message 4 (progress) is handled; other codes from the task are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private void downLoadLockstyle() {
		DownLoadWorkerTask dlTask = new DownLoadWorkerTask(this,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 4:

							float percent = msg.getData().getFloat("percent");
							int p = (int) percent;
							actionButton.setText(p + "%");

							if (p == 100) {
								actionButton.setText(getString(R.string.str_button_use));
							}
							break;

						}
					}
				});
		// Arguments are the package URL and the style id, in the same order the picture download
		// uses.
		dlTask.execute(lockStyleItem.stylepackageaddr,
				lockStyleItem.lockstyleid);
	}

	private void showPreviewImages() {
		previewViews = new ArrayList<View>();
		if (lockStyleItem.previewaddrs != null) {
			// A URL whose inflated page lacks the preview image view is skipped, so previewViews
			// can be shorter than previewaddrs.
			for (String url : lockStyleItem.previewaddrs) {
				View page = inflater.inflate(R.layout.page_preview_image,
						null);
				MGWebImageView imgView = (MGWebImageView) page
						.findViewById(R.id.preview_imageview);
				if (imgView != null) {
					imgView.setImageUrl(url);
					this.previewViews.add(imgView);
				}
			}
			// Sized from previewViews rather than the URL list, so dots match the pages actually
			// shown.
			dotImages = new ImageView[previewViews.size()];
			viewPager = (ViewPager) findViewById(R.id.lockstyle_preview_images);
			dotContainer = (ViewGroup) findViewById(R.id.iv_step_container);

			for (int i = 0; i < previewViews.size(); i++) {
				dotImage = new ImageView(this);
				// Each dot is 16 by 16 pixels with 10 left and 20 right margin; the first starts
				// focused because the pager opens on page 0.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16,
						16);
				params.setMargins(10, 0, 20, 0);
				dotImage.setLayoutParams(params);
				dotImages[i] = dotImage;
				if (i == 0) {
					dotImages[i].setBackgroundResource(R.drawable.page_indictor_focused);
				} else {
					dotImages[i].setBackgroundResource(R.drawable.page_indicator);
				}
				dotContainer.addView(dotImages[i]); // 加入ViewGroup。
			}
			viewPager.setAdapter(new GuidePageAdapter(this));
			viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		}
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_single_lock;
	}

	@Override
	public void doInitDataes() {
		// Uses actionButton and inflater, which are set in doInitSubViews, so that setup must run
		// first.
		lockStyleItem = (LockStyleItem) getIntent()
				.getSerializableExtra("styleItem");

		if (lockStyleItem != null) {
			showPreviewImages();
			// the default style needs no download; others only once unpacked
			if (!lockStyleItem.stylename
					.equals(getString(R.string.str_lockstye_default))) {
				// An existing directory named by the style id means the package was already
				// downloaded; otherwise the button keeps its layout text.
				File file = new File("sdcard/HappyLock/Album"
						+ File.separator + lockStyleItem.lockstyleid);
				if (file.exists()) {
					actionButton.setText(getText(R.string.str_button_use));
				}
			} else {
				actionButton.setText(getText(R.string.str_button_use));
			}
		}

	}

	@Override
	public void doInitSubViews(View rootView) {
		inflater = this.getLayoutInflater();
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.str_primary_selectlock);
		((ImageView) findViewById(R.id.actionbar_left)).setOnClickListener(this);
		actionButton = (Button) findViewById(R.id.lockstyle_download);
		actionButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.actionbar_left:
			finish();
			break;
		case R.id.lockstyle_download:
			// While a download is running the text is a percentage, which matches neither string,
			// so taps then do nothing.
			if (actionButton.getText().equals(getString(R.string.str_dialog_download))) {
				downLoadLockstyle();
			}else if(actionButton.getText().equals(getString(R.string.str_button_use))){
				File lockHome =new File("sdcard/HappyLock/Album"+File.separator+lockStyleItem.lockstyleid);
				File lockStyleFile = new File("sdcard/HappyLock/Current"
						+ File.separator
						+ "lockstyle");
				try {
					// A non-default style is copied only if its album directory exists, while the
					// default style removes the current file instead.
					if (!lockStyleItem.stylename.equals(getString(R.string.str_lockstye_default))) {
						if (lockHome.exists()) {
							B5MFileHelper.copyFile(lockHome, lockStyleFile);
						}
					}else{
						if (lockStyleFile.exists()) {
							lockStyleFile.delete();
						}
					}
					LockScreenApplication.getInstance().setClearCache(true);
					// The id saved here is what SelectLockStyleActivity reads when it re-marks the
					// style in use after RESULT_OK.
					B5MPreferenceHelper
							.saveStringValue(this,
									"usinglockstyleid",
									lockStyleItem.lockstyleid);
					B5MPreferenceHelper
							.saveStringValue(
									this,
									"musinglockstylename",
									lockStyleItem.stylename);

					B5MToaster.showShort(this, "应用成功", 0);
					setResult(RESULT_OK);
					finish();
				} catch (IOException e) {
					e.printStackTrace();
					B5MToaster.showShort(this, R.string.ra_err_defined, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pages are the views in previewViews, and instantiateItem returns the view itself as the page
	 * key, so isViewFromObject can compare by identity.
	 */
	static class GuidePageAdapter extends PagerAdapter {

		final SingleLockStyleActivity activity;

		GuidePageAdapter(SingleLockStyleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(activity.previewViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return activity.previewViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(activity.previewViews.get(arg1));
			return activity.previewViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	static class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		final SingleLockStyleActivity activity;

		GuidePageChangeListener(SingleLockStyleActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// highlight the dot of the selected page, reset all others
		@Override
		public void onPageSelected(int arg0) {
			// Each pass marks the selected dot focused and any other index plain; selecting page 2
			// of 4 leaves dot 2 focused and dots 0, 1 and 3 plain.
			for (int i = 0; i < activity.dotImages.length; i++) {
				activity.dotImages[arg0]
						.setBackgroundResource(R.drawable.page_indictor_focused);

				if (arg0 != i) {
					activity.dotImages[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}

}
