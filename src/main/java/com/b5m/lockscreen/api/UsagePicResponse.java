/*
 * Turns the "status" header into the integer result, which stays -1 when the headers are null or
 * reading status throws JSONException.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UsagePicResponse extends B5MBaseResponse {

	private int result = -1;
	
	public int getResult(){
		return result;
	}
	
	@Override
	public void parserHeaders(JSONObject headers) {
		super.parserHeaders(headers);
		if (headers != null) {
			try {
				result = Integer.parseInt(headers.getString("status"));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
