/*
 * Result subclass whose data holds a list of BillVo, with a lastCreateTime and a lastBillId
 * carried alongside it.
 */
package com.norrilio.model.http.entity;

import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.model.http.Result;

import java.util.List;

public class FinanceBillListRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "FinanceBillListRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so creating a Data with new needs an enclosing FinanceBillListRsp
     * instance.
     */
    public class Data {

        public List<BillVo> billList;
        public String lastCreateTime;
        public String lastBillId;

        @Override
        public String toString() {
            return "Data{" +
                    "billList=" + billList +
                    ", lastBillId='" + lastBillId + '\'' +
                    ", lastCreateTime='" + lastCreateTime + '\'' +
                    '}';
        }
    }

}
