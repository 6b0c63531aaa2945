/*
 * Holds the outcome of a payment terminal operation: the code and message inherited from Result,
 * plus transaction, merchant, terminal, reversal, refund and subject details that callers fill in
 * afterwards. The static factories set only code and message, so every detail field starts as null
 * or zero. toString prints the detail strings and then appends the parent's own text.
 */
package com.norrilio.support.thirdpart.yunzhuo;

import com.norrilio.R;
import com.norrilio.model.http.Result;
import com.norrilio.util.ResUtils;

public class YunPosResult extends Result {
    /**
     * Neither state nor payAmount is set by the factories or printed by toString, so both stay 0
     * unless a caller assigns them.
     */
    public int state;

    // field in answer
    public double payAmount;    // 交易金额
    public String tradeNum;     // 交易订单号
    public String cardNum;      // 卡号
    public String batchNum;     // 批次号
    public String certificateNum;   // 凭证号
    public String referenceNum; // 参考号
    public String authCode;     // 授权码
    public String payTime;      // 支付时间
    public String issuer;       // 发卡行
    public String acquirer;     // 收单行
    public String payType;      // 支付类型
    public String serialNum;    // 支付渠道的订单号
    public String merchantName; // 商户名称
    public String merchantCode; // 商户号
    public String terminalCode; // 终端号

    // POS's fields
    public String ptMerchantName;   // POS的商户名称
    public String ptMerchantCode;   // POS的商户号
    public String ptTerminalCode;   // 终端号

    // 错机退款 - common
    public String reverseNum;       // 错机退款的消费凭证号
    public String reverseTime;      // 错机退款的消费时间

    // 退货 - return goods
    public String refundSerialNum;  // 退货的原支付订单号
    public String refundNum;        // 退货的退款凭证号

    // 业务方的主体信息
    public String subjectId;        // 业务方的主体信息的唯一Id
    public String subjectName;      // 业务方的主体信息

    // 成功的结果
    public static YunPosResult success(String message) {
        YunPosResult result = new YunPosResult();
        // A code of 1 marks success, and failed() uses -1. Callers can tell the two apart by the
        // sign alone.
        result.code = 1;
        result.message = message;
        return result;
    }

    public static YunPosResult success() {
        // The default message comes from the string resource through ResUtils, so its wording
        // follows the app's resources and locale.
        return YunPosResult.success(ResUtils.getString(R.string.success));
    }

    // 失败的结果
    public static YunPosResult failed(String message) {
        YunPosResult result = new YunPosResult();
        // Only the code differs from success(); the detail fields are left empty here as well.
        result.code = -1;
        result.message = message;
        return result;
    }

    public static YunPosResult failed() {
        return YunPosResult.failed(ResUtils.getString(R.string.failed));
    }

    @Override
    public String toString() {
        // Unset fields print as the literal null. super.toString() goes last, so the inherited
        // code and message appear after the detail fields.
        return "YunPosResult{" +
                "tradeNum='" + tradeNum + '\'' +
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
                ", merchantName='" + merchantName + '\'' +
                ", merchantCode='" + merchantCode + '\'' +
                ", terminalCode='" + terminalCode + '\'' +
                ", ptMerchantName='" + ptMerchantName + '\'' +
                ", ptMerchantCode='" + ptMerchantCode + '\'' +
                ", ptTerminalCode='" + ptTerminalCode + '\'' +
                ", reverseNum='" + reverseNum + '\'' +
                ", reverseTime='" + reverseTime + '\'' +
                ", refundSerialNum='" + refundSerialNum + '\'' +
                ", refundNum='" + refundNum + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                "} " + super.toString();
    }
}
