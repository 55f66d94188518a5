/*
 * One activity shows three kinds of prompt, chosen by an intent extra, and sizes and places its
 * window from further extras. onCreate picks the layout and hooks up the close buttons; size turns
 * each width or height extra into pixels or MATCH_PARENT. Any tap finishes the screen, except
 * confirm on the upgrade prompt: that first downloads the package on a background task, then
 * either opens it with the system installer or shows a failure toast.
 */
package com.b5m.lockscreen.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.net.MyHttpConnection;

import java.io.File;

/**
 * A dialog-like screen placed by the extra "gravity" and sized by "width" and "height" (-1 fills
 * the screen; a dimen resource id is read as that dimension; any other value is in pixels). The
 * extra "layoutResourceType" picks what it shows: 1 the user agreement, 2 the usage prompt, 4 the
 * upgrade prompt for "upgradeUrl", whose confirm downloads the new package and opens it.
 */
public class MainPromptActivity extends Activity implements View.OnClickListener {

	private String upgradeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Default 1 and any type other than 2 or 4 show the service clause layout.
		int type = intent.getIntExtra("layoutResourceType", 1);
		upgradeUrl = intent.getStringExtra("upgradeUrl");

		switch (type) {
		case 2:
			setContentView(R.layout.settings_prompt);
			findViewById(R.id.prompt_close).setOnClickListener(this);
			break;
		case 4:
			setContentView(R.layout.upgrade_prompt);
			findViewById(R.id.upgrade_cancel).setOnClickListener(this);
			findViewById(R.id.upgrade_confirm).setOnClickListener(this);
			break;
		default:
			setContentView(R.layout.service_clause);
			findViewById(R.id.service_clause_close).setOnClickListener(this);
			break;
		}

		Window window = getWindow();
		// Placement defaults to centered when no "gravity" extra is given.
		window.setGravity(intent.getIntExtra("gravity", Gravity.CENTER));
		window.setLayout(size(intent.getIntExtra("width", -1)), size(intent.getIntExtra("height", -1)));
	}

	/**
	 * Example: -1 gives MATCH_PARENT; an app resource id such as 0x7f050003 has 0x7f as its top
	 * byte, the package id of app resources, so it is read as a dimension; 320 is used as 320
	 * pixels.
	 */
	private int size(int value) {
		if (value == -1) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if ((value >>> 24) == 0x7f) {
			return getResources().getDimensionPixelSize(value);
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		// A confirm tap with no upgrade URL falls through and just closes the screen.
		if (v.getId() == R.id.upgrade_confirm && !TextUtils.isEmpty(upgradeUrl)) {
			Toast.makeText(this, R.string.upgrade_downloading, Toast.LENGTH_SHORT).show();
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread; the returned path is the downloaded file, and an
					// empty or null result is treated as a failure.
					return MyHttpConnection.getInstance(getApplicationContext()).downloadNewApk(params[0]);
				}

				@Override
				protected void onPostExecute(String apkPath) {
					if (TextUtils.isEmpty(apkPath)) {
						Toast.makeText(MainPromptActivity.this, R.string.upgrade_failed, Toast.LENGTH_SHORT).show();
					} else {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
						// NEW_TASK so the installer still opens even though this screen is
						// finishing.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
					// The screen closes whether the download succeeded or failed.
					finish();
				}
			}.execute(upgradeUrl);
			return;
		}
		finish();
	}
}
