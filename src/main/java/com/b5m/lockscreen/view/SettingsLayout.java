/*
 * Settings panel hosted in MainActivity. After inflation it finds its rows, routes every click
 * through one shared listener that switches on view id, and shows the installed version name. The
 * listener flips push and lock-screen flags on the stored user info and reports them to the server
 * in the background, opens the settings sub-screens, dials the shown phone number, runs an upgrade
 * check against the installed version, and picks which pattern-lock screen to start for a result.
 * resetPatternLockText refreshes the pattern-lock row from a stored preference.
 */
package com.b5m.lockscreen.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;
import android.net.Uri;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.AboutActivity;
import com.b5m.lockscreen.activities.FeedBackActivity;
import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.activities.MainActivity;
import com.b5m.lockscreen.activities.MainPromptActivity;
import com.b5m.lockscreen.activities.MoreSettingActivity;
import com.b5m.lockscreen.activities.NicknameChangeActivity;
import com.b5m.lockscreen.activities.PasswdChangeActivity;
import com.b5m.lockscreen.api.LockscreenResponseHelper;
import com.b5m.lockscreen.api.OpenLockSetHttpRequest;
import com.b5m.lockscreen.api.OpenlockSetResponse;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.lockscreen.pattenlockscreen.ChangePatternActivity;
import com.b5m.lockscreen.pattenlockscreen.LockPattenSetupActivity;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.HashMap;

public class SettingsLayout extends LinearLayout {
	private RelativeLayout lockScreenLayout;
	private TextView promptView;
	private TextView passwordChangeView;	
	private TextView nicknameView;	
	private LinearLayout phoneLayout;
	private TextView aboutView;
	private TextView feedbackView;
	private TextView moreSettingsView;
	private LinearLayout upgradeLayout;
	TextView phoneText, versionText;
	TextView badgeView;
	/**
	 * Filled in onFinishInflate; the upgrade check compares the server's reported version against
	 * this string.
	 */
	String versionName;
	
	/**
	 * Assigned in the two-argument constructor, which the one-argument constructor also passes
	 * through; the cast requires the hosting context to be a MainActivity.
	 */
	MainActivity mainActivity;
	
	/**
	 * Loading spinner on the version row, started in the upgrade task's onPreExecute and stopped
	 * in its onPostExecute.
	 */
	AnimationDrawable loadingAnimation;
	
	public SettingsLayout(Context context) {
		this(context, null);
	}

	public SettingsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The cast has to come after this(...), since a delegating constructor call must be the
		// first statement.
		mainActivity = (MainActivity)context;
	}

	public SettingsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
	    
	    lockScreenLayout = (RelativeLayout)findViewById(R.id.in_layout);
	    promptView = (TextView)findViewById(R.id.prompt_text);
	    passwordChangeView =  (TextView)findViewById(R.id.password_change_text);
	    nicknameView =  (TextView)findViewById(R.id.nickname_change_text);
	    phoneLayout = (LinearLayout)findViewById(R.id.phone_layout);
	    phoneText = (TextView)findViewById(R.id.phone_text);
	    versionText = (TextView)findViewById(R.id.version_text);
	    aboutView = (TextView)findViewById(R.id.about_text);
	    feedbackView = (TextView)findViewById(R.id.feedback_text);
	    badgeView = (TextView)findViewById(R.id.badge_text);
	    upgradeLayout = (LinearLayout)findViewById(R.id.upgrade_layout);
	    moreSettingsView = (TextView)findViewById(R.id.more_setting_text);
	    
	    moreSettingsView.setOnClickListener(clickListener);
	    lockScreenLayout.setOnClickListener(clickListener);
	    promptView.setOnClickListener(clickListener);
	    passwordChangeView.setOnClickListener(clickListener);
	    nicknameView.setOnClickListener(clickListener);
	    phoneLayout.setOnClickListener(clickListener);
	    aboutView.setOnClickListener(clickListener);
	    feedbackView.setOnClickListener(clickListener);
	    upgradeLayout.setOnClickListener(clickListener);
	    findViewById(R.id.push_layout).setOnClickListener(clickListener);
	    TextView resetPasswordView = (TextView)findViewById(R.id.reset_password_text);
	    resetPasswordView.setOnClickListener(clickListener);
	    
	    try {
			// The lookup uses the fixed package name; if it throws, the stack trace is printed and
			// versionName keeps its previous value.
			versionName = getContext().getPackageManager().getPackageInfo("com.b5m.lockscreen", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    versionText.setText(new StringBuilder(getContext().getResources().getString(R.string.current_version_text)).append(versionName).toString());
	}
	

	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled, and it hides the badge; other codes are ignored.
			switch(msg.what){
			case 0:
				badgeView.setVisibility(View.GONE);
				break;
			}
		}
		
	};
	
	OnClickListener clickListener = new OnClickListener() {
		// These fields are set once when the view is built, so userInfo is whatever object the
		// application held then, and this one Intent is re-targeted by several cases and keeps
		// extras from earlier clicks.
		Intent intent = new Intent();
		LockScreenApplication app = (LockScreenApplication)getContext().getApplicationContext();
		UserInfo userInfo = app.getUserInfo();
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.push_layout:
				// 切换推送开关并通知服务器
				ImageView pushImageView = (ImageView)findViewById(R.id.push_on_off_imageView);
				// The local flag flips first, the icon follows the new value, and only then is
				// that value sent off the UI thread; the request's return value is not read.
				userInfo.setPushOn(!userInfo.isPushOn(),false);
				pushImageView.setImageResource(userInfo.isPushOn() ? R.drawable.btngreen : R.drawable.btngreen2);
				// Copied into a final local so the background task sends the value from this
				// click.
				final boolean pushOn = userInfo.isPushOn();
				new AsyncTask<String, Void, String>(){
					@Override
					protected String doInBackground(String... params) {
						MyHttpConnection.getInstance(mainActivity.getApplicationContext()).requestPushSwitch(pushOn ? "1" : "0");
						return null;
					}
				}.execute("");
				break;
			case R.id.more_setting_text:
				getContext().startActivity(new Intent(mainActivity, MoreSettingActivity.class));
				break;
			case R.id.in_layout:
				ImageView lockImageView = (ImageView)findViewById(R.id.lockscreen_on_off_iamge_view);
				// Same order as the push toggle: flip locally, update the icon, then tell the
				// server.
				userInfo.setEnableLockScreen(!userInfo.getEnableLockScreen(),false);
				lockImageView.setImageResource(userInfo.getEnableLockScreen() ? R.drawable.btngreen :R.drawable.btngreen2);
				final OpenLockSetHttpRequest openLockRequest = new OpenLockSetHttpRequest(mainActivity, null);
				openLockRequest.setHandler(new B5MHttpHandler(mainActivity){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only msg.what 0 is inspected; then any non-zero result in the parsed
						// response is shown with the open-lock failure text.
						if(msg.what == 0){
							LockscreenResponseHelper helper = new LockscreenResponseHelper(mainActivity);
							OpenlockSetResponse response = (OpenlockSetResponse)openLockRequest.response;
							if (response.getResult() != 0)
								helper.ShowResponseResult(response.getResult(), mainActivity.getString(R.string.openLockFailed));
						}
					}
				});
				// 1 enables and 0 disables, matching the flag just flipped.
				openLockRequest.setOpenLock(userInfo.getEnableLockScreen() ? 1 : 0);
				openLockRequest.start();
				break;
			case R.id.prompt_text:
				intent.setClass(getContext(), MainPromptActivity.class);
				// Passes layout type 2, bottom gravity, a dimension resource id (not a pixel size)
				// for the height, and the screen width.
				intent.putExtra("layoutResourceType", 2);
				intent.putExtra("gravity", Gravity.BOTTOM);
				intent.putExtra("height", R.dimen.lockscreen_prompt_all_height);
				intent.putExtra("width", LockScreenApplication.getScreenWidth());
				getContext().startActivity(intent);
				break;
			case R.id.password_change_text:
				getContext().startActivity(new Intent(mainActivity, PasswdChangeActivity.class));
				break;
			case R.id.nickname_change_text:
				getContext().startActivity(new Intent(mainActivity, NicknameChangeActivity.class));
				break;
			case R.id.phone_layout:
				String phoneNumber = phoneText.getText().toString().trim();
				Uri uri = Uri.parse("tel:" + phoneNumber); 
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				intent = new Intent(Intent.ACTION_DIAL, uri); 
				getContext().startActivity(intent); 			
				break;
			case R.id.about_text:
				mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
				break;
			case R.id.feedback_text:
				getContext().startActivity(new Intent(mainActivity, FeedBackActivity.class));
				break;
			case R.id.upgrade_layout:
				new AsyncTask<String, Void, HashMap<String,String>>(){
					@Override
					protected void onPreExecute() {
						// Index 2 of the compound drawables is the right-hand one, so the
						// animation replaces the arrow on the version row.
						versionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.anim.loading_anima), null);
						loadingAnimation = (AnimationDrawable)versionText.getCompoundDrawables()[2];
						loadingAnimation.start();
					}

					@Override
					protected HashMap<String, String> doInBackground(String... params) {
						return MyHttpConnection.getInstance(mainActivity.getApplicationContext()).requestUpgrade();						
					}
					@Override
					protected void onPostExecute(HashMap<String, String> result) {
						loadingAnimation.stop();
						// Restores the arrow icon whatever the outcome of the request.
						versionText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.circle_arrow_ringht), null);
						// Only a map that holds the success key is examined. For example, with the
						// installed version "1.2" and a server value of " 1.2 ", the trimmed
						// strings match and the latest-version toast shows. A different non-empty
						// value opens the prompt with layout type 4 and the download url, and an
						// empty value does nothing.
						if(result.containsKey(MyHttpConnection.successCode)){
							if(result.get("currentversion").trim().equals(versionName)){
								Toast.makeText(getContext(), R.string.latest_version_prompt, Toast.LENGTH_SHORT).show();
							}else if(!result.get("currentversion").trim().equals("")){
								intent.setClass(getContext(), MainPromptActivity.class);
								intent.putExtra("layoutResourceType", 4);
								intent.putExtra("gravity", Gravity.BOTTOM);
								intent.putExtra("height", R.dimen.lockscreen_upgrade_height);
								intent.putExtra("width", LockScreenApplication.getScreenWidth());
								intent.putExtra("upgradeUrl", result.get("url"));
								getContext().startActivity(intent);			
							}
						}
					}
				}.execute("");
				break;
			case R.id.reset_password_text:
				String patternWords = ((LockScreenApplication)mainActivity.getApplicationContext()).getUserInfo().getPatternWords();
				// A non-empty stored pattern means one already exists, so the change screen opens;
				// otherwise the setup screen opens. Either way MainActivity receives the result
				// under requestResetPattern.
				if(patternWords != null && !patternWords.equals("")){
					 intent.setClass(getContext(), ChangePatternActivity.class);
				}else{
					intent.setClass(getContext(), LockPattenSetupActivity.class);
				}
				mainActivity.startActivityForResult(intent, MainActivity.requestResetPattern);
				break;
			}
		}
	};
	
	public void resetPatternLockText(){
		TextView resetPasswordView = (TextView)findViewById(R.id.reset_password_text);
		String patternLockState = B5MPreferenceHelper.readStringValue(mainActivity, "lock_key");
		// An empty lock_key preference is read as pattern lock off, and anything else as on.
		patternLockState = "".equals(patternLockState) ? mainActivity.getString(R.string.pattern_lock_disabled) : mainActivity.getString(R.string.pattern_lock_open);
		// The row shows the reset label followed by the state in gray, using HTML font markup.
		resetPasswordView.setText(Html.fromHtml(String.format("%s <font color=gray>%s</font>", mainActivity.getString(R.string.reset_pattern_text),patternLockState)));
	}
}
