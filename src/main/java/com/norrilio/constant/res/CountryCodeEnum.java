/*
 * Phone dialling codes for supported countries and regions. The constant name serves as the region
 * code and the dialling code serves as the id. Each constant can be turned into a SystemCountry on
 * its own, by looking up its dialling code, or as part of the full list for a picker.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.model.http.entity.SystemCountry;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * CountryCodeEnum 手机区号枚举类
 */
public enum CountryCodeEnum {
    CN("86", R.string.china),
    HK("852", R.string.hong_kong),
    TW("886", R.string.taiwan),
    ID("62", R.string.indonesia),
    MO("853", R.string.macau),
    MY("60", R.string.malaysia),
    PH("63", R.string.philippines),
    SG("65", R.string.singapore),
    TH("66", R.string.thailand),
    VN("84", R.string.vietnam)
    ;

    private String id;
    private int nameResId;

    CountryCodeEnum(String id, int nameResId) {
        this.id = id;
        this.nameResId = nameResId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    /**
     * Matches on the dialling code, not the region code. "852" returns HK's data, and an unmatched
     * value returns CN's, so a SystemCountry is always returned.
     */
    public static SystemCountry getCountryCode(String countryCode) {
        for (CountryCodeEnum i : values()) {
            if(CheckUtils.isEquals(i.getId(), countryCode)) {
                return parseToSystemCountry(i);
            }
        }
        return parseToSystemCountry(CN);
    }

    /**
     * Builds a new object on each call; for HK it sets countryCode "HK", phoneCode "852" and the
     * localised name.
     */
    public static SystemCountry parseToSystemCountry(CountryCodeEnum i) {
        SystemCountry systemCountry = new SystemCountry();
        systemCountry.countryCode = i.name();
        systemCountry.phoneCode = i.getId();
        systemCountry.name = i.getName();
        return systemCountry;
    }

    /**
     * The list follows declaration order, so CN comes first.
     */
    public static List<SystemCountry> getSystemCountryList() {
        List<SystemCountry> systemCountryList = Lists.newArrayList();
        for (CountryCodeEnum i : values()) {
            systemCountryList.add(parseToSystemCountry(i));
        }
        return systemCountryList;
    }
}
