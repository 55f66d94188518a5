/*
 * Adapter for the city grid with two modes that use different item layouts. Each mode reports its
 * own view type, so a recycled view is only reused in the same mode. getView inflates the layout
 * for the current mode and fills it from the City at that position.
 */
package com.b5m.lockscreen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.activities.B5MBaseFragmentActivity;
import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.model.City;

import java.util.ArrayList;

/**
 * The cities of SetWeatherCityFragment's grid: hot cities by name in three columns, or search
 * results with their province in one column. Each item is a City.
 */
public class HotCityAdapter extends TitleListAdapter<B5MBaseItem> {
	/**
	 * Starts true, so the hot city layout is used until setHotType(false).
	 */
	private boolean hotType = true;

	public HotCityAdapter(B5MBaseFragmentActivity activity, ArrayList<B5MBaseItem> cities) {
		super(activity);
		setList(cities);
	}

	/**
	 * true for the hot city list, false for search results.
	 */
	public void setHotType(boolean hotType) {
		this.hotType = hotType;
	}

	public void setContentDataes(ArrayList<B5MBaseItem> cities) {
		setList(cities);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, one per layout, so the grid never hands a hot-city cell to search mode or the
		// other way round.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position gets the same type, set by the mode rather than by the item.
		return hotType ? 0 : 1;
	}

	@Override
	public View getView(int position, View rootView, ViewGroup container) {
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(
					hotType ? R.layout.layout_hot_city_item : R.layout.layout_city_pick, container, false);
		}
		updateView(position, getItem(position), rootView);
		return rootView;
	}

	@Override
	public void updateView(int position, Object message, View parentView) {
		// Every item in the list must be a City; anything else fails this cast.
		City city = (City) message;
		if (hotType) {
			((TextView) parentView.findViewById(R.id.hot_city_name)).setText(city.cityName);
		} else {
			((TextView) parentView.findViewById(R.id.tv_city)).setText(city.cityName);
			((TextView) parentView.findViewById(R.id.tv_province)).setText(city.province);
		}
	}
}
