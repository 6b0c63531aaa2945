/*
 * Holds the fragment and join point captured at the add-button call, and when run calls the
 * add-button body with them, ignoring the run arguments.
 */
package com.norrilio.ui.fragment.member;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberSettingLevelFragment$AjcClosure1 extends AroundClosure {
    public MemberSettingLevelFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] runArgs) {
        Object[] args =  this.state;
        MemberSettingLevelFragment.addButtonClickBody((MemberSettingLevelFragment)  args[0], (JoinPoint)  args[1]);
        return null;
    }
}
