/*
 * Lets AspectJ around advice proceed into the print-button click body, replaying the activity and
 * join point held in state.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure3 extends AroundClosure {

    public TableDetailActivity$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // The closure's own state is used rather than run's args; the call's outcome is
            // discarded and null returned.
            TableDetailActivity.doPrintButtonClick_aroundBody2((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
