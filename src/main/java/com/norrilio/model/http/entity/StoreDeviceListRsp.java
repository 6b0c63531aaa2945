/*
 * Extends Result with a list of StoreDevice in data.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreDevice;
import com.norrilio.model.http.Result;

import java.util.List;

public class StoreDeviceListRsp extends Result {
    public List<StoreDevice> data;

    @Override
    public String toString() {
        // Appends super.toString(), so Result's own text follows data.
        return "StoreDeviceListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
