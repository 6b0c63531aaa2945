/*
 * Implements the bill-item operations for ordering, hurrying, cancelling, freeing, discounting,
 * repricing and moving items between bills. hurry and amountOrder build a BillItemParam and run
 * their handler chains directly. The six @Monitor methods do no work themselves: each builds a
 * JoinPoint from a static part prepared once in the static block. Each then wraps itself and its
 * arguments in a closure from this package and hands the closure, with the method's @Monitor
 * annotation, to MonitorAspect.aroundCheckMonitor, which decides whether and when the closure body
 * runs. Annotations are found by reflection on first use and cached in static fields.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.MonitorAspect;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.IBillItemService;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.bill.BillParam;
import com.norrilio.model.service.chain.bill.MenuSalesLimitUpdateHandler;
import com.norrilio.model.service.chain.bill.SendBillTemplateBuildHandler;
import com.norrilio.model.service.chain.billItem.AmountOrderHandler;
import com.norrilio.model.service.chain.billItem.AmountOrderKitchenPrintHandler;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.model.service.chain.billItem.HurryHandler;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Covers the unchecked cast to T in rethrow.
 */
@SuppressWarnings("unchecked")
public class BillItemServiceImpl implements IBillItemService{

	private static Annotation amountCancelMonitor;
	private static Annotation freeMonitor;
	private static Annotation cancelFreeMonitor;
	private static Annotation changeDiscountRateMonitor;
	private static Annotation changePriceMonitor;
	private static Annotation changeTableMonitor;

	/**
	 * Per-class join-point descriptions; each call pairs one of them with this instance and its
	 * arguments to form a JoinPoint.
	 */
	private static JoinPoint.StaticPart constructorPart;
	private static JoinPoint.StaticPart amountCancelPart;
	private static JoinPoint.StaticPart freePart;
	private static JoinPoint.StaticPart cancelFreePart;
	private static JoinPoint.StaticPart changeDiscountRatePart;
	private static JoinPoint.StaticPart changePricePart;
	private static JoinPoint.StaticPart changeTablePart;

	// join point descriptions handed to the aspects
	static {
		// Each signature lists parameter types and names as colon-separated strings that must stay
		// in the method's real parameter order, or the aspects see a description that no longer
		// matches the method.
		Factory factory = new Factory("BillItemServiceImpl.java", BillItemServiceImpl.class);
		constructorPart = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.BillItemServiceImpl", "", "", ""), 35);
		amountCancelPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "amountCancel", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.Double:java.lang.String:java.lang.String",
				"BillID:BillItemID:amount:reason:UserID", "com.norrilio.exception.MException", "void"), 92);
		freePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "free", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.String", "BillID:BillItemID:UserID",
				"com.norrilio.exception.MException", "void"), 120);
		cancelFreePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "cancelFree", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.String", "BillID:BillItemID:UserID",
				"com.norrilio.exception.MException", "void"), 139);
		changeDiscountRatePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeDiscountRate", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.Double:java.lang.String", "BillID:BillItemID:rate:UserID",
				"com.norrilio.exception.MException", "void"), 158);
		changePricePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changePrice", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.Double:java.lang.String", "BillID:BillItemID:price:UserID",
				"com.norrilio.exception.MException", "void"), 178);
		changeTablePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "changeTable", "com.norrilio.model.service.impl.BillItemServiceImpl",
				"java.lang.String:java.lang.String:java.lang.String:java.lang.String",
				"billId:billItemId:toBillId:userId", "com.norrilio.exception.MException", "void"), 198);
	}

	/**
	 * The constructor's only work is to hand a constructor-execution JoinPoint for this instance
	 * to AutowiredAspect.beforeConstructor.
	 */
	public BillItemServiceImpl() {
		JoinPoint point = Factory.makeJP(constructorPart, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	/**
	 * Not monitored: after the three-id check it runs a chain holding only HurryHandler and
	 * signals no upload.
	 */
	@Override
	public void hurry(String billId, String billItemId, String UserID) throws MException {
		if (CheckUtils.isOrEmpty(billId, billItemId, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
	    param.BillItemID = billItemId;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new HurryHandler());
		hChain.doHandler(param);
	}

	/**
	 * Adds quantity to an item and returns the print data built for it; amount and the ids must be
	 * present but devId is not checked.
	 */
	@Override
	public PrintBillVo amountOrder(String billId, String billItemId, Double amount, String UserID, String devId)
			throws MException {
		if (CheckUtils.isOrEmpty(billId, billItemId, amount, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.amount = amount;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new AmountOrderHandler());
		hChain.addHandler(new AmountOrderKitchenPrintHandler());
		// The handlers must leave param.bill, param.user and param.billItem set, because the
		// BillParam below is built from them.
		hChain.doHandler(param);
		
		BillParam billParam = new BillParam();
		// The bill is converted to a BillVo through MappingUtils rather than passed on as the
		// handler left it.
		billParam.bill = MappingUtils.mapping(param.bill, BillVo.class);
		billParam.devId = devId;
		billParam.isAddMenu = true;
		billParam.user = param.user;
		billParam.realBillItemList = Lists.newArrayList(param.billItem);
		// Both fields refer to the same list object, so a handler that changes one sees the change
		// in the other.
		billParam.billItemList = billParam.realBillItemList;
		// The sales-limit update runs before the template build, and both run before the uploads
		// are signalled.
		new MenuSalesLimitUpdateHandler(true).handleRequest(billParam);
		new SendBillTemplateBuildHandler().handleRequest(billParam);
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
		UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
		// The returned print bill is whatever the handlers left in billParam after
		// SendBillTemplateBuildHandler ran.
		return billParam.printBill;
	}

	// the monitored methods run their bodies through MonitorAspect via a closure
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void amountCancel(String billId, String billItemId, Double amount, String reason, String UserID)
			throws MException {
		// Anything thrown inside, including a failed reflective lookup or the body's MException,
		// reaches the catch below.
		try {
			// The argument array follows the parameter order, as the amountCancel signature in the
			// static block describes it.
			JoinPoint point = Factory.makeJP(amountCancelPart, this, this, new Object[]{billId, billItemId, amount, reason, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			// This order is what AmountCancelClosure.run casts by index: service first, the five
			// arguments, then the join point last.
			Object[] state = {this, billId, billItemId, amount, reason, UserID, point};
			// closure flags as expected by the AspectJ runtime
			ProceedingJoinPoint proceedingPoint = new AmountCancelClosure(state).linkClosureAndJoinPoint(69648);
			// The lookup names the exact parameter types, so a change to this method's signature
			// has to be mirrored here or getDeclaredMethod throws NoSuchMethodException.
			Annotation annotation = amountCancelMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("amountCancel", String.class, String.class, Double.class, String.class,
						String.class).getAnnotation(Monitor.class);
				amountCancelMonitor = annotation;
			}
			// The closure goes in as a ProceedingJoinPoint, so the body runs only if the aspect
			// proceeds.
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			// rethrow never returns; the throw keyword is there for the compiler, and the caught
			// throwable leaves this method unwrapped.
			throw rethrow(e);
		}
	}

	/**
	 * Same steps as amountCancel, with a five-slot state that FreeClosure.run unpacks.
	 */
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void free(String billId, String billItemId, String UserID) throws MException {
		try {
			JoinPoint point = Factory.makeJP(freePart, this, this, new Object[]{billId, billItemId, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			Object[] state = {this, billId, billItemId, UserID, point};
			ProceedingJoinPoint proceedingPoint = new FreeClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = freeMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("free", String.class, String.class, String.class)
						.getAnnotation(Monitor.class);
				freeMonitor = annotation;
			}
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Differs from free only in using CancelFreeClosure, whose handler is built with false instead
	 * of true.
	 */
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void cancelFree(String billId, String billItemId, String UserID) throws MException {
		try {
			JoinPoint point = Factory.makeJP(cancelFreePart, this, this, new Object[]{billId, billItemId, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			Object[] state = {this, billId, billItemId, UserID, point};
			ProceedingJoinPoint proceedingPoint = new CancelFreeClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = cancelFreeMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("cancelFree", String.class, String.class, String.class)
						.getAnnotation(Monitor.class);
				cancelFreeMonitor = annotation;
			}
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The state holds rate at index 3, where ChangeDiscountRateClosure.run casts it to Double.
	 */
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void changeDiscountRate(String billId, String billItemId, Double rate, String UserID) throws MException {
		try {
			JoinPoint point = Factory.makeJP(changeDiscountRatePart, this, this, new Object[]{billId, billItemId, rate, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			Object[] state = {this, billId, billItemId, rate, UserID, point};
			ProceedingJoinPoint proceedingPoint = new ChangeDiscountRateClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = changeDiscountRateMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("changeDiscountRate", String.class, String.class, Double.class, String.class)
						.getAnnotation(Monitor.class);
				changeDiscountRateMonitor = annotation;
			}
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * The state holds price at index 3, where ChangePriceClosure.run casts it to Double.
	 */
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void changePrice(String billId, String billItemId, Double price, String UserID) throws MException {
		try {
			JoinPoint point = Factory.makeJP(changePricePart, this, this, new Object[]{billId, billItemId, price, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			Object[] state = {this, billId, billItemId, price, UserID, point};
			ProceedingJoinPoint proceedingPoint = new ChangePriceClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = changePriceMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("changePrice", String.class, String.class, Double.class, String.class)
						.getAnnotation(Monitor.class);
				changePriceMonitor = annotation;
			}
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * toBillId travels at index 3 of the state and ends up in BillItemParam.toBillID inside
	 * ChangeTableClosure.
	 */
	@Override
	@Monitor(MonitorEnum.BUSINESS)
	public void changeTable(String billId, String billItemId, String toBillId, String UserID) throws MException {
		try {
			JoinPoint point = Factory.makeJP(changeTablePart, this, this, new Object[]{billId, billItemId, toBillId, UserID});
			MonitorAspect aspect = MonitorAspect.aspectOf();
			Object[] state = {this, billId, billItemId, toBillId, UserID, point};
			ProceedingJoinPoint proceedingPoint = new ChangeTableClosure(state).linkClosureAndJoinPoint(69648);
			Annotation annotation = changeTableMonitor;
			if (annotation == null) {
				annotation = BillItemServiceImpl.class
						.getDeclaredMethod("changeTable", String.class, String.class, String.class, String.class)
						.getAnnotation(Monitor.class);
				changeTableMonitor = annotation;
			}
			aspect.aroundCheckMonitor(proceedingPoint, (Monitor) annotation);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException and erased at run time, so the
		// checked or unchecked throwable is thrown as-is.
		throw (T) thrown;
	}

}
