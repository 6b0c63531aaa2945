/*
 * Persists a checked-out booked-dish order. It inserts the bill, its items and payments, updates
 * sale-limit menus and menu units, and inserts the member payment record and stock reports, all
 * taken from the request filled by earlier handlers.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.chain.IHandler;

public class BookDishCheckoutHandler implements IHandler<BookDishParam> {
    @Override
    public BookDishParam handleRequest(BookDishParam request) throws MException {
        DbUtils.insert(request.bill);
        DbUtils.insertBatch(request.storeBillItemList);
        DbUtils.insertBatch(request.storeBillPaymentList);
        DbUtils.updateBatch(request.saleLimitMenuList);
        DbUtils.updateBatch(request.storeMenuUnitList);
        DbUtils.insert(request.memberPayRecord);
        DbUtils.insertBatch(request.stockBillReportList);
        return request;
    }
}
