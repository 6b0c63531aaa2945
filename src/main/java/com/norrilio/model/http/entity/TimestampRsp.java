/*
 * Result response whose Data payload carries a single long timestamp.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class TimestampRsp extends Result {
    public Data data;

    public class Data {
        public long timestamp;
    }
}
