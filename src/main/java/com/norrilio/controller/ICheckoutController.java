/*
 * Declares the checkout operations: plain, bar and merged checkouts, returned and exchanged goods,
 * and reversal of a plain or a merged checkout.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.checkout.BackGoodsCheckoutVo;
import com.norrilio.controller.entity.checkout.BarCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ChangeGoodsCheckoutAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.controller.impl.CheckoutControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.service.template.entity.PrintBillVo;

/**
 * 订单结账
 */
@Controller(CheckoutControllerImpl.class)
public interface ICheckoutController {

    void barCheckout(BarCheckoutAddVo checkout) throws MException;

    void mergeCheckout(MergeCheckoutAddVo checkout) throws MException;

    /**
     * Every checkout method here except changeGoodsCheckout returns nothing, so callers see
     * failure only through the declared MException.
     */
    void checkout(CheckoutAddVo checkout) throws MException;

    void backGoodsCheckout(BackGoodsCheckoutVo checkout) throws MException;

    /**
     * 客人换货
     * @param checkout
     * @throws MException
     */
    PrintBillVo changeGoodsCheckout(ChangeGoodsCheckoutAddVo checkout) throws MException;

    /**
     * Both reversal methods take the same ReverseCheckoutVo, so picking the method, not the input
     * type, tells a merged reversal from a plain one.
     */
    void reverseCheckout(ReverseCheckoutVo checkout) throws MException;

    void reverseMergeCheckout(ReverseCheckoutVo checkout) throws MException;
}
