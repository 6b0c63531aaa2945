/*
 * Wraps the add-button action as an AspectJ around closure: run takes the fragment and join point
 * saved in state and opens the add-recharge dialog.
 */
package com.norrilio.ui.fragment.member;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddButtonClickClosure extends AroundClosure {

    public AddButtonClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] aobj) {
        MemberSettingRechargeFragment memberSettingRechargeFragment = (MemberSettingRechargeFragment) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];
        MemberSettingRechargeFragment.showAddRechargeDialog(memberSettingRechargeFragment, joinPoint);
        // Returns null because the wrapped action returns void.
        return null;
    }
}
