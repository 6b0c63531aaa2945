/*
 * Extends Result with a single StoreChain in data; toString prints only data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreChain;
import com.norrilio.model.http.Result;

public class StoreChainAddRsp extends Result {
    public StoreChain data;

    @Override
    public String toString() {
        return "StoreChainAddRsp{" +
                "data=" + data +
                '}';
    }
}
