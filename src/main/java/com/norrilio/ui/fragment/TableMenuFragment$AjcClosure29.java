/*
 * Lets AspectJ around advice resume TableMenuFragment.startChangeMenuDiscountRate_aroundBody28, a
 * body separate from the one AjcClosure27 calls, with values captured at construction.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableMenuFragment$AjcClosure29 extends AroundClosure {
    public TableMenuFragment$AjcClosure29(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored; state[2] is unboxed to double by Conversions, and the
        // JoinPoint in state[3] goes last.
        TableMenuFragment.startChangeMenuDiscountRate_aroundBody28((TableMenuFragment) state[0], (BillItemVo) state[1], Conversions.doubleValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
