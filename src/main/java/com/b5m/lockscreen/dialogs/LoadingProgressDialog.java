/*
 * Shows a loading dialog whose layout holds a MyGifView; every change in window focus points that
 * view at the loading animation resource.
 */
package com.b5m.lockscreen.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.view.MyGifView;

public class LoadingProgressDialog extends Dialog {

	
	/**
	 * Passes the loading_dialog theme to the two-argument constructor.
	 */
	public LoadingProgressDialog(Context context) {
		this(context, R.style.loading_dialog);
	}

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading_moive);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs both when focus is gained and when it is lost, setting the resource again each
		// time.
		MyGifView gifView = (MyGifView)findViewById(R.id.gif_loading);
		gifView.setMovieResource(R.raw.loading);
	}
}
