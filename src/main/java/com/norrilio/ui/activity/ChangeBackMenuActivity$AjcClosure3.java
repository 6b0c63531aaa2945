/*
 * Holds the body of doMenuBackClick for LoginPrivilegeAspect. run takes the activity and JoinPoint
 * from state, calls doMenuBackClick_aroundBody2 and returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChangeBackMenuActivity$AjcClosure3 extends AroundClosure{
public ChangeBackMenuActivity$AjcClosure3(Object[] args) { super(args); }
public Object run(Object[] args) { Object[] state = this.state; ChangeBackMenuActivity.doMenuBackClick_aroundBody2((ChangeBackMenuActivity)state[0], (JoinPoint)state[1]); return null; }
}
