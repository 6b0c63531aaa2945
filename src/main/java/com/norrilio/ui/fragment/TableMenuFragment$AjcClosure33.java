/*
 * Lets AspectJ around advice resume TableMenuFragment.startChangeMenuFree_aroundBody32, a body
 * separate from the one AjcClosure31 calls, with values captured at construction.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableMenuFragment$AjcClosure33 extends AroundClosure {
    public TableMenuFragment$AjcClosure33(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the price and discount closures, state[2] is unboxed to int, not double; the run
        // argument is ignored.
        TableMenuFragment.startChangeMenuFree_aroundBody32((TableMenuFragment) state[0], (BillItemVo) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
