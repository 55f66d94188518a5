/*
 * Reads the "status" header of the use-picture reply into result, which keeps -1 when the headers
 * are null or status is missing.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UsePicResponse extends B5MBaseResponse {

	int result = -1;
	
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
