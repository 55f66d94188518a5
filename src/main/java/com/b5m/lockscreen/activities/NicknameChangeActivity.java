/*
 * A screen for changing the user's nickname. The typed text is trimmed and must have at least two
 * characters. A valid name is sent from a background task while a loading dialog is shown. On
 * return, the keys of the reply map are checked. A success key stores the new name in the
 * application's UserInfo and closes the screen. A key listed in screenIdsE shows its value as a
 * toast. In all other cases only the dialog is closed. The progressDialog field is shared by
 * onPreExecute, which creates it, and finishProgressDialog, which closes it.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.AlbumImages;
import com.b5m.utility.LockScreenConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NicknameChangeActivity extends B5MBaseFragmentActivity {
	private TextView titleView;
	private ViewGroup contentView;
	EditText nicknameEdit;
	Dialog progressDialog;

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_nickname;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		nicknameEdit = (EditText) findViewById(R.id.et_changenickname);

		titleView.setText(R.string.change_nickname);
		// The first child of the content frame is the root of the inflated layout, and the blurred
		// background is applied to it.
		contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		AlbumImages.setBlurBg(contentView);
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		switch (viewId) {
		case R.id.iv_settings:
			finish();
			break;

		case R.id.btn_change_nickname:
			// Length is counted after trimming, as the trimmed text is what is sent.
			int length = nicknameEdit.getText().toString().trim().length();
			// Example: "  a " trims to "a", which has length 1, so it is rejected with a toast and
			// no request is sent.
			if (length < 2) {
				Toast.makeText(this, "昵称至少为两位哦", Toast.LENGTH_SHORT).show();
				return;
			}
			new AsyncTask<String, Void, HashMap<String, String>>() {

				@Override
				protected HashMap<String, String> doInBackground(
						String... params) {
					// Stays null if the request throws, and onPostExecute then only closes the
					// dialog.
					HashMap<String, String> resultHashMap = null;
					try {
						resultHashMap = MyHttpConnection
								.getInstance(getApplicationContext())
								.requestNickNameChange(params[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultHashMap;
				}

				@Override
				protected void onPostExecute(
						HashMap<String, String> resultHashMap) {

					if (resultHashMap != null) {
						// HashMap order is unspecified, so if a reply held both the success key
						// and an error key, the one met first would decide the outcome.
						Set<String> allCodeSet = resultHashMap.keySet();
						Iterator<String> iterator = allCodeSet.iterator();
						// 循环遍历
						while (iterator.hasNext()) {
							String currentCode = iterator.next();
							if (currentCode
									.equals(MyHttpConnection.successCode)) {
								// 成功情况下
								finishProgressDialog();
								((LockScreenApplication) getApplicationContext()).getUserInfo().setNickName(nicknameEdit.getText().toString().trim(),false);
								Toast.makeText(NicknameChangeActivity.this,
										"昵称修改成功", Toast.LENGTH_SHORT).show();
								finish();
								// Returning here skips the dialog dismissal after the loop, which
								// was already done above.
								return;
							} else if (LockScreenConstant.screenIdsE
									.contains(currentCode)) {
								// 失败情况下
								finishProgressDialog();
								Toast.makeText(NicknameChangeActivity.this,
										resultHashMap.get(currentCode),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// No key was recognised, so the screen stays open with no message.
						finishProgressDialog();
					} else {
						finishProgressDialog();
					}
				}

				@Override
				protected void onPreExecute() {
					// Runs on the UI thread before doInBackground, so the dialog is showing for
					// the whole request.
					progressDialog = new LoadingProgressDialog(
							NicknameChangeActivity.this);
					progressDialog.show();
				}
            }.execute(nicknameEdit.getText().toString().trim());
			break;
		}
	}

	/**
	 * The null check covers calls made before any dialog exists, and isShowing skips a dialog that
	 * is already closed.
	 */
	final void finishProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
