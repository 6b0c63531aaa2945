/*
 * Holds the body of showOnAccountSearchDialog for around advice. run takes the CheckoutActivity
 * and JoinPoint from state, calls showOnAccountSearchDialog_aroundBody0 and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckoutActivity$AjcClosure1 extends AroundClosure{
public CheckoutActivity$AjcClosure1(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = (Object[])this.state; CheckoutActivity.showOnAccountSearchDialog_aroundBody0((CheckoutActivity)state[0], (JoinPoint)state[1]); return null; }
}
