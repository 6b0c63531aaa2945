/*
 * AspectJ around-closure through which advice proceeds into MainBarFragment's mantissa-reduction
 * change body.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MainBarStartChangeReduceMantissaClosure extends AroundClosure {
    public MainBarStartChangeReduceMantissaClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state; // 0 this, 1 double, 2 JoinPoint
        // The amount is held boxed in state and is unboxed by Conversions.doubleValue before the
        // static body is called.
        MainBarFragment.startChangeReduceMantissa_aroundBody10((MainBarFragment) state[0], Conversions.doubleValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
