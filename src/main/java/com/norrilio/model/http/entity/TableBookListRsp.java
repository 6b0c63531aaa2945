/*
 * Extends Result with a public list of StoreTableBook entries that stays null until assigned;
 * toString prints it after the class name.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.http.Result;

import java.util.List;

public class TableBookListRsp extends Result {
    public List<StoreTableBook> data;

    @Override
    public String toString() {
        return "TableBookListRsp{" +
                "data=" + data +
                '}';
    }
}
