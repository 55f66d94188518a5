/*
 * Response for the change-password-lock call; all parsing is left to the base class.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdLockResponse extends B5MBaseResponse {

	
	public ChangePwdLockResponse() {}
	
	@Override 
	public void parserAgain(JSONObject jsonObject) throws JSONException { 
		super.parserAgain(jsonObject);
	 }
	
}
