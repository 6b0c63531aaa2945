/*
 * Result subclass whose data holds a bill's payment list and item list, of BillPaymentVo and
 * BillItemVo.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.model.http.Result;

import java.util.List;

public class FinanceBillDetailRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "FinanceBillDetailRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so creating a Data with new needs an enclosing
     * FinanceBillDetailRsp instance.
     */
    public class Data {

        public List<BillPaymentVo> billPaymentList;
        public List<BillItemVo> billItemList;

        /**
         * Prints billItemList before billPaymentList, the reverse of their declaration order.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "billItemList=" + billItemList +
                    ", billPaymentList=" + billPaymentList +
                    '}';
        }
    }
}
