/*
 * Charges a scanned pay barcode for the bill's QR_PAY payment and waits for the outcome. It starts
 * the charge through the remote barcode pay call. It then polls the result call up to MAX_COUNT
 * times, one second apart. On success it writes the pay time into the request and copies the
 * subject id and name returned by the charge into that payment entry. A failed charge, a stop
 * state, or no final state by the end of polling each throw an MException, leaving the request
 * unchanged. The private helpers do member balance, points and growth arithmetic, build pay
 * records, and detect mixed payments.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.MemberConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayResultV2Rsp;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 扫码支付
 */
public class QrPayCheckoutPayHandler<T extends CheckoutParam> implements IHandler<T> {

	/**
	 * Static join point for this class's constructor execution, built once in the static block and
	 * reused for every instance.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("QrPayCheckoutPayHandler.java", QrPayCheckoutPayHandler.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.chain.checkout.QrPayCheckoutPayHandler", "",
						"", ""), 38);
	}

	/**
	 * Passes a join point for this instance to AutowiredAspect before any other constructor work.
	 */
	public QrPayCheckoutPayHandler() {
		// 注入依赖
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	/**
	 * Number of result queries; with a one-second sleep after each attempt that does not finish,
	 * polling gives up after roughly 30 seconds plus request time.
	 */
	private static final int MAX_COUNT = 30;

	@Override
	public T handleRequest(T request) throws MException {
		// No barcode means this checkout is not a scan payment, so the request passes through
		// untouched and the handler can sit in any checkout chain.
		if (CheckUtils.isEmpty(request.payBarcode)) {
			return request;
		}

		// The QR_PAY entry supplies the amount to charge, and its subject fields are overwritten
		// on success.
		BillPaymentVo billPayment = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, request.billPaymentList);
		if (billPayment == null) {
			throw MExceptionBuilder.buildFailed("payment is null");
		}

		// A merged bill is charged under its main bill id, otherwise under its own id;
		// QrPayResultCompleteHandler picks the id the same way.
		String billID = CheckUtils.isEmpty(request.MainBillID) ? request.BillID : request.MainBillID;
		double sumPaid = billPayment.SumPaid;
		String payBarcode = request.payBarcode;
		
		BarcodePayV2Rsp barcodePayV2Rsp = Api.barcodePayV2Sync(StoreCache.getStoreId(), billID, sumPaid, payBarcode);
		if (ResultHelper.isFailed(barcodePayV2Rsp)) {
			throw MExceptionBuilder.buildException(barcodePayV2Rsp);
		}
		// The charge response must carry data, because its outTradeCode is the key for every poll
		// below.
		if (barcodePayV2Rsp.data == null) {
			throw MExceptionBuilder.buildFailed("outTradeCode is null");
		}

		String outTradeCode = barcodePayV2Rsp.data.outTradeCode;
		String payTime = null;
		Result result = null;
		// 查询支付结果
		for (int i = 0; i < MAX_COUNT; i++) {
			// An MException from one query is printed and swallowed, so a transient error costs
			// one attempt instead of aborting the poll.
			try {
				BarcodePayResultV2Rsp barcodePayResultV2Rsp = Api.queryBarcodePayResultV2Sync(StoreCache.getStoreId(), outTradeCode);
				if (ResultHelper.isSuccess(barcodePayResultV2Rsp) && barcodePayResultV2Rsp.data != null) {
					// State 0 ends polling as success and keeps payTime; state 2 ends it as
					// failure; any other state, or an unsuccessful or empty response, leaves
					// result null and retries.
					if (barcodePayResultV2Rsp.data.state == 0) {
						result = ResultHelper.success();
						payTime = barcodePayResultV2Rsp.data.payTime;
						break;
					} else if (barcodePayResultV2Rsp.data.state == 2) {
						result = ResultHelper.failed("pay stop");
						break;
					}
				}
			} catch (MException e) {
				e.printStackTrace();
			}
			// Runs after every attempt that did not break, including ones that threw.
			SystemUtils.sleep(1000);
		}

		// Still null means neither final state arrived within MAX_COUNT attempts, which is
		// reported as code 1000 with the pay_timeout text.
		if (result == null) {
			result = new Result(1000, ResUtils.getString(R.string.pay_timeout));
		}

		// Both the stop result and the timeout result throw here, so the request and payment entry
		// are only modified after state 0.
		if (ResultHelper.isFailed(result)) {
			// 支付超时或者支付失败
			throw MExceptionBuilder.buildException(result);
		}

		// Subject id and name come from the charge response, not the poll, so the payment entry
		// records the channel the server reported.
		request.payTime = payTime;
		billPayment.SubjectID = barcodePayV2Rsp.data.subjectID;
		billPayment.SubjectName = barcodePayV2Rsp.data.subjectName;
		return request;
	}

	/**
	 * <p>
	 * 更新会员信息
	 */
	private void updateMemberInfo(StoreMember member, double sumPaid) {

		// 更新会员余额
		member.balance = UnitUtils.decimal2(member.balance - sumPaid);

		// 消费可获得积分
		if (MemberConfigCache.consumeGetToIntegral()) {
			// The scale handed to decimal2 is 4 when the integral rule is 0 and 3 for any other
			// rule; the added credits are integralRatio times sumPaid.
			int scale = 0;
			if (MemberConfigCache.getIntegralCalculateRule() == 0) {
				scale = 4;
			} else {
				scale = 3;
			}

			member.myCredits += UnitUtils.decimal2(MemberConfigCache.integralRatio() * sumPaid, scale);
		}

		// 消费可获得成长值
		if (MemberConfigCache.consumeGetToGrowthValue()) {
			// Growth value follows the same pattern as credits: scale 4 for rule 0, otherwise 3,
			// applied to growthValueRatio times sumPaid.
			int scale = 0;
			if (MemberConfigCache.getGrowthValueCalculateRule() == 0) {
				scale = 4;
			} else {
				scale = 3;
			}

			member.myGrowthValue += UnitUtils.decimal2(MemberConfigCache.growthValueRatio() * sumPaid, scale);
		}
	}

	/**
	 * <p>
	 * 将会员支付信息转换为会员支付记录
	 */
	private StoreMemberPayRecord parseToMemberPayRecord(int memberID, String cardID, double sumPaid, String billID, String paidContent) {
		// Each record gets a fresh code from IdUtils; all other fields come straight from the
		// arguments.
		StoreMemberPayRecord storeMemberPayRecord = new StoreMemberPayRecord();
		storeMemberPayRecord.recordCode = IdUtils.newId();
		storeMemberPayRecord.memberId = memberID;
		storeMemberPayRecord.cardId = cardID;
		storeMemberPayRecord.amount = sumPaid;
		storeMemberPayRecord.billId = billID;
		storeMemberPayRecord.paymentContent = paidContent;
		return storeMemberPayRecord;
	}

	/**
	 * <p>
	 * 是否需要保存会员的支付 <br/>
	 * 扫码支付与会员卡余额混合支付时需要保存
	 */
	private boolean needToSaveMemberPay(List<BillPaymentVo> billPaymentList) {
		// Null or empty lists give false.
		if (CheckUtils.isEmpty(billPaymentList)) {
			return false;
		}

		boolean memberCardPay = false;
		boolean wechatOrAliPay = false;

		// True only when the list holds at least one MEMBER_CARD entry and at least one WECHAT_PAY
		// or ALIPAY entry, in any order; for example [member card, wechat] gives true, [wechat]
		// alone gives false.
		for (BillPaymentVo BillPaymentVo : billPaymentList) {
			if (CheckUtils.isEquals(BillPaymentVo.SubjectID, MSubjectEnum.MEMBER_CARD.getId())) {
				memberCardPay = true;
			}

			if (CheckUtils.isOrEquals(BillPaymentVo.SubjectID, MSubjectEnum.WECHAT_PAY.getId(), MSubjectEnum.ALIPAY.getId())) {
				wechatOrAliPay = true;
			}
		}

		return memberCardPay && wechatOrAliPay;
	}

}
