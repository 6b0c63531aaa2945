/*
 * Lets AspectJ around advice resume
 * TableMenuFragment.doMenuFirstCategoryItemLongClick_aroundBody10 with the arguments captured when
 * this closure was built.
 */
package com.norrilio.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class TableMenuFragment$AjcClosure11 extends AroundClosure {
    public TableMenuFragment$AjcClosure11(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The run argument is ignored; the call replays stored state, with state[1] unboxed to int
        // by Conversions before the JoinPoint is passed last.
        TableMenuFragment.doMenuFirstCategoryItemLongClick_aroundBody10((TableMenuFragment) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
