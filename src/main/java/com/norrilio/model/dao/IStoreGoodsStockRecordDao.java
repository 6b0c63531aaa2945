/*
 * Declares the StoreGoodsStockRecord operations: lookups by an int day number and a menu unit
 * price code, reads and writes of an int upload value keyed by record id, and a delete taking a
 * long create time.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.impl.StoreGoodsStockRecordDaoImpl;

import java.util.List;

/**
 * 商品数量变化分账
 */
@Repository(StoreGoodsStockRecordDaoImpl.class)
public interface IStoreGoodsStockRecordDao {

    /**
     * Takes the same (int, String) parameters as getStoreGoodsStockRecordByDayNumber, so only the
     * method name tells the two lookups apart.
     */
    StoreGoodsStockRecord getStoreGoodsStockRecordByMenuUnitPriceCode(int dayNumber, String menuUnitPriceCode) throws MException;

    void updateStoreGoodsStockRecordUpload(String id, int upload) throws MException;


    List<StoreGoodsStockRecord> getStoreGoodsStockRecordUploadList() throws MException;

    StoreGoodsStockRecord getStoreGoodsStockRecordByDayNumber(int dayNumber, String menuUnitPriceCode) throws MException;

    void deleteStoreGoodsStockRecordByLeftCreateTime(long createTime) throws MException;
}
