/*
 * Response extending Result whose data list holds AccountRepaymentRecord items. Its toString
 * prints only this list, not any fields inherited from Result.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class AccountRepaymentRecordListRsp extends Result {
    public List<AccountRepaymentRecord> data;

    @Override
    public String toString() {
        return "AccountRepaymentRecordListRsp{" +
                "data=" + data +
                '}';
    }
}
