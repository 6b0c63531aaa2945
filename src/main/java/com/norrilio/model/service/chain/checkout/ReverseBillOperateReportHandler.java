/*
 * For a reverse checkout, deletes the stored operate report rows of the bill by id. When
 * request.billList is null or empty only the row for request.BillID goes; otherwise one row per
 * bill in the list goes, and request.BillID is not deleted on its own.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 反结账账单运营数据流水处理,反结账账单运营流水数据全部删除
 */
public class ReverseBillOperateReportHandler implements IHandler<CheckoutParam> {

	private static JoinPoint.StaticPart constructorJoinPoint;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ReverseBillOperateReportHandler.java",
				ReverseBillOperateReportHandler.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1",
						"com.norrilio.model.service.chain.checkout.ReverseBillOperateReportHandler", "", "", ""), 14);
	}

	public ReverseBillOperateReportHandler() {
		// 注入依赖
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public CheckoutParam handleRequest(CheckoutParam request) throws MException {

		// The comments below call the empty-list case a sub checkout and the list case a full
		// checkout.
		if (CheckUtils.isEmpty(request.billList)) {
			// 子结
			DbUtils.deleteById(StoreBillOperateReport.class, request.BillID);
		} else {
			// 全结
			for (StoreBill storeBill : request.billList) {
				// Each bill in the list is deleted by its own BillID.
				DbUtils.deleteById(StoreBillOperateReport.class, storeBill.BillID);
			}
		}

		return request;
	}

}
