package com.norrilio.util;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;

import java.util.List;
import java.util.regex.Matcher;

/**
 * <p><b>功能：</b>货币符号
 */
public class CurrencySymbolUtils {

    /*** 默认符号 */
    public static final String DEFAULT = "￥";
    /*** 美元符号 */
    private static final String DOLLAR = "$";

    /*** 本地化货币符号数组 */
    private static String[] mCurrencySymbolArray = ResUtils.getStringArray(R.array.currency_symbol);

    /*** 货币符号字符串数组 */
    public static List<String> getCurrencySymbolList() {
        // Returns a fresh list each call, so callers may change it without touching the cached
        // array.
        return Lists.newArrayList(mCurrencySymbolArray);
    }

    /**
     * 获取格式化货币符号
     * @return 货币符号（某些符号需要插入\\）
     */
    public static String getFormatCurrencySymbol() {
        String currencySymbol = CommonConfigCache.currencySymbol();
        // Every "$" (as in "$" or "HK$") gets a backslash prefix, so the symbol is taken literally
        // as a replaceFirst replacement.
        return Matcher.quoteReplacement(currencySymbol);
    }

}
