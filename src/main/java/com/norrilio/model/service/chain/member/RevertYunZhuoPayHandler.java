/*
 * For prepaid records paid by a YunZhuo POS payment mode, asks the POS manager to undo the payment
 * and raises a failed POS result as an MException. Other payment modes pass through untouched.
 * Terminal and order numbers are taken from the record's billId.
 */
package com.norrilio.model.service.chain.member;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreSubjectDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.util.CheckUtils;

/** 云卓pos支付冲正 */
public class RevertYunZhuoPayHandler implements IHandler<MemberParam> {
	@Autowired
	private IStoreSubjectDao mStoreSubjectDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public MemberParam handleRequest(MemberParam param) throws MException {
		// 支付方式判断是否是云卓pos支付
		if (!MSubjectEnum.isYunZhuoPay(param.memberPrepaidRecord.paymentModeId)) {
			return param;
		}
		// 构造terminalId
		String terminalId = null;
		String orderNo = null;
		// billId is split on underscores and used only when it yields exactly three parts, e.g.
		// "x_T01_9876" gives terminal T01 and order 9876. Any other shape leaves terminalId null
		// and returns without a POS call.
		String posOrderNo[] = param.memberPrepaidRecord.billId.split("_");
		if (!CheckUtils.isEmpty(posOrderNo) && posOrderNo.length == 3) {
			terminalId = posOrderNo[1];
			orderNo = posOrderNo[2];
		}
		if (CheckUtils.isEmpty(terminalId)) {
			return param;
		}
		// Bank card payments are reversed by terminal and order number. QR code payments are
		// refunded by terminal only. Any other YunZhuo mode makes no POS call.
		if (MSubjectEnum.isYunZhuoBankPay(param.memberPrepaidRecord.paymentModeId)) {
			YunPosResult result = YunZhuoPosManager.getInstance().cardReverse(terminalId, orderNo);
			if (ResultHelper.isFailed(result)) {
				throw MExceptionBuilder.buildException(result);
			}
		} else if (MSubjectEnum.isYunZhuoQrcodePay(param.memberPrepaidRecord.paymentModeId)) {
			YunPosResult result = YunZhuoPosManager.getInstance().qrcodeRefund(terminalId, null);
			if (ResultHelper.isFailed(result)) {
				throw MExceptionBuilder.buildException(result);
			}
		}

		return param;
	}

}
