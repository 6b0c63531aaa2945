/*
 * Returns the checkout parameter unchanged, doing no work as a link in the handler chain.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

public class CheckoutLogHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        return param;
    }
}
