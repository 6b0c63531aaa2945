/*
 * Cancels part of an item's ordered quantity as the body that MonitorAspect proceeds into when
 * BillItemServiceImpl.amountCancel is called. The service packs its arguments into a state array,
 * run unpacks that array by index, and amountCancelBody does the work. The body runs the cancel
 * handler and then the kitchen-print handler over one BillItemParam. It then passes the resulting
 * bill item to the sales-limit update and signals the bill and menu-sales uploads.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.bill.BillParam;
import com.norrilio.model.service.chain.bill.MenuSalesLimitUpdateHandler;
import com.norrilio.model.service.chain.billItem.AmountCancelHandler;
import com.norrilio.model.service.chain.billItem.AmountCancelKitchenPrintHandler;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//点菜部分取消
public class AmountCancelClosure extends AroundClosure {
	
	/**
	 * state must hold service, billId, billItemId, amount, reason, UserID and the join point, in
	 * that order, because run casts each slot by position.
	 */
	public AmountCancelClosure(Object[] state){
		super(state);
	}
	
	static final void amountCancelBody(BillItemServiceImpl service,String billId,String billItemId,Double amount,String reason,String UserID,JoinPoint jp) throws MException {
		
		// reason is left out of the check, so it may be null or empty while the ids, amount and
		// user must be present.
		if (CheckUtils.isOrEmpty(billId, billItemId, amount, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.amount = amount;
		param.reason = reason;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new AmountCancelHandler());
		hChain.addHandler(new AmountCancelKitchenPrintHandler());
		// param.billItem is read below, so the chain is expected to have set it by the time
		// doHandler returns.
		hChain.doHandler(param);
		
		BillParam billParam = new BillParam();
		billParam.realBillItemList = Lists.newArrayList(param.billItem);
		// Only the single cancelled item goes into realBillItemList, and the handler gets false
		// here where amountOrder passes true.
		new MenuSalesLimitUpdateHandler(false).handleRequest(billParam);
		
		// These notifications run only after every step above has returned; an exception from the
		// chain or the sales-limit update skips them.
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
		UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
	}
	
	
	@Override
	public Object run( Object[] args ) throws Throwable {
		// The args parameter is ignored; all inputs come from the captured state, and null is
		// returned because the monitored method is void.
		Object[] state = this.state;
		amountCancelBody((BillItemServiceImpl)state[0],(String)state[1],(String)state[2],(Double)state[3],(String)state[4],(String)state[5],(JoinPoint)state[6]);
		return null;
	}

}
