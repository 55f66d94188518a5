/*
 * Request for the "picuselist" method. It sends only the user's id, token and fixed version.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

/**
 * 有啊锁屏:用户已使用图片列表
 * 
 */
public class PicuseListHttpRequest extends B5MBaseRequest<PicuseListResponse> {

	public PicuseListHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		// The UserInfo reference is taken here, but its id and token are read only when
		// buildCustomMap runs.
		userInfo = ((LockScreenApplication)activity.getApplicationContext()).getUserInfo();
	}

	private UserInfo userInfo ;
	@Override
	public Class<PicuseListResponse> getResponseClass() {
		return PicuseListResponse.class;
	}
	
	@Override
	protected String getMethod() {
		return "picuselist";
	}

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());
		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());
	}
}
