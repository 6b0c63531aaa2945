/*
 * Response extending Result whose data field is a list of StoreMemberLevel entities.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMemberLevel;
import com.norrilio.model.http.Result;

import java.util.List;

public class MemberLevelListRsp extends Result {
    public List<StoreMemberLevel> data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MemberLevelListRsp{" +
                "data=" + data +
                '}';
    }
}
