/*
 * Looks up Android string resources through a Context stored by init and replaces the first '￥' in
 * each returned string with CurrencySymbolUtils.getFormatCurrencySymbol(). The Locale overloads
 * read from a separate Resources object built for the requested locale, so the Context's own
 * resources stay as they were. init must run before any other call, because every method
 * dereferences the stored Context.
 */
package com.norrilio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class ResUtils {

    private static Context mContext;
    private static Locale mLocale;

    public static void init(Context context) {
        mContext = context;
        Configuration configuration = mContext.getResources().getConfiguration();
        // The locale captured here is the one resetLocale builds its Resources with.
        mLocale = configuration.locale;
    }

    public static String getString(int id) {
        // Only the first occurrence is replaced; a string with two '￥' keeps the second one.
        return mContext.getString(id).replaceFirst("￥", CurrencySymbolUtils.getFormatCurrencySymbol());
    }

    public static String getString(int id, Object... args) {
        return mContext.getString(id, args).replaceFirst("￥", CurrencySymbolUtils.getFormatCurrencySymbol());
    }

    public static String[] getStringArray(int id) {
        // Arrays are returned as stored, with no currency replacement.
        return mContext.getResources().getStringArray(id);
    }

    public static String getString(Locale locale, int id) {
        Resources resources = getResourcesByLocale(locale);
        String str = resources.getString(id).replaceFirst("￥", CurrencySymbolUtils.getFormatCurrencySymbol());
        resetLocale(resources);
        return str;
    }

    public static String getString(Locale locale, int id, Object... args) {
        Resources resources = getResourcesByLocale(locale);
        String str = resources.getString(id, args).replaceFirst("￥", CurrencySymbolUtils.getFormatCurrencySymbol());
        resetLocale(resources);
        return str;
    }

    public static String[] getStringArray(Locale locale, int id) {
        Resources resources = getResourcesByLocale(locale);
        String[] strings = resources.getStringArray(id);
        resetLocale(resources);
        return strings;
    }

    private static Resources getResourcesByLocale(Locale locale) {
        Resources resources = mContext.getResources();
        // The configuration is copied, so the Context's shared configuration is not changed when
        // the locale is set.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), configuration);
    }

    private static Resources resetLocale(Resources resources) {
        // Builds a new Resources with the init-time locale from the given object's assets and
        // metrics; the object passed in is not modified.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = mLocale;
        return new Resources(resources.getAssets(), resources.getDisplayMetrics(), configuration);
    }
}
