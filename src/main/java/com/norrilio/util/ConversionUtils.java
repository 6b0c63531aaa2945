/*
 * Converts longs to base-62 strings using the digits 0-9, a-z, A-Z, in that order, and back again.
 * Encoding takes remainders from least to most significant, reverses them and left-pads with '0'
 * to at least five characters. Decoding adds each character's index in the shared alphabet times
 * the matching power of 62.
 */
package com.norrilio.util;

import org.apache.commons.lang3.StringUtils;

/**
 * <p><b>功能：</b>
 * 转换类工具
 */
public class ConversionUtils {

    /*** 62进制基本字符串 */
    private static String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /*** 62进制 */
    private static int scale = 62;
    /*** 最小长度 */
    private static int minLength = 5;

    /**
     * 将数值编码为62进制字符串，不足最小长度时左侧补0
     * @param code 数值
     * @return 62进制字符串
     */
    public static String encode62(long code) {
        long currentNum = code;
        StringBuilder builder = new StringBuilder();
        while (true) {
            /** 数值小于进制长度时，追加最高位并结束 */
            if (currentNum <= scale - 1) {
                builder.append(chars.charAt(Long.valueOf(currentNum).intValue()));
                break;
            } else {
                /** 除完之后的余数，所获取到的目标字符在基础字符串中的位置（index） */
                int j = Long.valueOf(currentNum % scale).intValue();
                builder.append(chars.charAt(j));
                /** 重置===》当前数值除以进制长度，直到当前数值小于进制长度，退出循环 */
                currentNum = currentNum / scale;
            }
        }

        // Example: 62 appends '0' then '1', reverses to "10" and pads to "00010"; longer results
        // are not cut.
        return StringUtils.leftPad(builder.reverse().toString(), minLength, '0');
    }

    /**
     * 将数值编码为62进制字符串
     * @param code 数值
     * @param reverse 是否逆序
     * @return 62进制字符串
     */
    public static String encode62(long code, boolean reverse) {
        String encode62 = encode62(code);
        if (reverse) {
            // Example: "00010" becomes "01000".
            encode62 = new StringBuffer(encode62).reverse().toString();
        }
        return encode62;
    }

    /**
     * 将62进制字符串解码为数值
     * @param url 62进制字符串
     * @return 数值
     */
    public static long decode62(String url) {
        String pattern = "^0*";
        String actureUrl = url.replace(pattern, "");
        long num = 0;
        for (int i = 0; i < actureUrl.length(); i++) {
            char str = actureUrl.charAt(i);
            // Example: in "00010" only '1' adds anything, at 62 to the power 1, giving 62.
            num += (long) ((double) chars.indexOf(str) * Math.pow(scale, actureUrl.length() - i - 1));
        }
        return num;
    }

}
