/*
 * Extends Result with a nested Data object holding four double payment totals, with no logic.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

/**
 * 聚合支付总计
 */
public class QrPayCollectRsp extends Result {
    public Data data;

    /**
     * Data is a non-static inner class, so creating one needs an enclosing QrPayCollectRsp
     * instance.
     */
    public class Data {
        // 今日收款
        public double todayAmount;
        // 本月收款
        public double monthAmount;
        // 总收款
        public double totalAmount;
        // 未结算金额
        public double unsettledAmount;
    }
}
