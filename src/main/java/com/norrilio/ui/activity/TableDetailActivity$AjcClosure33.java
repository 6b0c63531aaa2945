/*
 * Lets AspectJ around advice proceed into the change-balcony-cost dialog body, replaying the
 * captured activity and join point.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure33 extends AroundClosure {

    public TableDetailActivity$AjcClosure33(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
         {
            // run always returns null here, so any advice calling proceed receives no value back.
            TableDetailActivity.showChangeBalconyCostDialog_aroundBody32((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
