/*
 * Response extending Result whose nested Data holds eight per-month summary lists. They mirror
 * BillDayCollectListRsp field for field, with Month in place of Day and the same element types.
 * Each group's totals list is paired with a PaymentCollect list, and toString prints every list
 * through its elements' own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.MemberPrepaidCollect;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.model.http.Result;

import java.util.List;

public class BillMonthCollectListRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "DayCollectRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so constructing it by hand needs an enclosing response, as in
     * rsp.new Data(). Unset lists stay null and print as null, so readers check before iterating.
     */
    public class Data {
        public List<BillCollect> billMonthCollectList;
        public List<PaymentCollect> billPaymentMonthCollectList;
        public List<MemberPrepaidCollect> memberPrepaidMonthCollectList;
        public List<PaymentCollect> memberPrepaidPaymentMonthCollectList;
        /**
         * CountingCardSellCollect has no import here, so it resolves from this same package, as in
         * the daily response.
         */
        public List<CountingCardSellCollect> cardPayPerUseSellMonthCollectList;
        public List<PaymentCollect> cardPayPerUseSellPaymentMonthCollectList;
        public List<BillBackCollect> billBackMonthCollectList;
        public List<PaymentCollect> billBackPaymentMonthCollectList;

        @Override
        public String toString() {
            return "Data{" +
                    "billMonthCollectList=" + billMonthCollectList +
                    ", billPaymentMonthCollectList=" + billPaymentMonthCollectList +
                    ", memberPrepaidMonthCollectList=" + memberPrepaidMonthCollectList +
                    ", memberPrepaidPaymentMonthCollectList=" + memberPrepaidPaymentMonthCollectList +
                    ", cardPayPerUseSellMonthCollectList=" + cardPayPerUseSellMonthCollectList +
                    ", cardPayPerUseSellPaymentMonthCollectList=" + cardPayPerUseSellPaymentMonthCollectList +
                    ", billBackMonthCollectList=" + billBackMonthCollectList +
                    ", billBackPaymentMonthCollectList=" + billBackPaymentMonthCollectList +
                    '}';
        }
    }
}
