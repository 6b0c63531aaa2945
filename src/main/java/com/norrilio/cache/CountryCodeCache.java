/*
 * Caches the list of international dialing codes obtained from the config service and resolves a
 * phone code to its country entry. The list is loaded on first use and kept until clear().
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.CountryCodeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.model.service.IConfigService;
import com.norrilio.model.service.impl.ConfigServiceImpl;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 国际电话区号
 */
public class CountryCodeCache {

    private static List<SystemCountry> mList;

    public static List<SystemCountry> getList() {
        checkAndUpdate();
        return mList;
    }

    /**
     * Falls back to the CN entry built from CountryCodeEnum whenever the list is empty or no
     * entry's phoneCode matches the argument.
     */
    public static SystemCountry getCountryCode(String phoneCode) {
        List<SystemCountry> list = getList();
        if (!CheckUtils.isEmpty(list)) {
            for (SystemCountry countryCode : list) {
                if (CheckUtils.isEquals(countryCode.phoneCode, phoneCode)) {
                    return countryCode;
                }
            }
        }
        return CountryCodeEnum.parseToSystemCountry(CountryCodeEnum.CN);
    }


    public static void clear() {
        mList = null;
    }

    private static void checkAndUpdate() {
        if (mList == null) {
            mList = getLocalList();
        }
    }

    /**
     * A new service instance is created for each load. On exception the empty list returned below
     * is cached, so the service is not asked again until clear().
     */
    private static List<SystemCountry> getLocalList() {
        IConfigService mConfigService = new ConfigServiceImpl();
        try {
            return mConfigService.querySystemCountryList();
        } catch (MException e) {
            e.printStackTrace();
        }
        //描述：返回空LIST
        return Lists.newArrayList();
    }

}
