/*
 * Lets AspectJ around advice resume the change-menu-discount-rate dialog body for one bill item,
 * using the three values captured in state.
 */
package com.norrilio.ui.activity;

import com.norrilio.controller.entity.bill.BillItemVo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure23 extends AroundClosure {

    public TableDetailActivity$AjcClosure23(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Casts state back to its types; run returns null whatever the body did, so advice
            // gets no result.
            TableDetailActivity.showChangeMenuDiscountRateDialog_aroundBody22((TableDetailActivity) state[0], (BillItemVo) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
