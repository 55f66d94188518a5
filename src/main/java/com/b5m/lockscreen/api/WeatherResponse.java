/*
 * Reads the city name from the "weatherinfo" object of the reply into a new Weather.
 */
package com.b5m.lockscreen.api;

import com.b5m.lockscreen.model.Weather;

import org.json.JSONObject;

public class WeatherResponse extends B5MBaseResponse {
    public Weather weather;

    @Override
    public void parserData(JSONObject data) {
        super.parserData(data);
        // After parsing, weather is never null, even without weatherinfo; optString returns an
        // empty string when city is missing.
        weather = new Weather();
        JSONObject weatherInfo = data.optJSONObject("weatherinfo");
        if (weatherInfo != null) {
            weather.cityName = weatherInfo.optString("city");
        }
    }
}
