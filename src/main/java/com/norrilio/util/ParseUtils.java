/*
 * Converts strings and boxed numbers into primitives, numbers into display text, and lists of
 * beans into lookup maps or lists keyed by a named field. The parseInt, parseDouble, parseFloat,
 * parseLong, parseShort and parseBoolean conversions catch any failure and fall back to 0 or
 * false. Number formatting goes through UnitUtils rounding. For decimal2 and the methods built on
 * it, the pattern is picked from CommonConfigCache.decimalPlaces(), with '.' and ',' forced as
 * separators. The grouping helpers read field values through ReflectUtils and drop items whose key
 * CheckUtils.isEmpty rejects, while the card-number and code helpers turn hex text or encoded
 * bytes into digit strings.
 */
package com.norrilio.util;

import com.google.common.collect.Lists;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.DecimalPlacesEnum;
import com.norrilio.model.dao.db.annotation.Ignore;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * base单位转换工具类 或者 字符串转其他类型工具类
 * </p>
 *
 */
public class ParseUtils {

    /**
     * 字符串转数值
     *
     * @param param
     * @return 返回数值
     */
    public static int parseInt(String param) {
        int value = 0;
        // Any failure returns 0, whether the input is null, a decimal such as "12.5", text with
        // surrounding spaces or a value beyond the int range, so a bad input looks the same as a
        // real "0".
        try {
            value = Integer.parseInt(param);
        }
        catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * 宽类型转换 Double转Integer
     *
     * @param param
     * @return 返回数值
     */
    public static int parseInt(Double param) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2, and
        // null gives 0.
        return param == null ? 0 : (int) Math.round(param);
    }

    /**
     * 宽类型转换 Integer转Integer
     *
     * @param param
     * @return 返回数值
     */
    public static int parseInt(Integer param) {
        return param == null ? 0 : param;
    }

    /**
     * 字符串转Double
     *
     * @param param
     * @return 返回Double值
     */
    public static double parseDouble(String param) {
        // Null is handled before the try block because replace would otherwise throw outside the
        // catch.
        if (param == null) return 0D;
        // 去掉千位分隔符
        param = param.replace(",", "");
        double value = 0D;
        // With the commas dropped, "1,234.5" parses as 1234.5, and text Double.parseDouble
        // rejects, such as "12a", falls back to 0.0.
        try {
            value = Double.parseDouble(param);
        }
        catch (Exception e) {
            value = 0D;
        }
        return value;
    }

    /**
     * Double转double，null返回0
     *
     * @param param
     * @return 返回Double值
     */
    public static double parseDouble(Double param) {
        return param == null ? 0D : param;
    }

    /**
     * 字符串转Float
     *
     * @param param
     * @return 返回Float值
     */
    public static float parseFloat(String param) {
        float value = 0f;
        // Unlike parseDouble(String), commas are not stripped here, so "1,234" yields 0. Null
        // makes Float.parseFloat throw NullPointerException, which the catch also turns into 0.
        try {
            value = Float.parseFloat(param);
        }
        catch (Exception e) {
            value = 0f;
        }
        return value;
    }

    /**
     * 字符串转Long
     *
     * @param param
     * @return 返回long类型值
     */
    public static long parseLong(String param) {
        long value = 0;
        // Null, decimals and values beyond the long range all end in the catch and return 0.
        try {
            value = Long.parseLong(param);
        }
        catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * 字符串转16进制
     *
     * @param param
     * @return 返回16进制
     */
    public static String parseHexStr(String param) {
        if (CheckUtils.isEmpty(param)) return "";
        try {
            // The text goes through parseInt, so non-numeric input becomes 0 and prints "00". "10"
            // gives "0a", "255" gives "ff", and "-1" gives the two's-complement "ffffffff".
            int i = parseInt(param);
            String str = Integer.toHexString(i);
            // Only single-digit results are padded, so the output has at least two hex digits but
            // no fixed width: "4096" gives "1000".
            if (str.length() == 1)
                str = "0" + str;
            return str;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * src为空时返回target，否则返回src
     *
     * @param src
     * @param target
     * @return
     */
    public static <T> T parseDefault(T src, T target) {
        return CheckUtils.isEmpty(src) ? target : src;
    }

    /**
     * 转字符串
     *
     * @param param
     * @return
     */
    public static String parseString(Object param) {
        // Null becomes "" rather than the text "null".
        return param == null ? "" : param.toString();
    }

    /**
     * 转布尔值
     *
     * @param param true,false,1,0
     * @return
     */
    public static boolean parseBoolean(String param) {
        boolean flag = false;
        try {
            if (CheckUtils.isEmpty(param)) return false;
            // Boolean.parseBoolean ignores case, so "TRUE" gives true. Other text falls through to
            // parseInt, where only exactly 1 counts as true: "1" is true, while "2", "yes" and
            // "1.0" are false.
            if (CheckUtils.isOrEquals(param.toLowerCase(), "true", "false")) {
                flag = Boolean.parseBoolean(param);
            }
            else {
                flag = ParseUtils.parseInt(param) == 1 ? true : false;
            }

        }
        catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * 字符串转转byte类型
     */
    public static byte parseByte(String param) {
        // The int from parseInt is narrowed to its low 8 bits, so "200" becomes -56 and "256"
        // becomes 0, while unparsable text gives 0.
        return (byte) parseInt(param);
    }

    /**
     * String转short
     */
    public static short parseShort(String param) {
        short s = 0;
        try {
            // Values outside -32768 to 32767 make Short.parseShort throw and return 0, unlike
            // parseByte, which wraps them.
            s = Short.parseShort(param);
        }
        catch (Exception e) {
            s = 0;
        }
        return s;
    }

    /**
     * 数值string转通用输出String 四舍五入精确到小数点后四位
     *
     * @param value
     * @return
     */
    public static String parseDouble(double value) {
        double param = UnitUtils.decimal4(value);
        // A whole value after UnitUtils.decimal4 prints without a fraction, so 3.0 gives "3".
        // Other values use Double.toString, so 2.5 gives "2.5", and magnitudes of 10^7 or more
        // come out in exponent form such as "1.23456785E7".
        double v = param % 1;
        if (v == 0) {
            return (long) param + "";
        }

        if (v == 0) {
            return (long) param + "";
        }
        return param + "";
    }

    /**
     * 数值string转通用输出String 四舍五入精确到小数点后两位
     *
     * @param value
     * @return
     */
    public static String parseDouble2(double value) {
        double param = UnitUtils.decimal2(value);
        // Works like parseDouble(double) but on the UnitUtils.decimal2 result, and adds no
        // grouping separators, unlike decimal2.
        double v = param % 1;
        if (v == 0) {
            return (long) param + "";
        }

        if (v == 0) {
            return (long) param + "";
        }
        return param + "";
    }

    /**
     * 数值string转通用输出String 四舍五入精确到小数点后两位
     * @param result
     * @return
     */
    public static String decimal2(double result) {
        result = UnitUtils.decimal2(result);
        DecimalFormat df;
        // The configured decimal-places id picks the pattern: NOT shows 0 to 2 decimals, ONE shows
        // 1 to 2, and any other id shows exactly 2. So 1234.5 gives "1,234.5", "1,234.5" or
        // "1,234.50", and 1234 gives "1,234", "1,234.0" or "1,234.00".
        int value = CommonConfigCache.decimalPlaces();
        if (value == DecimalPlacesEnum.NOT.getId()) {
            df = new DecimalFormat("#,##0.##");
        }
        else if (value == DecimalPlacesEnum.ONE.getId()) {
            df = new DecimalFormat("#,##0.0#");
        }
        else {
            df = new DecimalFormat("#,##0.00");
        }

        // The separators are set explicitly because new DecimalFormatSymbols() takes them from the
        // default locale, which could otherwise print "1.234,5".
        DecimalFormatSymbols desimalSeparator = new DecimalFormatSymbols();
        desimalSeparator.setDecimalSeparator('.');
        desimalSeparator.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(desimalSeparator);
        String flag = df.format(result);
        return flag;
    }

    /**
     * 数值string转通用输出String 四舍五入精确到小数点后三位
     *
     * @param param
     * @return
     */
    public static String decimal3(double param) {
        param = UnitUtils.decimal3(param);
        // This pattern always keeps three decimals, so 1234.5 becomes "1,234.500", and it does not
        // consult the decimal-places setting.
        DecimalFormat df = new DecimalFormat("#,##0.000");
        DecimalFormatSymbols desimalSeparator = new DecimalFormatSymbols();
        desimalSeparator.setDecimalSeparator('.');
        desimalSeparator.setGroupingSeparator(',');
        df.setDecimalFormatSymbols(desimalSeparator);
        String flag = df.format(param);
        return flag;
    }

    /**
     * 对象转Map<String,String>
     *
     * @param obj
     * @return
     */
    public static Map<String, String> parseToMapString(Object obj) {
        Map<String, String> stringMap = new HashMap<String, String>();
        // getDeclaredFields lists only fields declared on the object's own class, so inherited
        // fields never reach the map.
        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                // setAccessible lets private fields be read. A field that fails is printed and
                // skipped, and the remaining fields are still collected.
                field.setAccessible(true);
                //忽略属性
                if (!field.isAnnotationPresent(Ignore.class) && !CheckUtils.isEmpty(field.get(obj)) && !ReflectUtils.isFinal(field) && !ReflectUtils.isStatic(field)) {
                    // Values become text through string concatenation, that is, their toString,
                    // and the HashMap keeps no key order.
                    stringMap.put(field.getName(), field.get(obj) + "");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stringMap;
    }

    /**
     * 转换区位码名称
     *
     * @param name
     * @return
     */
    public static String parseToZoneCode(String name) {
        if (CheckUtils.isEmpty(name)) return name;
        try {
            // Characters are encoded as GB2312 first. Bytes 33 to 127 (printable ASCII) become
            // "03" plus two digits of byte minus 32, so 'A' (65) gives "0333". A space or a
            // control byte (0 to 32) becomes the full-width space "0101".
            byte[] byteName = name.getBytes("GB2312");
            int length = byteName.length;
            String temp = "";
            for (int i = 0; i < length; i++) {
                int zoneBit = byteName[i];
                if (zoneBit >= 0 && zoneBit < 33) { // 空格
                    temp += "0101";
                    continue;
                }
                if (zoneBit >= 33 && zoneBit <= 127) { // 英文字符
                    temp += String.format("03%02d", zoneBit - 32);
                    continue;
                }
                // Bytes above 127 arrive negative. Masking with 0xff gives 128 to 255, and the hex
                // string round trip yields that same number. Subtracting 128 and then 32 leaves
                // two digits per byte, so byte 0xB0 (176) prints "16", and each two-byte GB2312
                // character produces four digits.
                String hexStr = Integer.toHexString(0xff & zoneBit);
                hexStr = hexStr.length() <= 1 ? "0" + hexStr : hexStr;
                zoneBit = Integer.parseInt(hexStr, 16);
                zoneBit -= 128;
                temp += String.format("%02d", zoneBit - 32);

            }
            return temp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the charset is not supported; the input comes back unchanged, as it
        // does for a null or empty name.
        return name;
    }

    /**
     * 转换UTF-8码
     *
     * @param name
     * @return
     */
    public static String parseToUTF8Code(String name) {
        if (CheckUtils.isEmpty(name)) return name;
        try {
            // Each byte becomes exactly three digits, so "A" gives "065" and "中" (three UTF-8
            // bytes) gives nine digits. The output can be cut back into bytes three digits at a
            // time.
            byte[] byteName = name.getBytes("UTF-8");
            int length = byteName.length;
            String temp = "";
            for (int i = 0; i < length; i++) {
                // Bytes are signed, so each is masked to 0 to 255 first: 0xE4 (-28) prints "228",
                // three digits like every ASCII byte.
                temp += String.format("%03d", byteName[i] & 0xff);
            }
            return temp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 取Map<属性值(String),List<T>>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> Map<String, List<T>> parseToStringListMap(List<T> list, String filed) {
        // A LinkedHashMap keeps keys in the order each first appears, and each list keeps the
        // input order. Items with keys "a", "b", "a" give {a=[1st, 3rd], b=[2nd]}.
        Map<String, List<T>> result = new LinkedHashMap<String, List<T>>();
        // A null or empty list gives an empty map, never null.
        if (CheckUtils.isEmpty(list))
            return result;
        List<T> values;
        for (T t : list) {
            //取key
            String key = ReflectUtils.getFieldString(t, filed);
            // Items whose field value CheckUtils.isEmpty rejects are dropped rather than grouped
            // under an empty key.
            if (CheckUtils.isEmpty(key)) continue;
            values = result.get(key);
            if (values == null) {
                //新建一个List,
                values = new ArrayList<T>();
                //添加到返回result中
                result.put(key, values);
            }
            //添加到一起
            values.add(t);
        }
        return result;
    }

    /**
     * 取Map<属性值(Long),T>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> Map<Long, T> parseToLongMap(List<T> list, String filed) {
        // When two items share a key, the later item replaces the earlier as the value, but the
        // key keeps the position of its first insertion, as LinkedHashMap does on re-insertion.
        Map<Long, T> result = new LinkedHashMap<Long, T>();
        if (CheckUtils.isEmpty(list))
            return result;
        for (T t : list) {
            //取key
            Long key = ReflectUtils.getFieldLong(t, filed);
            if (CheckUtils.isEmpty(key)) continue;
            //添加到返回result中
            result.put(key, t);
        }
        return result;
    }

    /**
     * 对象属性的值(String)入LinkedHashMap
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> Map<String, T> parseToStringMap(List<T> list, String filed) {
        // Follows the same rules as parseToLongMap with String keys: empty keys are skipped and a
        // repeated key keeps only its last item.
        Map<String, T> result = new LinkedHashMap<String, T>();
        if (CheckUtils.isEmpty(list))
            return result;
        for (T t : list) {
            //取属性值
            String key = ReflectUtils.getFieldString(t, filed);
            if (CheckUtils.isEmpty(key)) continue;
            //添加到返回result中
            result.put(key, t);
        }
        return result;
    }

    /**
     * 取Map<属性值(int),List<T>>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> Map<Integer, List<T>> parseToIntListMap(List<T> list, String filed) {
        Map<Integer, List<T>> result = new LinkedHashMap<Integer, List<T>>();
        if (CheckUtils.isEmpty(list))
            return result;
        List<T> values;
        for (T t : list) {
            //取key
            int key = ReflectUtils.getFieldInt(t, filed);
            if (CheckUtils.isEmpty(key)) continue;
            values = result.get(key);
            if (values == null) {
                //新建一个List,
                values = new ArrayList<T>();
                //添加到返回result中
                result.put(key, values);
            }
            //添加到一起
            values.add(t);
        }
        return result;
    }

    /**
     * 取Map<属性值(Long),List<T>>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> Map<Long, List<T>> parseToLongListMap(List<T> list, String filed) {
        Map<Long, List<T>> result = new LinkedHashMap<Long, List<T>>();
        if (CheckUtils.isEmpty(list))
            return result;
        List<T> values;
        for (T t : list) {
            //取key
            long key = ReflectUtils.getFieldLong(t, filed);
            if (CheckUtils.isEmpty(key)) continue;
            values = result.get(key);
            if (values == null) {
                //新建一个List,
                values = new ArrayList<T>();
                //添加到返回result中
                result.put(key, values);
            }
            //添加到一起
            values.add(t);
        }
        return result;
    }

    /**
     * 取List<String>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> List<String> parseToStringList(List<T> list, String filed) {
        List<String> lists = Lists.newArrayList();
        // Unlike the map builders, a null or empty input gives null, while an input whose values
        // are all empty gives an empty list.
        if (CheckUtils.isEmpty(list))
            return null;
        for (T t : list) {
            String str = ReflectUtils.getFieldString(t, filed);
            if (CheckUtils.isEmpty(str)) continue;
            // Duplicates are kept and the order follows the input.
            lists.add(str);
        }
        return lists;
    }

    /**
     * 取List<Long>
     *
     * @param list
     * @param filed
     * @return
     */
    public static <T> List<Long> parseToLongList(List<T> list, String filed) {
        List<Long> lists = Lists.newArrayList();
        // Follows the same null-versus-empty rule as parseToStringList.
        if (CheckUtils.isEmpty(list))
            return null;
        for (T t : list) {
            Long str = ReflectUtils.getFieldLong(t, filed);
            if (CheckUtils.isEmpty(str)) continue;
            lists.add(str);
        }
        return lists;
    }

    /**
     * 转义&
     *
     * @param str
     * @return
     */
    public static String encodeAnd(String str) {
        // Only '&' is rewritten, so "a&b" becomes "a%26b". Empty input returns null rather than
        // "".
        return CheckUtils.isEmpty(str) ? null : str.replace("&", "%26");
    }

    /**
     * 解码&
     *
     * @param str
     * @return
     */
    public static String decodeAnd(String str) {
        // Reverses encodeAnd by turning each "%26" back into '&'. Empty input also gives null.
        return CheckUtils.isEmpty(str) ? null : str.replace("%26", "&");
    }

    /**
     * 转为Local
     *
     * @param str
     * @return
     */
    public static Locale parseToLocale(String str) {
        if (CheckUtils.isEmpty(str)) return null;
        // The text is split on '_': "zh_CN" gives language zh and country CN, "en" gives a
        // language-only Locale, and any parts after the second are ignored.
        String[] datas = str.split("_");
        if (datas.length == 1) {
            return new Locale(datas[0]);
        }
        return new Locale(datas[0], datas[1]);

    }

    /**
     * double2自动转换
     *
     * @param param
     * @return
     */
    public static String autoDecimal2(double param) {
        param = UnitUtils.decimal2(param);
        // A whole value after UnitUtils.decimal2 prints as a plain long with no grouping, so
        // 1234.0 gives "1234". Any other value goes to decimal2, so 1234.5 gives "1,234.5" or
        // "1,234.50" depending on the decimal-places setting.
        double v = param % 1;
        if (v == 0) {
            return (long) param + "";
        }
        return decimal2(param);
    }

    /**
     * 按频率添加标记
     *
     * @param str   需要设置字符串
     * @param fre   频率
     * @param split 分隔符
     * @return 返回结果
     */
    public static String filling(String str, int fre, String split) {
        if (CheckUtils.isEmpty(str)) return str;
        String temp = "";
        int begin = 0;
        int end = 0;
        // Cuts str into runs of fre characters joined by split, with no separator after the last
        // run. For ("1234567", 3, "-") the loop takes "123-", then "456-", then clamps end 9 to 7
        // and ends with "7", giving "123-456-7".
        while (begin < str.length()) {
            end += fre;
            if (end > str.length()) end = str.length();
            if (end >= str.length()) {
                temp += str.substring(begin, end);
                break;
            }

            temp += str.substring(begin, end) + split;
            begin = end;
        }
        return temp;

    }

    /**
     * double转换成字符串 带上正负号
     *
     * @param value
     * @return
     */
    public static String parseToNumberString(double value) {
        // Only strictly positive values get a '+'. Negatives already carry '-' from decimal2, and
        // zero gets no sign. For example, 3.5 gives "+3.5" or "+3.50" depending on the
        // decimal-places setting.
        return (value > 0 ? "+" : "") + decimal2(value);
    }

    /**
     * 提取出符合regex表达式
     *
     * @param str
     * @param regex
     * @return
     */
    public static String getSubUtilSimple(String str, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // Only the first match is returned, and "" when nothing matches. The regex is compiled
        // anew on each call.
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * 提取字符串中的英文数字和中文
     *
     * @param str
     * @return
     */
    public static String getWord(String str) {
        // Returns the first run of CJK ideographs in U+4E00 to U+9FA5 mixed with \w word
        // characters (letters, digits, underscore), so "  hello, world" gives "hello".
        String reg = "[\\u4e00-\\u9fa5|\\w]+";
        return getSubUtilSimple(str, reg);
    }

    /**
     * 自动转换2位小数，去掉千位分隔符和末尾的.00
     *
     * @param amount
     * @return
     */
    public static String autoDecimal(double amount) {
        // Built on decimal2, so the decimal-places setting still applies. With the fixed
        // two-decimal pattern, 1234.0 becomes "1,234.00" and then "1234", while 1234.5 ends as
        // "1234.50".
        String amountStr = decimal2(amount);
        amountStr = amountStr.replace(",", "");
        amountStr = amountStr.replace(".00", "");
        return amountStr;
    }

    /**
     * 系统卡的特殊HEX转换，首字节为最高位
     */
    public static String hexCardIdTo10Back(String hexCard) {
        // The hex text is left-padded with zeros or cut to its first 8 characters, then read as
        // four bytes with the first pair most significant. "1A2B" becomes "00001A2B", and 0x1A*256
        // + 0x2B = 6699 is returned as "0000006699".
        String temp = formatLen(hexCard, 8, "0");
        // Non-hex characters make Long.parseLong throw NumberFormatException, which is not caught
        // here.
        long c4 = Long.parseLong(temp.substring(0, 2), 16);
        long c3 = Long.parseLong(temp.substring(2, 4), 16);
        long c2 = Long.parseLong(temp.substring(4, 6), 16);
        long c1 = Long.parseLong(temp.substring(6, 8), 16);
        // The arithmetic is done in long because 0xFF*256^3 exceeds the int range. The largest
        // result, 4294967295, already has 10 digits, so the final formatLen only ever pads.
        String cc = c4 * 256 * 256 * 256 + c3 * 256 * 256 + c2 * 256 + c1 + "";
        return formatLen(cc, 10, "0");
    }

    /**
     * 卡号HEX转10进制，首字节为最低位
     */
    public static String hexCardIdTo10(String hexCard) {
        // Uses the same padding as hexCardIdTo10Back, but the first pair is the least significant
        // byte. "1A2B" becomes "00001A2B", read as 0x2B*256^3 + 0x1A*256^2 = 723124224 and
        // returned as "0723124224".
        String temp = formatLen(hexCard, 8, "0");
        long c1 = Long.parseLong(temp.substring(0, 2), 16);
        long c2 = Long.parseLong(temp.substring(2, 4), 16);
        long c3 = Long.parseLong(temp.substring(4, 6), 16);
        long c4 = Long.parseLong(temp.substring(6, 8), 16);
        String cc = c4 * 256 * 256 * 256 + c3 * 256 * 256 + c2 * 256 + c1 + "";
        return formatLen(cc, 10, "0");
    }

    /**
     * 字符填充
     *
     * @param number
     * @param len
     * @param fillter
     * @return
     */
    public static String formatLen(String number, int len, String fillter) {
        if (number == null) return null;
        // Longer input keeps its leftmost len characters, so ("12345", 3, "0") gives "123".
        // Shorter input is prefixed with fillter until long enough, so ("7", 3, "0") gives "007".
        // Null returns null.
        if (number.length() > len) {
            return number.substring(0, len);
        }
        while (number.length() < len) {
            number = fillter + number;
        }
        return number;
    }

    /**
     * 用符号拼接list中的数据
     *
     * @param list
     * @param symbol
     * @return
     */
    public static String parseToSplitText(List<String> list, String symbol) {
        if (list == null || list.size() == 0) return null;
        String str = "";
        for (String itemNo : list) {
            // Each item is followed by symbol, and the last character is then cut, which removes
            // the trailing symbol when symbol is one character: ["a","b"] with "," gives "a,b". A
            // null or empty list returns null.
            str += itemNo + symbol;
        }
        return str.substring(0, str.length() - 1);
    }


}
