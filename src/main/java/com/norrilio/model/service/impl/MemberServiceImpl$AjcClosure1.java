/*
 * Holds the arguments of one MemberServiceImpl.recharge call and, when run, unpacks them and
 * returns the MemberCreditData produced by rechargeBody.
 */
package com.norrilio.model.service.impl;

import com.norrilio.controller.entity.member.MemberRechargeAddVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure1 extends AroundClosure {
	public MemberServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		// The casts follow the order of the state array built in recharge: instance, addVo, join
		// point.
		return MemberServiceImpl.rechargeBody((MemberServiceImpl) state[0],
				(MemberRechargeAddVo) state[1], (JoinPoint) state[2]);
	}
}
