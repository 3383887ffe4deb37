/*
 * Serializes any object to a JSON string with a new default Gson instance on each call.
 */
package com.quavemex.util;

import com.google.gson.Gson;

public class JsonUtil {
	public static String convertObjtoJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
