/*
 * Response extending Result whose data is a single StoreSubject; toString prints only that, not
 * Result's fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.Result;

public class BarcodePayRsp extends Result {
    public StoreSubject data;

    @Override
    public String toString() {
        return "BarcodePayRsp{" +
                "data=" + data +
                '}';
    }
}
