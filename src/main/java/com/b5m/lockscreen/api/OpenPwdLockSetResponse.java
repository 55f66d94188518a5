/*
 * Response for the password-lock setting call. It keeps the numeric "status" from the headers
 * JSON.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPwdLockSetResponse extends B5MBaseResponse {
	/**
	 * Stays -1 when the headers are null or lack a status field.
	 */
	private int result = -1;

	public int getResult() {
		return result;
	}
	
	@Override
	public void parserHeaders(JSONObject jsonObject) {
		super.parserHeaders(jsonObject);
		if (jsonObject != null) {
			try {
				String status = jsonObject.getString("status");
				result = Integer.parseInt(status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
