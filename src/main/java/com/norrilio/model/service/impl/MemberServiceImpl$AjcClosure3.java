/*
 * Holds the arguments of one exchange call and, when run, casts them back to their types and runs
 * exchangeBody, returning null because exchange is void.
 */
package com.norrilio.model.service.impl;

import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberServiceImpl$AjcClosure3 extends AroundClosure {
	public MemberServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	/**
	 * The state array loses generic types, so the List is cast raw, and that unchecked cast is
	 * what this annotation silences.
	 */
	@SuppressWarnings("unchecked")
	public Object run(Object[] args) throws Throwable {
		Object[] state = this.state;
		MemberServiceImpl.exchangeBody((MemberServiceImpl) state[0],
				(String) state[1], (StoreMember) state[2], (List) state[3],
				(String) state[4], (JoinPoint) state[5]);
		return null;
	}
}
