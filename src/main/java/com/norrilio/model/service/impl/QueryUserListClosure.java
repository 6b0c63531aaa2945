/*
 * Proceeds queryUserList by handing the instance and join point in state to queryUserListBody; the
 * args given to run are ignored.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QueryUserListClosure extends AroundClosure {
    public QueryUserListClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        return UserServiceImpl.queryUserListBody((UserServiceImpl) state[0], (JoinPoint) state[1]);
    }
}
