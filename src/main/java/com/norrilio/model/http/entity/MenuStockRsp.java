/*
 * Response whose data is a list of StoreStockInventory records. toString prints only that list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuStockRsp extends Result {

    public List<StoreStockInventory> data;

    @Override
    public String toString() {
        return "MenuStockRsp{" +
                "data=" + data +
                '}';
    }
}
