/*
 * Response extending Result whose nested Data holds an int state, a remark, a pay time and a
 * BarcodePayResultMessage. Its toString output nests each level's own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class BarcodePayResultV2Rsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "BarcodePayResultV2Rsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so a hand-built instance needs an enclosing response, as in rsp.new
     * Data(). An unset payResultMessage prints as null.
     */
    public class Data {
        public int state;
        public String remark;
        public String payTime;
        public BarcodePayResultMessage payResultMessage;

        @Override
        public String toString() {
            return "Data{" +
                    "state=" + state +
                    ", remark='" + remark + '\'' +
                    ", payTime='" + payTime + '\'' +
                    ", payResultMessage=" + payResultMessage +
                    '}';
        }
    }
}
