/*
 * Applies the app's display language by setting Locale's default and updating the given Context's
 * resource configuration, then refreshing MscManager's voice name. The language normally comes
 * from CommonConfigCache. The exception is a main device whose store locale is simplified Chinese
 * and whose multi-language service has timed out, which is kept on simplified Chinese.
 * changeSystemLocale only broadcasts a request and leaves the actual change to whoever receives
 * it.
 */
package com.norrilio.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.norrilio.MyApp;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
import com.norrilio.constant.res.LanguageTypeEnum;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

import java.util.Locale;

public class StoreLocaleManager {

    public static final String ACTION_LOCALE_CHANGE = "cn.renreria.action.LOCALE_CHANGE";
    public static final String LOCALE = "locale";

    private static final StoreLocaleManager mInstance = new StoreLocaleManager();

    /**
     * Captured from Locale.getDefault when the singleton is created and again by
     * updateSystemLocale; because update overwrites the default, recapturing after an update
     * stores the app's chosen locale rather than the device's.
     */
    private Locale mSystemLocale;
    /**
     * Only stored and returned here; it starts as true.
     */
    private boolean mIsListenLocaleReceiver;

    private StoreLocaleManager() {
        mSystemLocale = Locale.getDefault();
        mIsListenLocaleReceiver = true;
    }

    public static StoreLocaleManager getInstance() {
        return mInstance;
    }

    public void setIsListenLocaleReceiver(boolean isListenLocaleReceiver) {
        mIsListenLocaleReceiver = isListenLocaleReceiver;
    }

    public boolean isListenLocaleReceiver() {
        return mIsListenLocaleReceiver;
    }

    public void updateSystemLocale() {
        mSystemLocale = Locale.getDefault();
    }

    /**
     * 设置系统区域
     */
    public void checkAndUpdateLocale() {
        checkAndUpdateLocale(MyApp.getInstance());
    }

    /**
     * 设置系统区域
     */
    public void checkAndUpdateLocale(Context context) {
        // Does nothing until StoreCache is initialised, since both branches read store data.
        if (context == null || !StoreCache.isInit()) {
            return;
        }
        // Non-main devices always follow the configured language type and return early, leaving
        // the voice-name refresh to update.
        if (!StoreCache.isMainDevice()) {
            String languageType = CommonConfigCache.getLanguageType();
            if (languageType != null) {
                update(languageType, context);
            }
            return;
        } else {
            if (StoreValueAddedServiceCache.hasMultiLanguageTimeout()
                    && CheckUtils.isEquals(StoreCache.getLocale(), LanguageTypeEnum.SIMPLIFIED_CHINESE.getId())) {
                // Compares the store locale id with the Locale.toString form, such as zh_CN; when
                // they already match, no configuration change is made.
                if (!CheckUtils.isEquals(StoreCache.getLocale(), Locale.getDefault().toString())) {
                    Locale locale = Locale.SIMPLIFIED_CHINESE;
                    Locale.setDefault(locale);
                    Configuration config = context.getResources().getConfiguration();
                    // setLocale exists from API 17; older versions assign the public locale field
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        config.setLocale(locale);
                    } else {
                        config.locale = locale;
                    }
                    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
                }
            } else {
                String languageType = CommonConfigCache.getLanguageType();
                if (languageType != null) {
                    update(languageType, context);
                }
            }
        }
        MscManager.getInstance().updateVoiceName();
    }

    /**
     * 更新区域
     */
    public void update() {
        update(CommonConfigCache.getLanguageType(), MyApp.getInstance());
    }

    /**
     * 更新区域
     */
    public void update(String languageType, Context context) {
        // A null or empty type, or a null context, leaves the locale unchanged.
        if (CheckUtils.isEmpty(languageType) || context == null) {
            return;
        }
        Locale locale = null;
        if (CheckUtils.isEquals(languageType, LanguageTypeEnum.DEFAULT.getId())) {
            locale = mSystemLocale;
        } else {
            // Splits on underscore: "zh_CN" gives new Locale("zh", "CN") and "en" gives new
            // Locale("en"); any parts after the second are ignored.
            String[] splitLanguageType = languageType.split("_");
            if (splitLanguageType.length == 1) {
                locale = new Locale(splitLanguageType[0]);
            } else {
                locale = new Locale(splitLanguageType[0], splitLanguageType[1]);
            }
        }
        LogUtils.d("locale:" + locale);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        MscManager.getInstance().updateVoiceName();
    }

    public void changeSystemLocale(String locale) {
        Intent intentLocale = new Intent(ACTION_LOCALE_CHANGE);
        intentLocale.putExtra(LOCALE, locale);
        MyApp.getInstance().sendBroadcast(intentLocale);
    }


    /**
     * True when SystemUtils.getLang is neither the simplified Chinese id nor the Uyghur id.
     */
    public boolean isOverseasLocale() {
        return !CheckUtils.isOrEquals(SystemUtils.getLang(),
                new String[]{LanguageTypeEnum.SIMPLIFIED_CHINESE.getId(),
                        LanguageTypeEnum.UYGHUR.getId()});
    }

    /**
     * Like isOverseasLocale, but also returns false for the traditional Chinese id.
     */
    public boolean isOverseasLocale2() {
        return !CheckUtils.isOrEquals(SystemUtils.getLang(),
                new String[]{LanguageTypeEnum.SIMPLIFIED_CHINESE.getId(),
                        LanguageTypeEnum.TRADITIONAL_CHINESE.getId(),
                        LanguageTypeEnum.UYGHUR.getId()});
    }
}
