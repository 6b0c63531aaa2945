/*
 * AspectJ around closure that, when run, calls the config-type click body with the fragment and
 * join point stored at construction.
 */
package com.norrilio.ui.fragment.setting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainSettingCommonFragment$AjcClosure5 extends AroundClosure {
    public MainSettingCommonFragment$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state_) {
        // The run argument is ignored; slot 0 holds the fragment and slot 1 the join point.
        Object[] state = this.state;
        MainSettingCommonFragment.doCommissionConfigTypeClick_aroundBody4((MainSettingCommonFragment) state[0], (JoinPoint) state[1]);
        return null;
    }
}
