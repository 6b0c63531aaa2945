/*
 * Holds the arguments of one memberConfigUpdate call and, when run, hands the config and userId to
 * memberConfigUpdateBody and returns null.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMemberConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure17 extends AroundClosure {
	public MemberServiceImpl$AjcClosure17(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.memberConfigUpdateBody((MemberServiceImpl) state[0],
				(StoreMemberConfig) state[1], (String) state[2],
				(JoinPoint) state[3]);
		return null;
	}
}
