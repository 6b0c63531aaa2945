/*
 * Holds the arguments of one memberLevelAdd call and, when run, passes them to memberLevelAddBody
 * and returns null.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMemberLevel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure5 extends AroundClosure {
	public MemberServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.memberLevelAddBody((MemberServiceImpl) state[0],
				(StoreMemberLevel) state[1], (String) state[2],
				(JoinPoint) state[3]);
		return null;
	}
}
