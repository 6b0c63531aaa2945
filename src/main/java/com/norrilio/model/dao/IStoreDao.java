/*
 * A single update that sets a store's vice cashier number; the value comes before the store id.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.impl.StoreDaoImpl;

@Repository(StoreDaoImpl.class)
public interface IStoreDao {

    void updateStoreViceCashierNum(int viceCashierNum, int storeId) throws MException;
}
