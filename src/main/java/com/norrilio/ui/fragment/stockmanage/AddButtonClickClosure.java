/*
 * Holds a fragment and its join point so the login privilege check can run the add-button action
 * by calling run, which ignores its arguments.
 */
package com.norrilio.ui.fragment.stockmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddButtonClickClosure extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        GoodsStockInFragment.doAddButtonClickBody((GoodsStockInFragment) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }

    public AddButtonClickClosure(Object[] state) {
        super(state);
    }
}
