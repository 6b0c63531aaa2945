/*
 * Response extending Result with a list of BillData, each a whole bill with its items and
 * payments.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class BillListRsp extends Result {
    public List<BillData> data;

    @Override
    public String toString() {
        return "BillListRsp{" +
                "data=" + data +
                '}';
    }
}
