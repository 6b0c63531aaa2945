/*
 * Fetches print-ready bill data from the server through ServerApi and returns it as PrintBillVo
 * objects or lists of them. The query methods that call the server share one shape: call the
 * matching ServerApi method, check the ResultData with ResultHelper.isSuccess, turn a failed
 * result into an MException through MExceptionBuilder, and otherwise cast the result's data field
 * to the declared return type. Building an instance hands it to AutowiredAspect for dependency
 * injection, using a join point prepared once when the class loads.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IPrintQueryService;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.model.servlet.ServerApi;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrintQueryServiceImplProxy implements IPrintQueryService {

	/**
	 * Describes the constructor's execution and is shared by every instance; the static block
	 * fills it, so it is set before any constructor can run.
	 */
	private static JoinPoint.StaticPart constructorJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		// The factory is keyed by source file name and class, so the join point it produces
		// identifies this class to the aspect.
		Factory factory = new Factory("PrintQueryServiceImplProxy.java", PrintQueryServiceImplProxy.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.PrintQueryServiceImplProxy", "", "",
						""),
				18);
	}

	public PrintQueryServiceImplProxy() {
		// Lets the aspect inject dependencies on construction
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		// aspectOf returns the aspect instance, and beforeConstructor receives this object as both
		// the executing and the target object.
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public PrintBillVo queryTotalPrintBillVo(String providerId, String platformId, String billId) throws MException {
		ResultData result = ServerApi.queryTotalPrintBill(providerId, platformId, billId);
		// A failed result never reaches the cast, because the builder converts the server's result
		// into the thrown MException.
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		// The cast is not checked against the server reply: data of another type raises
		// ClassCastException here, and a null data field is returned as null.
		return (PrintBillVo) result.data;
	}

	@Override
	public PrintBillVo queryAddMenuPrintBillVo(String providerId, String platformId, String bookNo)
			throws MException {
		ResultData result = ServerApi.queryAddMenuPrintBill(providerId, platformId, bookNo);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (PrintBillVo) result.data;
	}

	@Override
	public PrintBillVo queryCheckoutPrintBillVo(String providerId, String platformId, String checkoutNo)
			throws MException {
		ResultData result = ServerApi.queryCheckoutPrintBill(providerId, platformId, checkoutNo);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (PrintBillVo) result.data;
	}

	@Override
	public PrintBillVo queryCheckoutPrintBillVo(BillVo bill, String userId, String userRealName) throws MException {
		return null;
	}

	@Override
	public PrintBillVo queryBackGoodsCheckoutPrintBillVo(String providerId, String platformId, String checkoutNo)
			throws MException {
		ResultData result = ServerApi.queryBackGoodsCheckoutPrintBill(providerId, platformId, checkoutNo);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (PrintBillVo) result.data;
	}

	@Override
	public PrintBillVo queryChangeGoodsCheckoutPrintBillVo(String providerId, String platformId, String checkoutNo)
			throws MException {
		ResultData result = ServerApi.queryChangeGoodsCheckoutPrintBill(providerId, platformId, checkoutNo);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (PrintBillVo) result.data;
	}

	@Override
	public List<PrintBillVo> queryCheckoutPrintBillVoListByMainBillID(String providerId, String platformId,
			String billIds) throws MException {
		ResultData result = ServerApi.queryCheckoutPrintBillVoListByMainBillID(providerId, platformId, billIds);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		// The generic cast is unchecked, so element types are not verified here; a wrong element
		// type only fails when a caller reads an element.
		return (List<PrintBillVo>) result.data;
	}

	@Override
	public List<PrintBillVo> queryPrintBillVoList() throws MException {
		ResultData result = ServerApi.queryPrintBillList();
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (List<PrintBillVo>) result.data;
	}

	@Override
	public List<PrintBillVo> queryAddMenuPrintBillVoList(String providerId, String platformId) throws MException {
		ResultData result = ServerApi.queryAddMenuPrintBillList(providerId, platformId);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (List<PrintBillVo>) result.data;
	}

	@Override
	public boolean hasPrintBill(String billId) throws MException {
		ResultData result = ServerApi.hasPrintBill(billId);
		if (!ResultHelper.isSuccess(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		// Unboxing to boolean means a successful result whose data is null throws
		// NullPointerException instead of returning false.
		return (Boolean) result.data;
	}

}
