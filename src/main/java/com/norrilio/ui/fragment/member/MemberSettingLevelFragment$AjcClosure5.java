/*
 * Carries the fragment, the long-pressed member level and the join point in its state array, in
 * that order, and on run passes them to the delete body; the run arguments are not read.
 */
package com.norrilio.ui.fragment.member;

import com.norrilio.model.dao.entity.StoreMemberLevel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberSettingLevelFragment$AjcClosure5 extends AroundClosure {
    public MemberSettingLevelFragment$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] runArgs) {
        Object[] args =  this.state;
        MemberSettingLevelFragment.itemDeleteClickBody((MemberSettingLevelFragment)  args[0], (StoreMemberLevel)  args[1], (JoinPoint)  args[2]);
        return null;
    }
}
