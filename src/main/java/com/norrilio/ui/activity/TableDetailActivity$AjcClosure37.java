/*
 * Lets AspectJ around advice proceed into the reduce-mantissa dialog body by replaying the
 * captured activity and join point.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure37 extends AroundClosure {

    public TableDetailActivity$AjcClosure37(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // Index 0 must hold the activity and index 1 the join point, or the casts throw.
            TableDetailActivity.showChangeReduceMantissaDialog_aroundBody36((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
