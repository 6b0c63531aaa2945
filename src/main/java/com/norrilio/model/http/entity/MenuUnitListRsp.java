/*
 * Response with a list of StoreMenuUnit records. toString shows only the data list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuUnitListRsp extends Result {

    public List<StoreMenuUnit> data;

    @Override
    public String toString() {
        return "MenuUnitListRsp{" +
                "data=" + data +
                '}';
    }
}
