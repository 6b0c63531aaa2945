/*
 * Holds the body of doBillBackClick for LoginPrivilegeAspect. run takes the activity and JoinPoint
 * from state, calls doBillBackClick_aroundBody6 and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeBackMenuActivity$AjcClosure7 extends AroundClosure{
public ChangeBackMenuActivity$AjcClosure7(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = this.state; ChangeBackMenuActivity.doBillBackClick_aroundBody6((ChangeBackMenuActivity)state[0], (JoinPoint)state[1]); return null; }
}
