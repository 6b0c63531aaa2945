/*
 * Hands each booked-dish operation, as a single value object, unchanged to the same-named method
 * of the injected IBookDishService. Results and MExceptions come back to the caller untouched. No
 * state besides the service reference is kept, and nothing here enforces an order between adding,
 * checking out, printing or cancelling, so any such ordering rule has to come from the service.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IBookDishController;
import com.norrilio.controller.entity.BookDishOrderVo;
import com.norrilio.controller.entity.bookDish.BookDishAddVo;
import com.norrilio.controller.entity.bookDish.BookDishCancelVo;
import com.norrilio.controller.entity.bookDish.BookDishCheckoutVo;
import com.norrilio.controller.entity.bookDish.BookDishConfigUpdateVo;
import com.norrilio.controller.entity.bookDish.BookDishEditMenuVo;
import com.norrilio.controller.entity.bookDish.BookDishNotifyKitchenVo;
import com.norrilio.controller.entity.bookDish.BookDishPrintVo;
import com.norrilio.controller.entity.bookDish.BookDishQueryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBookDishConfig;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.model.service.IBookDishService;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

public class BookDishControllerImpl implements IBookDishController {
	
	/**
	 * Never assigned in this class; it has to be set before use, or each method throws a
	 * NullPointerException.
	 */
	@Autowired
	private IBookDishService mBookDishService;
	
	/**
	 * The LongRsp is returned as is; this layer does not inspect it, so a failed response reaches
	 * the caller without being turned into an MException.
	 */
	@Override
	public LongRsp bookDishAdd(BookDishAddVo bookDishAddVo) throws MException {
		return mBookDishService.bookDishAdd(bookDishAddVo);
	}

	@Override
	public List<BookDishOrderVo> queryBookDishBillList(BookDishQueryVo bookDishQueryVo) throws MException {
		return mBookDishService.queryBookDishBillList(bookDishQueryVo);
	}

	/**
	 * Only returns the PrintBillVo; unlike CheckoutControllerImpl, this layer starts no print task
	 * with it.
	 */
	@Override
	public PrintBillVo bookDishCheckout(BookDishCheckoutVo bookDishCheckoutVo) throws MException {
		return mBookDishService.bookDishCheckout(bookDishCheckoutVo);
	}

	@Override
	public void bookDishNotifyKitchen(BookDishNotifyKitchenVo bookDishNotifyKitchenVo) throws MException {
		mBookDishService.bookDishNotifyKitchen(bookDishNotifyKitchenVo);
	}

	@Override
	public void bookDishEditMenu(BookDishEditMenuVo bookDishEditMenuVo) throws MException {
		mBookDishService.bookDishEditMenu(bookDishEditMenuVo);
	}

	@Override
	public void bookDishPrint(BookDishPrintVo bookDishPrintVo) throws MException {
		mBookDishService.bookDishPrint(bookDishPrintVo);
	}

	@Override
	public void bookDishCancel(BookDishCancelVo bookDishCancelVo) throws MException {
		mBookDishService.bookDishCancel(bookDishCancelVo);
	}

	@Override
	public StoreBookDishConfig queryBookDishConfig() throws MException {
		return mBookDishService.queryBookDishConfig();
	}

	@Override
	public void bookDishConfigUpdate(BookDishConfigUpdateVo bookDishConfigUpdateVo) throws MException {
		mBookDishService.bookDishConfigUpdate(bookDishConfigUpdateVo);
	}

}
