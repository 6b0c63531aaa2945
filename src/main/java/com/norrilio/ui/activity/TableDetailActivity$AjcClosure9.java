/*
 * Lets AspectJ around advice resume the change-table dialog body, replaying the activity and join
 * point kept in the closure state.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure9 extends AroundClosure {

    public TableDetailActivity$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Reads the two captured slots, ignores run's args, and returns null after the call.
            TableDetailActivity.showChangeTableDialog_aroundBody8((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
