/*
 * Carries the fragment, the clicked member level and the join point in its state array, in that
 * order, and on run passes them to the edit body; the run arguments are not read.
 */
package com.norrilio.ui.fragment.member;

import com.norrilio.model.dao.entity.StoreMemberLevel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MemberSettingLevelFragment$AjcClosure3 extends AroundClosure {
    public MemberSettingLevelFragment$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] runArgs) {
        Object[] args =  this.state;
        MemberSettingLevelFragment.itemEditClickBody((MemberSettingLevelFragment)  args[0], (StoreMemberLevel)  args[1], (JoinPoint)  args[2]);
        return null;
    }
}
