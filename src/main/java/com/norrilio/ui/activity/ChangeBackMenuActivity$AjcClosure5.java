/*
 * Holds the body of doBillChangeClick for LoginPrivilegeAspect. run takes the activity and
 * JoinPoint from state, calls doBillChangeClick_aroundBody4 and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeBackMenuActivity$AjcClosure5 extends AroundClosure{
public ChangeBackMenuActivity$AjcClosure5(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = this.state; ChangeBackMenuActivity.doBillChangeClick_aroundBody4((ChangeBackMenuActivity)state[0], (JoinPoint)state[1]); return null; }
}
