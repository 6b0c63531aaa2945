/*
 * Declares StorePrinter reads: one printer by primary key, or the full list with no filter
 * arguments.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.dao.impl.StorePrinterDaoImpl;

import java.util.List;

/**
 * Bound to StorePrinterDaoImpl through the Repository annotation.
 */
@Repository(StorePrinterDaoImpl.class)
public interface IStorePrinterDao {

    /**
     * 获取打印机
     */
    StorePrinter getStorePrinterByPrimaryKey(String id) throws MException;

    /**
     * 获取打印机列表
     */
    List<StorePrinter> getStorePrinterList() throws MException;
}
