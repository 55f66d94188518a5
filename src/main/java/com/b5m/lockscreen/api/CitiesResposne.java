/*
 * Parses the city list into a name-to-code map and reports the outcome to the handler through
 * sendMessage: 0 on success, 1 on a JSON error.
 */
package com.b5m.lockscreen.api;

import com.b5m.lockscreen.handler.B5MHttpHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取天气地区
 * 
 */
public class CitiesResposne extends B5MBaseResponse {

	/**
	 * Maps each county name to its code. A name that appears twice keeps the code from its last
	 * occurrence.
	 */
	HashMap<String,String> cityHashMap = new HashMap<String, String>();
	
	public CitiesResposne() {
	}

	public HashMap<String, String> getCityHashMap() {
		return cityHashMap;
	}
	
	@Override
	public boolean parase(String jsonStr, B5MHttpHandler handler) {
		try {
			JSONArray cityJson = new JSONArray(jsonStr);

			// Cleared before parsing so repeated calls do not mix results. If parsing fails
			// partway, the entries added before the failure stay in the map.
			cityHashMap.clear();
			
			for (int i = 0; i < cityJson.length(); i++) {
				//获取省份
				JSONObject pJson = (JSONObject) cityJson.get(i);
				//获取城市，默认就一个城市
				JSONArray pcJson = pJson.optJSONArray("cityList");
				// An empty cityList makes get(0) throw a JSONException, which ends the parse with
				// message 1.
				JSONObject cJson = (JSONObject) pcJson.get(0);
				//获取县区
				JSONArray cvJson = cJson.optJSONArray("xianList");
				if (cvJson != null) {
					for (int v = 0; v < cvJson.length(); v++) {
						JSONObject vJson = (JSONObject) cvJson.get(v);
						cityHashMap.put(vJson.optString("name"), vJson.optString("code"));
					}
				}
			}
			return sendMessage(0, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendMessage(1, handler);

	}

}
