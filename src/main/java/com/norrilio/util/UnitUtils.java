/*
 * Rounds doubles with BigDecimal and converts millimetres and points to and from pixels at a fixed
 * 203 dots per inch. The conversions use 25.4 mm per inch and 72 points per inch, and the int
 * variants go through toInt.
 */
package com.norrilio.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 计量单位换算
 */
public class UnitUtils {
	private static final int DEFAULT_DPI = 203;// 203DPI

	public static double decimal2(double n) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
		// that, rounds to 2.67.
		return new BigDecimal(n).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double decimal2(double n, int mode) {
		return new BigDecimal(n).setScale(2, mode).doubleValue();
	}

	public static double decimal3(double n) {
		return new BigDecimal(n).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double decimal4(double n) {
		return new BigDecimal(n).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double decimal5(double n) {
		return new BigDecimal(n).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static int toInt(double n) {
		// Rounds to two places, then intValue drops the fraction: 2.6 gives 2, 2.996 becomes 3.00
		// and gives 3.
		return new BigDecimal(n).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
	}

	/**
	 * 三位小数保留
	 * @param n
	 * @return
	 */
	public static String decimal3ToStr(double n) {
		String pattern = "0.000";
		DecimalFormat df = new DecimalFormat(pattern);
		// Always prints three decimals, so 1.5 gives "1.500".
		return df.format(n);
	}

	/**
	 * 毫米转像素（取int）
	 * 
	 * @param mm
	 * @return
	 */
	public static int mmToPx(float mm) {
		// For example, 10 mm gives 10 * 203 / 25.4 = 79.92, which toInt turns into 79.
		return toInt(mm * DEFAULT_DPI / 25.4f);
	}
	/**
	 * 像素转毫米
	 * 
	 * @param px
	 * @return
	 */
	public static float pxToMM(float px) {
		return (float) decimal2(px * 25.4f / DEFAULT_DPI);
	}
	/**
	 * 磅转像素（取int）
	 * 
	 * @param pt
	 * @return
	 */
	public static int ptToPx(float pt) {
		// For example, 12 pt gives 12 * 203 / 72 = 33.83, which toInt turns into 33.
		return toInt(pt * DEFAULT_DPI / 72f);
	}

	/**
	 * 毫米转像素（返回float）
	 * 
	 * @param mm
	 * @return
	 */
	public static float mmToPxWithFloat(float mm) {
		return mm * DEFAULT_DPI / 25.4f;
	}

	/**
	 * 磅转像素（返回float）
	 * 
	 * @param pt
	 * @return
	 */
	public static float ptToPxWithFloat(float pt) {
		return pt * DEFAULT_DPI / 72f;
	}
}
