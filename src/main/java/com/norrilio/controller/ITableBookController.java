/*
 * Declares table booking operations: add, update and cancel a booking, notify the kitchen for a
 * table, and update a menu through an UpdateMenuVo.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bookTable.UpdateMenuVo;
import com.norrilio.controller.impl.TableBookControllerImpl;
import com.norrilio.exception.MException;

@Controller(value = TableBookControllerImpl.class)
public interface ITableBookController {

    /**
     * addBook and updateBook take the store id apart from the TableBookVo.
     */
    void addBook(TableBookVo tableBookVo, String storeId) throws MException;
    void updateBook(TableBookVo tableBookVo, String storeId) throws MException;
    void cancelBook(String bookId, String storeId) throws MException;
    void notifyKitchen(String storeId, String tableId) throws MException;
    void updateMenu(UpdateMenuVo updateMenuVo) throws MException;

}
