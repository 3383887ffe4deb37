/*
 * Reads one key from config.properties, either as a classpath resource or through the Context's
 * AssetManager; each call loads the file again and returns null when the key is absent or loading
 * throws IOException.
 */
package com.quavemex.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavemex.util.constants.DirsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 解析assets/config.properties,获取到私有的属性
 */
public class PropertyParse {
	
	public static String parse(String key) {
		Properties pro = new Properties();
		try {
			// The leading slash makes the path resolve from the classpath root.
			pro.load(DirsUtil.class.getResourceAsStream("/assets/config.properties"));
			return pro.getProperty(key);
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String parse(Context context,String key) {
		Properties pro = new Properties();
		try {
			AssetManager as = context.getAssets();
			InputStream is = as.open("config.properties");
			pro.load(is);
			return pro.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
