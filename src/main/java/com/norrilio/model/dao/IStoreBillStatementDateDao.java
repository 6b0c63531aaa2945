/*
 * Statement date records keyed by a long primary key: a latest lookup, an upload list with a
 * per-key upload update, a list of those that cannot upload, and pruning.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.dao.impl.StoreBillStatementDateDaoImpl;

import java.util.List;

@Repository(StoreBillStatementDateDaoImpl.class)
public interface IStoreBillStatementDateDao {

    StoreBillStatementDate getLastStoreBillStatementDate() throws MException;

    StoreBillStatementDate getStoreBillStatementDateByPrimaryKey(long primaryKey) throws MException;

    List<StoreBillStatementDate> getStoreBillStatementDateUploadList() throws MException;

    void updateStoreBillStatementDateUploadByPrimaryKey(long primaryKey) throws MException;

    List<StoreBillStatementDate> getCanNotUploadStoreStatementDateList() throws MException;

    /**
     * Takes two long bounds in this order: canDeleteStatementDate, then lastReserveStatementDate.
     */
    void deleteMoreThanStatementDate(long canDeleteStatementDate, long lastReserveStatementDate) throws MException;
}
