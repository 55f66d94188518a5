/*
 * Request for the "openhappylocksetting" method. It sends the openlock flag with the user's id,
 * token and fixed version.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

/**
 * 有啊锁屏：【开启关闭】愉悦锁
 * 
 */
public class OpenLockSetHttpRequest extends B5MBaseRequest<OpenlockSetResponse>{
	/**
	 * Defaults to 1, so openlock is sent as "1" unless setOpenLock is called before the map is
	 * built.
	 */
	private int openLock = 1;
	public OpenLockSetHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		// The application context must be a LockScreenApplication, or this cast throws.
		userInfo = ((LockScreenApplication)activity.getApplicationContext()).getUserInfo();
	}
	
	private UserInfo userInfo;
	
	@Override
	public Class<OpenlockSetResponse> getResponseClass() {
		return OpenlockSetResponse.class;
	}

	@Override
	protected String getMethod() {
		return "openhappylocksetting";
	}
	
	
	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		
		map.put("openlock", String.valueOf(openLock));
		map.put("userid", userInfo.getUserId());
		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());
	}

	public void setOpenLock(int openLock) {
		this.openLock = openLock;
	}
	
}
