/*
 * Response returning QR-pay response records together with a lastId value.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreBillQrPayResponseRecord;
import com.norrilio.model.http.Result;

import java.util.List;

public class QrCodePayListRsp extends Result {

    public Data data;

    /**
     * Inner, non-static class, so each Data instance belongs to an enclosing QrCodePayListRsp.
     */
    public class Data {
        public long lastId;
        public List<StoreBillQrPayResponseRecord> billQrPayResponseRecordList;
    }

}
