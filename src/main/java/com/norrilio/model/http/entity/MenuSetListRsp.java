/*
 * Response whose data field holds StoreMenuSet records. toString shows only that list, not the
 * inherited Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuSet;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuSetListRsp extends Result {

    public List<StoreMenuSet> data;

    @Override
    public String toString() {
        return "MenuSetListRsp{" +
                "data=" + data +
                '}';
    }
}
