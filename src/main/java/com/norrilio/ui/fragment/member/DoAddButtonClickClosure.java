/*
 * AspectJ around-closure for the add action: when the privilege aspect proceeds, run unpacks the
 * fragment and join point captured at construction and calls doAddButtonClickBody.
 */
package com.norrilio.ui.fragment.member;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DoAddButtonClickClosure extends AroundClosure {

    public DoAddButtonClickClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MemberSettingPointsGoodsExchangeFragment.doAddButtonClickBody((MemberSettingPointsGoodsExchangeFragment)state[0], (JoinPoint) state[1]);
        return null;
    }
}
