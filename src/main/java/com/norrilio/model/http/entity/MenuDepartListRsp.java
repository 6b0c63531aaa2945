/*
 * Response extending Result whose data field is a list of StorePrinter entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.http.Result;

import java.util.List;

public class MenuDepartListRsp extends Result {
    public List<StorePrinter> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MenuDepartListRsp{" +
                "data=" + data +
                '}';
    }
}
