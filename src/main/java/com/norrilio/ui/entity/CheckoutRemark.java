/*
 * Carries the free-text message left at checkout; toString prints it in quotes for logs.
 */
package com.norrilio.ui.entity;

/**
 * 结账留言
 */

public class CheckoutRemark {

    public String remark;

    @Override
    public String toString() {
        return "CheckoutRemark{" +
                "remark='" + remark + '\'' +
                '}';
    }
}
