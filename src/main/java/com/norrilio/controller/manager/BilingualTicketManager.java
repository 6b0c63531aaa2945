/*
 * Builds printed-ticket text that, when bilingual tickets are on, joins each resource string in
 * two locales with no separator between them. getString and getStringArray both check useBilingual
 * and take the locale pair from getBilingualLocalList. When the pair can't be used, they fall back
 * to the single current-locale resource.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;
import java.util.Locale;

public class BilingualTicketManager {

    /**
     * With resource values "A" in the first locale and "B" in the second, this returns "AB". If
     * CheckUtils.isOrEmpty flags the pair, the plain single-language value is returned instead.
     */
    public static String getString(int resId) {
        if (useBilingual()) {
            List<Locale> localList = getBilingualLocalList();

            String str1 = ResUtils.getString(localList.get(0), resId);
            String str2 = ResUtils.getString(localList.get(1), resId);

            if (CheckUtils.isOrEmpty(str1, str2)) {
                return ResUtils.getString(resId);
            }

            StringBuilder sb = new StringBuilder();

            sb.append(str1);
            sb.append(str2);

            return sb.toString();
        }

        return ResUtils.getString(resId);
    }

    /**
     * Returns the same text as getString with the print_split resource appended after it.
     */
    public static String getStringIndex(int resId) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(resId));
        sb.append(ResUtils.getString(R.string.print_split));
        return sb.toString();
    }

    public static String[] getStringArray(int resId) {
        if (useBilingual()) {
            List<Locale> localList = getBilingualLocalList();

            String[] strArray1 = ResUtils.getStringArray(localList.get(0), resId);
            String[] strArray2 = ResUtils.getStringArray(localList.get(1), resId);

            // Arrays of different lengths can't be paired item by item, so lengths 3 and 2, for
            // example, fall back to the single-language array.
            if (CheckUtils.isOrEmpty(strArray1, strArray2) || strArray1.length != strArray2.length) {
                return ResUtils.getStringArray(resId);
            }

            // Each slot of the first array is overwritten with its joined pair, and that same
            // array is returned.
            for (int i = 0; i < strArray1.length; i++) {
                strArray1[i] = strArray1[i] + strArray2[i];
            }

            return strArray1;
        }

        return ResUtils.getStringArray(resId);
    }

    /**
     * Returns exactly two locales: the configured pair only when the config holds exactly two
     * entries, otherwise Simplified Chinese then English. Index 0 comes first in every joined
     * string.
     */
    public static List<Locale> getBilingualLocalList() {
        List<String> localeStringList = CommonConfigCache.bilingualLocaleArray();
        List<Locale> localList = Lists.newArrayList();

        if (CheckUtils.isEmpty(localeStringList) || localeStringList.size() != 2) {
            localList.add(Locale.SIMPLIFIED_CHINESE);
            localList.add(Locale.ENGLISH);

        } else {
            localList.add(ParseUtils.parseToLocale(localeStringList.get(0)));
            localList.add(ParseUtils.parseToLocale(localeStringList.get(1)));
        }

        return localList;
    }

    /**
     * All three must hold, checked in this order: the value-added service is opened, it has not
     * timed out, and the config switch is on.
     */
    public static boolean useBilingual() {
        if (!StoreValueAddedServiceCache.hasOpenBilingualTicket()) {
            return false;
        }

        if (StoreValueAddedServiceCache.hasBilingualTicketTimeout()) {
            return false;
        }

        return CommonConfigCache.bilingualTicketSwitch();
    }

}
