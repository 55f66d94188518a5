/*
 * Hosts SetWeatherCityFragment, handing the launching intent's extras to its newInstance so the
 * fragment receives whatever the caller passed.
 */
package com.b5m.lockscreen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.fragment.SetWeatherCityFragment;

public class SetWeatherCityActivity extends B5MBaseFragmentActivity {

	private void initFragment(Bundle saveInstanceState) {

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		Fragment f = SetWeatherCityFragment.newInstance(saveInstanceState);
		// Replace leaves a single fragment in the container, and the tag lets it be found again by
		// name.
		tr.replace(R.id.setweathercityfragment, f, "SetWeatherCityFragment");
		tr.commit();
	}

	@Override
	public int doGetContentViewId() {
		return R.layout.weather_set_city;
	}

	@Override
	public void doInitDataes() {
        Bundle extras = getIntent().getExtras();
        initFragment(extras);
	}

	@Override
	public void doInitSubViews(View rootView) {

	}

}
