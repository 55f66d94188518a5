/*
 * Stores string pairs, adding a put overload that turns any value into text first: null stays
 * null, strings pass through, boxed numbers and booleans use toString, dates are formatted, and
 * anything else falls back to its own toString.
 */
package com.b5m.utility;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Java集合框架
 * 散列表
 */
@SuppressLint("SimpleDateFormat")
public class B5MHashMap extends HashMap<String, String> {

    public B5MHashMap() {
        super();
    }

    public B5MHashMap(Map<? extends String, ? extends String> map) {
        super(map);
    }
    
    public String put(String key, Object value) {
        String strValue = null;
        
        if (value == null) {
            strValue = null;
        } else if (value instanceof String) {
            strValue = (String)value;
        } else if (value instanceof Integer) {
            strValue = ((Integer)value).toString();
        } else if (value instanceof Long) {
            strValue = ((Long)value).toString();
        } else if (value instanceof Float) {
            strValue = ((Float)value).toString();
        } else if (value instanceof Double) {
            strValue = ((Double)value).toString();
        } else if (value instanceof Boolean) {
            strValue = ((Boolean)value).toString();
        } else if (value instanceof Date) {
            // A fresh formatter is made on each call, so no formatter state is shared; epoch 0
            // gives 1970-01-01 08:00:00 in GMT+8.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            strValue = formatter.format((Date)value);  
        } else {
            strValue = value.toString();
        }
        
        // strValue is typed String, so this resolves to the inherited HashMap.put, not back to
        // this overload, and returns the previous value.
        return put(key, strValue);
    }
}
