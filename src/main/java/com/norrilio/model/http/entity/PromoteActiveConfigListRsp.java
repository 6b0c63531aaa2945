/*
 * Response listing time-limited promotion configurations as StorePromoteActiveConfig records.
 * toString prints just the data list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StorePromoteActiveConfig;
import com.norrilio.model.http.Result;

import java.util.List;

@SuppressWarnings("unused")
public class PromoteActiveConfigListRsp extends Result {

    /** 获取限时活动集合 */
    public List<StorePromoteActiveConfig> data;

    @Override
    public String toString() {
        return "PromoteActiveConfigListRsp{" +
                "data=" + data +
                '}';
    }
}
