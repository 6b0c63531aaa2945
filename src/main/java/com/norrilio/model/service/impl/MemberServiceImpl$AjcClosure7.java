/*
 * Holds the arguments of one memberLevelUpdate call, including newLevelID, and runs
 * memberLevelUpdateBody with them when proceeded.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMemberLevel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure7 extends AroundClosure {
	public MemberServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.memberLevelUpdateBody((MemberServiceImpl) state[0],
				(StoreMemberLevel) state[1], (String) state[2],
				(String) state[3], (JoinPoint) state[4]);
		return null;
	}
}
