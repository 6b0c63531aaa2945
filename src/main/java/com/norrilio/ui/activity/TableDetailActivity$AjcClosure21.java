/*
 * Lets AspectJ around advice proceed into the change-menu-price dialog body with the activity, the
 * bill item and the join point captured at construction.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure21 extends AroundClosure {

    public TableDetailActivity$AjcClosure21(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Slot order is fixed: activity, then bill item, then join point; a mismatch fails at
            // the casts.
            TableDetailActivity.showChangeMenuPriceDialog_aroundBody20((TableDetailActivity) state[0], (BillItemVo) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
