/*
 * Around-closure letting the login-privilege aspect proceed into payment deletion: run unpacks the
 * fragment, SubjectVo and join point from state, in that order, and calls startDeletePaymentBody.
 */
package com.norrilio.ui.fragment.setting;

import com.norrilio.ui.entity.SubjectVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

class StartDeletePaymentClosure extends AroundClosure {

    public StartDeletePaymentClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainSettingPaymentFragment.startDeletePaymentBody((MainSettingPaymentFragment) state[0], (SubjectVo) state[1], (JoinPoint) state[2]);
        return null;

    }

}
