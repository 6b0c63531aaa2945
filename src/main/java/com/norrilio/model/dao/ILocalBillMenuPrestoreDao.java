/*
 * Stores prestore rows for each bill and menu; rows are read and removed by bill id, optionally
 * narrowed to one menu id.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.LocalBillMenuPrestore;
import com.norrilio.model.dao.impl.LocalBillMenuPrestoreDaoImpl;

@Repository(LocalBillMenuPrestoreDaoImpl.class)
public interface ILocalBillMenuPrestoreDao {

    void deleteByBillId(String billId) throws MException;

    /**
     * The two-argument form limits the delete to one menu in the bill.
     */
    void deleteByBillId(String billId, String menuId) throws MException;

    void insert(LocalBillMenuPrestore prestore) throws MException;

    LocalBillMenuPrestore getByBillId(String billId, String menuId) throws MException;
}
