/*
 * Finds one goods size entity by its name through StoreGoodsSizeDaoImpl, reporting failures as
 * MException.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreGoodsSize;
import com.norrilio.model.dao.impl.StoreGoodsSizeDaoImpl;

@Repository(StoreGoodsSizeDaoImpl.class)
public interface IStoreGoodsSizeDao {

    StoreGoodsSize getStoreGoodsSizeByName(String storeGoodsSizeName) throws MException;
}
