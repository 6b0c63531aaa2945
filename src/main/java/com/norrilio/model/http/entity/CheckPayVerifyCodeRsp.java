/*
 * Response extending Result whose nested Data gives a verified payment's trade code, bill id,
 * subject id and name, amount, pay time and an extJson string. The outer class defines no
 * toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class CheckPayVerifyCodeRsp extends Result {

    public Data data;

    /**
     * Non-static inner class; a hand-built instance needs an enclosing response, as in rsp.new
     * Data().
     */
    public class Data {
        public String outTradeCode;

        public String billId;

        public String subjectID;

        public String subjectName;

        public double amount;

        public String payTime;

        /**
         * Kept as raw text; nothing in this type parses it.
         */
        public String extJson;

        @Override
        public String toString() {
            return "Data{" +
                    "outTradeCode='" + outTradeCode + '\'' +
                    ", billId='" + billId + '\'' +
                    ", subjectID='" + subjectID + '\'' +
                    ", subjectName='" + subjectName + '\'' +
                    ", amount=" + amount +
                    ", payTime='" + payTime + '\'' +
                    ", extJson='" + extJson + '\'' +
                    '}';
        }
    }
}
