/*
 * Declares table-service operations for a store: open a table directly, from a booking, or through
 * takeTable, and then clean, change, copy, join, merge and un-merge tables against an order. The
 * three opening methods return a String. The @Controller value points at TableControllerImpl, and
 * every method may throw MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.TableControllerImpl;
import com.norrilio.exception.MException;

@Controller(value = TableControllerImpl.class)
public interface ITableController {

    /**
     * Of the three opening methods, only this one takes an orderType.
     */
    String takeTable(String tableId, Integer patCount, String userName, String storeId,
                     Integer orderType) throws MException;
    String bookOpenTable(String tableId, Integer patCount, String userName,
                        String storeId, String bookId) throws MException;
    String openTable(String tableId, Integer patCount, String userName, String storeId) throws MException;
    void cleanTable(String storeId, String tableId) throws MException;
    void changeTable(String storeId, String currTableId, String orderId, String updater) throws MException;
    void copyTable(String storeId, String tableId, String orderId, String updater) throws MException;
    void joinTable(String storeId, String tableId, String orderId, String updater) throws MException;
    void mergeTable(String storeId, String tableId, String orderId) throws MException;
    /**
     * Unlike the other table operations, this one takes no storeId.
     */
    void cancelMergeTable(String tableId, String orderId) throws MException;
}
