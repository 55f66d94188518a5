/*
 * Builds the "savecountdowntime" request. A constructor takes the user info from the application
 * object, and the caller sets the picture id and countdown time through the setters.
 * buildCustomMap then adds those two values, the user id, the token and the version to the base
 * parameters, and the reply is parsed into SaveCountDownTimeResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;
import android.content.Context;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class SaveCountDownTimeHttpRequest extends B5MBaseRequest<SaveCountDownTimeResponse>{

	private String picUsingId;
	private String countDownTime;
	UserInfo userInfo;
	public SaveCountDownTimeHttpRequest(Activity activity,
			B5MHttpHandler handler) {
		super(activity, handler);
		// The application context must be a LockScreenApplication, or the cast throws
		// ClassCastException; the user info is read once here, not each time the map is built.
		LockScreenApplication application = (LockScreenApplication) activity.getApplicationContext();
		userInfo = application.getUserInfo();
	}
	
	public SaveCountDownTimeHttpRequest(Context context,
			B5MHttpHandler handler) {
		super(context, handler);
		LockScreenApplication application = (LockScreenApplication) context.getApplicationContext();
		userInfo = application.getUserInfo();
	}


	
	@Override
	protected void buildCustomMap(TreeMap<String, String> customMap) {
		super.buildCustomMap(customMap);
		customMap.put("userid", userInfo.getUserId());
		customMap.put("version", "v1.0.1");
		customMap.put("token", userInfo.getToken());
		// If a setter was not called before the map is built, its value goes in as null.
		customMap.put("picusing", picUsingId);
		customMap.put("countdowntime", countDownTime);
	}

	@Override
	protected String getMethod() {
		return "savecountdowntime";
	}

	@Override
	public Class<SaveCountDownTimeResponse> getResponseClass() {
		return SaveCountDownTimeResponse.class;
	}

	public void setCountdownTime(String time){
		countDownTime = time;
	}
	public void setPicUsingId(String id){
		picUsingId = id;
	}

}
