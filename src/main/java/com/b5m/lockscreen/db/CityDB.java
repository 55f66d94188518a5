/*
 * Looks up cities in a separate SQLite city database whose connection initCityDB sets once for all
 * the static queries. getAllCity turns the whole city table into City objects and caches them,
 * getCity matches a name with and without a trailing 市 or 县, and the other queries return the
 * first rows by _id or the rows whose name or pinyin starts with a filter. Every query except
 * getAllCity uses the connection directly, so initCityDB must run first.
 */
package com.b5m.lockscreen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.model.City;
import com.b5m.utility.B5MStringHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CityDB {
	/**
	 * Held through a SoftReference, so the garbage collector may drop the list under memory
	 * pressure; getAllCity then rebuilds it from the database.
	 */
	public static SoftReference<List<City>> citiesCache;
	private static SQLiteDatabase database;
	
	public static List<City> getAllCity() {
		List<City> citys = new ArrayList<City>();
		
		// A cleared reference and an empty list both fall through to a fresh query, so an empty
		// table is read again on each call.
		SoftReference<List<City>> cacheRef = getMsrCities();
		if(null != cacheRef) {
			List<City> cachedCitys = cacheRef.get();
			if (null != cachedCitys && !cachedCitys.isEmpty()) {
				return cachedCitys;
			}
		}

		// With no open database the result is an empty list and nothing is cached.
		if (null != database) {
			Cursor cursor = database.rawQuery("SELECT * from city", null);
			while (cursor.moveToNext()) {
				String p = cursor.getString(cursor.getColumnIndex("province"));
				String c = cursor.getString(cursor.getColumnIndex("city"));
				String num = cursor.getString(cursor.getColumnIndex("number"));
				String allpy = cursor.getString(cursor.getColumnIndex("allpy"));
				String allfirstpy = cursor.getString(cursor.getColumnIndex("allfirstpy"));
				String firstpy = cursor.getString(cursor.getColumnIndex("firstpy"));
				City city = new City();
				city.cityName = c;
				city.province = p;
				citys.add(city);
			}
			cursor.close();
			setMsrCities(citys);
		}
		return citys;
	}

	public static void initCityDB(Context context, String path) {
		database = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
	}
	
	public static City getCity(String cityName) {
		if(TextUtils.isEmpty(cityName)) {
			return null;
		}
		
		// The stripped name is tried first and the name as given only if that finds no row: "北京市"
		// queries "北京" first and then "北京市".
		City city = getCityInfo(parseName(cityName));
		if(city == null) {
			city = getCityInfo(cityName);
		}
		return city;
	}
	
	private static City getCityInfo(String cityName) {
		Cursor cursor = database.rawQuery("SELECT * from city where city=?",new String[]{cityName});
		if (cursor.moveToFirst()) {
		    String p = cursor.getString(cursor.getColumnIndex("province"));
		    String c = cursor.getString(cursor.getColumnIndex("city"));
		    String num = cursor.getString(cursor.getColumnIndex("number"));
		    String allpy = cursor.getString(cursor.getColumnIndex("allpy"));
		    String allfirstpy = cursor.getString(cursor.getColumnIndex("allfirstpy"));
		    String firstpy = cursor.getString(cursor.getColumnIndex("firstpy"));
		    
		    City city = new City();
		    city.cityName = c;
		    city.province = p;
		    cursor.close();
		    return city;
		}
		cursor.close();
		return null;
	}
	
	private static String parseName(String cityName) {
		String mCityName = cityName;
		
		// Keeps only the text before the first 市, or before the first 县 if there is no 市; a name
		// with neither is returned unchanged.
		if(mCityName.contains("市")) {
			mCityName = mCityName.split("市")[0];
		} else if(mCityName.contains("县")) {
			mCityName = mCityName.split("县")[0];
		}
		
		return mCityName;
	}
	
	public static ArrayList<String> getTopCities() {
		ArrayList<String> topCities = new ArrayList<String>();
		
		// Returns the first column, cityname, of at most 33 rows in ascending _id order.
		Cursor cursor = database.rawQuery("select cityname, _id from CITY order by _id asc limit 33", null);
		while (cursor.moveToNext()) {
			topCities.add(cursor.getString(0));
		}
		cursor.close();
		
		return topCities;
	}
	
	public static ArrayList<B5MBaseItem> queryCityFilterByWhere(String filterStr){
		ArrayList<B5MBaseItem> citys = new ArrayList<B5MBaseItem>();
		
		String where;
		// Chinese input is matched against cityname and any other input against pinyin. The
		// trailing % makes this a prefix match, so "bei" becomes "bei%", and the filter is bound
		// as an argument rather than placed in the SQL.
		if (B5MStringHelper.checkChinese(filterStr)) {
			where = "cityname like ?";
		} else {
			where = "pinyin like ?";
		}
		
		Cursor cursor = database.query("city", new String[]{ "cityname", "province" }, 
				where, new String[]{ filterStr + "%" }, null, null, null);
		while (cursor.moveToNext()) {
			City city = new City();
			city.cityName = cursor.getString(cursor.getColumnIndex("cityname"));
			city.province = cursor.getString(cursor.getColumnIndex("province"));
			
			citys.add(city);
		}
		cursor.close();
		
		return citys;
	}
	

	public static SoftReference<List<City>> getMsrCities() {
		return citiesCache;
	}

	public static void setMsrCities(List<City> citys) {
		citiesCache = new SoftReference<List<City>>(citys);
	}
	
}
