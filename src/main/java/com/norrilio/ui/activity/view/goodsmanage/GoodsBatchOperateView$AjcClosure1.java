/*
 * Holds a batch-operate view and its join point as closure state; when the privilege aspect
 * proceeds, run() passes both to GoodsBatchOperateView.doDelete_aroundBody0 and returns null.
 */
package com.norrilio.ui.activity.view.goodsmanage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoodsBatchOperateView$AjcClosure1 extends AroundClosure {
    public GoodsBatchOperateView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GoodsBatchOperateView.doDelete_aroundBody0((GoodsBatchOperateView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
