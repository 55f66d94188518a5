/*
 * Builds the "statusbarsetting" request, which sends the status bar flag along with the user id,
 * token and version. Call setStatusBar before the map is built; the reply maps to
 * StatusBarSettingResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class StatusBarSettingHttpRequest  extends B5MBaseRequest<StatusBarSettingResponse>{

	/**
	 * Stays 1 when setStatusBar is never called.
	 */
	private int statusBar = 1;
	UserInfo userInfo;
	public StatusBarSettingHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		LockScreenApplication application = (LockScreenApplication) activity.getApplicationContext();
		userInfo = application.getUserInfo();
	}
	@Override
	protected void buildCustomMap(TreeMap<String, String> customMap) {
		super.buildCustomMap(customMap);
		customMap.put("userid", userInfo.getUserId());
		customMap.put("version", "v1.0.1");
		customMap.put("token", userInfo.getToken());
		// The flag is sent as text: for example, setStatusBar(0) puts "0" under statusbar.
		customMap.put("statusbar", String.valueOf(statusBar));
	}

	@Override
	protected String getMethod() {
		return "statusbarsetting";
	}

	public void setStatusBar(int statusBar){
		this.statusBar = statusBar;
	}
	@Override
	public Class<StatusBarSettingResponse> getResponseClass() {
		return StatusBarSettingResponse.class;
	}


}
