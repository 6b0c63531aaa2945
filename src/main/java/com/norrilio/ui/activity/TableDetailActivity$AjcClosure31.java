/*
 * Lets AspectJ around advice resume the change-service-rate dialog body with the activity and join
 * point captured at construction.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure31 extends AroundClosure {

    public TableDetailActivity$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Slot 0 is cast to the activity and slot 1 to the join point before the static body
            // runs.
            TableDetailActivity.showChangeServiceRateDialog_aroundBody30((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
