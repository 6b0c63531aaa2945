/*
 * Lets AspectJ around advice proceed into the body that starts the checkout activity, using the
 * activity and join point stored in state.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure47 extends AroundClosure {

    public TableDetailActivity$AjcClosure47(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        {
        	// Null is returned after the call, so advice receives no value from proceeding.
        	TableDetailActivity.startCheckoutActivity_aroundBody46((TableDetailActivity) state[0], (JoinPoint) state[1]);
        	return null;
        }
    }
}
