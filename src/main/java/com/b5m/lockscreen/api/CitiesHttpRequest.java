/*
 * GET request for the weather city list. It uses a URL from B5mConstants.serverUrl and adds no
 * custom parameters.
 */
package com.b5m.lockscreen.api;

import com.b5m.utility.B5mConstants;
import android.app.Activity;

import com.b5m.lockscreen.handler.B5MHttpHandler;

import org.apache.http.client.methods.HttpGet;

public class CitiesHttpRequest extends B5MBaseRequest<CitiesResposne> {

	public CitiesHttpRequest(Activity activity, B5MHttpHandler handler) {
		super(activity, handler);
	}

	@Override
	public Class<CitiesResposne> getResponseClass() {
		return CitiesResposne.class;
	}

	@Override
	protected String getHttpRequestType() {
		// Overrides the request type so this call is sent as an HTTP GET.
		return HttpGet.METHOD_NAME;
	}
	
	@Override
	public String getUrlString() {
		return B5mConstants.serverUrl("http://weather.example/city"); 
	}

}
