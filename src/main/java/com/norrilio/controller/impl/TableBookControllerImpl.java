/*
 * Forwards table booking operations (add, update, cancel, menu change, kitchen notice) unchanged
 * to the injected ITableBookService and adds no checks of its own. Any MException from the service
 * reaches the caller as thrown.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableBookController;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableBookService;

public class TableBookControllerImpl implements ITableBookController {

	/**
	 * Sole collaborator, since every method here is a single call on it; if it were never
	 * injected, the first call would fail with a NullPointerException.
	 */
	@Autowired
	private ITableBookService mTableBookService;

	@Override
	public void addBook(TableBookVo vo, String tableId) throws MException {
		mTableBookService.addBook(vo, tableId);
	}

	@Override
	public void updateBook(TableBookVo vo, String tableId) throws MException {
		mTableBookService.updateBook(vo, tableId);
	}

	@Override
	public void cancelBook(String bookId, String tableId) throws MException {
		mTableBookService.cancelBook(bookId, tableId);
	}

	@Override
	public void updateMenu(UpdateMenuVo vo) throws MException {
		mTableBookService.updateMenu(vo);
	}

	@Override
	public void notifyKitchen(String billId, String tableId)
			throws MException {
		mTableBookService.notifyKitchen(billId, tableId);
	}

}
