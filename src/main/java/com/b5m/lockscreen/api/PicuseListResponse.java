/*
 * Parses the used-picture list into AlbumInfoItem objects with Gson and exposes the list through
 * getResult.
 */
package com.b5m.lockscreen.api;

import android.util.Log;

import com.b5m.lockscreen.model.AlbumInfoItem;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicuseListResponse extends B5MBaseResponse {
	
	ArrayList<AlbumInfoItem> albumList = new ArrayList<AlbumInfoItem>();
	
	
	/**
	 * Returns the list field itself, so the caller sees later parses through the same reference.
	 */
	public ArrayList<AlbumInfoItem> getResult() {
		return albumList;
	}

	public PicuseListResponse() {}

	
	@Override
	public void parserAgain(JSONObject json) throws JSONException {
		super.parserAgain(json); 
		// Cleared first, so each parse replaces the previous contents.
		albumList.clear();
		Log.d("PicuseListResponse", json.toString());
		JSONArray picUseList = json.optJSONArray("picusedlist");
		// A missing picusedlist leaves the list empty rather than failing.
		if (picUseList != null) {
			int count = picUseList.length();
			for (int i = 0; i < count; i++) {
				AlbumInfoItem item = new Gson().fromJson(picUseList.getJSONObject(i).toString(), AlbumInfoItem.class);
				// Entries for which Gson returns null are skipped.
				if (item != null) {
					albumList.add(item);
				}
			}
		}
	}
}
