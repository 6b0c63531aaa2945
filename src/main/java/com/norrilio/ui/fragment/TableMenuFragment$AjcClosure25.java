/*
 * Lets AspectJ around advice resume TableMenuFragment.startChangeMenuPrice_aroundBody24, a body
 * separate from the one AjcClosure23 calls, with values captured at construction.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableMenuFragment$AjcClosure25 extends AroundClosure {
    public TableMenuFragment$AjcClosure25(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored; state[2] is unboxed to double by Conversions, and the
        // JoinPoint in state[3] goes last.
        TableMenuFragment.startChangeMenuPrice_aroundBody24((TableMenuFragment) state[0], (BillItemVo) state[1], Conversions.doubleValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
