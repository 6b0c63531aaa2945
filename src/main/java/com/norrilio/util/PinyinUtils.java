/*
 * Converts Chinese text to Hanyu Pinyin through pinyin4j's PinyinHelper, either as full syllables
 * or as initial letters. Each method trims the input and walks it one char at a time, treating
 * only chars in U+4E00 to U+9FA5 as Chinese. For a char with several readings, it takes the first
 * one PinyinHelper returns. The methods differ on other characters: toHanyuPinyin and
 * getFirstLetters keep them, getPinyinString keeps only ASCII letters and digits, and
 * getFirstLetter looks at the first char alone. A library format error is printed and the text
 * built so far is returned.
 */
package com.norrilio.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * <p>
 * 中文转拼音工具类
 * </p>
 *
 */
public class PinyinUtils {

    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     *
     * @param inputString
     * @return 拼音
     */
    public static String toHanyuPinyin(String inputString) {
        char[] input = inputString.trim().toCharArray();
        String output = "";

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 大小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 音标
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        try {
            // Syllables are joined with no separator and non-Chinese chars pass through unchanged,
            // so "中国A1" gives "zhongguoA1". With WITH_V a ü reading is written as v, so 女 gives
            // "nv".
            for (int i = 0; i < input.length; i++) {
                if (java.lang.String.valueOf(input[i]).matches("[\u4E00-\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += temp[0];
                } else
                    output += java.lang.Character.toString(input[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            System.out.println("字符不能转成汉语拼音");
        }
        return output;
    }

    /**
     * 返回大写首字母
     *
     * @param chara
     * @return
     */
    public static String getFirstLettersUp(String chara) {
        return getFirstLetters(chara, HanyuPinyinCaseType.UPPERCASE);
    }

    /**
     * 返回小写首字母
     *
     * @param chara
     * @return
     */
    public static String getFirstLettersLo(String chara) {
        return getFirstLetters(chara, HanyuPinyinCaseType.LOWERCASE);
    }

    /**
     * Keeps the first letter of each Chinese char's reading in the requested case and copies every
     * other char as is, so ASCII letters keep their own case: "北京a1" with UPPERCASE gives "BJa1".
     * The three non-Chinese branches all append the char in the same way.
     */
    public static String getFirstLetters(String chara, HanyuPinyinCaseType type) {
        // 非汉字原样输出
        if (CheckUtils.isEmpty(chara)) 	return "";
        char[] input = chara.trim().toCharArray();

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(type);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        String temp = "";
        try {
            for (int i = 0; i < input.length; i++) {
                String get = java.lang.String.valueOf(input[i]);
                if (get.matches("[\u4E00-\u9FA5]+")) {//汉字转拼音返回首字母
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    temp += strs[0].substring(0, 1);
                } else if (get.matches("[0-9]+")) {//数字返回原内容
                    temp += input[i];
                } else if (get.matches("[a-zA-Z]+")) {//字母返回原内容
                    temp += input[i];
                } else {//乱字符
                    temp += input[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("字符不能转成汉语拼音");
        }
        return temp;
    }

    /**
     * 返回中文的全拼，数字和字母原样保留，其他字符忽略
     *
     * @param src 汉字
     * @return
     */
    public static String getPinyinString(String src) {
        char[] t1 = null;
        t1 = src.trim().toCharArray();
        String[] t2;
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String t4 = "";
        int t0 = t1.length;
        try {
            // Chars that are not Chinese, digits or ASCII letters are dropped, so "中 国-1" gives
            // "zhongguo1", and letters keep their case.
            for (int i = 0; i < t0; i++) {
                String get = java.lang.String.valueOf(t1[i]);
                if (get.matches("[\u4E00-\u9FA5]+")) {//汉字转拼音
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);// 将汉字的几种全拼都存到t2数组中
                    t4 += t2[0];// 取出该汉字全拼的第一种读音并连接到字符串t4后
                } else if (get.matches("[0-9]+")) {//数字返回原内容
                    t4 += t1[i];
                } else if (get.matches("[a-zA-Z]+")) {//字母返回原内容
                    t4 += t1[i];
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            System.out.println("字符不能转成汉语拼音");
        }
        return t4;
    }

    /**
     * 返回第一个汉字首字母
     *
     * @param src
     * @return
     */
    public static String getFirstLetter(String src) {
        char[] t1 = null;
        t1 = src.trim().toCharArray();
        if (t1.length == 0) return "";
        String t4 = "";
        String[] t2;
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // Only the first character after trimming is used. A blank src, checked above, and
            // punctuation yield "".
            String get = String.valueOf(t1[0]);
            // A leading Chinese char gives its uppercase initial, so "北京" gives "B". A leading
            // digit or ASCII letter is returned as is, so "abc" gives "a".
            if (get.matches("[\u4E00-\u9FA5]+")) {//汉字转拼音返回首字母
                t2 = PinyinHelper.toHanyuPinyinStringArray(t1[0], t3);
                t4 += t2[0].substring(0, 1);
            } else if (get.matches("[0-9]+")) {//数字返回原内容
                t4 += t1[0];
            } else if (get.matches("[a-zA-Z]+")) {//字母返回原内容
                t4 += t1[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            System.out.println("字符不能转成汉语拼音");
        }
        return t4;
    }

}
