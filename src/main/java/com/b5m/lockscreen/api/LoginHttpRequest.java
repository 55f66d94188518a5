/*
 * Request for the "login" method. It sends the user id, token and fixed version from UserInfo,
 * plus the phone number and the password passed through Encrypter.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.utility.Encrypter;

import java.util.TreeMap;

public class LoginHttpRequest extends B5MBaseRequest<LoginHttpResponse> {

	public LoginHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		userInfo = ((LockScreenApplication)activity.getApplicationContext()).getUserInfo();
	}

	/**
	 * Both stay null until setPhoneNumber is called, which must happen before the map is built.
	 */
	String phoneNumber;
	String password;
	UserInfo userInfo;
	
	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());

		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());

		map.put("phonenumber", phoneNumber);
		// Encryption happens when the map is built, so the field keeps the plain password the
		// caller supplied.
		map.put("password", Encrypter.encrypt(password));

	}

	@Override
	public Class<LoginHttpResponse> getResponseClass() {
		return LoginHttpResponse.class;
	}

	@Override
	protected String getMethod() {
		return "login";
	}

	/**
	 * Sets the phone number and password together, since the login map needs both.
	 */
	public void setPhoneNumber(String phoneNumber, String password) {
		this.phoneNumber = phoneNumber;
		this.password = password; 
	}
}
