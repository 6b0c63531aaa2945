/*
 * Reports the finished booked-dish order to the server, sending the store ID, the order ID, and
 * the paid sum and payment content from the bill built earlier in the chain. A failed result is
 * turned into an MException that stops the chain.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.chain.IHandler;

public class BookDishCheckoutUploadServerHandler implements IHandler<BookDishParam> {
    @Override
    public BookDishParam handleRequest(BookDishParam request) throws MException {
        Result result = Api.bookDishOrderFinish(
                StoreCache.getStoreId(),
                request.bookDishBill.id,
                request.bill.SumPaid,
                request.bill.paymentContent);
        if (ResultHelper.isFailed(result)) {
            throw MExceptionBuilder.buildException(result);
        }
        return request;
    }
}
