/*
 * Lets AspectJ around advice proceed into the whole-bill change-discount-rate dialog body using
 * the captured activity and join point.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure29 extends AroundClosure {

    public TableDetailActivity$AjcClosure29(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Only two slots are read: the activity at index 0 and the join point at index 1.
            TableDetailActivity.showChangeDiscountRateDialog_aroundBody28((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
