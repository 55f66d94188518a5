/*
 * Invite screen. Once the friend's phone number passes a local check, it sends the nickname and
 * number to the server in a background task behind a loading dialog. Back on the main thread, it
 * dismisses the dialog and then either shows the success message and closes, or shows the server's
 * reply.
 */
package com.b5m.lockscreen.activities;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.dialogs.LoadingProgressDialog;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.Encrypter;

import java.util.HashMap;

/**
 * 邀请好友：填写自己的昵称和好友的手机号，发给服务器，服务器的答复以toast显示。
 */
public class InviteFriendsActivity extends B5MBaseFragmentActivity {
	EditText nicknameEdit;
	EditText friendTelEdit;
	/**
	 * Kept in a field so onPostExecute can dismiss the dialog that onPreExecute showed.
	 */
	Dialog progressDialog;

	@Override
	public int doGetContentViewId() {
		return R.layout.invite_friends;
	}

	@Override
	public void doInitSubViews(View contentView) {
		super.doInitSubViews(contentView);
		nicknameEdit = (EditText) findViewById(R.id.invi_edit_nickname);
		friendTelEdit = (EditText) findViewById(R.id.invi_edit_friendtel);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.full_back:
			finish();
			break;

		case R.id.confirm_invite:
			String friendTel = friendTelEdit.getText().toString().trim();
			// Only the number is checked here, so an empty nickname is still sent.
			if (!Encrypter.isLegalTelNo(friendTel)) {
				Toast.makeText(this, R.string.invite_bad_phone, Toast.LENGTH_SHORT).show();
				return;
			}
			new AsyncTask<String, Void, HashMap<String, String>>() {

				@Override
				protected void onPreExecute() {
					progressDialog = new LoadingProgressDialog(InviteFriendsActivity.this);
					progressDialog.show();
				}

				@Override
				protected HashMap<String, String> doInBackground(String... params) {
					// This runs off the main thread. The params are the nickname then the number,
					// in the order passed to execute.
					return MyHttpConnection.getInstance(getApplicationContext())
							.requestInviteFriend(params[0], params[1]);
				}

				@Override
				protected void onPostExecute(HashMap<String, String> result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// 无答复时 MyHttpConnection 已提示网络连接失败
					if (result.containsKey(MyHttpConnection.successCode)) {
						Toast.makeText(InviteFriendsActivity.this, R.string.invite_success,
								Toast.LENGTH_SHORT).show();
						// Only success closes the screen; after any other reply the user stays on
						// it to try again.
						finish();
					} else if (!result.isEmpty()) {
						// The first value is shown; when there are several entries, which one
						// comes first depends on HashMap order.
						Toast.makeText(InviteFriendsActivity.this, result.values().iterator().next(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}.execute(nicknameEdit.getText().toString().trim(), friendTel);
			break;
		}
	}
}
