/*
 * Thin static wrappers around SimpleDateFormat, using the default locale and time zone.
 */
package com.quaralia.frame.core.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与解析
 */
public class DateUtil {

	public static String getCurrentTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String format(Date date, String pattern) {
		// A new formatter per call, so concurrent callers never share one; for example, the
		// pattern HH:mm:ss gives 14:05:09.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式解析日期，解析失败返回null
	 */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
