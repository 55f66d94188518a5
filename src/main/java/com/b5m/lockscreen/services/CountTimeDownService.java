/*
 * Runs a per-second countdown, 24 hours by default, for the wallpaper in use. It saves the
 * remaining time to preferences as a time string and reports it through
 * SaveCountDownTimeHttpRequest. onStartCommand replaces any running timer, taking the duration
 * from a "time" extra or from the saved "countdowntime". On finish the timer clears
 * "usingwallpaper", resets the saved time to the default and sends a final report. Any response
 * with a non-negative result and positive coins credits the coins, posts a notification, clears
 * the saved picture ids and stops the service. onDestroy restarts the service while
 * "usingwallpaper" is still true.
 */
package com.b5m.lockscreen.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.api.SaveCountDownTimeHttpRequest;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MStringHelper;

public class CountTimeDownService extends Service {
	private MyCountDownTimer timer;

	private long tickInterval = 1000;
	/**
	 * 86,400,000 ms; onStartCommand always overwrites this from the extra or the saved string.
	 */
	private long countdownMillis = 1000 * 60 * 60 * 24;
	/**
	 * Written by the timer and reset on each start; only ticks with the lock screen enabled are
	 * counted.
	 */
	long tickCount = 0;

	/**
	 * Static, so it reaches the service only through the explicit reference.
	 */
	static class MyCountDownTimer extends CountDownTimer {
		final CountTimeDownService service;
		SaveCountDownTimeHttpRequest request;
		public MyCountDownTimer(final CountTimeDownService service,
				long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.service = service;
			// One request object, with this handler, is reused for the periodic reports and the
			// final report alike.
			request = new SaveCountDownTimeHttpRequest(service.getApplicationContext(), new B5MHttpHandler(service.getApplicationContext()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 0) {
						int coins = request.response.getGoldcoin();
						int response = request.response.getResult();
						Log.d("zw", "response:"+response+"getGlodconString:"+coins);
						// Because this check also runs on periodic reports, a rewarding reply can
						// stop the service before the countdown ends.
						if(response>-1 && coins >0){
							String content = String.format(service.getResources().getString(R.string.noti_content),coins);
							UserInfo info = LockScreenApplication.getInstance().getUserInfo();
							info.setCoinCount(info.getCoinCount()+coins, false);
							LockScreenApplication.getInstance().addNotificaction(
									service.getResources().getString(
											R.string.noti_title), content);
							// With the ids cleared, later ticks neither save nor report the time.
							B5MPreferenceHelper.saveStringValue(service.getApplicationContext(), "currentalbumuuid", "");
							B5MPreferenceHelper.saveStringValue(service.getApplicationContext(), "currentpicusedid", "");
							service.stopSelf();
						}
					}
				}
			});
			request.setShowTips(false);
		}

		@Override
		public void onFinish() {
			// Clearing this first stops onDestroy from restarting the service once the countdown
			// has completed.
			B5MPreferenceHelper.saveBooleanValue(
					this.service.getApplicationContext(), "usingwallpaper",
					false);
			String picuse = B5MPreferenceHelper.readStringValue(
					this.service.getApplicationContext(), "currentpicusedid", "");
			B5MPreferenceHelper.saveStringValue(
					this.service.getApplicationContext(), "countdowntime",
					service.getString(R.string.countdown_defaulttime_s));
			Log.d("zw","picuseId:"+picuse);
			// The final report sends the default time from resources, not zero.
			request.setCountdownTime(service.getString(R.string.countdown_defaulttime_s));
			request.setPicUsingId(picuse);
			request.start();
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onTick(long millisUntilFinished) {
			// A disabled lock screen skips the whole tick, including the count, so reports are
			// delayed accordingly.
			if(!B5MPreferenceHelper.readBooleanValue(this.service.getApplicationContext(), "enable_lockscreen")){
				return;
			}
			this.service.tickCount++;
			String picuse = B5MPreferenceHelper.readStringValue(
					this.service.getApplicationContext(), "currentpicusedid", "");
			String countdownTimeString=null;
			// An empty picture id leaves countdownTimeString null, which also suppresses the
			// reminder below.
			if(!"".equals(picuse)){
				countdownTimeString = B5MStringHelper.millsToTimeString(millisUntilFinished);
				B5MPreferenceHelper.saveStringValue(
						this.service.getApplicationContext(), "countdowntime",
						countdownTimeString);
				// tickCount values 10, 20, 30 and so on send a report, about every 10 seconds at
				// the 1000 ms interval.
				if(this.service.tickCount % 10 == 0 && this.service.tickCount > 0 && millisUntilFinished > 0){
					Log.d("zw","countdowntimeString:"+countdownTimeString);
					request.setCountdownTime(countdownTimeString);
					request.setPicUsingId(picuse);
					request.start();
				}
			}
			// Under 3,600,000 ms, the reminder fires once; "hasnotify" keeps later ticks from
			// repeating it.
			if(millisUntilFinished < 3600* 1000 && !B5MPreferenceHelper.readBooleanValue(
					this.service.getApplicationContext(), "hasnotify") && countdownTimeString!=null){
				String title = this.service.getResources().getString(
						R.string.lockscreen_remind_title);
				// The first two colon-separated fields of the saved string fill the reminder text.
				String content = String.format(this.service.getString(
								R.string.lockscreen_remind_content), countdownTimeString.split(":")[0], countdownTimeString.split(":")[1]);
				LockScreenApplication.getInstance().addNotificaction(title,
						content);
				B5MPreferenceHelper.saveBooleanValue(this.service.getApplicationContext(), "hasnotify", true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		startForeground(0, null);
	}

	@Override
	public void onDestroy() {
		// Read before the timer is cancelled and used below to decide on a restart.
		Boolean usingWallpaper = B5MPreferenceHelper.readBooleanValue(
				this.getApplicationContext(), "usingwallpaper");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (usingWallpaper) {
			// Starting itself from onDestroy brings the service back through onStartCommand, which
			// reloads the saved time.
			Intent service = new Intent(this, CountTimeDownService.class);
			startService(service);
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Cancelling the old timer keeps two timers from ticking and reporting at once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		tickCount = 0;
		String countdownTimeString = null;
		if(intent!=null){
			Bundle extras = intent.getExtras();
			if(extras!=null){
				countdownTimeString = extras.getString("time");
			}
		}
		// Only an extra containing ":" is used; otherwise the time saved by the last tick or
		// finish is resumed.
		if (!TextUtils.isEmpty(countdownTimeString) && countdownTimeString.contains(":")) {
			countdownMillis = B5MStringHelper.TimeStringToMills(countdownTimeString);
		} else {
			countdownTimeString = B5MPreferenceHelper.readStringValue(
					this.getApplicationContext(), "countdowntime");
			countdownMillis = B5MStringHelper.TimeStringToMills(countdownTimeString);
		}
		timer = new MyCountDownTimer(this, countdownMillis, tickInterval);
		timer.start();
		
		return super.onStartCommand(intent, CountTimeDownService.START_STICKY,
				startId);
	}

}
