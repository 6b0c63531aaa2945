/*
 * Commission configs for member recharges under a commission position. There is a single lookup by
 * position, member level and recharge id, a list by position and recharge, and deletion of a whole
 * position.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.impl.StoreCommissionMemberRechargeConfigDaoImpl;

import java.util.List;

@Repository(StoreCommissionMemberRechargeConfigDaoImpl.class)
public interface IStoreCommissionMemberRechargeConfigDao {

    void deleteByPositionId(long positionId) throws MException;

    StoreCommissionMemberRechargeConfig get(long commissionPositionID, String memberLevelId, String rechargeId) throws MException;

    List<StoreCommissionMemberRechargeConfig> getList(long commissionPositionID, String rechargeId) throws MException;
}
