/*
 * Passes the checkout parameter on unchanged as one step of the handler chain; it neither reads
 * nor alters it.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

/**
 * 合并结算解除日志，直接放行
 */
public class ReverseMergeCheckoutLogHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam invoker) throws MException {

        return invoker;
    }
}
