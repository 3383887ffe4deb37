/*
 * Returns today's date in the default time zone as eight digits: year, then month, then day.
 */
package com.quavemex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	/** 今天的日期，格式 yyyyMMdd */
	public static String getDateforint() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
