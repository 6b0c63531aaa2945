/*
 * AspectJ around-closure through which advice proceeds into MainBarFragment's checkout body.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainBarStartCheckoutClosure extends AroundClosure {
    public MainBarStartCheckoutClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the fragment, then the JoinPoint; the body is void, so run returns null.
        Object[] state = this.state; // 0 this, 1 JoinPoint
        MainBarFragment.startCheckout_aroundBody2((MainBarFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
