/*
 * Lets the user pick the city used for weather. doInitDataes builds a county-name-to-code map from
 * a bundled JSON resource, fills a grid with the top cities, and wires up the search box and grid
 * clicks. Typing filters cities from CityDB into a one-column list, and clearing the text restores
 * the three-column hot grid. Clicking a city looks up its code and starts a weather request. On
 * success, bindWeatherData stores the city's weather in the content provider, saves a preference
 * and finishes the activity; the auto-location item starts the location manager instead.
 */
package com.b5m.lockscreen.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.adapter.HotCityAdapter;
import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.api.CitiesHttpRequest;
import com.b5m.lockscreen.api.CitiesResposne;
import com.b5m.lockscreen.api.WeatherHttpRequest;
import com.b5m.lockscreen.api.WeatherResponse;
import com.b5m.lockscreen.db.CityDB;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.lockscreen.model.City;
import com.b5m.lockscreen.model.Weather;
import com.b5m.lockscreen.providers.CityContentProvider;
import com.b5m.utility.B5MPreferenceHelper;
import com.b5m.utility.B5MToaster;
import com.b5m.utility.BaiduLocationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 天气城市设置类
 * <pre>
 *
 */
public class SetWeatherCityFragment extends B5MFragment implements View.OnClickListener {
	TextView noResultView;
	/**
	 * Maps a county name to its code. It is null until setCities or doRequestCity fills it, and a
	 * repeated name keeps the last code put.
	 */
	HashMap<String, String> cityCodeMap;
	GridView hotCityGrid;
	EditText searchEdit;
	
	CitiesHttpRequest citiesRequest;
	/**
	 * Created lazily in WeatherHttpTask and then reused; each call overwrites cityCode and
	 * extraParam before start().
	 */
	WeatherHttpRequest weatherRequest;
	
	private ImageView clearButton;
	/**
	 * 百度定位对象
	 */
	private BaiduLocationManager locationManager;
	/**
	 * 热门城市的适配器
	 */
	HotCityAdapter hotCityAdapter;
	/**
	 * 热门城市列表
	 */
	ArrayList<B5MBaseItem> hotCities = new ArrayList<B5MBaseItem>();

	/**
	 * 根据指定的cityCode来获取当前城市的天气信息
	 * cityCode
	 * extraParam
	 */
	final void WeatherHttpTask(final String cityCode, String extraParam) {
		// The handler is created once but reads weatherRequest at callback time. msg.what 0 counts
		// as success, and any other value is ignored.
		if (weatherRequest == null) {
			weatherRequest = new WeatherHttpRequest(activity, new B5MHttpHandler(activity) {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							Weather w = ((WeatherResponse) weatherRequest.response).weather;
							if (w != null) {
								bindWeatherData(w);
								// 保存当前请求的参数，而不是第一次创建处理器时的参数
								B5MPreferenceHelper.saveStringValue(activity, "citycode", weatherRequest.extraParam);
							}
						}
					}
				});
		}

		weatherRequest.cityCode = cityCode;
		weatherRequest.extraParam = extraParam;
		weatherRequest.start();
	}
		
	final void bindWeatherData(Weather w) {
		ContentResolver cr = activity.getContentResolver();
				
		// The query decides between update and insert, which makes this an upsert keyed on
		// cityName.
		Cursor cursor = cr.query(CityContentProvider.contentUri, null, "cityName=?", new String[]{w.cityName}, null);
				
		if (cursor.moveToNext()) {
			ContentValues cv = new ContentValues();
			cv.put("cityName", w.cityName);
			cv.put("weatherDesc", w.weatherDesc);
			
			int rs = cr.update(CityContentProvider.contentUri, cv, "cityName=?", new String[]{w.cityName});

			System.out.println(rs);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("cityName", w.cityName);
			cv.put("weatherDesc", w.weatherDesc);
			Uri uri = cr.insert(CityContentProvider.contentUri, cv);

			System.out.println(uri.toString());
		}
		
		cursor.close();
		
		// Every successful weather response therefore closes the screen.
		activity.finish();
	}

	private void dealWithEdit() {
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
					
			}   
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
				
			}   
            @Override  
            public void afterTextChanged(Editable s) {  
            	
                // Non-empty text switches the grid to search mode. Empty text switches back to the
                // hotCities list built by initHotCity.
                if (s.toString().length() > 0) {
                	//实现搜索功能
					hotCityGrid.setNumColumns(1);//列数变为1
					
					ArrayList<B5MBaseItem> cities = CityDB
							.queryCityFilterByWhere(s.toString());
					hotCityAdapter.setHotType(false);
					hotCityAdapter.setContentDataes(cities);
					hotCityAdapter.notifyDataSetChanged();
										// When CityDB has no match, the grid is hidden and the
										// no-result text is shown instead.
										if (cities.size() > 0) {
						noResultView.setVisibility(View.GONE);
						hotCityGrid.setVisibility(View.VISIBLE);
					} else {
						noResultView.setVisibility(View.VISIBLE);
						hotCityGrid.setVisibility(View.GONE);
					}
				} else {
					//需要重新绘制热门城市的情况、
					hotCityAdapter.setHotType(true);//表明当前显示的是热门城市
					hotCityGrid.setNumColumns(3);//列数变为三列
					hotCityGrid.setVisibility(View.VISIBLE);
					hotCityAdapter.setContentDataes(hotCities);
					hotCityAdapter.notifyDataSetChanged();
				}
            }  
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// setText("") triggers afterTextChanged with empty text, which restores the
				// hot-city grid.
				searchEdit.setText("");
			}
		});
	}

	/**
	 * 处理热门城市
	 */
	private void dealWithHotCity() {
		// hotCities must be filled before the adapter is created, because the adapter is given
		// this same list instance.
		initHotCity();
		hotCityAdapter = new HotCityAdapter(activity, hotCities);
		hotCityGrid.setAdapter(hotCityAdapter);
	}
	/**
	 * 处理热门列表点击
	 */
	private void dealWithHotListener() {
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				City city = (City)(hotCityAdapter.getItem(position));
				// The auto-location entry only starts locating; it sends no weather request here.
				if (city.cityName.equalsIgnoreCase("自动定位")) {
					getLocationManager().start();
				} else {
					if (weatherRequest != null) {
						// Any pending request on the shared weatherRequest is cancelled before its
						// fields are reused.
						weatherRequest.stringRequest.cancel();
					}
					String code = null;
					//查找城市代码
					if (cityCodeMap != null) {
						code = cityCodeMap.get(city.cityName);
					}
					// A missing or empty code shows a toast. The city name passed as extraParam is
					// what the handler later saves under "citycode".
					if (code != null && !code.equals("")) {
						WeatherHttpTask(code, city.cityName);
					} else {
						B5MToaster.showShort(activity, R.string.city_no_code, 0);
					}
				}
			}
		});
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.activity_set_weather_city;
	}
	/**
	 * 根据百度定位功能，返回定位对象
	 * @return
	 */
	final BaiduLocationManager getLocationManager() {
		// Created once and stopped in onDestroy.
		if (locationManager == null) {
			locationManager = new BaiduLocationManager();
			locationManager.setContext(activity);
		}

		return locationManager;
	}
	/**
	 * 获得hot城市
	 */
	private void initHotCity() {
		// Clearing first keeps repeated calls from adding duplicates; each name becomes a City
		// with only cityName set.
		hotCities.clear();
		ArrayList<String> cities = CityDB.getTopCities();
		int len = cities.size();
		for (int n = 0; n < len; n++) {
			City city = new City();
			city.cityName = cities.get(n);
			hotCities.add(city);
		}
	}

	public static SetWeatherCityFragment newInstance(Bundle bundle) {
		SetWeatherCityFragment fragment = new SetWeatherCityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 读取城市数据文件
	 * @return
	 */
	private String readCityFile() {
		// Lines are joined with "\n". After an error it shows a toast and returns what was read so
		// far, possibly "", and setCities then catches the resulting JSONException.
		StringBuffer sb = null;
		Resources r = getResources();
		sb = new StringBuffer();  
		sb.append("");
        InputStream is = null;
		BufferedReader br = null;

		try {
			is = r.openRawResource(R.raw.allcity);
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = "";

			while (null != (line = br.readLine())) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (Resources.NotFoundException e) {
			B5MToaster.showShort(activity, "文本文件不存在", 0);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			B5MToaster.showShort(activity, "文本编码出现异常", 0);
			e.printStackTrace();
		} catch (IOException e) {
			B5MToaster.showShort(activity, "文件读取错误", 0);
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	private void setCities() {
		try {
			String json = readCityFile();
			// The expected shape is an array of provinces, each with a "cityList" whose cities
			// each hold a "xianList"; only xianList entries add name and code pairs.
			JSONArray jsonArray = new JSONArray(json);

			if (cityCodeMap == null) {
				cityCodeMap = new HashMap<String, String>();
			}

			// A JSON error partway through leaves the map only partly refilled.
			cityCodeMap.clear();

			for (int n = 0; n < jsonArray.length(); n++) {
				JSONObject province = (JSONObject) jsonArray.get(n);
				JSONArray cityList = province.optJSONArray("cityList");

				if (cityList != null) {
					for (int k = 0; k < cityList.length(); k++) {
						JSONObject city = (JSONObject) cityList.get(k);
						JSONArray xianList = city.optJSONArray("xianList");

						if (xianList != null) {
							for (int i = 0; i < xianList.length(); i++) {
								JSONObject county = (JSONObject) xianList.get(i);
								String name = county.optString("name");
								String code = county.optString("code");

								// 放入cityCodeMap
								cityCodeMap.put(name, code);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doInitDataes() {
		// dealWithEdit and dealWithHotListener both use hotCityAdapter, so dealWithHotCity must
		// run before them.
		setCities();
		dealWithHotCity();
		dealWithEdit();
		dealWithHotListener();
	}
	
	@Override
	public void doInitSubViews(View contentView) {
		((TextView) contentView.findViewById(R.id.header_title)).setText(R.string.city_select_title);
		((ImageView) contentView.findViewById(R.id.button_back)).setOnClickListener(this);
		hotCityGrid = (GridView) contentView.findViewById(R.id.hot_city_grid);
		searchEdit = (EditText) contentView.findViewById(R.id.search_edit);
		noResultView = (TextView) contentView.findViewById(R.id.search_result_text_no_result);
		clearButton = (ImageView) contentView.findViewById(R.id.clear_search_edit_button);
	}

	void doRequestCity() {
		citiesRequest = new CitiesHttpRequest(activity, new B5MHttpHandler(activity) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 0) {
						// On success, the server's map replaces the map built from the bundled
						// file.
						cityCodeMap = ((CitiesResposne) citiesRequest.response).getCityHashMap();
					}
				}
			});
		citiesRequest.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				activity.finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		if (locationManager != null) {
			// Stops locating if the manager was ever created.
			locationManager.stop();
		}

		super.onDestroy();
	}

	public void onSubscriberDataChanged(Object arg0, Object arg1) {
				
	}
}
