/*
 * Response extending Result whose nested Data returns a trade code, a bill id, and a payment
 * subject id and name. These are the same four strings AlipayFacePayData has, but they live in a
 * separate type.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class BarcodePayV2Rsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "BarcodePayV2Rsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class; a hand-built instance needs an enclosing response, written rsp.new
     * Data(). Unset strings print as null.
     */
    public class Data {

        public String outTradeCode;

        public String billId;

        public String subjectID;

        public String subjectName;

        @Override
        public String toString() {
            return "Data{" +
                    "outTradeCode='" + outTradeCode + '\'' +
                    ", billId='" + billId + '\'' +
                    ", subjectID='" + subjectID + '\'' +
                    ", subjectName='" + subjectName + '\'' +
                    '}';
        }

    }
}
