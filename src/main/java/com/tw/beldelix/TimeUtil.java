/*
 * Formats the current date as yyyy-MM-dd in the default time zone, with a new formatter on each
 * call.
 */
package com.tw.beldelix;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public final class TimeUtil {

	private TimeUtil() {

	}

	/**
	 * @return 今天的日期（yyyy-MM-dd）
	 */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

}
