/*
 * Lets AspectJ around advice resume TableMenuFragment.startChangeMenuDiscountRate_aroundBody26 for
 * a BillItemVo with the values captured when this closure was built.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableMenuFragment$AjcClosure27 extends AroundClosure {
    public TableMenuFragment$AjcClosure27(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored; state[2] is unboxed to double by Conversions, and the
        // JoinPoint in state[3] goes last.
        TableMenuFragment.startChangeMenuDiscountRate_aroundBody26((TableMenuFragment) state[0], (BillItemVo) state[1], Conversions.doubleValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
