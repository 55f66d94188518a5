/*
 * A settings screen with three on/off switches (disable the system lock, push messages, show the
 * status bar) and an entry that opens a weather city picker. On setup, each switch image is drawn
 * from a stored preference flag and the city label from a stored city code. A tap on a switch
 * flips the matching value in the application-wide UserInfo, redraws the image from that value,
 * and sends the new value to the server. The lock and status bar switches use request objects
 * whose handlers show an error when the result is non-zero; the push switch uses a background
 * AsyncTask. The city picker is started for a result, and on return the label is read again from
 * preferences.
 */
package com.b5m.lockscreen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.api.ForbidSysLockSetHttpRequest;
import com.b5m.lockscreen.api.LockscreenResponseHelper;
import com.b5m.lockscreen.api.StatusBarSettingHttpRequest;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.net.MyHttpConnection;
import com.b5m.utility.B5MPreferenceHelper;

public class MoreSettingActivity extends B5MBaseFragmentActivity implements
		View.OnClickListener {
	private UserInfo userInfo;
	Activity hostActivity;
	/**
	 * Request code for the city picker; the same value is used to start it in onClick and to
	 * recognise its reply in onActivityResult.
	 */
	private static int weatherCityRequestCode = 1;
	public final String logTag = "MoreSettingActivity";

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_more_setting;
	}

	@Override
	public void doInitSubViews(View parent) {
		super.doInitSubViews(parent);
		// Kept so the anonymous handlers and request objects below can be given this activity as
		// their context.
		hostActivity = this;
		TextView titleView = (TextView) findViewById(R.id.tv_common_title);
		titleView.setText(R.string.setting);
		ImageView backView = (ImageView) findViewById(R.id.iv_settings);
		backView.setOnClickListener(this);
		RelativeLayout disableRelativeLayout = (RelativeLayout) findViewById(R.id.rl_lockscreen_disable);
		disableRelativeLayout.setOnClickListener(this);
		
		RelativeLayout pushOnRelativeLayout = (RelativeLayout) findViewById(R.id.rl_ispushon);
		pushOnRelativeLayout.setOnClickListener(this);
		RelativeLayout showStatusBar = (RelativeLayout) findViewById(R.id.rl_showstatebar);
		showStatusBar.setOnClickListener(this);
		TextView weatherCityTextView = (TextView) findViewById(R.id.weathercity);
		weatherCityTextView.setOnClickListener(this);

		// The shared UserInfo is what onClick reads and flips; the switch images set just below
		// start from preference keys instead.
		userInfo = ((LockScreenApplication) this.getApplicationContext())
				.getUserInfo();
		((ImageView) findViewById(R.id.iv_lockscreen_disable))
				.setImageResource(B5MPreferenceHelper.readBooleanValue(this, "disablesyslock") ? R.drawable.button_on
						: R.drawable.button_off);
		((ImageView) findViewById(R.id.iv_ispushon))
				.setImageResource(B5MPreferenceHelper.readBooleanValue(this, "ispushon") ? R.drawable.button_on
						: R.drawable.button_off);
		((ImageView) findViewById(R.id.iv_showstatebar))
		.setImageResource(B5MPreferenceHelper.readBooleanValue(this, "showStatusBar") ? R.drawable.button_on
				: R.drawable.button_off);
		// Runs once the views are bound, because setCurrentCity looks up the city TextView itself.
		this.setCurrentCity();

	}
	
	private void setCurrentCity(){
		TextView weatherCityTextView=(TextView) findViewById(R.id.weathercity);
		String city=B5MPreferenceHelper.readStringValue(this, "citycode");
		// Builds HTML of the form "title <font color=gray>code</font>", so the city code shows in
		// gray after the localized title.
		weatherCityTextView.setText(Html.fromHtml(String.format("%s <font color=gray>%s</font>",
				getString(R.string.weather_setting_city_title), city)));
	}

	/**
	 * Maps a state to its drawable: true gives button_on, false gives button_off.
	 */
	private void setSwitchImage(ImageView switchImage, boolean isSwitchOn) {
		switchImage.setImageResource(isSwitchOn ? R.drawable.button_on
				: R.drawable.button_off);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_settings://返回按钮
			finish();
			break;
		case R.id.rl_lockscreen_disable:
			 ImageView disableLockScreenImageView = (ImageView)
			 findViewById(R.id.iv_lockscreen_disable);
			// The value is flipped before the image and the request read it, so both carry the new
			// state and not the old one.
			userInfo.setDisableSysLock(!userInfo.getDisableSysLock(), false);
			 setSwitchImage(disableLockScreenImageView,
			 userInfo.getDisableSysLock());
			// A final local, so the handler reads this tap's response and not that of a later tap.
			final ForbidSysLockSetHttpRequest forbidSysLockRequest = new ForbidSysLockSetHttpRequest(hostActivity, null);
			forbidSysLockRequest.setHandler(new B5MHttpHandler(hostActivity) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
                            // Only message code 0 is looked at here; any other code is left to the
                            // base handler's handleMessage called just above.
                            if(msg.what==0)
                            {
                				LockscreenResponseHelper lockscreenResponseHelper=new LockscreenResponseHelper(hostActivity);
                				// A result other than 0 is passed to the helper along with the
                				// no_network string as its message text.
                				if (forbidSysLockRequest.response.getResult() != 0)
                					lockscreenResponseHelper.ShowResponseResult(forbidSysLockRequest.response.getResult(),getString(R.string.no_network));
                            }
                            
						}
					});

			// Sends 1 when disabling the system lock is now on, and 0 when it is off.
			forbidSysLockRequest.setOpenLockscreen(userInfo.getDisableSysLock() ? 1
					: 0);
			forbidSysLockRequest.start();

			break;
		case R.id.rl_ispushon:
			ImageView pushOnImageView = (ImageView) findViewById(R.id.iv_ispushon);
			userInfo.setPushOn(!userInfo.isPushOn(),false);
			setSwitchImage(pushOnImageView, userInfo.isPushOn());
			// Copied into a final local so the background thread sends the state as it was at this
			// tap, even if the field changes later.
			final boolean pushOn=userInfo.isPushOn();
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Runs off the UI thread; it returns null because the task has no
					// onPostExecute that uses a result.
					MyHttpConnection connection=MyHttpConnection.getInstance(getApplicationContext());
					connection.requestPushSwitch(pushOn?"1":"0");
					return null;
				}
			}.execute("");
			break;
		case R.id.rl_showstatebar:
			ImageView showStatusBarImageView = (ImageView) findViewById(R.id.iv_showstatebar);
			userInfo.setShowStabusbar(!userInfo.getShowStabusbar(),false);
			setSwitchImage(showStatusBarImageView, userInfo.getShowStabusbar());
			final StatusBarSettingHttpRequest statusBarRequest = new StatusBarSettingHttpRequest(hostActivity, null);
			statusBarRequest.setHandler(new B5MHttpHandler(hostActivity) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
                        if(msg.what==0)
                        {
                			LockscreenResponseHelper responseHelper=new LockscreenResponseHelper(hostActivity);
                			if (statusBarRequest.response.getResult() != 0)
                				responseHelper.ShowResponseResult(statusBarRequest.response.getResult(),getString(R.string.no_network));
                        }
						
					}
				});
			// Same 1/0 encoding as the lock switch, taken from the status bar flag that was just
			// flipped.
			statusBarRequest.setStatusBar(userInfo.getShowStabusbar() ? 1: 0);
			statusBarRequest.start();
			break;
		case R.id.weathercity:
			Intent intentWeatherCity = new Intent(MoreSettingActivity.this,
					SetWeatherCityActivity.class);
			// The picker's reply arrives in onActivityResult, matched by this request code.
			startActivityForResult(intentWeatherCity, weatherCityRequestCode);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the label is refreshed even when the picker was left
        // without a choice.
        if (requestCode == weatherCityRequestCode) {
        	this.setCurrentCity();
        }
    }
}
