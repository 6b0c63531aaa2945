package com.norrilio.ui.fragment.stockmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the fragment and join point so the privilege aspect can run the add-button body when it
 * proceeds.
 */
public class DoAddButtonClickClosure extends AroundClosure {

    public DoAddButtonClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed in are ignored; only the state captured at construction is used.
        Object[] state = this.state;
        GoodsStockInventoryFragment.doAddButtonClickBody((GoodsStockInventoryFragment) state[0],
                (JoinPoint) state[1]);
        return null;
    }
}
