/*
 * Request object for the booked-dish handler chain: it adds the booking order to the checkout
 * fields that the handlers fill.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.model.service.chain.checkout.CheckoutParam;

/**
 * 预定流程参数
 */
public class BookDishParam extends CheckoutParam {
    /**
     * 预定账单
     */
    public BookDishOrderVo bookDishBill;

    public BookDishParam() {

    }
}
