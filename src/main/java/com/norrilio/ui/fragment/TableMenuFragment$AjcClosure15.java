/*
 * Lets AspectJ around advice resume TableMenuFragment.doMenuGridViewItemLongClick_aroundBody14
 * using arguments captured at construction rather than any passed to run.
 */
package com.norrilio.ui.fragment;

import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TableMenuFragment$AjcClosure15 extends AroundClosure {
    public TableMenuFragment$AjcClosure15(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // State order must match the body's parameters (fragment, MenuVo, ArrayAdapter,
        // JoinPoint); a mismatch fails here with ClassCastException.
        TableMenuFragment.doMenuGridViewItemLongClick_aroundBody14((TableMenuFragment) state[0], (MenuVo) state[1], (ArrayAdapter) state[2], (JoinPoint) state[3]);
        return null;
    }
}
