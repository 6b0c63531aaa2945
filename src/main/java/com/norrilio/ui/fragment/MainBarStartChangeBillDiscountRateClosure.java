/*
 * AspectJ around-closure through which advice proceeds into MainBarFragment's bill discount-rate
 * change body.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MainBarStartChangeBillDiscountRateClosure extends AroundClosure {
    public MainBarStartChangeBillDiscountRateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state; // 0 this, 1 double, 2 JoinPoint
        // The rate is held boxed in state, so Conversions.doubleValue unboxes it back to a
        // primitive double for the call.
        MainBarFragment.startChangeBillDiscountRate_aroundBody8((MainBarFragment) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
