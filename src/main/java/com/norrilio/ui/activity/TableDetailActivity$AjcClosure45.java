/*
 * Lets AspectJ around advice proceed into the body that starts the table menu activity, replaying
 * the captured activity and join point.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure45 extends AroundClosure {

    public TableDetailActivity$AjcClosure45(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        {
        	// Casts slot 0 to the activity and slot 1 to the join point; run's own args are
        	// unused.
        	TableDetailActivity.startTableMenuActivity_aroundBody44((TableDetailActivity) state[0], (JoinPoint) state[1]);
        	return null;
        }
    }
}
