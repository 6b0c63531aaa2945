/*
 * Holds the body of doMenuChangeClick for LoginPrivilegeAspect. run takes the activity and
 * JoinPoint from state, calls doMenuChangeClick_aroundBody0 and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeBackMenuActivity$AjcClosure1 extends AroundClosure{
public ChangeBackMenuActivity$AjcClosure1(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = this.state; ChangeBackMenuActivity.doMenuChangeClick_aroundBody0((ChangeBackMenuActivity)state[0], (JoinPoint)state[1]); return null; }
}
