/*
 * Declares table-booking operations: adding and updating a booking from a TableBookVo with the
 * acting user name, changing its menu, notifying the kitchen and cancelling. The notify and cancel
 * calls key a booking by a bill id and a store id.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableBookServiceImpl;
import com.norrilio.model.service.impl.TableBookServiceImplProxy;

/**
 * Names TableBookServiceImpl as value and TableBookServiceImplProxy as proxy.
 */
@Service(value = TableBookServiceImpl.class, proxy = TableBookServiceImplProxy.class)
public interface ITableBookService {

    void addBook(TableBookVo tablePrepayInfo, String userName) throws MException;


    void notifyKitchen(String oldBillID, String storeID) throws MException;


    void updateMenu(UpdateMenuVo updateMenuVo) throws MException;


    void updateBook(TableBookVo tablePrepayInfo, String userName) throws MException;


    void cancelBook(String mainBillID, String storeID) throws MException;
}
