/*
 * Bridges a LAML screen and its host activity. unlocked() is passed straight to the
 * UnlockerCallback given at construction. pokeWakelock keeps the display bright for POKE_MILLIS
 * after each call.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.content.Context;
import android.os.PowerManager;

import com.b5m.engine.laml.ScreenContext;
import com.b5m.engine.laml.ScreenElementRoot;

/**
 * The screen of a lock style: keeps the display on while the user handles it and reports when
 * its unlocker has been dragged home.
 */
public class LockScreenRoot extends ScreenElementRoot {

	public interface UnlockerCallback {
		void unlocked();
	}

	/** How long the display stays on after the finger last moved. */
	private static final long POKE_MILLIS = 10 * 1000;

	private final UnlockerCallback callback;
	private PowerManager.WakeLock wakeLock;

	public LockScreenRoot(ScreenContext context, UnlockerCallback callback) {
		super(context);
		this.callback = callback;
	}

	@SuppressWarnings("deprecation")
	public void pokeWakelock() {
		// The wake lock is created on the first poke and reused after that.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getContext().androidContext.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "lockscreen:poke");
			// Because the lock is not reference counted, any number of pokes hold it once, and a
			// single release (the timeout) frees it.
			wakeLock.setReferenceCounted(false);
		}
		// Each timed acquire restarts the countdown, so the display stays on for 10 s after the
		// latest poke.
		wakeLock.acquire(POKE_MILLIS);
	}

	public void unlocked() {
		callback.unlocked();
	}
}
