/*
 * Stores the result of one card-terminal payment for a bill, keyed by posCode and linked by
 * billId. It holds merchant and terminal codes for both the merchant and the platform (the pt
 * fields), the card, batch, certificate, reference and authorization numbers, and the issuer and
 * acquirer. It also records reversal and refund details, the paid amount and a numeric state.
 * Every value except payAmount and state is a String, so numbers and times keep exactly the text
 * assigned to them.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreBillYunPos")
public class StoreBillYunPos {

    /**
     * posCode is the key, not billId, so several terminal records can name the same bill.
     */
    @Id
    @DField
    public String posCode;
    @DField
    public String billId;

    @DField
    public String merchantName;
    @DField
    public String merchantCode;

    @DField
    public String terminalCode;
    @DField
    public String ptMerchantName;
    @DField
    public String ptMerchantCode;
    @DField
    public String ptTerminalCode;//pt   platform
    @DField
    public String tradeNum;
    @DField
    public String cardNum;
    @DField
    public String batchNum;
    @DField
    public String certificateNum;
    @DField
    public String referenceNum;
    @DField
    public String authCode;
    @DField
    public String payTime;
    @DField
    public String issuer;//发卡行
    @DField
    public String acquirer; //收单行

    @DField
    public String payType;
    @DField
    public String serialNum;

    @DField
    public String reverseNum;//撤销单号
    /**
     * Although the comment describes a count, the field is a String; parse it before comparing or
     * incrementing.
     */
    @DField
    public String reverseTime;//隔日撤销次数
    @DField
    public String refundSerialNum;//退款单号
    /**
     * Also a String; parse it before comparing or incrementing.
     */
    @DField
    public String refundNum; //退款次数


    /**
     * A double, so the floating-point rounding caveats for money apply.
     */
    @DField
    public double payAmount;
    /**
     * A new instance starts with state 0, the value listed as success. Set it explicitly for any
     * other outcome.
     */
    @DField
    public int state;       //0：成功     200（刷卡上码）：已撤销   20（未知）: 隔日撤销冲正失败
    @Override
    public String toString() {
        return "StoreBillYunPos{" +
                "posCode='" + posCode + '\'' +
                ", billId='" + billId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", terminalCode='" + terminalCode + '\'' +
                ", ptMerchantName='" + ptMerchantName + '\'' +
                ", ptMerchantCode='" + ptMerchantCode + '\'' +
                ", ptTerminalCode='" + ptTerminalCode + '\'' +
                ", tradeNum='" + tradeNum + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", batchNum='" + batchNum + '\'' +
                ", certificateNum='" + certificateNum + '\'' +
                ", referenceNum='" + referenceNum + '\'' +
                ", authCode='" + authCode + '\'' +
                ", payTime='" + payTime + '\'' +
                ", issuer='" + issuer + '\'' +
                ", acquirer='" + acquirer + '\'' +
                ", payType='" + payType + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", reverseNum='" + reverseNum + '\'' +
                ", reverseTime='" + reverseTime + '\'' +
                ", refundSerialNum='" + refundSerialNum + '\'' +
                ", refundNum='" + refundNum + '\'' +
                ", payAmount=" + payAmount +
                ", state=" + state +
                '}';
    }
}
