/*
 * Holds the arguments of an intercepted doTableEmptyButtonClick call and replays its body when
 * run.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of doTableEmptyButtonClick. */
public class MainTableFragment$AjcClosure3 extends AroundClosure {
    public MainTableFragment$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the fragment at index 0 and the
        // JoinPoint at index 1.
        MainTableFragment.doTableEmptyButtonClick_aroundBody2((MainTableFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
