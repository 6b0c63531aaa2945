/*
 * AspectJ around-advice closure whose run ignores its arguments and calls
 * showJoinTableDialog_aroundBody10 with the activity and join point from state slots 0 and 1, then
 * returns null.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShowJoinTableDialogClosure extends AroundClosure {

    public ShowJoinTableDialogClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TableDetailActivity.showJoinTableDialog_aroundBody10((TableDetailActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
