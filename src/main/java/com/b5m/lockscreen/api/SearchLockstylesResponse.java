/*
 * Turns the "lockstyles" array in the response data into LockStyleItem objects with Gson and
 * returns them from getResult.
 */
package com.b5m.lockscreen.api;

import com.b5m.lockscreen.model.LockStyleItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLockstylesResponse extends B5MBaseResponse {

	public ArrayList<LockStyleItem> getResult(){
		return lockStyleItems;
	}
	
	ArrayList<LockStyleItem> lockStyleItems = new ArrayList<LockStyleItem>();
	
	@Override
	public void parserAgain(JSONObject data) throws JSONException {
		super.parserAgain(data);
		// getJSONArray throws JSONException when the key is missing or not an array, so in that
		// case the previous list is left untouched.
		JSONArray jsonArray = data.getJSONArray("lockstyles");
		if(jsonArray!=null){
			lockStyleItems.clear();
			// One bad element stops the loop: with three entries and a malformed second one, the
			// list ends up holding only the first.
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					LockStyleItem item = new Gson().fromJson(jsonArray
							.getJSONObject(i).toString(), LockStyleItem.class);
					if (item != null) {
						lockStyleItems.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
