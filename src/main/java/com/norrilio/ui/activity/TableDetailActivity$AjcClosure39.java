/*
 * Lets AspectJ around advice resume the pay-bill dialog body, replaying the activity and join
 * point kept in the closure state.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure39 extends AroundClosure {

    public TableDetailActivity$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // The static body takes the activity explicitly, so the instance travels in slot 0 of
            // state.
            TableDetailActivity.showPayBillDialog_aroundBody38((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
