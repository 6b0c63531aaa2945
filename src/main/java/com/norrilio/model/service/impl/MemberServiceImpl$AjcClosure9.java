/*
 * Holds the arguments of one memberLevelDelete call (levelID and userId) and runs
 * memberLevelDeleteBody with them when proceeded.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure9 extends AroundClosure {
	public MemberServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.memberLevelDeleteBody((MemberServiceImpl) state[0],
				(String) state[1], (String) state[2], (JoinPoint) state[3]);
		return null;
	}
}
