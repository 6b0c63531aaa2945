package com.norrilio.ui.fragment.stockmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the fragment and join point so the privilege aspect can run the add-button body when it
 * proceeds. Shared by GoodsStockAllocateFragment and GoodsStockInventoryFragment.
 */
public class DoAddButtonClickClosure extends AroundClosure {
    public DoAddButtonClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // state[0] is the fragment and state[1] the join point, in the order doAddButtonClick
        // packs them.
        Object[] objArr2 = this.state;
        if (objArr2[0] instanceof GoodsStockInventoryFragment) {
            GoodsStockInventoryFragment.doAddButtonClickBody((GoodsStockInventoryFragment) objArr2[0],
                    (JoinPoint) objArr2[1]);
            return null;
        }
        GoodsStockAllocateFragment.doAddButtonClickBody((GoodsStockAllocateFragment) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
