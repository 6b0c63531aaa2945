/*
 * Response extending Result whose data field is a single StoreMember entity.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.Result;

public class MemberRsp extends Result {
    public StoreMember data;

    @Override
    public String toString() {
        // Unlike its sibling responses, this appends super.toString(), so inherited Result state
        // is logged too.
        return "MemberRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
