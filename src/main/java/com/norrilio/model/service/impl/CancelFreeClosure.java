/*
 * Undoes a free on a bill item as the body MonitorAspect proceeds into for
 * BillItemServiceImpl.cancelFree. run unpacks the five-slot state and calls cancelFreeBody. That
 * method checks the three ids, runs a chain holding one FreeHandler built with false, and signals
 * a bill upload.
 */
package com.norrilio.model.service.impl;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.model.service.chain.billItem.FreeHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelFreeClosure extends AroundClosure {
	
	/**
	 * state must be service, billId, billItemId, UserID and the join point, in that order.
	 */
	public CancelFreeClosure(Object[] state){
		super(state);
	}
	
	static final void cancelFreeBody(BillItemServiceImpl service,String billId,String billItemId,String UserID,JoinPoint jp) throws MException {
		
		if (CheckUtils.isOrEmpty(billId, billItemId, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		// The false flag is the only thing separating this from FreeClosure, which builds the same
		// handler with true.
		hChain.addHandler(new FreeHandler(false));
		hChain.doHandler(param);
		// Reached only if the chain returns normally; no menu-sales upload is signalled here.
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
	
	}
	
	@Override
	public Object run( Object[] args ) throws Throwable {
		Object[] state = this.state;
		// Each slot is cast to the type the body expects, so a state array in another order fails
		// with ClassCastException.
		cancelFreeBody((BillItemServiceImpl)state[0],(String)state[1],(String)state[2],(String)state[3],(JoinPoint)state[4]);
		return null;
	}

}
