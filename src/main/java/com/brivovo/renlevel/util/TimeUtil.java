/*
 * Converts between server timestamps, date text and Date for display. Nearly every public method
 * goes through toDate, which accepts either Unix seconds or date text, and through format, which
 * builds a new SimpleDateFormat in the default locale and time zone on every call, so no formatter
 * instance is shared between threads.
 */
package com.brivovo.renlevel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。服务器的时间戳是 Unix 秒（十进制字符串）；日期文字用 yyyy-MM-dd HH:mm:ss。
 */
public class TimeUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 秒时间戳或日期文字转成 Date，无法识别时返回 null */
	private static Date toDate(String time) {
		if (time == null) {
			return null;
		}
		time = time.trim();
		try {
			// Seconds, not milliseconds: "1700000000" becomes 1700000000000 ms, so a millisecond
			// value would be multiplied a second time.
			return new Date(Long.parseLong(time) * 1000);
		} catch (NumberFormatException e) {
		}
		// The full date-time pattern is tried first because the shorter one would also accept the
		// date part of a full string and drop its time.
		String[] patterns = { DATE_TIME, DATE };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p).parse(time);
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** 秒时间戳按格式转成文字 */
	public static String TimeStamp2Date(long timestamp, String pattern) {
		return format(new Date(timestamp * 1000), pattern);
	}

	/** 秒时间戳按格式转成文字，无法识别时原样返回 */
	public static String getformatTime(String time, String pattern) {
		Date date = toDate(time);
		// Null or unreadable input comes back unchanged.
		return date == null ? time : format(date, pattern);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		return format(new Date(), DATE_TIME);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getteday() {
		return getDateTime();
	}

	/** yyyy-MM-dd HH:mm:ss 文字转成 Date */
	public static Date parseDateTime(String time) throws ParseException {
		return new SimpleDateFormat(DATE_TIME).parse(time);
	}

	/** 秒时间戳转成 yyyy-MM-dd */
	public static String getStrTime3(String time) {
		return getformatTime(time, DATE);
	}

	/** 秒时间戳转成 yyyy年MM月dd日 */
	public static String getdataYYD(String time) {
		return getformatTime(time, "yyyy年MM月dd日");
	}

	/** yyyy-MM-dd 转成 MM月dd日 */
	public static String changeDateStr(String date) {
		return getformatTime(date, "MM月dd日");
	}

	/** 消息列表时间：今天显示时分，今年显示月日，否则显示年月日 */
	public static String msgListDateFM(String time) {
		Date date = toDate(time);
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The year is checked first, so an equal DAY_OF_YEAR in another year never shows as today;
		// a later day this year shows as MM-dd.
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return format(date, DATE);
		}
		if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return format(date, "HH:mm");
		}
		return format(date, "MM-dd");
	}

	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 从 yyyy-MM-dd 那天到今天的天数 */
	public static int getBetweenDays(String date) {
		Date d = toDate(date);
		if (d == null) {
			return 0;
		}
		// Both ends are cut to midnight, and rounding absorbs days of 23 or 25 hours from daylight
		// saving. Past dates give positive counts, future ones negative, and unreadable text 0.
		long diff = dayStart(new Date()).getTimeInMillis() - dayStart(d).getTimeInMillis();
		return (int) Math.round(diff / (24 * 3600 * 1000.0));
	}

	/** 秒时间戳那天之后第 n 天 */
	public static Date getDateAfterNDay1(String time, int n) {
		Date d = toDate(time);
		// Unreadable time counts from the start of today; a negative n goes back in time.
		Calendar c = dayStart(d == null ? new Date() : d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/** 秒时间戳那天之后第 n 天，格式同 getStrTime3 */
	public static String getDateAfterNDay(String time, int n) {
		return format(getDateAfterNDay1(time, n), DATE);
	}

	/** yyyy-MM-dd HH:mm:ss 的时间已过去返回 1，否则返回 0 */
	public static int isOutOfDate(String date) throws ParseException {
		// Throws ParseException unless the text has the full date-time form.
		return parseDateTime(date).before(new Date()) ? 1 : 0;
	}

	/** today 在 begin 与 end 之间返回 1，否则返回 0（都是 yyyy-MM-dd HH:mm:ss） */
	public static int isOutOfDate(String today, String begin, String end) throws ParseException {
		Date now = parseDateTime(today);
		// Both bounds are inclusive: a today equal to begin or end returns 1.
		if (now.before(parseDateTime(begin)) || now.after(parseDateTime(end))) {
			return 0;
		}
		return 1;
	}
}
