/*
 * A screen for changing the password. The three fields are lowercased and trimmed, then checked in
 * this order: the encrypted old password must equal the one held in the application's UserInfo,
 * the new password must have at least 6 characters, and the confirmation must match it. On
 * success, a background task sends the encrypted old and new passwords while a loading dialog is
 * shown. A success key in the reply stores the encrypted new password in UserInfo and closes the
 * screen. A key in screenIdsF shows its message, and anything else just closes the dialog.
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
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.AlbumImages;
import com.b5m.utility.Encrypter;
import com.b5m.utility.LockScreenConstant;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PasswdChangeActivity extends B5MBaseFragmentActivity {

	private TextView titleView;
	private ViewGroup contentView;

	private EditText oldPasswdEdit;
	private EditText newPasswdEdit;
	private EditText confirmPasswdEdit;
	Dialog progressDialog;

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_passwd_change;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		oldPasswdEdit = (EditText) findViewById(R.id.et_oldpasswd);
		newPasswdEdit = (EditText) findViewById(R.id.et_newpasswd);
		confirmPasswdEdit = (EditText) findViewById(R.id.et_confirmpasswd);
		titleView.setText(R.string.changlepasswd_string);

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
		case R.id.btn_change_passwd:
			// Lowercasing comes before trimming, so "  Secret1 " becomes "secret1"; the letters'
			// case in any of the three fields makes no difference.
			final String oldPasswdString = oldPasswdEdit.getText().toString()
					.toLowerCase().trim();
			final String newPasswdString = newPasswdEdit.getText().toString()
					.toLowerCase().trim();
			String confirmPasswdString = confirmPasswdEdit.getText().toString()
					.toLowerCase().trim();

			UserInfo userInfo = ((LockScreenApplication) getApplicationContext())
					.getUserInfo();
			// The comparison is made on Encrypter output, because UserInfo holds the password in
			// that form, as setPassWord on success shows.
			if (!userInfo.getPassWord().equals(
					Encrypter.encrypt(oldPasswdString))) {
				Toast.makeText(this, "旧密码输入错误,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}

			// The length is counted after trimming, so "12345 " counts as 5 and is rejected.
			if (newPasswdString.length() < 6) {
				Toast.makeText(this, "新密码长度过短", Toast.LENGTH_SHORT).show();
				return;
			}

			// This check comes last, so a short new password that also does not match gets the
			// length message.
			if (!newPasswdString.equals(confirmPasswdString)) {
				Toast.makeText(this, "新密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			new AsyncTask<String, Void, HashMap<String, String>>() {

				@Override
				protected HashMap<String, String> doInBackground(
						String... params) {
					HashMap<String, String> resultHashMap = null;
					try {
						resultHashMap = MyHttpConnection
								.getInstance(getApplicationContext())
								.requestPasswordChange(params[0], params[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return resultHashMap;
				}

				@Override
				protected void onPostExecute(
						HashMap<String, String> resultHashMap) {

					if (resultHashMap != null) {
						Set<String> allCodeSet = resultHashMap.keySet();
						Iterator<String> iterator = allCodeSet.iterator();
						// 循环遍历
						while (iterator.hasNext()) {
							String currentCode = iterator.next();
							if (currentCode
									.equals(MyHttpConnection.successCode)) {
								// 成功情况下
								finishProgressDialog();
								((LockScreenApplication) getApplicationContext()).getUserInfo().setPassWord(Encrypter.encrypt(newPasswdString),false);
								Toast.makeText(PasswdChangeActivity.this,
										"修改密码成功", Toast.LENGTH_SHORT).show();
								finish();
								return;
							} else if (LockScreenConstant.screenIdsF
									.contains(currentCode)) {
								// 失败情况下
								finishProgressDialog();
								Toast.makeText(PasswdChangeActivity.this,
										resultHashMap.get(currentCode),
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// No key was recognised, so the screen stays open with no toast.
						finishProgressDialog();
					} else {
						finishProgressDialog();
					}
				}

				@Override
				protected void onPreExecute() {
					progressDialog = new LoadingProgressDialog(
							PasswdChangeActivity.this);
					progressDialog.show();
				}
			}.execute(Encrypter.encrypt(oldPasswdString),
					Encrypter.encrypt(newPasswdString));
			break;
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing, so calling it twice, or before
	 * onPreExecute, does nothing.
	 */
	final void finishProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
