/*
 * Response extending Result whose data pairs a lastId with a list of StoreMemberPointsChangeRecord
 * entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMemberPointsChangeRecord;
import com.norrilio.model.http.Result;

import java.util.List;

/**
 * The outer class does not override toString; only Data does.
 */
public class MemberPointsChangeRecordListRsp extends Result {
    public Data data;

    /**
     * Non-static inner class, so a hand-built instance needs an enclosing response object.
     */
    public class Data {
        public long lastId;
        public List<StoreMemberPointsChangeRecord> list;

        @Override
        public String toString() {
            return "Data{" +
                    "lastId=" + lastId +
                    ", list=" + list +
                    '}';
        }
    }
}
