/*
 * Response extending Result with a list of StoreCloudPrinterConfig; toString prints the list but
 * not Result's own fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreCloudPrinterConfig;
import com.norrilio.model.http.Result;

import java.util.List;

public class CloudPrinterListRsp extends Result {

    public List<StoreCloudPrinterConfig> data;

    @Override
    public String toString() {
        return "CloudPrinterListRsp{" +
                "data=" + data +
                '}';
    }
}
