/*
 * Request for the "forbiddensyslocksetting" method. It sends the user's id, token and a fixed
 * version, plus the integer given to setOpenLockscreen.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

/**
 * 有啊锁屏：关闭、打开原生锁
 * 
 */
public class ForbidSysLockSetHttpRequest extends B5MBaseRequest<ForbidSysLockSetResponse>{
	
	public ForbidSysLockSetHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		userInfo = ((LockScreenApplication)activity.getApplicationContext()).getUserInfo();
	}

	UserInfo userInfo;
	/**
	 * An int field, so it is sent as 0 unless setOpenLockscreen was called before the map is
	 * built.
	 */
	private int openLockscreen;
	
	@Override
	public Class<ForbidSysLockSetResponse> getResponseClass() {
		return ForbidSysLockSetResponse.class;
	}

	@Override
	protected String getMethod() {
		return "forbiddensyslocksetting";
	}
	
	
	public void setOpenLockscreen(int openLockscreen) {
		this.openLockscreen = openLockscreen;
	}
	

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());
		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());
		// The value from setOpenLockscreen goes out under the key forbiddensyslock as decimal
		// text, for example 1 becomes "1".
		map.put("forbiddensyslock", String.valueOf(openLockscreen));
	}
}
