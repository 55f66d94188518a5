/*
 * Builds the "usepic" request for one picture. SetPicinfoId stores the id, and buildCustomMap
 * sends it as picinfoid with the user id, token and version; the reply maps to UsePicResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class UsePicHttpRequest extends B5MBaseRequest<UsePicResponse>{

	String picInfoId;
	UserInfo userInfo;
	public UsePicHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		LockScreenApplication application = (LockScreenApplication) activity.getApplicationContext();
		userInfo = application.getUserInfo();
	}

	/**
	 * Call this before the map is built, or picinfoid is sent as a null value.
	 */
	public void SetPicinfoId(String id){
		picInfoId = id;
	}
	
	@Override
	protected void buildCustomMap(TreeMap<String, String> customMap) {
		super.buildCustomMap(customMap);
		customMap.put("userid", userInfo.getUserId());
		customMap.put("version", "v1.0.1");
		customMap.put("token", userInfo.getToken());
		customMap.put("picinfoid", picInfoId);
	}

	@Override
	protected String getMethod() {
		return "usepic";
	}

	@Override
	public Class<UsePicResponse> getResponseClass() {
		return UsePicResponse.class;
	}

}
