/*
 * Goods color lookups through StoreGoodsColorDaoImpl: all colors as GoodsColorVo views, or one
 * StoreGoodsColor by name or by long primary key.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.GoodsColorVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreGoodsColor;
import com.norrilio.model.dao.impl.StoreGoodsColorDaoImpl;

import java.util.List;

@Repository(StoreGoodsColorDaoImpl.class)
public interface IStoreGoodsColorDao {

    List<GoodsColorVo> getGoodsColorList() throws MException;

    StoreGoodsColor getStoreGoodsColorByName(String storeGoodsColorName) throws MException;

    StoreGoodsColor getStoreGoodsColorByPrimaryKey(long storeGoodsColorId) throws MException;
}
