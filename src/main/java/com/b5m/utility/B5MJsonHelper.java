/*
 * Static helpers with no shared state that move data between org.json values and Java objects or
 * lists. Reflection copies JSON keys into same-named fields of an existing object, the single-key
 * readers fall back to 0 or an empty string on any failure, and the text cleaner trims a wrapped
 * response to its JSON body and blanks null values.
 */
package com.b5m.utility;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Json与java对象转化辅助类
 * 
 *
 */
public class B5MJsonHelper {

	/**
	 * json字符转json对象（反序列化）
	 * @param o泛型
	 * @param json json对象
	 * @return
	 */
	public static Object Json2Object(Object o, JSONObject json) {

		try {

			// Only the object's own class declares these, so inherited fields are not filled;
			// private ones are included, hence setAccessible.
			Field[] fs = o.getClass().getDeclaredFields(); // 得到对象的所有字段
			for (Field f : fs) {
				f.setAccessible(true); // 设置些属性是可以访问的
				String key = f.getName();
				String type = f.getType().getSimpleName();
				// Types are matched by simple name; a field of any other type keeps its value.
				if (type.equals("String")) {
					// A missing key or an unconvertible value throws and is swallowed, leaving the
					// field as it was; every branch below does the same.
					try {
						f.set(o, json.getString(key));
					} catch (JSONException e) {

					}
						
					
				} else if (type.equals("int")) {
					try {
						f.set(o, json.getInt(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("float")) {
					try {
						// org.json has no float getter, so the double is narrowed.
						f.set(o, (float) json.getDouble(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("double")) {
					try {
						f.set(o, json.getDouble(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("byte")) {
					try {
						// Narrowing keeps the low 8 bits: 300 becomes 44.
						f.set(o, (byte) json.getInt(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("boolean")) {
					try {
						f.set(o, json.getBoolean(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("long")) {
					try {
						f.set(o, json.getLong(key));
					} catch (JSONException e) {

					}
				} else if (type.equals("Integer")) {
					try {
						f.set(o, json.get(key));
					} catch (JSONException e) {

					}
				}
			}
			// Returns the same instance it was given, now filled in.
			return o;
		} catch (IllegalArgumentException e) {
			Log.i("test", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.i("test", e.getMessage());
		}
		return o;
	}

	/**
	 * 根据key获取json中的int值
	 * @param json
	 * @param key
	 * @return
	 */
    public static int getInt(JSONObject json, String key) {
        // Stays 0 when the key is missing or not numeric.
        int id = 0;
        try {
            id = json.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * 根据key获取json中的string值
     * @param json
     * @param key
     * @return
     */
    public static String getString(JSONObject json, String key) {
        String temp = "";
        try {
            temp = json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
    
    /**
     * 将获得的Json数据的汉字转码
     * @param str
     * @return
     */
    public static String getUTF8(String str){
    	String val=null;
    	try {
			val=new String(str.getBytes(),"utf-8");
			
		} catch (UnsupportedEncodingException e) {
			
		}
    	return val;
    }
    
	public static ArrayList<String> json2list(JSONArray array)
	{
		int len = array.length();
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<len;i++)
		{
			list.add(array.optString(i));
		}
		return list;
	}
	
	public static JSONArray list2json(List<String> list)
	{
		JSONArray array = new JSONArray();
		Iterator<String> it = list.iterator();
		while(it.hasNext())
		{
			array.put(it.next());
		}
		
		return array;
	}

	/**
	 * Non-empty input must contain '{'; otherwise substring(-1) throws. A null value becomes "",
	 * other text stays: cb({"a":null,"b":"nullable"}) gives {"a":"","b":"nullable"}).
	 */
	public static String string2json(String text) {
		if (text == null || "".equals(text))return "";
		text = text.substring(text.indexOf("{"));
		// The null must follow ':', ',' or '[' and be followed by ',', '}' or ']', so [null, 1]
		// becomes ["", 1].
		text = text.replaceAll("([:,\\[]\\s*)null(?=\\s*[,}\\]])", "$1\"\"");
		return text;
	}
}
