/*
 * Balance-lookup response extending Result, with a MemberCreditData payload.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

/**
 * 描述 : 会员查余额结果
 */

public class MemberCreditRsp extends Result {
    public MemberCreditData data;

    /**
     * Prints only data, not inherited Result fields.
     */
    @Override
    public String toString() {
        return "MemberCreditRsp{" +
                "data=" + data +
                '}';
    }
}
