/*
 * Lets AspectJ around advice resume TableMenuFragment.addDefaultMenuFirstCategory_aroundBody4 with
 * a fragment, a List and the JoinPoint stored in state.
 */
package com.norrilio.ui.fragment;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableMenuFragment$AjcClosure5 extends AroundClosure {
    public TableMenuFragment$AjcClosure5(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The raw List cast checks only that state[1] is a List; its element types are not checked
        // here.
        TableMenuFragment.addDefaultMenuFirstCategory_aroundBody4((TableMenuFragment) state[0], (List) state[1], (JoinPoint) state[2]);
        return null;
    }
}
