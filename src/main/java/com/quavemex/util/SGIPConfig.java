/*
 * Lazily loads the sgipconfig.properties asset once per process and serves its values by key.
 */
package com.quavemex.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class SGIPConfig {
	private static SGIPConfig singleton_instance = null;
	Properties prop = new Properties();

	/**
	 * Load failures are only printed, which leaves prop empty, so every getValue returns null.
	 */
	private SGIPConfig(Context context) {

		try {
			InputStream inputStream = context.getAssets().open("sgipconfig.properties");
			prop.load(inputStream);

			String projectName = prop.getProperty("projectName");
			Log.d("url", "url" + projectName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}

	}

	public String getValue(String key) {
		String value = prop.getProperty(key);
		Log.d("url", "url" + value);
		return value;
	}
	/**
	 * Synchronized so that concurrent first calls build one instance; only the first call's
	 * context is used.
	 */
	public static synchronized SGIPConfig getInstance(Context context) {
		if (singleton_instance == null) {
			singleton_instance = new SGIPConfig(context);
		}
		return singleton_instance;
	}

}
