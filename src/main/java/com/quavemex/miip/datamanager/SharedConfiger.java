/*
 * Static get and save helpers over one private SharedPreferences file. Each call looks the file up
 * again through the Context passed in, and each save writes a single key with commit().
 */
package com.quavemex.miip.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存取：所有键值都存放在同一个 SharedPreferences 文件中。字符串未保存时返回 ""。
 */
public class SharedConfiger {
	/**
	 * Every key shares this one file, so saving a key with a different type replaces the earlier
	 * value.
	 */
	private static final String PREFS_NAME = "qxt_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, and its success result is
		// discarded.
		prefs(context).edit().putString(key, value).commit();
	}

	public static long getLongValue(Context context, String key, long defValue) {
		// Reading a key that was stored with another type throws ClassCastException from
		// SharedPreferences.
		return prefs(context).getLong(key, defValue);
	}

	public static void saveLongValue(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static int getIntValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void saveIntValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
