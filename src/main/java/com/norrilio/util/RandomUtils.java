package com.norrilio.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * <p><b>功能：</b>
 * 随机数工具类
 */
public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new SecureRandom();

    /**
     * [min, max] 之间的随机整数，min 大于 max 时两者互换
     */
    public static int random(int min, int max) {
        if (min > max) {
            int temp = min;
            min = max;
            max = temp;
        }
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * 指定位数的随机数，首位不为 0，例如 6 位：100000 ~ 999999
     */
    public static long getFixLengthNumber(int length) {
        if (length <= 0) {
            return 0;
        }
        long result = 1 + RANDOM.nextInt(9);
        for (int i = 1; i < length; i++) {
            result = result * 10 + RANDOM.nextInt(10);
        }
        return result;
    }

    /**
     * 指定长度的随机字符串(大小写字母和数字)
     */
    public static String generateString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
