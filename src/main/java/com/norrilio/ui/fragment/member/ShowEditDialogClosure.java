/*
 * AspectJ around-closure for the edit dialog: run ignores its own argument array and passes the
 * captured fragment, item and join point, at indexes 0 to 2, to
 * showPointsExchangeGoodsEditDialogBody.
 */
package com.norrilio.ui.fragment.member;

import com.norrilio.model.http.entity.PointsExchangeGoods;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowEditDialogClosure extends AroundClosure {

    public ShowEditDialogClosure(Object[] args) { super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MemberSettingPointsGoodsExchangeFragment.showPointsExchangeGoodsEditDialogBody((MemberSettingPointsGoodsExchangeFragment)state[0], (PointsExchangeGoods)state[1], (JoinPoint) state[2]);
        return null;
    }
}
