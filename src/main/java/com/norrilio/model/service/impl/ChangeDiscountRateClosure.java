/*
 * Changes the discount rate of a bill item as the body MonitorAspect proceeds into for
 * BillItemServiceImpl.changeDiscountRate. run unpacks the six-slot state and calls
 * changeDiscountRateBody. That method rejects missing ids, rate or user, hands the rate to
 * ChangeDiscountRateHandler through a BillItemParam, and signals a bill upload once the handler
 * returns.
 */
package com.norrilio.model.service.impl;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.model.service.chain.billItem.ChangeDiscountRateHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeDiscountRateClosure extends AroundClosure {
	
	/**
	 * state must be service, billId, billItemId, rate, UserID and the join point, in that order.
	 */
	public ChangeDiscountRateClosure(Object[] state){
		super(state);
	}
	
	static final void changeDiscountRateBody(BillItemServiceImpl service,String billId,String billItemId,Double rate,String UserID,JoinPoint jp) throws MException {
		
		// Only presence is checked here; any limits on the rate's value are left to the handler.
		if (CheckUtils.isOrEmpty(billId, billItemId, rate, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.rate = rate;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new ChangeDiscountRateHandler());
		hChain.doHandler(param);
		// Reached only if the chain returns normally, so a failing change leaves no upload
		// signalled.
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
	
	}
	
	@Override
	public Object run( Object[] args ) throws Throwable {
		Object[] state = this.state;
		// rate sits at index 3 and is cast to Double; the join point is the last slot.
		changeDiscountRateBody((BillItemServiceImpl)state[0],(String)state[1],(String)state[2],(Double)state[3],(String)state[4],(JoinPoint)state[5]);
		return null;
	}

}
