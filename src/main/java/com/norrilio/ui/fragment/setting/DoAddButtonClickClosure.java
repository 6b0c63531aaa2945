/*
 * Around-closure letting the login-privilege aspect proceed into the add-payment handler: run
 * unpacks the fragment and join point from state and calls doAddButtonClickBody.
 */
package com.norrilio.ui.fragment.setting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

class DoAddButtonClickClosure extends AroundClosure {

    public DoAddButtonClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainSettingPaymentFragment.doAddButtonClickBody((MainSettingPaymentFragment) state[0], (JoinPoint) state[1]);
        return null;

    }

}
