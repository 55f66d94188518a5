/*
 * Request for the "delunusedpic" method. It sends the user's id, token and a fixed version, plus
 * the picture id given to setPicUseId.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;

import java.util.TreeMap;

/**
 * 有啊锁屏：删除未使用的图片
 * 
 */
public class DelUnusedPicHttpRequest extends
		B5MBaseRequest<DelUnusedPicResponse> {

	public DelUnusedPicHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		userInfo = ((LockScreenApplication) activity.getApplicationContext())
				.getUserInfo();
	}

	UserInfo userInfo;
	private String picUseId;

	@Override
	public Class<DelUnusedPicResponse> getResponseClass() {
		return DelUnusedPicResponse.class;
	}

	@Override
	protected String getMethod() {
		return "delunusedpic";
	}

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());
		map.put("token", userInfo.getToken());
		map.put("version", "v1.0.1");
		// picUseId stays null unless setPicUseId was called before the map is built, so set it
		// first.
		map.put("picusedid", picUseId);
	}
	
	
	public void setPicUseId(String picUseId) {
		this.picUseId = picUseId;
	}

}
