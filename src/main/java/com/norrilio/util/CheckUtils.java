/*
 * Static, stateless checks for emptiness, equality, set membership and text formats such as phone
 * numbers, IP addresses, email and JSON-like strings. Most string checks route through
 * isEmpty(String), which counts null, whitespace-only text and the word "null" in any letter case
 * as empty. The equality, contains and membership helpers inherit that rule, so an "empty" operand
 * never counts as equal or contained. Array and container overloads only look at null and size.
 */
package com.norrilio.util;

import android.util.Patterns;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p><b>功能：</b>
 * 校验工具类
 */
public class CheckUtils {

    /***
     * 判断字符串是否为空或空字符串
     * @param content 字符串
     * @return true为空,false非空
     */
    public static boolean isEmpty(String content) {
        // Example: " " and "NULL" are empty, but " null " is not, because the "null" comparison is
        // made on the untrimmed text.
        return content == null || content.trim().length() == 0 || content.toLowerCase().equals("null");
    }
    /***
     * 判断对象的字符串形式是否为空或空字符串
     * @param content 对象
     * @return true为空,false非空
     */
    public static boolean isEmpty(Object content) {
        // Works through toString(), so any object whose text form is blank or "null" counts as
        // empty.
        return content == null || isEmpty(content.toString());
    }
    /***
     * 判断数组是否为空
     * @param object byte[]数组
     * @return true为空,false非空
     */
    public static boolean isEmpty(byte[] object) {
        return object == null || object.length == 0;
    }

    /*** 所有字符串是否为空 */
    public static boolean isAndEmpty(String ... content) {
        // A null or zero-length argument array counts as empty, so calling with no arguments
        // returns true.
        if (isEmpty((Object[])content)) return true;
        int index = 0;
        for (String temp : content) if (isEmpty(temp)) index ++;
        // True only when every element was empty: ("", null) gives true, ("", "a") gives false.
        return content.length == index;
    }
    /*** 是否有字符串为空 */
    public static boolean isOrEmpty(String ... content) {
        if (isEmpty((Object[])content)) return true;
        for (String temp : content) if (isEmpty(temp)) return true;
        return false;
    }
    /*** 是否有对象为null */
    public static boolean isOrEmpty(Object ... contents) {
        // Checks only for null references; blank strings pass here, while all-String calls resolve
        // to the String overload instead.
        if (contents == null) return true;
        for (Object temp : contents) {
            if (temp == null) return true;
        }
        return false;
    }

    /*** 判断容器是否为空 */
    public static boolean isEmpty(Collection object) {
        return object == null || object.isEmpty();
    }
    /*** 所有容器都为空 */
    public static boolean isAndEmpty(Collection ... object) {
        if (isEmpty((Object[])object)) return true;
        int index = 0;
        for (Collection temp : object) if (isEmpty(temp)) index ++;
        return object.length == index;
    }
    /*** 有容器为空 */
    public static boolean isOrEmpty(Collection ... object) {
        if (isEmpty((Object[])object)) return true;
        for (Collection temp : object) if (isEmpty(temp)) return true;
        return false;
    }

    /*** 判断容器是否为空 */
    public static boolean isEmpty(Map object) {
        return object == null || object.isEmpty();
    }
    /*** 所有容器都为空 */
    public static boolean isAndEmpty(Map ... object) {
        if (isEmpty((Object[])object)) return true;
        int index = 0;
        for (Map temp : object) if (isEmpty(temp)) index ++;
        return object.length == index;
    }
    /*** 有容器为空 */
    public static boolean isOrEmpty(Map ... object) {
        if (isEmpty((Object[])object)) return true;
        for (Map temp : object) if (isEmpty(temp)) return true;
        return false;
    }

    /** 判断数组是否为空 */
    public static <V> boolean isEmpty(V[] os) {
        // Catches any reference-type array; the (Object[]) casts in the varargs helpers land here.
        return os == null || os.length == 0;
    }

    /**
     * 判断一个数据是否在存在于集合中
     * @param object 判断的数据
     * @param os 集合
     */
    public static <T> boolean isExist(T object, T[] os) {
        if (object == null || os == null || os.length <= 0) return false;
        for (T temp : os) {
            // Compares by reference identity, not equals(), so two distinct String objects with
            // the same text do not match.
            if (object == temp) return true;
        }
        return false;
    }
    /**
     * 判断一个数据类型是否在存在于类型集合中
     * @param clazz 判断的数据
     * @param os 集合
     */
    public static <T> boolean isExist(Class<?> clazz, T[] os) {
        if (clazz == null || os == null || os.length <= 0) return false;
        // Needs the exact runtime class; an element whose class is a subclass of clazz does not
        // match.
        for (T temp : os) if (clazz == temp.getClass()) return true;
        return false;
    }

    /**
     * 判断是否为json格式字符串
     * @param content 内容
     */
    public static boolean isJson(String content) {
        if (isEmpty(content)) return false;
        // Only the first and last characters are checked and the text is not trimmed or parsed:
        // "{abc}" passes, " {}" and "[1}" fail.
        return content.startsWith("{") && content.endsWith("}") ||
                content.startsWith("[") && content.endsWith("]");
    }
    /**
     * 判断是否为json数组格式字符串
     * @param content 内容
     */
    public static boolean isJsonArray(String content) {
        if (isEmpty(content)) return false;
        return content.startsWith("[") && content.endsWith("]");
    }

    /**
     * 查询字符串中是否包含另一字符串
     * @param content 完整字符串
     * @param part 需判断的字符串
     * @return true存在/false不存在
     */
    public static boolean contains(String content, String part) {
        // Both arguments go through the String emptiness rule, so contains("is null", "null")
        // returns false.
        if (isOrEmpty(content, part)) return false;
        return content.contains(part);
    }
    /**
     * 查询字符串中是否包含另一字符串(忽略大小写)
     * @param content 完整字符串
     * @param part 需判断的字符串
     * @return true存在/false不存在
     */
    public static boolean containsLowerCase(String content, String part) {
        if (isOrEmpty(content, part)) return false;
        return content.toLowerCase().contains(part.toLowerCase());
    }

    /**
     * 判断字符串是否相等
     * @param content 相比较字符串
     * @param newStr 比较字符串
     * @return true相同
     */
    public static boolean isEquals(String content, String newStr) {
        // Two empty strings are not equal here, and one empty operand also gives false.
        if (isAndEmpty(content, newStr)) return false;
        if (isOrEmpty(content, newStr)) return false;
        return content.equals(newStr);
    }

    /**
     * 判断字符串是否相等
     * @param content 相比较字符串
     * @param newStr 比较字符串
     * @return true相同
     */
    public static boolean isEqualsAndEmpty(String content, String newStr) {
        // Unlike isEquals, two empty operands count as equal: ("", null) and (" ", "null") both
        // return true.
        if (isAndEmpty(content, newStr)) return true;
        if (isOrEmpty(content, newStr)) return false;
        return content.equals(newStr);
    }

    /**
     * 判断字符串忽略大小写后是否相等
     * @param content 相比较字符串
     * @param newStr 比较字符串
     * @return true相同
     */
    public static boolean isEqualsToLower(String content, String newStr) {
        if (content != null) content = content.toLowerCase();
        if (newStr != null) newStr = newStr.toLowerCase();
        return isEquals(content, newStr);
    }

    /**
     * 字符串中是否为其中一个值
     * @param content 相比较字符串
     * @param strings 比较字符串
     * @return true相同
     */
    public static boolean isOrEquals(String content, String ... strings) {
        // An empty content never matches any candidate, because each comparison uses isEquals.
        if (isEmpty((Object[]) strings)) return false;
        for (String temp : strings) {
            if (isEquals(content, temp)) return true;
        }
        return false;
    }
    /** 值是否为其中一个值 */
    public static boolean isOrEquals(long content, long ... longs) {
        // A long[] resolves to the Object overload, so only a null array is caught here; an empty
        // array reaches the loop and still returns false.
        if (isEmpty(longs)) return false;
        for (long temp : longs) {
            if (content == temp) return true;
        }
        return false;
    }
    /** 值是否为其中一个值 */
    public static boolean isOrEquals(double content, double ... doubles) {
        if (isEmpty(doubles)) return false;
        for (double temp : doubles) {
            if (content == temp) return true;
        }
        return false;
    }
    /** 值是否为其中一个值 */
    public static boolean isOrEquals(Class clazz, Class ... classes) {
        if (isEmpty(classes)) return false;
        for (Class temp : classes) {
            if (clazz == temp) return true;
        }
        return false;
    }

    /**
     * 判断手机号码
     * @param handwrite 手机号码
     * @return true手机号码
     */
    public static boolean isMobileNumber(String handwrite) {
        if (isEmpty(handwrite)) return false;
        //判断手机的长度
        return handwrite.length() >= 5 && handwrite.length() <= 13;
    }

    /**
     * 判断是否只由字母和数字组成
     * @param word 字母
     * @return true符合
     */
    public static boolean isWord(String word) {
        if (isEmpty(word)) return false;
        return word.matches("[A-Za-z0-9]+");
    }

    /**
     * 判断是否为数字
     * @param number 数字
     * @return true是数字
     */
    public static boolean isNumber(String number) {
        if (isEmpty(number)) return false;
        return number.matches("\\d+");
    }

    /**
     * 判断符合手机号或座机
     * @param content 电话号码
     * @return true符合
     */
    public static boolean isMobileOrHomeNumber(String content) {
        if (isEmpty(content)) return false;
        content = content.replaceAll("-", "");
        content = content.replaceAll(" ", "");
        // After hyphens and spaces are removed, the number must be "1" plus 10 digits or "0" plus
        // 10 or 11 digits, e.g. "010-1234 5678" becomes "01012345678" and matches.
        String regex = "[1]\\d{10}|[0]\\d{10,11}";
        return content.matches(regex);
    }

    /**
     * 判断是否为IP格式
     * @param ip ip
     * @return true符合
     */
    public static boolean isIP(String ip) {
        if (isEmpty(ip)) return false;
        String regex = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    /**
     * 判断是否为IP格式正常值
     * @param ip ip
     * @return true符合
     */
    public static boolean isValidIP(String ip) {
        if (isEmpty(ip)) return false;
        return isIP(ip) && !ip.contains("255") && !ip.startsWith("0") && !ip.endsWith(".1");
    }

    /**
     * 判断是否为电子邮箱
     * @param content 电子邮箱
     * @return true是邮箱
     */
    public static boolean isEmail(String content) {
        // Uses the Android email pattern and requires the whole string to match.
        return Patterns.EMAIL_ADDRESS.matcher(content).matches();
    }

    /**
     * 是否为特殊字符
     * @param content 字符串
     * @return true是特殊字符
     */
    public static boolean isSpecialChar(String content) {
        String speCh="[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern expression = Pattern.compile(speCh);
        Matcher matcher = expression.matcher(content);
        // find() returns true if any listed character appears anywhere; the set includes space,
        // tab, CR, LF and full-width punctuation.
        return matcher.find();
    }

    /**
     * 比较大小
     * @param a 数a
     * @param b 数b
     */
    public static int compare(int a, int b) {
        // Returns only -1, 0 or 1.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * 是否有小数取值
     * @param content 数值
     */
    public static boolean isDecimal(double content) {
        // Example: 2.5 gives remainder 0.5 and returns true, while 3.0 returns false; NaN and
        // infinities give a NaN remainder and return true.
        return content % 1 != 0;
    }

}
