/*
 * Declares checks for pending print bills, overall or for one device id, a read of the PrintBillVo
 * list, and deletes either by primary key or of all bills.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StorePrintBillDaoImpl;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

/**
 * Implemented by StorePrintBillDaoImpl, as named in the Repository annotation.
 */
@Repository(StorePrintBillDaoImpl.class)
public interface IStorePrintBillDao {

    /**
     * 是否有打印单据
     */
    boolean hasPrintBill() throws MException;

    /**
     * 是否有打印单据
     */
    boolean hasPrintBillByDevId(String devId) throws MException;

    /**
     * 删除打印单据
     */
    void deleteStorePrintBillByPrimaryKey(String id) throws MException;

    /**
     * 获取打印单据列表
     */
    List<PrintBillVo> getPrintBillVoList() throws MException;
    
    /**
     * 清除打印单据
     */
    void deleteAllStorePrintBill() throws MException;
}
