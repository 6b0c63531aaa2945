/*
 * Lets AspectJ around advice resume the hurry-menu body for one bill item, using the activity,
 * item and join point captured at construction.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure43 extends AroundClosure {

    public TableDetailActivity$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Slots are read in fixed order: activity, bill item, join point; run itself always
            // yields null.
            TableDetailActivity.startHurryMenu_aroundBody42((TableDetailActivity) state[0], (BillItemVo) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
