/*
 * Shows one album entry in a list row: it binds the title, usage text, a scaled web image and a
 * status icon, and runs a per-second countdown label. bindData decides from the
 * `enable_lockscreen` preference and the item's `usestatus` whether to start or stop the
 * countdown. A daemon Timer posts message 1 to timerHandler every second. The handler runs on the
 * thread whose looper it was created with, rereads the `countdowntime` and `enable_lockscreen`
 * preferences, and either refreshes the label or hides it and cancels the timer.
 */
package com.b5m.lockscreen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.fragment.B5MFragment;
import com.b5m.lockscreen.model.AlbumInfoItem;
import com.b5m.lockscreen.view.FixedProportionImageView;
import com.b5m.utility.B5MDisplayHelper;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MStringHelper;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class ScramebleImageListHolder extends BaseItemHolder {

	public TextView titleText;
	public TextView countdownText;
	protected TextView usageText;
	ImageView statusImage;
	/**
	 * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000.
	 */
	long oneDayMillis = 1000 * 60 * 60 * 24;
	/**
	 * A daemon timer, so it never keeps the process alive on its own; it is replaced on every
	 * restart because a cancelled Timer cannot schedule again.
	 */
	Timer timer = new Timer(true);
	TimerTask countTask;
	public Activity activity;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the holder; the text updates run there rather than on the timer thread.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				final String countdowntime = B5MPreferenceHelper
						.readStringValue(activity, "countdowntime");
				boolean enabled = B5MPreferenceHelper.readBooleanValue(
						activity, "enable_lockscreen");
				// Stops when the stored countdown parses to 0 milliseconds or the lock screen has
				// been turned off since the timer started; the timer then stays cancelled until
				// StartCountTime builds a new one.
				if (0 == B5MStringHelper.TimeStringToMills(countdowntime) || !enabled) {
					hide(countdownText);
					timer.cancel();
				} else {
					countdownText.setText(B5MPreferenceHelper.readStringValue(
							activity, "countdowntime"));
					// Re-shows the label only when it is GONE, so a label hidden by the zero or
					// disabled branch comes back once a later tick finds a non-zero time.
					if (countdownText.getVisibility() == View.GONE) {
						show(countdownText);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public ScramebleImageListHolder(B5MBaseFragmentActivity activity, View view) {
		super(activity, view);
		this.activity = activity;
	}

	public ScramebleImageListHolder(B5MFragment fragment, View view) {
		super(fragment, view);
		activity = fragment.getActivity();
	}

	/**
	 * The displayed text always comes from the stored preference on each tick, not from the
	 * argument passed here.
	 */
	public void StartCountTime(String countdowntime) {
		show(countdownText);
		if (countTask != null) {
			countTask.cancel();
			countTask = null;
		}
		// Any earlier timer is cancelled before a new one is created, so a rebound holder never
		// runs two timers posting to the same handler.
		timer.cancel();
		timer = new Timer(true);
		countTask = new TimerTask() {

			@Override
			public void run() {
				if (null != timerHandler) {
					Message msg = new Message();
					msg.what = 1;
					timerHandler.sendMessage(msg);
				}
			}
		};
		// First tick after a delay of 0, then one every 1000 ms.
		timer.schedule(countTask, 0, 1000);

	}

	public void StopCountTime() {
		hide(countdownText);
		if (countTask != null) {
			countTask.cancel();
			countTask = null;
		}
		timer.cancel();
		// Drops ticks that were already queued, so a pending message cannot re-show the label
		// after the stop.
		timerHandler.removeMessages(1);
	}

	public void bindData(AlbumInfoItem item) {
		titleText.setText(item.name);
		usageText
				.setText(String.format(
						activity.getString(R.string.album_item_usage),
						(item.usagetime == null || item.usagetime.isEmpty()) ? "0"
								: item.usagetime, String.valueOf(item.goldcoin)));
		int screenWidth = B5MDisplayHelper.getIntDip(B5MDisplayHelper
				.getWidthDip());
		int width = screenWidth / 2;
		// The image is half the screen width wide and two thirds of it tall; for example, a width
		// of 360 gives 180 × 240.
		int height = screenWidth * 2 / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		webImage.setLayoutParams(params);
		webImage.setImageUrl(item.pic);
		// set countdown time and app status
		Log.d("ScramebleImageListHolder",
				"usestatus:" + item.usestatus);
		boolean enabled = B5MPreferenceHelper.readBooleanValue(
				LockScreenApplication.getInstance(),
				"enable_lockscreen");
		// The status icon starts hidden on every bind, so a recycled row never keeps a stale icon.
		// When the lock screen is disabled, neither branch runs and any countdown timer is left as
		// it was.
		hide(statusImage);
		if (enabled) {
			// Only `usestatus` 2 gets a running countdown and a visible icon.
			if (item.usestatus == 2) {
				StartCountTime(item.countdowntime);
				show(statusImage);
			} else {
				StopCountTime();
				hide(statusImage);
			}
		}
	}

	@Override
	protected void bindViews() {
		webImage = (FixedProportionImageView) rootView
				.findViewById(R.id.iv_item);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		countdownText = (TextView) rootView.findViewById(R.id.countdowntime);
		usageText = (TextView) rootView.findViewById(R.id.album_description);
		statusImage = (ImageView) rootView.findViewById(R.id.status);
	}
}
