/*
 * Holds the arguments of an intercepted doMenuSalesOutSettingClick call and replays its body when
 * run.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of doMenuSalesOutSettingClick. */
public class MainTableFragment$AjcClosure9 extends AroundClosure {
    public MainTableFragment$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment at index 0 and the
        // JoinPoint at index 1, or the casts fail.
        MainTableFragment.doMenuSalesOutSettingClick_aroundBody8((MainTableFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
