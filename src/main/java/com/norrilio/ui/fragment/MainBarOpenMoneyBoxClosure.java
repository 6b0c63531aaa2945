/*
 * AspectJ around-closure through which advice proceeds into MainBarFragment's money-box menu-click
 * body.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainBarOpenMoneyBoxClosure extends AroundClosure {
    public MainBarOpenMoneyBoxClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // state holds the fragment at index 0 and the JoinPoint at index 1; this order must match
        // how the closure was built.
        Object[] state = this.state; // 0 this, 1 JoinPoint
        MainBarFragment.doOpenMoneyBoxMenuClick_aroundBody0((MainBarFragment) state[0], (JoinPoint) state[1]);
        // The body is void, so proceeding yields null.
        return null;
    }
}
