package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/** AspectJ around-advice closure that runs the original body of doBookMenuClick. */
public class MainTableFragment$AjcClosure15 extends AroundClosure {
    public MainTableFragment$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // state holds the fragment, then the JoinPoint. run ignores its own argument and always
        // returns null.
        MainTableFragment.doBookMenuClick_aroundBody14((MainTableFragment) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
