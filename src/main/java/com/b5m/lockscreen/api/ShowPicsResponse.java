/*
 * Parses a page of album pictures: the "picinfos" array goes to the base parseArray, and
 * parserArrayItem turns one element into an AlbumInfoItem with Gson.
 */
package com.b5m.lockscreen.api;

import com.b5m.lockscreen.model.AlbumInfoItem;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicsResponse extends B5MBasePaggingResponse<AlbumInfoItem> {

	@Override
	public void parserAgain(JSONObject data) throws JSONException {
		super.parserAgain(data);
		// optJSONArray returns null when picinfos is missing, and that null is passed on as is.
		parseArray(data, data.optJSONArray("picinfos"));
	}

	@Override
	protected AlbumInfoItem parserArrayItem(JSONObject data) {
		return new Gson().fromJson(data.toString(), AlbumInfoItem.class);
	}

	
}
