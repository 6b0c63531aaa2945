/*
 * Response extending Result with a list of CashierTask; toString appends Result's own string after
 * the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class CashierTaskHandleListRsp extends Result {
    public List<CashierTask> data;

    @Override
    public String toString() {
        return "CashierTaskHandleListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
