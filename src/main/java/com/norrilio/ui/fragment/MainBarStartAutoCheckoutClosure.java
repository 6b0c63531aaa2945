/*
 * AspectJ around-closure through which advice proceeds into MainBarFragment's auto checkout body,
 * which takes one String.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainBarStartAutoCheckoutClosure extends AroundClosure {
    public MainBarStartAutoCheckoutClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The String argument sits between the fragment and the JoinPoint; shifting this order
        // would break the casts.
        Object[] state = this.state; // 0 this, 1 String, 2 JoinPoint
        MainBarFragment.startAutoCheckout_aroundBody4((MainBarFragment) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
