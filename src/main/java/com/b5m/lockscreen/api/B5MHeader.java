/*
 * Holds the device and user attributes that identify this client to the server, and turns them
 * into three forms: a list of HTTP headers, a head map stamped with the request time, and a sorted
 * key=value string for signing. One shared instance is reached through getInstance. initB5MHeader
 * fills the device fields from Build, the telephony service and default shared preferences, and
 * the string setters turn null into an empty string. Call initB5MHeader before the builders; until
 * then every string field is empty, gender is "2" and age is 0.
 */
package com.b5m.lockscreen.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.b5m.utility.B5MHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class B5MHeader {
	public String imei = "";

	public String mob = "";
	public String os = "";
	public String dev = "";
	public String ver = "";
	public String chnl = "";
	/**
	 * Starts as "2" and initB5MHeader sets it back to "2"; other values only arrive through
	 * setGender or direct field writes.
	 */
	public String gender = "2";
	public int age = 0;
	public int income = 0;
	public String did = "";
	
	private static final String HEADER_VALUE_APPKEY = "YOUR_APP_KEY";

	private static final String HEADER_KEY_MOBILE = "mob";
	private static final String HEADER_KEY_SYSTEM = "os";
	private static final String HEADER_KEY_DEVICE = "dev";
	private static final String HEADER_KEY_VERSION = "ver";
	private static final String HEADER_KEY_CHANNEL = "chnl";
	private static final String HEADER_KEY_GENDER = "gender";
	private static final String HEADER_KEY_AGE = "age";
	private static final String HEADER_KEY_DID = "did";
	private static final String HEADER_KEY_IMEI = "imei";
	private static final String HEADER_KEY_APPKEY = "appkey";

	
	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * reads and writes the same fields.
	 */
	private static B5MHeader instance = null;

	private B5MHeader() {}

	public static B5MHeader getInstance() {
		if (instance == null) {
			instance = new B5MHeader();
		}
		return instance;
	}

	/**
	 * Builds ten HTTP headers from the current field values, with age written as decimal text. A
	 * new list is made on each call, so later field changes show up only in lists built
	 * afterwards.
	 */
	public List<Header> createHeaderList() {
		List<Header> list = new ArrayList<Header>();
		list.add(new BasicHeader(HEADER_KEY_MOBILE, mob));
		list.add(new BasicHeader(HEADER_KEY_SYSTEM, os));
		list.add(new BasicHeader(HEADER_KEY_DEVICE, dev));
		list.add(new BasicHeader(HEADER_KEY_VERSION, ver));
		list.add(new BasicHeader(HEADER_KEY_CHANNEL, chnl));
		list.add(new BasicHeader(HEADER_KEY_GENDER, gender));
		list.add(new BasicHeader(HEADER_KEY_AGE, String.valueOf(age)));
		list.add(new BasicHeader(HEADER_KEY_APPKEY, "YOUR_HEADER_APP_KEY"));
		list.add(new BasicHeader(HEADER_KEY_DID, did));
		list.add(new BasicHeader(HEADER_KEY_IMEI, imei));
		return list;
	}

	/**
	 * Asks the telephony service for the device id and returns "" when it reports null, so callers
	 * never get null from here.
	 */
	public String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * Builds the head map from the current fields plus "t" set to the given request time. The time
	 * is passed in rather than read here, so the caller can use the same value in getSign.
	 */
	public B5MHashMap getHead(String reqTime) {
		B5MHashMap head = new B5MHashMap();
		head.put(HEADER_KEY_IMEI, imei);
		head.put(HEADER_KEY_MOBILE, mob);
		head.put(HEADER_KEY_SYSTEM, os);
		head.put(HEADER_KEY_DEVICE, dev);
		head.put(HEADER_KEY_VERSION, ver);
		head.put(HEADER_KEY_CHANNEL, chnl);
		head.put(HEADER_KEY_GENDER, gender);
		head.put(HEADER_KEY_AGE, age);
		head.put(HEADER_KEY_DID, "5be24ca34c79dc9e35377aea67e8ad30");
		head.put(HEADER_KEY_APPKEY, HEADER_VALUE_APPKEY);
		head.put("t", reqTime);
		return head;
	}

	/**
	 * Builds the text to be signed. Every pair goes into a TreeMap, so keys come out in ascending
	 * String order (age, appkey, chnl, dev, did, gender, imei, m, mob, os, t, ver), whatever order
	 * the puts are in. Each pair is written as key=value&, and the app_secret pair comes last.
	 * With age 1 and m "login", the text starts "age=1&appkey=" and has "m=login&" between the
	 * imei and mob pairs. The result is returned unhashed.
	 */
	public String getSign(String m, String time) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put(HEADER_KEY_CHANNEL, chnl);
		treeMap.put(HEADER_KEY_DEVICE, dev);
		treeMap.put(HEADER_KEY_IMEI, imei);
		treeMap.put(HEADER_KEY_MOBILE, mob);
		treeMap.put(HEADER_KEY_DID, did);
		treeMap.put(HEADER_KEY_SYSTEM, os);
		treeMap.put("t", time);
		treeMap.put(HEADER_KEY_VERSION, ver);
		treeMap.put(HEADER_KEY_GENDER, gender);
		treeMap.put(HEADER_KEY_AGE, String.valueOf(age));
		treeMap.put("m", m);
		treeMap.put(HEADER_KEY_APPKEY, HEADER_VALUE_APPKEY);
				
		String path = "";
		Set<String> keySet = treeMap.keySet();
		Iterator<String> iter = keySet.iterator();
		// The trailing & on each pair is what lets the app_secret pair be appended directly after
		// the loop.
		while (iter.hasNext()) {
			String key = iter.next();
			String value = treeMap.get(key);
			path += key + "=" + value + "&";
		}
		return path + "app_secret=YOUR_APP_SECRET";
	}

	public void initB5MHeader(Context ctxt) {
		// Manufacturer and model are joined with no separator, for example "Samsung" + "GT-I9300"
		// gives "SamsungGT-I9300"; os becomes text such as "Android4.4".
		setDev(Build.MANUFACTURER + Build.MODEL);
		setOs("Android" + Build.VERSION.RELEASE);
		setImei(getDeviceID(ctxt));
		// Re-applies the current mob through the setter, which turns null into "" and otherwise
		// leaves the value as it was.
		setMob(mob);
		gender = "2";
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
		// Age defaults to 1 and income to 3 when the preference keys have never been written.
		age = sp.getInt("sys_user_age", 1);
        income = sp.getInt("sys_user_income", 3);
	}

	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * This setter and the other string setters store "" in place of null, so the builders never
	 * concatenate or send the text "null".
	 */
	public void setDev(String dev) {
		this.dev = dev == null ? "" : dev;
	}

	public void setDid(String did) {
		this.did = did == null ? "" : did;
	}

	public void setGender(String gender) {
		this.gender = gender == null ? "" : gender;
	}

	public void setImei(String imei) {
		this.imei = imei == null ? "" : imei;
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public void setMob(String mob) {
		this.mob = mob == null ? "" : mob;
	}

	public void setOs(String os) {
		this.os = os == null ? "" : os;
	}

	public void setVer(String ver) {
		this.ver = ver == null ? "" : ver;
	}

}
