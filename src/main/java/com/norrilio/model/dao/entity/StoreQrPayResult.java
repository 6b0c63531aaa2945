/*
 * Records one incoming QR payment result for a store under @DTable("StoreQrPayResult"), with a
 * long id marked @Id. billId may hold either a bill ID or a QR order ID. Three separate int states
 * track receipt, printing and checkout, and each uses 0 for success.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 扫码支付结果
 * extjsons:payState 支付状态：已支付、待支付、支付失败、支付超时
 */
@DTable("StoreQrPayResult")
public class StoreQrPayResult {
    @Id // 自增ID
    @DField
    public long id;
    @DField
    public int storeId;

    @DField
    public String billId;//billid or QrOrderId

    @DField
    public String subjectID;
    @DField
    public String subjectName;
    @DField
    public double amount;

    @DField
    public String createTime;//yyyy-MM-dd HH:mm:ss

    /**
     * Non-zero codes are grouped by tens per payment channel, as listed in the note. For example,
     * 12 falls in the 1x group and 31 in the 3x group, while 0 alone means the payment was
     * received.
     */
    @DField
    public int state;//支付接收状态：0-接收成功 0x 微信状态 1x支付宝 2x会员卡 3x刷卡
    @DField
    public int posHandleState;//交易打印状态:0-打印成功 0-单内打印成功
    @DField
    public int checkoutState;//交易结账状态:0-结账成功

    @DField
    public String actionCode;//商户的唯一订单号

    @DField
    public int devNum;//设备号
    @DField
    public String extJson;//扩展信息, payState:

    @Override
    public String toString() {
        return "StoreQrPayResult{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", billId='" + billId + '\'' +
                ", subjectID='" + subjectID + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", amount=" + amount +
                ", createTime='" + createTime + '\'' +
                ", state=" + state +
                ", posHandleState=" + posHandleState +
                ", checkoutState=" + checkoutState +
                ", actionCode='" + actionCode + '\'' +
                ", devNum=" + devNum +
                ", extJson='" + extJson + '\'' +
                '}';
    }
}
