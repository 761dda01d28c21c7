package com.telnezo.jms.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (SharedPreferences "jms"), keyed e.g. "userid", "token",
 * "phonenumber".
 */
public class PrefsHelper {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("jms", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value read with the type of def (String, Integer, Long, Float, Boolean),
	 * or def when the key is absent.
	 */
	public static Object get(String key, Object def) {
		if (def instanceof Integer) {
			return prefs.getInt(key, (Integer) def);
		} else if (def instanceof Long) {
			return prefs.getLong(key, (Long) def);
		} else if (def instanceof Float) {
			return prefs.getFloat(key, (Float) def);
		} else if (def instanceof Boolean) {
			return prefs.getBoolean(key, (Boolean) def);
		}
		return prefs.getString(key, def == null ? null : def.toString());
	}

	/**
	 * Stores value under key by its type; a null value removes the key.
	 */
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}
}
