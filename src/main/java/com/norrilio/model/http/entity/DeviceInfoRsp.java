/*
 * Result subclass whose own data field holds one Store; toString prints only that field.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.Store;
import com.norrilio.model.http.Result;

public class DeviceInfoRsp extends Result {
    public Store data;

    @Override
    public String toString() {
        return "DeviceInfoRsp{" +
                "data=" + data +
                '}';
    }
}
