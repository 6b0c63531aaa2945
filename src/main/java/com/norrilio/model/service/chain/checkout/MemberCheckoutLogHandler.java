/*
 * Returns the checkout param unchanged, with no other effect.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;

public class MemberCheckoutLogHandler implements IHandler<CheckoutParam> {

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        return param;
    }
}
