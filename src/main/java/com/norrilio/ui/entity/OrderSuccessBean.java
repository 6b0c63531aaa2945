/*
 * Data shown after an order: what the user paid, the change given, the payment lines, and whether
 * the window closes itself.
 */
package com.norrilio.ui.entity;

import com.norrilio.controller.entity.bill.BillPaymentVo;

import java.util.List;

public class OrderSuccessBean {
    public boolean isAutoClose;  //下单列表汇总显示之后是否自动关闭窗口
    public double  userPay; //用户实付
    public double changeBack;  //找零
    public List<BillPaymentVo> billPaymentList; //显示支付金额列表
}
