/*
 * Keeps one SharedPreferences wrapper tied to the application context; every write commits at
 * once, so reads after it see the new value.
 */
package com.gardevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 手机软件本身数据存储: one preferences file for the whole app. */
public class SharedUtils {
	private static final String FILE_NAME = "gardevio";
	private static SharedUtils instance;
	private final Context appContext;
	private final SharedPreferences preferences;

	private SharedUtils(Context appContext) {
		this.appContext = appContext;
		preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedUtils getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Keyed to the application context, so all activities share one instance; a different
		// application context makes a new one.
		if (instance == null || instance.appContext != appContext) {
			instance = new SharedUtils(appContext);
		}
		return instance;
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
