/*
 * Takes a single network location fix, turns it into a city name, and selects that city on the
 * current screen. start registers the listener on the main looper. The first fix removes the
 * listener and hands the fix to a worker thread for locate. locate reverse-geocodes the fix, maps
 * the name through CityDB, and posts pick back to the UI thread. setContext must be called before
 * start, and the activity must hold the search_edit and hot_city_grid views.
 */
package com.b5m.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.db.CityDB;
import com.b5m.lockscreen.model.City;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位当前城市。The Baidu location SDK is a device service that is not here, so this takes one fix
 * from Android's LocationManager and finds its city through Geocoder. The city is then picked on
 * the weather city screen the way a user picks it: its name goes into the search box and its row is
 * tapped, which asks for its weather.
 */
public class BaiduLocationManager {
	private Activity context;
	/**
	 * Null until start runs, so calling stop earlier does nothing.
	 */
	private LocationManager manager;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			// one fix is enough
			stop();
			// Geocoder may go to the network, so it runs off the main thread
			new Thread() {
				@Override
				public void run() {
					locate(location);
				}
			}.start();
		}
	};

	public void setContext(Activity context) {
		this.context = context;
	}

	public void start() {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for the first fix as soon as possible.
		// Looper.getMainLooper() delivers callbacks on the main thread even when start is called
		// from another thread.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
	}

	public void stop() {
		if (manager != null) {
			manager.removeUpdates(listener);
		}
	}

	private void locate(Location location) {
		String name = null;
		try {
			// Locale.CHINA asks for Chinese place names so they can match the city table. Only the
			// first result's locality is used.
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				name = addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A geocoder failure, no result, or an address without a locality ends quietly, and
		// nothing is picked.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		// "北京市" is stored as "北京"; a city not in the table is still shown, as "no result"
		City city = CityDB.getCity(name);
		final String cityName = city != null ? city.cityName : name;
		// pick touches views, so it must run on the UI thread rather than on the geocoding thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pick(cityName);
			}
		});
	}

	private void pick(String cityName) {
		GridView grid = (GridView) context.findViewById(R.id.hot_city_grid);
		((EditText) context.findViewById(R.id.search_edit)).setText(cityName);
		ListAdapter adapter = grid.getAdapter();
		// Matches the exact name against each grid item, cast to City, and clicks the first match
		// with a null view. With no match, only the search text is set.
		for (int n = 0; n < adapter.getCount(); n++) {
			if (cityName.equals(((City) adapter.getItem(n)).cityName)) {
				grid.performItemClick(null, n, n);
				return;
			}
		}
	}
}
