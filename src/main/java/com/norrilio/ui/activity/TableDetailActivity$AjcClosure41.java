/*
 * Lets AspectJ around advice proceed into the change-people-count body, replaying the activity,
 * the count and the join point captured in state.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableDetailActivity$AjcClosure41 extends AroundClosure {

    public TableDetailActivity$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // The count is stored boxed in the Object array, so Conversions.intValue turns slot 1
            // back into an int before the call.
            TableDetailActivity.startChangePeopleCount_aroundBody40((TableDetailActivity) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
            return null;
        }
    }
}
