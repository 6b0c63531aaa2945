/*
 * Sets a new price on a bill item as the body MonitorAspect proceeds into for
 * BillItemServiceImpl.changePrice. run unpacks the six-slot state and calls changePriceBody. That
 * method rejects missing ids, price or user, passes the price to ChangePriceHandler in a
 * BillItemParam, and signals a bill upload after the handler returns.
 */
package com.norrilio.model.service.impl;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.model.service.chain.billItem.ChangePriceHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangePriceClosure extends AroundClosure {
	
	/**
	 * state must be service, billId, billItemId, price, UserID and the join point, in that order.
	 */
	public ChangePriceClosure(Object[] state){
		super(state);
	}
	
	static final void changePriceBody(BillItemServiceImpl service,String billId,String billItemId,Double price,String UserID,JoinPoint jp) throws MException {
		
		// Only presence is tested; whether a given price is acceptable is left to
		// ChangePriceHandler.
		if (CheckUtils.isOrEmpty(billId, billItemId, price, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.price = price;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new ChangePriceHandler());
		hChain.doHandler(param);
		// Skipped when the chain throws, since the exception propagates before this line.
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
	
	}
	
	@Override
	public Object run( Object[] args ) throws Throwable {
		Object[] state = this.state;
		// price is read from index 3 as a Double, matching where changePrice placed it.
		changePriceBody((BillItemServiceImpl)state[0],(String)state[1],(String)state[2],(Double)state[3],(String)state[4],(JoinPoint)state[5]);
		return null;
	}

}
