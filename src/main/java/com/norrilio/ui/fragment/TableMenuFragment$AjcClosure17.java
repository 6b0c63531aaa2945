/*
 * Lets AspectJ around advice resume TableMenuFragment.showRetailGoodsAddDialog_aroundBody16 with
 * the fragment, a String and the JoinPoint held in the closure state.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableMenuFragment$AjcClosure17 extends AroundClosure {
    public TableMenuFragment$AjcClosure17(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored, so proceeding replays the String captured when the closure
        // was built.
        TableMenuFragment.showRetailGoodsAddDialog_aroundBody16((TableMenuFragment) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
