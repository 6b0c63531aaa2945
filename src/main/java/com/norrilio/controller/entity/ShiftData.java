/*
 * Gathers what a shift operation submits: start time, spare cash handed over and reserved, cash
 * and total income, the user, two print switches, the StoreShift record and its per-payment
 * breakdown. It also holds an older group of fields (handOverCash, manualAccountIdList, itemList).
 * Both print booleans start false until set.
 */
package com.norrilio.controller.entity;

import com.norrilio.model.dao.entity.StoreShift;
import com.norrilio.model.dao.entity.StoreShiftPayment;
import com.norrilio.ui.entity.PaymentType2Item;

import java.util.List;

/**
 * 班次操作提交数据
 */

public class ShiftData {
    // 开班时间
    public String onDutyTime;
    // 交接备用金
    public double receiveSpareCash;
    // 预留备用金
    public double reserveSpareCash;
    // 现金收入
    public double incomeCash;
    // 总计金额
    public double incomeTotal;

    // 交班人员id
    public String userId;
    // true为打印消费明细
    public boolean isPrintBillList;
    // true为打印销售商品
    public boolean isPrintSellList;

    // 增加的参数
    public StoreShift shift;
    // 收银分项
    public List<StoreShiftPayment> shiftPaymentList;

    // 历史参数
    // 交接现金
    public double handOverCash;
    // 挂账明细
    public List<Long> manualAccountIdList;
    // 支付分项
    public List<PaymentType2Item> itemList;

    /**
     * Debug text covers the fields from onDutyTime through shiftPaymentList; shift and the lists
     * print through their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "ShiftData{" +
                "onDutyTime='" + onDutyTime + '\'' +
                ", receiveSpareCash=" + receiveSpareCash +
                ", reserveSpareCash=" + reserveSpareCash +
                ", incomeCash=" + incomeCash +
                ", incomeTotal=" + incomeTotal +
                ", userId='" + userId + '\'' +
                ", isPrintBillList=" + isPrintBillList +
                ", isPrintSellList=" + isPrintSellList +
                ", shift=" + shift +
                ", shiftPaymentList=" + shiftPaymentList +
                '}';
    }
}
