/*
 * Reads the reply to the countdown save: parserHeaders sets result from the "status" header and
 * parserAgain reads goldcoin from the data.
 */
package com.b5m.lockscreen.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveCountDownTimeResponse extends B5MBaseResponse {

	private int result = -1;
	
	public int getGoldcoin(){
		return goldcoin;
	}
	
	public int getResult(){
		return result;
	}
	
	private int goldcoin = -1;
	@Override
	public void parserAgain(JSONObject data) throws JSONException {
		super.parserAgain(data);
		// optInt yields 0 when goldcoin is absent, so the -1 default only remains if parserAgain
		// never ran.
		goldcoin = data.optInt("goldcoin");
		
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
