/*
 * Converts between epoch milliseconds and date or time strings in the device's default time zone,
 * and does calendar arithmetic. Each pattern lives in SimpleDateFormatEnum, which hands out a new
 * English-locale SimpleDateFormat per call. get(long, enum) formats and get(String, enum) parses,
 * and most helpers chain the two to cut a moment down to one part, such as midnight of its day.
 * Parse failures are printed and give 0, so callers receive epoch 0 rather than an exception. The
 * ForUg methods reorder formatted fields when the app language is Uyghur, and the Calendar methods
 * shift or truncate moments.
 */
package com.norrilio.util;

import android.annotation.SuppressLint;

import com.norrilio.R;
import com.norrilio.constant.res.LanguageTypeEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;

public class TimeUtils {
    public static final long ONE_SECOND = 1000;
    public static final long ONE_MINUTE = 60*1000;
    public static final long ONE_HOUR = 60*60*1000;
    /**
     * Each product fits in int, 86,400,000 for a day, before widening to long.
     */
    public static final long ONE_DAY = 24*60*60*1000;

    public static String get(long time,SimpleDateFormatEnum format){
        return format.getFormat().format(new Date(time));
    }

    /**
     * Formats, then parses back, dropping every field the pattern lacks; with MONTH_DAY only month
     * and day survive and the rest take epoch defaults. A failed parse returns 0.
     */
    public static long getLong(long time,SimpleDateFormatEnum format){
        SimpleDateFormat sdf = format.getFormat();
        String str= sdf.format(new Date(time));
        long ret = 0;
        try {
            ret = sdf.parse(str).getTime();
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取毫秒数对应的时间字符
     * @param time
     * @param format
     * @return
     */
    public static String get(long time,String format){
        // Uses the default locale, unlike the enum's English-locale formats.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String str= sdf.format(new Date(time));
        return str;
    }

    /**
     * 获取毫秒数对应的时间字符
     * @param time
     * @return HH:mm:ss
     */
    public static String getTime(long time){
        return get(time, SimpleDateFormatEnum.TIME);
    }

    /**
     * Parsing only a time of day yields milliseconds from local midnight of the epoch day, shifted
     * by the zone offset, so these values are meant for comparing with one another.
     */
    public static long getTimeLong(String dateStr){
        return get(dateStr, SimpleDateFormatEnum.TIME);
    }

    /**
     * Keeps only the time of day of time, in the same units as getTimeLong(String).
     */
    public static long getTimeLong(long time){
        return get(getTime(time), SimpleDateFormatEnum.TIME);
    }

    public static long getYearLong(long time) {
        return ParseUtils.parseLong(get(time, SimpleDateFormatEnum.YEAR));
    }

    public static long getMonthLong(long time) {
        return ParseUtils.parseLong(get(time, SimpleDateFormatEnum.MONTH));
    }

    public static long getDayLong(long time) {
        return ParseUtils.parseLong(get(time, SimpleDateFormatEnum.DAY));
    }

    public static long getHourLong(long time) {
        return ParseUtils.parseLong(get(time, SimpleDateFormatEnum.HOUR));
    }

    public static long getMinuteLong(long time) {
        return ParseUtils.parseLong(get(time, SimpleDateFormatEnum.MINUTE));
    }

    /**
     * Input must be in DATE_TIME form; anything else parses to 0 and shows the time of epoch 0 in
     * the local zone.
     */
    public static String getHourMinute(String dateStr){
        return get(get(dateStr),SimpleDateFormatEnum.HOUR_MINUTE);
    }

    public static String getTimeHourMinute(String dateStr){
        return get(getTimeLong(dateStr),SimpleDateFormatEnum.HOUR_MINUTE);
    }

    public static String getTimeHourMinute(long time){
        return get(time,SimpleDateFormatEnum.HOUR_MINUTE);
    }
    public static String getHourMinute(long time){
        return get(time,SimpleDateFormatEnum.HOUR_MINUTE);
    }

    public static String getYearMonth(long time){
        return get(time,SimpleDateFormatEnum.YEAR_MONTH);
    }

    public static String getYear(long time){
        return get(time,SimpleDateFormatEnum.YEAR);
    }

    /**
     * 获取毫秒数对应的日期字符
     * @param time
     * @return
     */
    public static String getDate(long time){
        return get(time,SimpleDateFormatEnum.DATE);
    }

    /**
     * 获取时间字符串对应的毫秒
     * @param dateStr
     * @return
     */
    public static  long getDate(String dateStr){
        return get(dateStr, SimpleDateFormatEnum.DATE);
    }

    public static String getDateString(String dateStr){
        return get(get(dateStr),SimpleDateFormatEnum.DATE);
    }

    public static String getDate2(long time){
        return get(time,SimpleDateFormatEnum.DATE2);
    }

    public static String getYearMonth2(long time){
        return get(time,SimpleDateFormatEnum.YEAR_MONTH2);
    }

    /**
     * Midnight of the local day containing time, found by formatting to DATE and parsing back.
     */
    public static long getDateLong(long time) {
        return get(getDate(time), SimpleDateFormatEnum.DATE);
    }

    /**
     * Keeps month and day only, with year and time from epoch defaults, so values order by
     * calendar day regardless of year.
     */
    public static long getMonthDayLong(long time) {
        return getLong(time, SimpleDateFormatEnum.MONTH_DAY);
    }

    public static String getDateTime(long time){
        return get(time,SimpleDateFormatEnum.DATE_TIME);
    }

    public static String getNoYearSec(long time) {
        return get(time, SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    public static String nowNoYearSec() {
        return get(nowLong(), SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    public static String getMonthDay(long time) {
        return get(time, SimpleDateFormatEnum.MONTH_DAY);
    }

    public static String getNoYearSec(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }
        return get(get(time), SimpleDateFormatEnum.NO_YEAR_SEC);
    }

    /**
     * NO_YEAR_SEC，维吾尔语下为 HH:mm dd-MM
     * @param time
     * @return
     */
    public static String getNoYearSecForUg(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }

        String str = get(get(time), SimpleDateFormatEnum.NO_YEAR_SEC);
        // Other languages get the plain NO_YEAR_SEC text.
        if (!LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang())) {
            return str;
        }

        // The pattern always yields one space and one hyphen, even for the epoch fallback, so
        // indexes 0 and 1 always exist.
        String[] dateTime = str.split(" ");
        String date = dateTime[0];
        String hourAndMin = dateTime[1];
        String[] dateSplit = date.split("-");
        String month = dateSplit[0];
        String day = dateSplit[1];
        return String.format("%s %s-%s", hourAndMin, day, month);
    }

    /**
     * NO_YEAR
     * @param time
     * @return
     */
    public static String getNoYear(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }

        String str = get(get(time), SimpleDateFormatEnum.NO_YEAR);
        return str;
    }

    /**
     * 通过SimpleDateFormatEnum获得时间字符串转成的毫秒数
     *
     * @param time
     * @param format
     * @return
     */
    public static long get(String time,SimpleDateFormatEnum format){
        // Null or empty gives 0 without logging, and an unreadable start also gives 0.
        // SimpleDateFormat.parse reads from the start and may ignore trailing text, so a DATE
        // parse of a full date-time string returns that day's midnight.
        long ret = 0;
        if (time == null || time.length() == 0) {
            return ret;
        }
        SimpleDateFormat sdf = format.getFormat();
        try {
            ret = sdf.parse(time).getTime();
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static String getString(String time,SimpleDateFormatEnum format){
        // Returns the input unchanged when empty or unparseable; otherwise returns Date.toString
        // of the parsed moment, not a string in format.
        String ret = time;
        if (time == null || time.length() == 0) {
            return ret;
        }
        SimpleDateFormat sdf = format.getFormat();
        try {
            ret = sdf.parse(time).toString();
        } catch (ParseException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获得时间字符串转成的毫秒数
     * @param time
     * @return
     */
    public static long get(String time){
        return get(time,SimpleDateFormatEnum.DATE_TIME);
    }

    /**
     * @return 当前时间的毫秒数
     */
    public static long nowLong(){
        return System.currentTimeMillis();
    }

    public static long nowTimeLong() {
        return get(nowTime(), SimpleDateFormatEnum.TIME);
    }

    /**
     * Today's local midnight in milliseconds.
     */
    public static long nowDateLong() {
        return get(nowDate(), SimpleDateFormatEnum.DATE);
    }

    public static long yesterdayDateLong() {
        return nowDateLong() - ONE_DAY;
    }

    public static String nowTime(){
        return get(nowLong(),SimpleDateFormatEnum.TIME);
    }
    public static String nowDate(){
        return get(nowLong(),SimpleDateFormatEnum.DATE);
    }

    public static String nowDate2(){
        return get(nowLong(),SimpleDateFormatEnum.DATE2);
    }

    public static String nowYear() {
        return get(nowLong(),SimpleDateFormatEnum.YEAR);
    }

    public static String nowMonth() {
        return get(nowLong(),SimpleDateFormatEnum.MONTH);
    }

    public static String nowDay() {
        return get(nowLong(),SimpleDateFormatEnum.DAY);
    }

    public static String nowYearMonth2() {
        return getYearMonth2(nowLong());
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String nowDateTime(){
        return get(nowLong(),SimpleDateFormatEnum.DATE_TIME);
    }

    public static String nowDateTime2(){
        return get(nowLong(),SimpleDateFormatEnum.DATE_TIME2);
    }

    public static String nowDateTimeNoSec(){
        return get(nowLong(),SimpleDateFormatEnum.DATE_TIME_NO_SEC);
    }

    public static String getDateTimeNoSec(long time){
        return get(time,SimpleDateFormatEnum.DATE_TIME_NO_SEC);
    }

    public static String getDateTimeNoSec(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }
        return get(get(time), SimpleDateFormatEnum.DATE_TIME_NO_SEC);
    }

    /**
     * DATE_TIME_NO_SEC，维吾尔语下为 HH:mm dd-MM-yyyy
     *
     * @param time
     * @return
     */
    public static String getDateTimeNoSecForUg(String time) {
        if (CheckUtils.isEmpty(time)) {
            return "";
        }

        String str = get(get(time), SimpleDateFormatEnum.DATE_TIME_NO_SEC);
        if (!LanguageTypeEnum.UYGHUR.getId().equals(SystemUtils.getLang())) {
            return str;
        }

        // The DATE_TIME_NO_SEC output always holds one space and two hyphens, so these fixed
        // indexes are present even for the epoch fallback.
        String[] dateTime = str.split(" ");
        String date = dateTime[0];
        String hourAndMin = dateTime[1];
        String[] dateSplit = date.split("-");
        String year = dateSplit[0];
        String month = dateSplit[1];
        String day = dateSplit[2];
        return String.format("%s %s-%s-%s", hourAndMin, day, month, year);
    }

    /**
     * 获取指定日期转换后指定格式的月份
     * @param date 指定日期
     * @param dateSimpleDateFormatEnum 指定日期对应的格式
     * @return
     */
    public static String getMonth(String date, SimpleDateFormatEnum dateSimpleDateFormatEnum){
        // An unparseable date gives 0, so the month of epoch 0 in the local zone is returned.
        return get(get(date, dateSimpleDateFormatEnum), SimpleDateFormatEnum.MONTH);
    }

    /**
     * 获取指定日期转换后指定格式的天
     * @param date 指定日期
     * @param dateSimpleDateFormatEnum 指定日期对应的格式
     * @return
     */
    public static String getDay(String date, SimpleDateFormatEnum dateSimpleDateFormatEnum){
        return get(get(date, dateSimpleDateFormatEnum), SimpleDateFormatEnum.DAY);
    }

    /**
     * Calendar.add moves the month and clamps a day that doesn't exist: the 31st minus one month
     * into a 30-day month gives the 30th. Time of day is kept.
     */
    public static long getBeforeMonthLong(int month) {
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.add(Calendar.MONTH, -month);
        long afterTime = afterCalendar.getTimeInMillis();
        return  afterTime;
    }

    public static long getBeforeMonthLong(long time, int month) {
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.setTimeInMillis(time);
        afterCalendar.add(Calendar.MONTH, -month);
        long afterTime = afterCalendar.getTimeInMillis();
        return  afterTime;
    }

    /**
     * Calendar.add rolls across month and year ends; 3 days before the 2nd lands in the previous
     * month.
     */
    public static long getBeforeDayLong(int day) {
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.add(Calendar.DATE, -day);
        long afterTime = afterCalendar.getTimeInMillis();
        return  afterTime;
    }

    public static long getAfterMonthLong(int month) {
        Calendar afterCalendar = Calendar.getInstance();
        afterCalendar.add(Calendar.MONTH, month);
        long afterTime = afterCalendar.getTimeInMillis();
        return  afterTime;
    }

    /**
     * getFormat returns a fresh instance each call because SimpleDateFormat holds mutable state,
     * and the English locale keeps digits and names the same on every device.
     */
    public static enum SimpleDateFormatEnum {
        DATE_TIME("yyyy-MM-dd HH:mm:ss"),
        DATE_TIME2("yyyyMMddHHmmss"),
        DATE_TIME3("yyyy/MM/dd HH:mm:ss"),
        DATE_TIME_NO_SEC("yyyy-MM-dd HH:mm"),
        DATE("yyyy-MM-dd"),
        /**
         * Digits and colons are not pattern letters, so 00:00:00 and 23:59:59 print literally
         * after the date.
         */
        DATE_START("yyyy-MM-dd 00:00:00"),
        DATE_END("yyyy-MM-dd 23:59:59"),
        DATE2("yyyyMMdd"),
        TIME("HH:mm:ss"),
        YEAR("yyyy"),
        MONTH("MM"),
        DAY("dd"),
        HOUR("HH"),
        MINUTE("mm"),
        HOUR_MINUTE("HH:mm"),
        YEAR_MONTH("yyyy-MM"),
        YEAR_MONTH2("yyyyMM"),

        NO_YEAR_SEC("MM-dd HH:mm"),
        NO_YEAR("MM-dd HH:mm:ss"),
        MONTH_DAY("MM-dd"),
        /**
         * 月 and 日 are not pattern letters, so they print literally.
         */
        MONTH_DAY_ZH("MM月dd日");
        private String format;
        SimpleDateFormatEnum(String format) {
            this.format = format;
        }
        public SimpleDateFormat getFormat(){
            return new SimpleDateFormat(format, Locale.ENGLISH);
        }
    }

    public static String getPeriod(long time){
        // meal_period must hold at least four entries; indexes 0 to 3 match the ranges below.
        String[] stringArray = ResUtils.getStringArray(R.array.meal_period);
        // All five values come from the same TIME parse, so the zone shift cancels out in the
        // comparisons.
        long currtEimeLong = getTimeLong(getTime(time));
        // Parsing ignores digit count here, so the single-digit hour 5 reads as 05.
        long break_brunch = getTimeLong("5:30:00");
        long brunch_dinner = getTimeLong("11:00:00");
        long dinner_supper = getTimeLong("17:30:00");
        long supper_break = getTimeLong("23:00:00");
        // Half-open ranges: 05:30 up to 11:00 gives index 0, up to 17:30 index 1, up to 23:00
        // index 2, and 23:00 through 05:29:59 falls to index 3. For example, 12:15 gives index 1.
        if (currtEimeLong >= break_brunch && currtEimeLong < brunch_dinner) {
            return stringArray[0];
        }else if (currtEimeLong >= brunch_dinner && currtEimeLong < dinner_supper) {
            return stringArray[1];
        }else if (currtEimeLong >= dinner_supper && currtEimeLong < supper_break) {
            return stringArray[2];
        }
        return stringArray[3];
    }

    public static String nowPeriod(){
        return getPeriod(nowLong());
    }

    //本周周一
    @SuppressLint("WrongConstant")
    public static long currentWeek() {
        Calendar instance = Calendar.getInstance();
        // Must come before the DAY_OF_WEEK change: with Monday first, setting MONDAY moves back
        // within the current week, so a Sunday gives the Monday six days earlier.
        instance.setFirstDayOfWeek(Calendar.MONDAY);
        //设定时分秒为0
        instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return instance.getTimeInMillis();
    }

    //本月第一天
    @SuppressLint("WrongConstant")
    public static long currentMonth() {
        Calendar instance = Calendar.getInstance();
        //设定时分秒为0
        instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The actual minimum of DAY_OF_MONTH is 1, so this moves to the first of the month at
        // 00:00:00.
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMinimum(Calendar.DAY_OF_MONTH));
        return instance.getTimeInMillis();
    }

    public static long getDateLongV2(long time){
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // DateUtils.truncate zeroes hour, minute, second and millisecond, giving local midnight of
        // that day without a string round trip.
        return DateUtils.truncate(instance, Calendar.DAY_OF_MONTH).getTimeInMillis();
    }

    public static String getDateStringV2(String time){
        if (time == null) {
            return "";
        }
        // Takes the text before the first space, the date part of a DATE_TIME string; text without
        // a space is returned whole. A string of only spaces splits to an empty array, so the
        // index read needs the check.
        String[] split = time.split(" ");
        if (CheckUtils.isEmpty(split)) {
            return "";
        }
        return split[0];
    }

    public static int getWeek(long time){
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(time);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. When the locale week starts on Sunday it
        // is shifted to Monday 1 through Sunday 7 (Sunday: 1 to 0 to 7; Monday: 2 to 1); otherwise
        // the raw value is returned.
        boolean isFirstSunday = (cl.getFirstDayOfWeek() == Calendar.SUNDAY);
        //获得当前日期是一个星期的第几天
        int weekDay = cl.get(Calendar.DAY_OF_WEEK);
        if(isFirstSunday){
            weekDay=weekDay-1;
            if(weekDay==0){
                weekDay=7;
            }
        }
        return weekDay;
    }

    public static int nowWeek() {
        Calendar cl = Calendar.getInstance();
        // Same mapping as getWeek, for the current moment.
        boolean isFirstSunday = (cl.getFirstDayOfWeek() == Calendar.SUNDAY);
        //获得当前日期是一个星期的第几天
        int weekDay = cl.get(Calendar.DAY_OF_WEEK);
        if(isFirstSunday){
            weekDay--;
            if(weekDay == 0){
                weekDay = 7;
            }
        }
        return weekDay;
    }

    public static String nowDateStart() {
        return get(nowLong(), SimpleDateFormatEnum.DATE_START);
    }

    public static String getDateStart(long date) {
        return get(date, SimpleDateFormatEnum.DATE_START);
    }

    public static String getDateEnd(long date) {
        return get(date, SimpleDateFormatEnum.DATE_END);
    }

    /**
     * 日期加指定天数
     * @param date
     * @param num
     * @return
     */
    public static Date addDay(Date date, int num) {
        Calendar startDT = Calendar.getInstance();
        startDT.setTime(date);
        // A negative num moves back; month and year roll over as needed.
        startDT.add(Calendar.DAY_OF_MONTH, num);
        return startDT.getTime();
    }

    public static Date addMinute(Date date, int num) {
        Calendar minute = Calendar.getInstance();
        minute.setTime(date);
        minute.add(Calendar.MINUTE, num);
        return minute.getTime();
    }
}
