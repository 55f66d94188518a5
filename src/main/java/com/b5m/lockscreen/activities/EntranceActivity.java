/*
 * Log-in screen with phone number and password, plus links to registration and to password
 * recovery by SMS code. onClick reads and validates the inputs, then runs a background request
 * through MyHttpConnection while a LoadingProgressDialog is shown. Responses are maps keyed by
 * result code: the success code leads to the next screen, while codes in the screen's listed set
 * show the mapped message as a toast. Any other outcome just dismisses the dialog.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.Encrypter;
import com.b5m.utility.LockScreenConstant;

import java.util.HashMap;

public class EntranceActivity extends B5MBaseFragmentActivity {

	private EditText phoneInput;
	private TextView authCodeView;
	EditText passwordInput;
	/**
	 * Replaced by each request's onPreExecute and dismissed through finishProgressDialog.
	 */
	Dialog progressDialog;
	ScrollView scrollView;

	/**
	 * Dismisses only a dialog that exists and is showing, so every exit path of a request can call
	 * it without checking first.
	 */
	final void finishProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.entrance_activity;
	}

	@Override
	public void doInitSubViews(View contentView) {
		super.doInitSubViews(contentView);

		authCodeView = (TextView) findViewById(R.id.getAuthCode);

		phoneInput = (EditText) findViewById(R.id.phoneEditText);
		passwordInput = (EditText) findViewById(R.id.passwordEditText);
		scrollView = (ScrollView) findViewById(R.id.content);
		passwordInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int bottom = passwordInput.getMeasuredHeight()
						- scrollView.getHeight();
				scrollView.smoothScrollTo(0, bottom);
			}
		});
		authCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		passwordInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean go = false;
				// Enter hides the soft keyboard and returns true, consuming both its down and up
				// events so the field does not act on them; other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								view.getApplicationWindowToken(), 0);
						// 强制隐藏键盘
					}
					go = true;

				}

				return go;
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Both inputs are read on every click, whatever the view; the password is lowercased, so
		// for example "AbC1" and "abc1" send the same value.
		final String phone = phoneInput.getText().toString().trim();
		final String password = passwordInput.getText().toString()
				.toLowerCase().trim();

		switch (v.getId()) {
		case R.id.entrance_login: {

			if (Encrypter.isLegalTelNo(phone)) {
				if (password.length() != 0) {
					new AsyncTask<String, Void, HashMap<String, String>>() {

						@Override
						protected void onPreExecute() {
							progressDialog = new LoadingProgressDialog(
									EntranceActivity.this);
							progressDialog.show();
						}

						@Override
						protected HashMap<String, String> doInBackground(
								String... params) {
							HashMap<String, String> resultMap = null;
							try {
								// The password is encrypted with Encrypter before sending; a
								// thrown exception leaves the map null, which onPostExecute treats
								// as a silent failure.
								resultMap = MyHttpConnection.getInstance(
										getApplicationContext()).requestLogin(
										phone, Encrypter.encrypt(password));
							} catch (Exception e) {
								e.printStackTrace();
							}
							return resultMap;
						}

						protected void onPostExecute(
								HashMap<String, String> resultMap) {
							if (resultMap != null) {

								// Keys are examined in the map's iteration order and the first
								// success or screenIdsD code decides; keys matching neither are
								// skipped, and if none match the dialog is just dismissed.
								for (String code : resultMap.keySet()) {
									if (code.equals(MyHttpConnection.successCode)) {
										// On success the application is marked logged in, the coin
										// count is refreshed and the encrypted password is stored
										// in the user info, before MainActivity opens on tab 0 and
										// this screen finishes.
										LockScreenApplication application = (LockScreenApplication) getApplicationContext();
										application.login();
										application.checkCoinCount();
										application
												.getUserInfo()
												.setPassWord(
														Encrypter
																.encrypt(password),
														false);
										finishProgressDialog();
										Intent intent = new Intent(
												EntranceActivity.this,
												MainActivity.class);
										intent.putExtra("tab_switch", 0);
										startActivity(intent);
										finish();
										return;
									} else if (LockScreenConstant.screenIdsD
											.contains(code)) {
										finishProgressDialog();
										Toast.makeText(EntranceActivity.this,
												resultMap.get(code),
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
							finishProgressDialog();
						}

					}.execute("");
				} else {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.button_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.counter:
			finish();
			break;
		case R.id.getAuthCode: {
			if (Encrypter.isLegalTelNo(phone)) {
				new AsyncTask<String, Void, HashMap<String, String>>() {

					@Override
					protected void onPreExecute() {
						progressDialog = new LoadingProgressDialog(
								EntranceActivity.this);
						progressDialog.show();
					}

					@Override
					protected HashMap<String, String> doInBackground(
							String... params) {
						HashMap<String, String> resultMap = null;
						try {
							// Requests an SMS code for the typed phone; the password field is not
							// checked on this path.
							resultMap = MyHttpConnection.getInstance(
									getApplicationContext()).requestMsgAuthCode(
									phone, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return resultMap;
					}

					protected void onPostExecute(
							HashMap<String, String> resultMap) {
						if (resultMap != null) {
							for (String code : resultMap.keySet()) {
								// Success opens RetrievePasswordActivity with the phone as the
								// username extra; unlike after log-in, this screen stays on the
								// stack.
								if (code.equals(MyHttpConnection.successCode)) {
									finishProgressDialog();
									Intent intent = new Intent(
											EntranceActivity.this,
											RetrievePasswordActivity.class);
									intent.putExtra("username", phone);
									startActivity(intent);
									return;
								} else if (LockScreenConstant.screenIdsB
										.contains(code)) {
									// Error codes shown here come from screenIdsB, a different set
									// from the screenIdsD used by log-in.
									finishProgressDialog();
									Toast.makeText(EntranceActivity.this,
											resultMap.get(code),
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						finishProgressDialog();
					}

				}.execute("");
			} else {
				Toast.makeText(this, "请先输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
}
