/*
 * Marks the bill prepared by the earlier check handler as fully paid by building one payment for
 * the order's total against the subject named by the order's subjectId. The order amount becomes
 * the amount to pay, the amount paid and the invoice sum, and cash back and mantissa reduction are
 * zeroed. Packaging and shipping fees come from the order, and the service-related charges come
 * from the decoded discount config when there is one. The param must already hold bill,
 * qrDishesOrder and user, and the payment list is stored back on it.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class MallConfirmCheckoutHandler implements IHandler<QrDishesOrderParam> {

	@Override
	public QrDishesOrderParam handleRequest(QrDishesOrderParam qrDishesOrderParam) throws MException {
		StoreBill bill = qrDishesOrderParam.bill;
		StoreSubject subject = MSubjectEnum.getSubjectById(qrDishesOrderParam.qrDishesOrder.subjectId);
		double PaySum = qrDishesOrderParam.qrDishesOrder.orderAmount;
		// 构建账单支付信息
		List<BillPaymentVo> billPaymentList = Lists.newArrayList();
		billPaymentList.add(MappingUtils.mapping(BillBuilder.buildStoreBillPayment(bill, subject, PaySum),
				BillPaymentVo.class));

		// 更新为已结账
		bill.IsCheckOuting = 2;
		bill.CheckOutTime = TimeUtils.nowDateTime();
		bill.CheckOutPersonID = qrDishesOrderParam.user.UserID;
		bill.CheckOutPerson = qrDishesOrderParam.user.UserName;
		bill.SumToPay = PaySum;
		bill.SumPaid = PaySum;
		bill.SumOfInvoice = PaySum;
		bill.SubjectID = subject.SubjectID;
		bill.SubjectName = subject.SubjectName;
		bill.SumOfCashBack = 0;
		bill.ReduceMantissa = 0;
		// 支付方式
		bill.paymentContent = CommUtils.parseToPaymentContentJson(billPaymentList);
		bill.IsUploaded -= 1;

		//赋初始化值
		bill.packageFee = qrDishesOrderParam.qrDishesOrder.packageFee;
		bill.shippingFee = qrDishesOrderParam.qrDishesOrder.shippingFee;
		// When no discount config was decoded, balcony cost, cover charge and service sum are left
		// as they are on the bill.
		if (qrDishesOrderParam.discountConfigInfo != null) {
			bill.BalconyCost = qrDishesOrderParam.discountConfigInfo.balconyCost;
			bill.coverCharge = qrDishesOrderParam.discountConfigInfo.coverCharge;
			bill.SumOfService = qrDishesOrderParam.discountConfigInfo.sumOfService;
		}

		// 有支付时间时以支付时间为结账时间
		if (!CheckUtils.isEmpty(qrDishesOrderParam.qrDishesOrder.payTime)) {
			bill.CheckOutTime = qrDishesOrderParam.qrDishesOrder.payTime;
		}
		qrDishesOrderParam.billPaymentList = billPaymentList;
		return qrDishesOrderParam;
	}

}
