/*
 * Builds a GET weather request whose URL is made from cityCode rather than from a parameter map.
 * The reply maps to WeatherResponse, and needToShowTips returns false, so tips are turned off.
 */
package com.b5m.lockscreen.api;

import com.b5m.utility.B5mConstants;
import android.app.Activity;

import com.b5m.lockscreen.handler.B5MHttpHandler;

public class WeatherHttpRequest extends B5MBaseRequest<WeatherResponse> {

    public String cityCode;
    public String extraParam;

    public WeatherHttpRequest(Activity activity, B5MHttpHandler handler) {
        super(activity, handler);
    }

    @Override
    protected String getHttpRequestType() {
        return "GET";
    }

    @Override
    public String getUrlString() {
        // Set cityCode before the URL is built; if it is null, String.format writes the text
        // "null" into the query.
        return B5mConstants.serverUrl(String.format("http://weather.lockscreen.example/weather?cityCode=%s", cityCode));
    }

    @Override
    public Class<WeatherResponse> getResponseClass() {
        return WeatherResponse.class;
    }

    @Override
    public boolean needToShowTips() {
        return false;
    }
}
