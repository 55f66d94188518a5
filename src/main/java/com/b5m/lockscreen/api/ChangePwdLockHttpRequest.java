/*
 * Request for the "changepwdlock" method. It adds the user id, a fixed version string and the
 * token from the application's UserInfo to the base parameter map. The UserInfo reference is taken
 * at construction, but its id and token are read only when the map is built.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

/**
 * 有啊锁屏：修改密匙锁
 * 
 */
public class ChangePwdLockHttpRequest extends
		B5MBaseRequest<ChangePwdLockResponse> {

	public ChangePwdLockHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		// The application context must be a LockScreenApplication, or this cast throws.
		userInfo = ((LockScreenApplication) activity.getApplicationContext())
				.getUserInfo();
	}

	UserInfo userInfo;

	@Override
	public Class<ChangePwdLockResponse> getResponseClass() {
		return ChangePwdLockResponse.class;
	}

	@Override
	protected String getMethod() {
		return "changepwdlock";
	}

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		// The base entries go in first, so any key this class also puts replaces the base value in
		// the TreeMap.
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());
		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());
	}

}
