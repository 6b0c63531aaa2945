package com.norrilio.util;

import com.norrilio.R;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * <p>
 * 时间工具类，基于Joda Time
 * </p>
 * 
 */
@Deprecated
public class TimeUtils2 {

	/**
	 * yyyy-MM-dd
	 */
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	/**
	 * yyyyMMdd
	 */
	public static final String FORMAT_DATE2 = "yyyyMMdd";
	/**
	 * yyyy-MM-dd 00:00:00
	 */
	public static final String FORMAT_DATE3 = "yyyy-MM-dd 00:00:00";
	/**
	 * HH:mm:ss
	 */
	public static final String FORMAT_TIME = "HH:mm:ss";
	/**
	 * MM-dd HH:mm:ss
	 */
	public static final String FORMAT_NO_YEAR = "MM-dd HH:mm:ss";
	/**
	 * MM-dd HH:mm
	 */
	public static final String FORMAT_NO_YEAR_SEC = "MM-dd HH:mm";
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static final String FORMAT_DATE_TIME_NO_SEC = "yyyy-MM-dd HH:mm";
	/**
	 * HH:mm
	 */
	public static final String FORMAT_HOUR_MINUTE = "HH:mm";
	/**
	 * yyyy-MM
	 */
	public static final String FORMAT_YEAR_MONTH = "yyyy-MM";
	/**
	 * yyyyMM
	 */
	public static final String FORMAT_YEAR_MONTH2 = "yyyyMM";
	/**
	 * yyyyMMddHHmmss
	 */
	public static final String FORMAT_DATE_TIME2 = "yyyyMMddHHmmss";

	public static final String FORMAT_YEAR = "yyyy";

	public static final String FORMAT_MONTH = "MM";

	public static final String FORMAT_DAY = "dd";

	/**
	 * Durations in milliseconds: ONE_MINUTE is 60,000, ONE_HOUR 3,600,000 and ONE_DAY 86,400,000.
	 * ONE_HOUR and ONE_DAY are computed in long because ONE_MINUTE is long.
	 */
	public static final long ONE_MINUTE = 1000 * 60;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * 60 * ONE_MINUTE;

	/**
	 * <p>
	 * 通过字符串转换成时间戳，如2012-11-28 17:10:00
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static long get(String date) {
		// Parses "yyyy-MM-dd HH:mm:ss" text. Empty or unparseable input gives 0, the same value as
		// the epoch instant.
		return get(date, FORMAT_DATE_TIME);
	}

	/**
	 * <p>
	 * 通时间戳获取格式化输出
	 * </p>
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String getString(long time, String format) {
		// Any exception from Joda, such as one for an invalid pattern, is printed and turned into
		// "". A time of 0 is not empty: it formats as the epoch in the default zone.
		try {
			DateTime dateTime = new DateTime(time);
			return dateTime.toString(format);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * <p>
	 * 通过字符串按指定格式转换成时间戳
	 * </p>
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static long get(String date, String format) {
		// Empty input and parse failure both return 0, so callers cannot tell them apart from a
		// real epoch timestamp.
		if (CheckUtils.isEmpty(date)) {
			return 0;
		}
		try {
			// The text is read in the default time zone and must match the whole pattern. Leftover
			// characters make the parse fail, and the method then returns 0.
			DateTime dateTime = DateTime.parse(date, DateTimeFormat.forPattern(format));

			return dateTime.getMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * With only HH:mm:ss, the date part defaults to 1970-01-01 in the default zone. The result
	 * therefore carries that zone's offset, so it is not a plain millis-of-day value.
	 */
	public static long getTimeLong(String time) {
		return get(time, FORMAT_TIME);
	}

	/**
	 * <p>
	 * 获取年份的数字
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static long getYearLong(long time) {
		DateTime dateTime = new DateTime(time);
		return dateTime.getYear();
	}

	/**
	 * <p>
	 * 获取月份的数字
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static long getMonthLong(long time) {
		DateTime dateTime = new DateTime(time);
		// Joda months run 1 to 12, unlike Calendar.MONTH, which starts at 0.
		return dateTime.getMonthOfYear();
	}

	/**
	 * <p>
	 * 获取日的数字
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static long getDayLong(long time) {
		DateTime dateTime = new DateTime(time);
		return dateTime.getDayOfMonth();
	}

	/**
	 * <p>
	 * 获取时分字符串
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getHourMinute(long time) {
		return getString(time, FORMAT_HOUR_MINUTE);
	}

	/**
	 * <p>
	 * 获取年月字符串，如2002-11
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearMonth(long time) {
		return getString(time, FORMAT_YEAR_MONTH);
	}

	/**
	 * <p>
	 * 获取年月日，如2012-12-01
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getDate(long time) {
		return getString(time, FORMAT_DATE);
	}

	/**
	 * <p>
	 * 获取时分秒字符串，如12:30:21
	 * </p>
	 * 
	 * @return
	 */
	public static String getTime(long time) {
		return getString(time, FORMAT_TIME);
	}

	/**
	 * <p>
	 * 通过日期字符串（yyyy-MM-dd）获取时间戳
	 * </p>
	 * 
	 * @return
	 */
	public static long getDate(String date) {
		if (CheckUtils.isEmpty(date)) {
			return 0;
		}
		return get(date, FORMAT_DATE);
	}

	/**
	 * <p>
	 * 获取年月日，如20121201
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getDate2(long time) {
		return getString(time, FORMAT_DATE2);
	}

	/**
	 * <p>
	 * 获取日期时间戳，时分秒被置为0
	 * </p>
	 * 
	 * @return
	 */
	public static long getDateLong(long time) {
		// Truncates to local midnight in the default zone. The returned instant still depends on
		// the device's time zone.
		return new DateTime(time).withMillisOfDay(0).getMillis();
	}

	/**
	 * <p>
	 * 获取年月日时分秒如2012-11-28 17:02:00
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTime(long time) {
		// Calls Joda directly, so unlike getString a formatting exception reaches the caller.
		DateTime dateTime = new DateTime(time);
		return dateTime.toString(FORMAT_DATE_TIME);
	}

	/**
	 * <p>
	 * 获取月日时分,没有年份和秒，如07-01 07:38
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getNoYearSec(long time) {
		return getString(time, FORMAT_NO_YEAR_SEC);
	}

	/**
	 * <p>
	 * 获取月日时分,没有年份和秒，如07-01 07:38
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getNoYearSec(String date) {
		if (CheckUtils.isEmpty(date)) {
			return "";
		}
		// A non-empty string that fails to parse becomes 0. It then formats as the epoch date, not
		// as "".
		return getString(get(date), FORMAT_NO_YEAR_SEC);
	}
	/**
	 * <p>
	 * 获取月日时分秒,没有年份，如07-01 07:38:01
	 * </p>
	 * 
	 * @param date
	 * @return
	 */
	public static String getNoYear(String date) {
		if (CheckUtils.isEmpty(date)) {
			return "";
		}
		return getString(get(date), FORMAT_NO_YEAR);
	}

	/**
	 * <p>
	 * 获取当前时间戳
	 * </p>
	 * 
	 * @return
	 */
	public static long nowLong() {
		return new DateTime().getMillis();
	}

	/**
	 * <p>
	 * 获取当前时间在当天的秒数
	 * </p>
	 * 
	 * @return
	 */
	public static long nowTimeLong() {
		// Seconds since local midnight, from 0 to 86399.
		return new DateTime().getSecondOfDay();
	}

	/**
	 * <p>
	 * 获取当前日期时间戳，时分秒被置为0
	 * </p>
	 * 
	 * @return
	 */
	public static long nowDateLong() {
		return new DateTime().withMillisOfDay(0).getMillis();
	}
	/**
	 * <p>
	 * 获取昨天日期时间戳，时分秒被置为0
	 * </p>
	 * 
	 * @return
	 */
	public static long yesterdayDateLong() {
		// Truncates to midnight first and then steps back one calendar day.
		return new DateTime().withMillisOfDay(0).minusDays(1).getMillis();
	}

	/**
	 * 获取当前时间字符串（如：12:30:21）
	 * 
	 * @return
	 */
	public static String nowTime() {
		return getString(nowLong(), FORMAT_TIME);
	}

	/**
	 * <p>
	 * 获取当前年月日字符串（如2012-11-28）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowDate() {
		return getString(nowLong(), FORMAT_DATE);
	}

	/**
	 * <p>
	 * 获取当前年月日字符串（如20121128）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowDate2() {
		return getString(nowLong(), FORMAT_DATE2);
	}

	/**
	 * <p>
	 * 获取当前年字符串（如2012）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowYear() {
		return getString(nowLong(), FORMAT_YEAR);
	}

	/**
	 * <p>
	 * 获取当前年月字符串（如201211）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowYearMonth2() {
		return getYearMonth2(nowLong());
	}

	/**
	 * <p>
	 * 获取当前年月日时分秒（如2012-11-28 17:42:00）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowDateTime() {
		DateTime dateTime = new DateTime();
		return dateTime.toString(FORMAT_DATE_TIME);
	}

	/**
	 * <p>
	 * 获取当前年月日时分秒（如20121128174200）
	 * </p>
	 * 
	 * @return
	 */
	public static String nowDateTime2() {
		DateTime dateTime = new DateTime();
		return dateTime.toString(FORMAT_DATE_TIME2);
	}

	/**
	 * <p>
	 * 获取年月，如201211
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getYearMonth2(long time) {
		return getString(time, FORMAT_YEAR_MONTH2);
	}

	/**
	 * <p>
	 * 通过时间戳获取 年-月-日 时:分
	 * </p>
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTimeNoSec(long time) {
		return getString(time, FORMAT_DATE_TIME_NO_SEC);
	}

	/**
	 * <p>
	 * 通过字符串获取 年-月-日 时:分
	 * </p>
	 * 
	 * @param date
	 *            年-月-日 时:分:秒
	 * @return
	 */
	public static String getDateTimeNoSec(String date) {
		// No empty check here. Empty or unparseable text becomes 0 and formats as the epoch.
		return getDateTimeNoSec(get(date));
	}

	/**
	 * <p>
	 * 获取当前时间往前n个月的时间戳
	 * </p>
	 * 
	 * @param count
	 *            N个月
	 * @return
	 */
	public static long getBeforeMonthLong(int count) {
		// Calendar.add keeps the time of day and clamps the day of month, so March 31 minus 1
		// month gives the last day of February. A negative count moves forward.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -count);
		return calendar.getTimeInMillis();
	}

	/**
	 * 根据时间戳 获取餐别类型（早午晚夜）
	 * 
	 * @param timeStamp
	 * @return String
	 */
	public static String getPeriod(long timeStamp) {

		// The resource array must hold at least 4 entries, because indexes 0 to 3 are read below.
		String[] periods = ResUtils.getStringArray(R.array.meal_period); // 0:早，1:中，2:晚，3：夜

		// Local time of day in the default zone, placed on 1970-01-01 like the window bounds below.
		long time = TimeUtils2.get(new DateTime(timeStamp).toString(FORMAT_TIME), FORMAT_TIME);

		// Each window is half-open, including its start and excluding its end. Anything matching
		// no window falls through to periods[3].
		if ((time >= TimeUtils2.get("5:30:00", "HH:mm:ss")) && (time < TimeUtils2.get("11:00:00", "HH:mm:ss"))) {
			return periods[0];
		} else if ((time >= TimeUtils2.get("11:00:00", "HH:mm:ss")) && (time < TimeUtils2.get("17:30:00", "HH:mm:ss"))) {
			return periods[1];
		} else if ((time >= TimeUtils2.get("17:30:00", "HH:mm:ss")) && (time < TimeUtils2.get("23:00:00", "HH:mm:ss"))) {
			return periods[2];
		} else {
			return periods[3];
		}
	}

	/**
	 * 获取当前所在时间段（早午晚夜）
	 * 
	 * @return
	 */
	public static String nowPeriod() {
		return getPeriod(nowLong());
	}
}
