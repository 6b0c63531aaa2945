/*
 * Response extending Result with one AlipayFacePayData; toString adds Result's own string after
 * the data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class AlipayFacePayDataRsp extends Result {
    public AlipayFacePayData data;

    @Override
    public String toString() {
        return "AlipayFacePayDataRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
