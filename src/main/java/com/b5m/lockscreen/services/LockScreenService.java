/*
 * One KeyguardLock, made in onCreate, is shared by the screen-off receiver, onStartCommand and
 * onDestroy. On every screen off, the disablesyslock preference decides whether the keyguard is
 * disabled or re-enabled; then, if enable_lockscreen is on, FancyLockScreenActivity starts.
 * onDestroy unregisters the receiver and re-enables the keyguard, so it is not left off after the
 * service stops.
 */
package com.b5m.lockscreen.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.b5m.lockscreen.fancylockscreen.FancyLockScreenActivity;
import com.b5m.utility.B5MPreferenceHelper;

/**
 * Keeps running to show the lock screen each time the screen goes off, while "enable_lockscreen"
 * is on. While "disablesyslock" is on, the system keyguard is turned off; the setting is applied
 * again on each start of the service and each time the screen goes off.
 */
public class LockScreenService extends Service {

	private KeyguardManager.KeyguardLock keyguardLock;

	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applySysLock();
			if (B5MPreferenceHelper.readBooleanValue(context, "enable_lockscreen")) {
				Intent lock = new Intent(context, FancyLockScreenActivity.class);
				// NEW_TASK is needed because the activity is started from a non-activity context.
				lock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("lockscreen");
		// ACTION_SCREEN_OFF reaches only receivers registered in code, not ones declared in the
		// manifest.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		applySysLock();
		// START_STICKY has the system restart the service after it is killed.
		return START_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void applySysLock() {
		if (B5MPreferenceHelper.readBooleanValue(this, "disablesyslock")) {
			keyguardLock.disableKeyguard();
		} else {
			keyguardLock.reenableKeyguard();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}
}
