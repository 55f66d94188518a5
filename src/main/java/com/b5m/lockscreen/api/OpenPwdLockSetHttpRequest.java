/*
 * Request for the "openpwdlocksetting" method. It sends the password-lock flag and the encrypted
 * combination with the user's id, token and fixed version.
 */
package com.b5m.lockscreen.api;

import android.app.Activity;

import com.b5m.lockscreen.activities.LockScreenApplication;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.UserInfo;
import com.b5m.utility.Encrypter;

import java.util.TreeMap;

/**
 * 有啊锁屏：设置密码锁
 * 
 */
public class OpenPwdLockSetHttpRequest extends B5MBaseRequest<OpenPwdLockSetResponse>{
	

	public OpenPwdLockSetHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
		userInfo = ((LockScreenApplication)activity.getApplicationContext()).getUserInfo();
	}

	UserInfo userInfo;
	
	/**
	 * Holds the plain combination; it is encrypted only when the map is built.
	 */
	private String combinationLock;
	/**
	 * Sent as "0" unless SetOpenPwdLock was called beforehand.
	 */
	private int openPwdLock;
	
	@Override
	public Class<OpenPwdLockSetResponse> getResponseClass() {
		return OpenPwdLockSetResponse.class;
	}

	@Override
	protected String getMethod() {
		return "openpwdlocksetting";
	}
	
	public void SetCombinationLock(String pwd) {
		combinationLock = pwd;
	}
	
	public void SetOpenPwdLock(int openPwdLock){
		this.openPwdLock = openPwdLock;
	}
	

	@Override
	protected void buildCustomMap(TreeMap<String, String> map) {
		super.buildCustomMap(map);
		map.put("userid", userInfo.getUserId());
		map.put("version", "v1.0.1");
		map.put("token", userInfo.getToken());
		map.put("openpwdlock", String.valueOf(openPwdLock));
		// SetCombinationLock must have been called before this point, since the stored value is
		// what gets encrypted here.
		map.put("combinationlock", Encrypter.encrypt(combinationLock));
	}
}
