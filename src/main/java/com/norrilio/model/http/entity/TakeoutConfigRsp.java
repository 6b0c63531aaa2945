/*
 * Extends Result with one public StoreTakeoutConfig, not a list; it stays null until assigned, and
 * toString prints it.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.http.Result;

public class TakeoutConfigRsp extends Result {
    public StoreTakeoutConfig data;

    @Override
    public String toString() {
        return "TakeoutConfigRsp{" +
                "data=" + data +
                '}';
    }
}
