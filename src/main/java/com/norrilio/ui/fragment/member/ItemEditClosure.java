/*
 * Wraps a pending rule edit as an AspectJ around closure; run takes the saved fragment, rule and
 * join point from state and opens the edit dialog for that rule.
 */
package com.norrilio.ui.fragment.member;

import com.norrilio.model.dao.entity.StoreMemberRechargeRule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ItemEditClosure extends AroundClosure {

    public ItemEditClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] aobj) {
        // These indexes must match the array built in doItemEditClick: fragment, then rule, then
        // join point.
        MemberSettingRechargeFragment memberSettingRechargeFragment = (MemberSettingRechargeFragment) state[0];
        StoreMemberRechargeRule storeMemberRechargeRule = (StoreMemberRechargeRule) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        MemberSettingRechargeFragment.showEditRechargeDialog(memberSettingRechargeFragment, storeMemberRechargeRule, joinPoint);
        return null;
    }
}
