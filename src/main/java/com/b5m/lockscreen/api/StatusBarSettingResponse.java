/*
 * Reads the status bar setting reply: result takes the "status" header as an integer and stays -1
 * if the headers are null or have no status.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusBarSettingResponse extends B5MBaseResponse {
	private int result = -1;
	
	public int getResult(){
		return result;
	}
	
	@Override
	public void parserAgain(JSONObject data) throws JSONException {
		super.parserAgain(data);
	}
	
	@Override
	public void parserHeaders(JSONObject headers) {
		super.parserHeaders(headers);
		if (headers != null) {
			try {
				// A status that is not an integer throws NumberFormatException, which the catch
				// below does not handle.
				result = Integer.parseInt(headers.getString("status"));
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
