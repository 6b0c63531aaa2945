/*
 * Extends Result with a public list of StoreTableArea entries that stays null until assigned;
 * toString prints it after the class name.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.http.Result;

import java.util.List;

public class TableAreaListRsp extends Result {
    public List<StoreTableArea> data;

    @Override
    public String toString() {
        return "TableAreaListRsp{" +
                "data=" + data +
                '}';
    }
}
