/*
 * Builds the paged "showpics" request. It adds the user id, token and version to whatever the
 * paging base class puts in the map, and maps the reply to ShowPicsResponse.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

public class ShowPicsHttpRequest extends B5MBasePaggingRequest<ShowPicsResponse> {

	UserInfo userInfo;
	
	public ShowPicsHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		LockScreenApplication application = (LockScreenApplication) activity.getApplicationContext();
		// The cast throws ClassCastException unless the application is a LockScreenApplication,
		// and a null user info would make buildCustomMap throw NullPointerException.
		userInfo = application.getUserInfo();
	}
	@Override
	protected void buildCustomMap(TreeMap<String, String> customMap) {
		super.buildCustomMap(customMap);
		customMap.put("userid", userInfo.getUserId());
		customMap.put("version", "v1.0.1");
		customMap.put("token", userInfo.getToken());
	}

	@Override
	protected String getMethod() {
		return "showpics";
	}

	@Override
	public Class<ShowPicsResponse> getResponseClass() {
		return ShowPicsResponse.class;
	}

}
