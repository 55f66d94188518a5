package com.b5m.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.b5m.lockscreen.activities.LockScreenApplication;

/**
 * Share a small amount of data in the Activity
 */
public class B5MPreferenceHelper {

    /**
     * When the key exists, only that key is removed from the default preferences. When the key is
     * absent, nothing changes.
     */
    public static void clear(Context context, String key) {
        
        if (context == null) return;
        
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = share.edit();
        
        if (share.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }
    
    /**
     * Clears only the default preferences, not the file named by getSharedPreferencesKey().
     */
    public static void clearAll(Context context) {
        
        if (context == null) return;
        
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * base64 decode
     *
     * @param str
     * @return
     */
    public static String decode(String str) {
        // Decodes using the platform charset. Input that is not valid Base64 makes Base64.decode
        // throw IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

    /**
     * base64 encode
     * @param str
     * @return
     */
    public static String encode(String str) {
        // DEFAULT mode appends a newline, for example "hi" gives "aGk=\n", and decode accepts it.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /**
     * This named private file backs the int, long and string methods.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(LockScreenApplication.getSharedPreferencesKey(), Context.MODE_PRIVATE);
    }

    /**
     * Reads the default preferences, the same store saveBooleanValue writes to.
     */
    public static boolean readBooleanValue(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, false);
    }

    /**
     * read boolean value
     * @param context
     * @param key
     * @return
     */
    public static boolean readBooleanValue(Context context, String key, boolean defaultValue) {
        // Reads the default preferences, the same store saveBooleanValue writes to.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * read int value
     * @param context
     * @param key
     * @return
     */
    public static int readIntValue(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(key, 0);
    }

    public static int readIntValue(Context context, String key, int value) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(key, value);
    }

    /**
     * read Long value
     * @param context
     * @param key
     * @return
     */
    public static Long readLongValue(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getLong(key, 0);
    }

    /**
     * read string value
     * @param context
     * @param key
     * @return
     */
    public static String readStringValue(Context context, String key) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Strings are stored as Base64. An empty value is returned as it is.
        String value = preferences.getString(key, "");

        if (!TextUtils.isEmpty(value)) {
            value = decode(value);
        }

        return value;
    }

    public static String readStringValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context);
        // A non-empty defaultValue is decoded too, so it must itself be Base64 text.
        String value = preferences.getString(key, defaultValue);

        if (!TextUtils.isEmpty(value)) {
            value = decode(value);
        }

        return value;
    }

    /**
     * save boolean value
     * @param context
     * @param key
     * @param value
     */
    public static void saveBooleanValue(Context context, String key, boolean value) {
        // Writes to the default preferences, which both readBooleanValue methods read.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * save int value
     * @param context
     * @param key
     * @param value
     */
    public static void saveIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * save Long value
     * @param context
     * @param key
     * @param value
     */
    public static void saveLongValue(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // The Long is unboxed, so null throws NullPointerException.
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * save string value
     * @param context
     * @param key
     * @param value
     */
    public static void saveStringValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Null and empty values are stored without encoding, matching the skip in readStringValue.
        if (!TextUtils.isEmpty(value)) {
            value = encode(value);
        }
        editor.putString(key, value);
        editor.commit();
    }
}
