/*
 * When the around advice proceeds, unpacks the instance, account, password, phoneOrEmail and join
 * point in that fixed slot order and returns checkAndCreateDefaultAdminBody's UserVo.
 */
package com.norrilio.model.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckAndCreateDefaultAdminClosure extends AroundClosure {
    public CheckAndCreateDefaultAdminClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        return UserServiceImpl.checkAndCreateDefaultAdminBody((UserServiceImpl) state[0], (String) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
