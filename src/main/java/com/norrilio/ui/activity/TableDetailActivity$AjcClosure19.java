/*
 * Lets AspectJ around advice proceed into the copy-table dialog body, replaying the activity and
 * join point that were captured when the closure was built.
 */
package com.norrilio.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableDetailActivity$AjcClosure19 extends AroundClosure {

    public TableDetailActivity$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Reads the captured constructor array; the args handed to run are ignored.
        Object[] state = this.state;
         {
            TableDetailActivity.showCopyTableDialog_aroundBody18((TableDetailActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
