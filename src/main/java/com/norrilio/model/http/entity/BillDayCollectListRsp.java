/*
 * Response extending Result whose nested Data bundles eight per-day summary lists. Bill, member
 * prepaid, CountingCardSellCollect and BillBackCollect rows each come with a PaymentCollect list
 * for the same group. This type only groups element types defined elsewhere, and toString prints
 * every list through each element's own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.MemberPrepaidCollect;
import com.norrilio.controller.entity.PaymentCollect;
import com.norrilio.controller.entity.bill.BillCollect;
import com.norrilio.model.http.Result;

import java.util.List;

public class BillDayCollectListRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "DayCollectRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so each Data instance belongs to an enclosing response. The fields
     * alternate between a group's totals and its PaymentCollect split, and any list left unset
     * stays null and prints as null.
     */
    public class Data {
        public List<BillCollect> billDayCollectList;
        public List<PaymentCollect> billPaymentDayCollectList;
        public List<MemberPrepaidCollect> memberPrepaidDayCollectList;
        public List<PaymentCollect> memberPrepaidPaymentDayCollectList;
        /**
         * CountingCardSellCollect is used without an import, so it resolves from this same
         * package.
         */
        public List<CountingCardSellCollect> cardPayPerUseSellDayCollectList;
        public List<PaymentCollect> cardPayPerUseSellPaymentDayCollectList;
        public List<BillBackCollect> billBackDayCollectList;
        public List<PaymentCollect> billBackPaymentDayCollectList;

        @Override
        public String toString() {
            return "Data{" +
                    "billDayCollectList=" + billDayCollectList +
                    ", billPaymentDayCollectList=" + billPaymentDayCollectList +
                    ", memberPrepaidDayCollectList=" + memberPrepaidDayCollectList +
                    ", memberPrepaidPaymentDayCollectList=" + memberPrepaidPaymentDayCollectList +
                    ", cardPayPerUseSellDayCollectList=" + cardPayPerUseSellDayCollectList +
                    ", cardPayPerUseSellPaymentDayCollectList=" + cardPayPerUseSellPaymentDayCollectList +
                    ", billBackDayCollectList=" + billBackDayCollectList +
                    ", billBackPaymentDayCollectList=" + billBackPaymentDayCollectList +
                    '}';
        }
    }
}
