/*
 * Response extending Result whose data field is a single StoreMember entity.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;

public class MemberRevertRsp extends Result {
    public StoreMember data;

    /**
     * Prints only data, not the fields inherited from Result.
     */
    @Override
    public String toString() {
        return "MemberRevertRsp{" +
                "data=" + data +
                '}';
    }
}
