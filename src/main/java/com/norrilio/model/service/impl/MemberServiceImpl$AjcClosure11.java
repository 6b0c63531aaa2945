/*
 * Holds the arguments of one memberRechargeRuleAdd call and, when run, calls
 * memberRechargeRuleAddBody and returns the new rule id boxed as an Object.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMemberRechargeRule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MemberServiceImpl$AjcClosure11 extends
		AroundClosure {
	public MemberServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		// The body returns a primitive int, and run must return an Object, so the id is boxed here
		// and unboxed again in memberRechargeRuleAdd.
		return Conversions.intObject(MemberServiceImpl
				.memberRechargeRuleAddBody((MemberServiceImpl) state[0],
						(StoreMemberRechargeRule) state[1], (String) state[2],
						(JoinPoint) state[3]));
	}
}
