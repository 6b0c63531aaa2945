/*
 * Moves a bill item to another bill as the body MonitorAspect proceeds into for
 * BillItemServiceImpl.changeTable. run unpacks the six-slot state and calls changeTableBody. That
 * method requires the source bill, item, target bill and user, passes them to ChangeTableHandler
 * in one BillItemParam, and signals a bill upload once the handler returns.
 */
package com.norrilio.model.service.impl;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.billItem.BillItemParam;
import com.norrilio.model.service.chain.billItem.ChangeTableHandler;
import com.norrilio.util.CheckUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeTableClosure extends AroundClosure {
	
	/**
	 * state must be service, billId, billItemId, toBillId, UserID and the join point, in that
	 * order.
	 */
	public ChangeTableClosure(Object[] state){
		super(state);
	}
	
	static final void changeTableBody(BillItemServiceImpl service,String billId,String billItemId,String toBillId,String UserID,JoinPoint jp) throws MException {
		
		// toBillId is checked like the other ids, so a move with no target bill is rejected before
		// any handler runs.
		if (CheckUtils.isOrEmpty(billId, billItemId, toBillId, UserID))
			throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
		BillItemParam param = new BillItemParam();
		param.BillID = billId;
		param.BillItemID = billItemId;
		param.toBillID = toBillId;
		param.UserID = UserID;
		HandlerChain<BillItemParam> hChain = new HandlerChain<>();
		hChain.addHandler(new ChangeTableHandler());
		hChain.doHandler(param);
		// One bill upload covers the change; reached only if the chain returns normally.
		UploadObservable.getInstance().notifyUpload("KEY_BILL");
	
	}
	
	@Override
	public Object run( Object[] args ) throws Throwable {
		Object[] state = this.state;
		// Slots 1 to 4 are all Strings, so swapping billId and toBillId in the state would pass
		// the casts unnoticed.
		changeTableBody((BillItemServiceImpl)state[0],(String)state[1],(String)state[2],(String)state[3],(String)state[4],(JoinPoint)state[5]);
		return null;
	}

}
