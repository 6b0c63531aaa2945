/*
 * Extends Result with a public list of StoreTable entries that stays null until assigned; toString
 * prints it.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.http.Result;

import java.util.List;

public class TableListRsp extends Result {
    public List<StoreTable> data;

    @Override
    public String toString() {
        return "TableListRsp{" +
                "data=" + data +
                '}';
    }
}
