/*
 * Holds the arguments of one memberRechargeRuleUpdate call and, when run, passes them to
 * memberRechargeRuleUpdateBody.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMemberRechargeRule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure13 extends
		AroundClosure {
	public MemberServiceImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.memberRechargeRuleUpdateBody(
				(MemberServiceImpl) state[0],
				(StoreMemberRechargeRule) state[1], (String) state[2],
				(JoinPoint) state[3]);
		// The body is void, so null is returned to whatever proceeded the closure, and
		// memberRechargeRuleUpdate ignores that value.
		return null;
	}
}
