/*
 * Extends Result with a public list of SubjectListData entries that stays null until assigned;
 * toString prints it.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class SubjectListRsp extends Result {
    public List<SubjectListData> data;

    @Override
    public String toString() {
        return "SubjectListRsp{" +
                "data=" + data +
                '}';
    }
}
