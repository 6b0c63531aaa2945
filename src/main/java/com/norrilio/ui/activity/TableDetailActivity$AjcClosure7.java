/*
 * Lets AspectJ around advice proceed into the body that queries the last sub-table ID, replaying
 * the captured activity and join point.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure7 extends AroundClosure {

    public TableDetailActivity$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Both slots are cast back before the static call; a wrong order in state throws
            // ClassCastException.
            TableDetailActivity.startQueryLastSubTableID_aroundBody6((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
