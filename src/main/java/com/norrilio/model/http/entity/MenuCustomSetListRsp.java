/*
 * Response extending Result whose data field is a list of StoreMenuCustomSet entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuCustomSet;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuCustomSetListRsp extends Result {
    public List<StoreMenuCustomSet> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MenuCustomSetListRsp{" +
                "data=" + data +
                '}';
    }
}
