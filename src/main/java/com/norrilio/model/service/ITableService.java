/*
 * Declares table operations: open and take, which return a String, then merge, cancel merge,
 * clean, join, copy, change, and open from a booking. Calls on an existing bill key it by
 * mainBillID plus storeID. join, copy and change return a PrintBillVo, and bookOpenTable returns a
 * BookOpenTableResult.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.bookTable.BookOpenTableResult;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableServiceImpl;
import com.norrilio.model.service.impl.TableServiceImplProxy;
import com.norrilio.model.service.template.entity.PrintBillVo;

@Service(value = TableServiceImpl.class, proxy = TableServiceImplProxy.class)
public interface ITableService {

    String openTable(String tableId, Integer peopleCount, String customerName, String useName) throws MException;


    /**
     * Same arguments as openTable plus an Integer type; peopleCount and type are boxed and so may
     * be null.
     */
    String takeTable(String tableId, Integer peopleCount, String customerName, String useName, Integer type) throws MException;

    /**
     * 并台
     */
    void mergeTable(String sourceTableID, String targetTableID, String customerName) throws MException;

    /**
     * 取消并台
     */
    void cancelMergeTable(String tableID, String customerName) throws MException;

    /**
     * 清台
     */
    void cleanTable(String mainBillID, String storeID) throws MException;

    PrintBillVo joinTable(String mainBillID, String storeID, String tableID, String useName) throws MException;

    PrintBillVo copyTable(String mainBillID, String storeID, String tableID, String name) throws MException;

    BookOpenTableResult bookOpenTable(String mainBillID, Integer peopleCount, String storeID, String customerName, String useName) throws MException;

    PrintBillVo changeTable(String mainBillID, String storeID, String oldTableId, String tableID) throws MException;

}
