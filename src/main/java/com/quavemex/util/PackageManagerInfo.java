/*
 * Reads the running app's own package name, version name and version code. When the package
 * manager cannot find the package, the version falls back to an empty string or 0.
 */
package com.quavemex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前应用的包信息
 */
public class PackageManagerInfo {
	/**
	 * Flags 0 asks for no extra sections of the package info.
	 */
	private static PackageInfo getInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getPackageVersion(Context context) {
		PackageInfo info = getInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getPackagename(Context context) {
		return context.getPackageName();
	}
}
