/*
 * Builds the "usagepic" request. setpicuse, setpicusing and setcountdowntime store three strings,
 * and buildCustomMap sends them with the user id, token and version on top of the base parameters;
 * the reply maps to UsagePicResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class UsagePicHttpRequest extends B5MBaseRequest<UsagePicResponse>{
	/**
	 * These three fields hold what the setters last received and stay null until set.
	 */
	String picUse;
	String picUsing;
	String countDownTime;
	UserInfo userInfo;
	public UsagePicHttpRequest(Activity activity, B5MHttpHandler handler) {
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
		// A null value is still put into the map, because TreeMap accepts null values and only
		// null keys fail.
		customMap.put("picuse", picUse);
		customMap.put("picusing", picUsing);
		customMap.put("countdowntime", countDownTime);
	}

	@Override
	protected String getMethod() {
		return "usagepic";
	}
	public void setpicuse(String picuse){
		picUse = picuse;
	}
	public void setpicusing(String picusing){
		picUsing = picusing;
	}
	public void setcountdowntime(String time){
		countDownTime = time;
	}
	@Override
	public Class<UsagePicResponse> getResponseClass() {
		return UsagePicResponse.class;
	}
	
	
}
