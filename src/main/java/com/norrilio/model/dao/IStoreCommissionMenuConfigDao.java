/*
 * Commission configs for menus under a commission position. There is a single lookup by menu id,
 * menu idx and config level, lists by menu id and level or by a list of idx values, and deletion
 * per position.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.dao.impl.StoreCommissionMenuConfigDaoImpl;

import java.util.List;

@Repository(StoreCommissionMenuConfigDaoImpl.class)
public interface IStoreCommissionMenuConfigDao {

    void deleteByPositionId(long positionId) throws MException;

    StoreCommissionMenuConfig get(long commissionPositionID, String menuId, String menuIdx, int configLevel) throws MException;

    List<StoreCommissionMenuConfig> getList(long commissionPositionID, String menuId, int configLevel) throws MException;

    List<StoreCommissionMenuConfig> getList(long commissionPositionID, List<String> menuIdxList) throws MException;
}
