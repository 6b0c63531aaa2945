/*
 * Holds the arguments of one memberRechargeRuleDelete call and, when run, passes them to
 * memberRechargeRuleDeleteBody.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MemberServiceImpl$AjcClosure15 extends
		AroundClosure {
	public MemberServiceImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		// state[1] holds the boxed rechargeId, and Conversions.intValue turns it back into the int
		// that the body expects.
		MemberServiceImpl.memberRechargeRuleDeleteBody(
				(MemberServiceImpl) state[0], Conversions.intValue(state[1]),
				(String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
