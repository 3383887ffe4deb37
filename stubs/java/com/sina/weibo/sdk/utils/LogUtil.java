// Stand-in for the Sina Weibo SDK (not served by any registry): only the members this app calls.
package com.sina.weibo.sdk.utils;

public class LogUtil {
	public static boolean sIsLogEnable = false;
}
