/*
 * Result response wrapping a list of ValueAddedServiceConfig entries; toString prints that list
 * but not the inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class ValueAddedServiceConfigListRsp extends Result {

    public List<ValueAddedServiceConfig> data;

    @Override
    public String toString() {
        return "ValueAddedServiceConfigListRsp{" +
                "data=" + data +
                '}';
    }
}
