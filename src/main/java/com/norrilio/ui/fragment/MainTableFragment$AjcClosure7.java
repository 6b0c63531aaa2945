/*
 * Holds the arguments of an intercepted doTableUsingButtonClick call and replays its body when
 * run.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of doTableUsingButtonClick. */
public class MainTableFragment$AjcClosure7 extends AroundClosure {
    public MainTableFragment$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment at index 0 and the
        // JoinPoint at index 1.
        MainTableFragment.doTableUsingButtonClick_aroundBody6((MainTableFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
