/*
 * Lets AspectJ around advice resume the change-receivables dialog body using the activity and join
 * point stored when constructed.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure35 extends AroundClosure {

    public TableDetailActivity$AjcClosure35(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Reads the captured array, not run's args, and casts its two slots back to their
            // types.
            TableDetailActivity.showChangeReceivablesDialog_aroundBody34((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
