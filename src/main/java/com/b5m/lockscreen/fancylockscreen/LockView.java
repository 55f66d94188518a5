/*
 * Keeps one process-wide overlay window for the lock screen. Every field is static, so all callers
 * share one window manager, view and layout. getLockView must run first to build full-screen
 * translucent parameters. addView(View) stores the view, addView() attaches it, and removeView
 * detaches it and drops it.
 */
package com.b5m.lockscreen.fancylockscreen;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class LockView {
	/**
	 * Lock view is a view add to WindowManager.
	 */
	private static WindowManager windowManager;
	private static View view;
	private static WindowManager.LayoutParams layoutParams;
	private static LockView instance = null;
	private static boolean attached = false;

	private static void InitWindowManager(Context context) {
		attached = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	}

	public static LockView getLockView(Context context) {
		if (instance == null) {
			instance = new LockView();
		}
		// Setup happens once, so a context passed on later calls is ignored.
		if (windowManager == null) {
			InitWindowManager(context);
		}
		return instance;
	}

	public void addView() {
		if (windowManager != null && view != null) {
			// The attached check stops a second call from adding the same view twice.
			if (!attached)
				windowManager.addView(view, layoutParams);
			attached = true;
		}
	}

	public void addView(View v) {
		view = v;
	}

	public void removeView() {
		if (windowManager != null && attached && view != null) {
			windowManager.removeView(view);
			// Once removed, a view must be stored again through addView(View) before addView() can
			// attach anything.
			view = null;
		}
		// Cleared even when nothing was removed.
		attached = false;
	}

	public void setFullScreenFlags() {
		// Assignment replaces any earlier flags rather than adding to them.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	}

	public void setShowStatusBarFlags() {
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
	}
}
