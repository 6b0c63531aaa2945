/*
 * Passes the checkout parameter through unchanged; handleRequest returns the same object it
 * receives and touches no state.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

/**
 * @Title: MemberMergeCheckoutLogHandler
 * @Package com.norrilio.model.service.chain.checkout
 */
public class MemberMergeCheckoutLogHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        return param;
    }
}
