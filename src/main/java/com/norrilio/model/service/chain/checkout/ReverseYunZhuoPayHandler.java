/*
 * Undoes a YunZhuo terminal payment. It tracks progress in the StoreBillYunPos record held on the
 * invoker and persists that record after every state change. A record that is missing or already
 * CANCELED is left alone. A CANCELING record is settled by querying the pending refund. Otherwise
 * a card payment is reversed, or a QR payment is refunded. Because the same object stays on the
 * invoker, later handlers see the updated fields.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.BillYunPosStateEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillYunPosDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.util.CommUtils;

/**
 * 云卓支付解除
 */
public class ReverseYunZhuoPayHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreBillYunPosDao mStoreBillYunPosDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {
        if (invoker.billYunPos == null || invoker.billYunPos.state == BillYunPosStateEnum.CANCELED.getId()) {
            return invoker;
        }
        StoreBillYunPos billYunPos = invoker.billYunPos;
        // This state is reached when an earlier QR refund came back as still processing. Its
        // refundSerialNum is used to ask for the final outcome.
        if (billYunPos.state == BillYunPosStateEnum.CANCELING.getId()) {
            YunPosResult queryYunPosResult = YunZhuoPosManager.getInstance().qrcodeRefundQuery(billYunPos
                    .refundSerialNum);
            if (ResultHelper.isFailed(queryYunPosResult)) {
                throw MExceptionBuilder.buildException(queryYunPosResult);
            }
            billYunPos.refundSerialNum = queryYunPosResult.refundSerialNum;
            billYunPos.refundNum = queryYunPosResult.refundNum;
            billYunPos.state = BillYunPosStateEnum.CANCELED.getId();
            DbUtils.update(billYunPos);
            return invoker;
        }
        String tradeId = billYunPos.tradeNum;
        String certNum = billYunPos.certificateNum;
        // Card payments are tried before QR payments. If neither kind is found among the payments,
        // the record is returned without any change.
        if (CommUtils.hasYunZhuoCardPay(invoker.storeBillPaymentList)) {
            YunPosResult reverseResult = YunZhuoPosManager.getInstance().cardReverse(tradeId, certNum);
            if (ResultHelper.isFailed(reverseResult)) {
                throw MExceptionBuilder.buildException(reverseResult);
            }
            billYunPos.reverseNum = reverseResult.reverseNum;
            billYunPos.reverseTime = reverseResult.reverseTime;
            billYunPos.state = BillYunPosStateEnum.CANCELED.getId();
            DbUtils.update(billYunPos);
        } else if (CommUtils.hasYunZhuoQrcordPay(invoker.storeBillPaymentList)) {
            YunPosResult refundQrcodeResult = YunZhuoPosManager.getInstance().qrcodeRefund(tradeId, null);
            // 退款处理中，先记录为解除中状态
            if (refundQrcodeResult.code == 2) {
                billYunPos.refundSerialNum = refundQrcodeResult.refundSerialNum;
                billYunPos.refundNum = refundQrcodeResult.refundNum;
                billYunPos.state = BillYunPosStateEnum.CANCELING.getId();
                DbUtils.update(billYunPos);
            }
            if (ResultHelper.isFailed(refundQrcodeResult)) {
                throw MExceptionBuilder.buildException(refundQrcodeResult);
            }
            // When the refund succeeds, these fields overwrite any CANCELING values set just
            // above.
            billYunPos.refundSerialNum = refundQrcodeResult.refundSerialNum;
            billYunPos.refundNum = refundQrcodeResult.refundNum;
            billYunPos.state = BillYunPosStateEnum.CANCELED.getId();
            DbUtils.update(billYunPos);
        }
        return invoker;
    }
}
