/*
 * Response extending Result whose data field is a list of StoreMenu entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuListRsp extends Result {
    public List<StoreMenu> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MenuListRsp{" +
                "data=" + data +
                '}';
    }
}
