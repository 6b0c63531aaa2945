/*
 * Result response carrying StoreValueAddedServiceConfig DAO entities, unlike
 * ValueAddedServiceConfigListRsp, which carries the HTTP-side ValueAddedServiceConfig; toString
 * prints only the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreValueAddedServiceConfig;
import com.norrilio.model.http.Result;

import java.util.List;

public class ValueAddedServiceListRsp extends Result {

    public List<StoreValueAddedServiceConfig> data;

    @Override
    public String toString() {
        return "ValueAddedServiceListRsp{" +
                "data=" + data +
                '}';
    }
}
