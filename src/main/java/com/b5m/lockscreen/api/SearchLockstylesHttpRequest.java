/*
 * Builds the "searchlockstyles" request, which sends only the user id, token and version on top of
 * the base parameters, and maps the reply to SearchLockstylesResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class SearchLockstylesHttpRequest extends B5MBaseRequest<SearchLockstylesResponse> {

	UserInfo userInfo;
	public SearchLockstylesHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		LockScreenApplication application = (LockScreenApplication) activity.getApplicationContext();
		userInfo = application.getUserInfo();
	}

	@Override
	protected void buildCustomMap(TreeMap<String, String> customMap) {
		// The base entries go in first, so if the base uses any of the keys put below, TreeMap.put
		// replaces those values with these.
		super.buildCustomMap(customMap);
		customMap.put("userid", userInfo.getUserId());
		customMap.put("version", "v1.0.1");
		customMap.put("token", userInfo.getToken());
	}

	@Override
	protected String getMethod() {
		return "searchlockstyles";
	}

	@Override
	public Class<SearchLockstylesResponse> getResponseClass() {
		return SearchLockstylesResponse.class;
	}

}
