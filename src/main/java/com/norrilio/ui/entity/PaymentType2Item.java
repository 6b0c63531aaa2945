/*
 * A payment statistics row whose subList nests rows of the same type, forming a tree such as a
 * total with per-method children.
 */
package com.norrilio.ui.entity;

import java.util.List;

/**
 * 支付方式统计项
 */

public class PaymentType2Item {

    /**
     * 标题（如果是收款合计等，则显示合计,如果是现金等，就显示单个）
     */
    public String title;

    /**
     * 金额
     */
    public double amount;

    /**
     * 子项列表
     */
    public List<PaymentType2Item> subList;

    /**
     * subList stays null unless it is set.
     */
    public PaymentType2Item() {

    }

    public PaymentType2Item(String title, double amount) {
        this.title = title;
        this.amount = amount;
    }
}
