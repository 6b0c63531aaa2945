/*
 * Lets AspectJ around advice resume the promote-activity selection dialog body with the activity
 * and join point captured at construction.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure5 extends AroundClosure {

    public TableDetailActivity$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Only the captured state is read; slot 0 holds the activity and slot 1 the join
            // point.
            TableDetailActivity.showPromoteActiveSelectDialog_aroundBody4((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
