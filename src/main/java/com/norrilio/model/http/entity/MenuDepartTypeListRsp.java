/*
 * Response extending Result whose data field is a list of StoreMenuFirstCategory entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuDepartTypeListRsp extends Result {
    public List<StoreMenuFirstCategory> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MenuDepartTypeListRsp{" +
                "data=" + data +
                '}';
    }
}
