/*
 * Response extending Result whose data field is a list of MemberPrepaidRecord rows.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class MemberPrepaidRecordListRsp extends Result {
    public List<MemberPrepaidRecord> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MemberPrepaidRecordListRsp{" +
                "data=" + data +
                '}';
    }
}
