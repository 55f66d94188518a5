/*
 * Response for the login call. It keeps the parsed head object and the numeric "status" from the
 * headers JSON.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpResponse extends B5MBaseResponse {

	private int resultStatus = -1;

	JSONObject result;
	
	public JSONObject getResult() {
		return result;
	}

	public LoginHttpResponse() {

	}

	public int getResultStatus() {
		return resultStatus;
	}

	@Override
	public void parserHead(JSONObject head) {
		super.parserHead(head);
		// Keeps the head JSON as it is, for callers to read fields the base class does not
		// extract.
		result = head;
	}
	
	@Override
	public void parserHeaders(JSONObject jsonObject) {
		super.parserHeaders(jsonObject);
		if (jsonObject != null) {
			try {
				String status = jsonObject.getString("status");
				// Stays -1 when the headers are null or have no status field.
				resultStatus = Integer.parseInt(status);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
