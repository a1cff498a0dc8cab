/*
 * Formats and parses dates with SimpleDateFormat using fixed patterns and Locale.CHINA, and builds
 * day-boundary strings. Null or empty input and parse failures give null rather than throwing, so
 * callers must check the result.
 */
package com.melsarel.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。日期格式 yyyy-MM-dd，日期时间格式 yyyy-MM-dd HH:mm:ss
 */
public class DateTimeUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getNowTime(String format) {
		return convertDateToString(new Date(), format);
	}

	public static String convertDateToString(Date date, String format) {
		if (date == null) {
			return null;
		}
		// A new formatter is created per call, since SimpleDateFormat keeps mutable state and is
		// not thread-safe. Locale.CHINA keeps the output independent of the device language.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 解析失败返回 null
	 */
	public static Date convertStringToDate(String str, String format) {
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		try {
			// Parsing reads only a leading match, so a date-time string passed with DATE_FORMAT
			// yields midnight of that day.
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateConvertDateString(Date date) {
		return convertDateToString(date, DATE_FORMAT);
	}

	public static String dateConvertDateTimeString(Date date) {
		return convertDateToString(date, DATE_TIME_FORMAT);
	}

	/**
	 * 不带秒的日期时间，列表显示用
	 */
	public static String dateConvertDateTimeString2(Date date) {
		return convertDateToString(date, "yyyy-MM-dd HH:mm");
	}

	public static Date stringConvertDateTime(String str) {
		return convertStringToDate(str, DATE_TIME_FORMAT);
	}

	public static Date transDate(String str) {
		return convertStringToDate(str, DATE_FORMAT);
	}

	/**
	 * 一天的开始时间 yyyy-MM-dd 00:00:00
	 */
	public static String pinFirstTime(String date) {
		// The input is not checked; the result matches DATE_TIME_FORMAT only when date is in
		// yyyy-MM-dd form.
		return date + " 00:00:00";
	}

	/**
	 * 一天的结束时间 yyyy-MM-dd 23:59:59
	 */
	public static String pinLastTime(String date) {
		return date + " 23:59:59";
	}
}
