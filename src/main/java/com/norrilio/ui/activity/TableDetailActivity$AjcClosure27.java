/*
 * Lets AspectJ around advice resume the change-menu-table dialog body for a bill item, replaying
 * the state captured at construction.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure27 extends AroundClosure {

    public TableDetailActivity$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Each slot is cast to its expected type, so a wrong order in the captured array
            // throws ClassCastException here.
            TableDetailActivity.showChangeMenuTableDialog_aroundBody26((TableDetailActivity) state[0], (BillItemVo) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
