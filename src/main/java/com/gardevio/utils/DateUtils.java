/*
 * Formats dates, calendars and epoch milliseconds as strings, parses strings back to dates, and
 * shifts a moment by whole months or days before formatting it. Nearly every path ends in
 * getDateFormat, which builds a new SimpleDateFormat with the given pattern or the default
 * "yyyy-MM-dd HH:mm:ss". A null date or calendar, or a non-positive millisecond value, falls back
 * to the current moment. The shifting methods wrap their input in a Calendar, apply Calendar.add
 * and hand off to a dateToStr overload. Where those return text from string input, they parse it
 * with the same pattern they use for output.
 */
package com.gardevio.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	public static DateFormat getDateFormat() {
		return getDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Each call builds a fresh formatter, so no SimpleDateFormat, which keeps mutable parse state,
	 * is shared between threads. The formatter uses the device's default locale and time zone.
	 */
	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static String dateToStr() {
		return getDateFormat().format(new Date());
	}

	public static String dateToStr(Date date) {
		return getDateFormat().format(date == null ? new Date() : date);
	}

	public static String dateToStr(String pattern) {
		return getDateFormat(pattern).format(new Date());
	}

	public static String dateToStr(String pattern, Date date) {
		return getDateFormat(pattern).format(date == null ? new Date() : date);
	}

	public static String dateToStr(Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;
		return getDateFormat().format(calendar.getTime());
	}

	public static String dateToStr(String pattern, Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;
		return getDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * Zero and negative values count as absent and are replaced by the current time, so the epoch
	 * itself (0) cannot be formatted through this overload or the pattern one below.
	 */
	public static String dateToStr(long longTime) {
		return getDateFormat().format(new Date(longTime <= 0 ? System.currentTimeMillis() : longTime));
	}

	public static String dateToStr(String pattern, long longTime) {
		return getDateFormat(pattern).format(new Date(longTime <= 0 ? System.currentTimeMillis() : longTime));
	}

	/**
	 * Only the date fields are set, so the result keeps the current hour, minute and second,
	 * whereas the pattern overloads below zero them. Calendar is lenient by default, so month 12
	 * rolls into January of the following year.
	 */
	public static String dateToStr(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);// java中月份从0开始
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return dateToStr(calendar.getTime());
	}

	public static String dateToStr(String pattern, int year, int month, int day) {
		return dateToStr(pattern, year, month, day, 0, 0, 0);
	}

	public static String dateToStr(String pattern, int year, int month, int day, int hour) {
		return dateToStr(pattern, year, month, day, hour, 0, 0);
	}

	/**
	 * Milliseconds keep their current value; this only shows if the pattern asks for them.
	 */
	public static String dateToStr(String pattern, int year, int month, int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);// java中月份从0开始
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);// 设置HOUR为24小时制
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return dateToStr(pattern, calendar);
	}

	/**
	 * Returns null instead of throwing when the text does not fit the default pattern; for
	 * example, text holding only the date part, with no time, fails because parsing stops where
	 * the time should begin.
	 */
	public static Date parseToDate(String date) {
		try {
			return getDateFormat().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Date parseToDate(String pattern, String date) {
		try {
			return getDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); each maps to its Chinese weekday
	 * name, and any other value reaches the default branch's error text.
	 */
	public static String dateToDay(Calendar calendar) {
		int ndays = calendar.get(Calendar.DAY_OF_WEEK);
		L.d("DAY_OF_WEEK", ndays + "");
		switch (ndays) {
		case Calendar.SUNDAY:
			return "星期日";
		case Calendar.MONDAY:
			return "星期一";
		case Calendar.TUESDAY:
			return "星期二";
		case Calendar.WEDNESDAY:
			return "星期三";
		case Calendar.THURSDAY:
			return "星期四";
		case Calendar.FRIDAY:
			return "星期五";
		case Calendar.SATURDAY:
			return "星期六";
		default:
			return "数据错误";
		}
	}

	/**
	 * 把当前日期加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(int months) {
		// Calendar.add clamps the day when the target month is shorter: adding one month to the
		// 31st of a month that is followed by a 30-day month gives the 30th.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, months);
		return dateToStr(calendar);
	}

	/**
	 * 把当前日期加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(String pattern, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, months);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把Calendar日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(int months, Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;// 如果calendar为null
		// Calendar.add changes the caller's calendar in place, so after this call the passed
		// object also holds the shifted moment.
		calendar.add(Calendar.MONTH, months);
		return dateToStr(calendar);
	}

	/**
	 * 把Calendar日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(String pattern, int months, Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;// 如果calendar为null
		calendar.add(Calendar.MONTH, months);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把stringCalendar日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(int months, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		// The text must fit the default pattern, because parseToDate is called without one and the
		// result is then formatted with that same default.
		calendar.setTime(DateUtils.parseToDate(stringCal));
		return addMonthHandleToStr(months, calendar);
	}

	/**
	 * 把stringCalendar日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(String pattern, int months, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseToDate(pattern, stringCal));
		return addMonthHandleToStr(pattern, months, calendar);
	}

	/**
	 * 把Date日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(int months, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date == null ? new Date() : date);
		// The Calendar overload does the shift and the formatting; the calendar here is local, so
		// no caller object is changed.
		return addMonthHandleToStr(months, calendar);
	}

	/**
	 * 把Date日期类加减月数 返回日期字符串
	 * 
	 * @param months
	 *            正=加，负=减
	 */
	public static String addMonthHandleToStr(String pattern, int months, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date == null ? new Date() : date);
		return addMonthHandleToStr(pattern, months, calendar);
	}

	/**
	 * 把当前日期加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(int days) {
		Calendar calendar = Calendar.getInstance();
		// Day arithmetic carries across month and year ends: adding 1 to the last day of a month
		// gives the first day of the next month.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(calendar);
	}

	/**
	 * 把当前日期加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(String pattern, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把Calendar日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(int days, Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;// 如果calendar为null
		// As in the month version, a calendar passed in is shifted in place.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(calendar);
	}

	/**
	 * 把Calendar日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(String pattern, int days, Calendar calendar) {
		calendar = calendar == null ? Calendar.getInstance() : calendar;// 如果calendar为null
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把Date日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(int days, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date == null ? new Date() : date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(calendar);
	}

	/**
	 * 把Date日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(String pattern, int days, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date == null ? new Date() : date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把stringCalendar日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(int days, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseToDate(stringCal));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(calendar);
	}

	/**
	 * 把stringCalendar日期类加减天数 返回日期字符串
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static String addDayHandleToStr(String pattern, int days, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseToDate(pattern, stringCal));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return dateToStr(pattern, calendar);
	}

	/**
	 * 把当前日期加减天数 返回TimeMillis
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static long addDayHandleToLong(int days) {
		// Returns epoch milliseconds rather than text, so the result keeps the current time of
		// day, milliseconds included, moved by whole days.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * stringCalendar日期类 默认格式"yyyy-MM-dd HH:mm:ss" 加减天数 返回TimeMillis
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static long addDayHandleToLong(int days, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseToDate(stringCal));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		// The day is added on the calendar, not as 86,400,000 ms, so across a daylight-saving
		// change the gap can differ from exactly 24 hours.
		return calendar.getTimeInMillis();
	}

	/**
	 * 转换stringCal为时间戳TimeMillis 加减天数 返回TimeMillis
	 * 
	 * @param days
	 *            正=加，负=减
	 */
	public static long addDayHandleToLong(String pattern, int days, String stringCal) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtils.parseToDate(pattern, stringCal));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	/**
	 * 毫秒转时间
	 */
	public static String changeTimeString(long times) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");// 初始化Formatter的转换格式。
		// Formatted in the UTC+8 zone that the offset below assumes, whatever the device's zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// Treats times as a duration: subtracting eight hours and then formatting in UTC+8 cancels
		// out, so 3,723,000 ms gives 01:02:03. Only the time of day is shown, so 90,000,000 ms (25
		// hours) gives 01:00:00.
		long last = times - 8 * 60 * 60 * 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(last);
		return df.format(calendar.getTime());
	}
}
