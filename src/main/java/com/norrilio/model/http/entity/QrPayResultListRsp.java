/*
 * Extends Result with a list of StoreQrPayResult in data; toString prints only data, not inherited
 * state.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.http.Result;

import java.util.List;

public class QrPayResultListRsp extends Result {
    public List<StoreQrPayResult> data;

    @Override
    public String toString() {
        return "QrPayResultListRsp{" +
                "data=" + data +
                '}';
    }
}
