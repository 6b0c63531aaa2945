/*
 * AspectJ around-closure for the delete confirmation: the state array holds the fragment, item and
 * join point at indexes 0 to 2, and run, called when the privilege aspect proceeds, passes them to
 * the body method.
 */
package com.norrilio.ui.fragment.member;

import com.norrilio.model.http.entity.PointsExchangeGoods;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowDeleteConfirmDialogClosure extends AroundClosure {

    public ShowDeleteConfirmDialogClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MemberSettingPointsGoodsExchangeFragment.showPointsExchangeGoodsDeleteConfirmDialogBody((MemberSettingPointsGoodsExchangeFragment)state[0], (PointsExchangeGoods)state[1], (JoinPoint) state[2]);
        return null;
    }
}
