/*
 * Extends Result with a public list of StoreTableType entries that stays null until assigned;
 * toString prints it after the class name.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTableType;
import com.norrilio.model.http.Result;

import java.util.List;

public class TableTypeListRsp extends Result {
    public List<StoreTableType> data;

    @Override
    public String toString() {
        return "TableTypeListRsp{" +
                "data=" + data +
                '}';
    }
}
