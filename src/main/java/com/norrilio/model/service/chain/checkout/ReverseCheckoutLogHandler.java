/*
 * Pass-through step of the checkout chain: handleRequest returns the parameter unchanged.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

public class ReverseCheckoutLogHandler implements IHandler<CheckoutParam> {

    public ReverseCheckoutLogHandler() {
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {

        return param;
    }
}
