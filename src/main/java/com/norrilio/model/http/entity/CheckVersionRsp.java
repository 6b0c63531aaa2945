/*
 * Response extending Result with one CheckVersionData; toString prints only the data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class CheckVersionRsp extends Result {

    public CheckVersionData data;

    @Override
    public String toString() {
        return "CheckVersionRsp{" +
                "data=" + data +
                '}';
    }
}
