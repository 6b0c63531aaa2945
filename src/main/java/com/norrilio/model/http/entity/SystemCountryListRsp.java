/*
 * Extends Result with a public list of SystemCountry entries that stays null until assigned;
 * toString prints it.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class SystemCountryListRsp extends Result {
    public List<SystemCountry> data;

    @Override
    public String toString() {
        return "SystemCountryListRsp{" +
                "data=" + data +
                '}';
    }
}
