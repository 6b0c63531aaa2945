/*
 * Declares operations on StoreMenuRFIDApplianceLabel rows keyed by uid strings or a Long appliance
 * id: bulk delete, single fetch, count and grouping.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;
import com.norrilio.model.dao.impl.StoreMenuRFIDApplianceLabelDaoImpl;

import java.util.List;

@Repository(StoreMenuRFIDApplianceLabelDaoImpl.class)
public interface IStoreMenuRFIDApplianceLabelDao {

    void deleteByUidList(List<String> uidList) throws MException;

    StoreMenuRFIDApplianceLabel getByUid(String uid) throws MException;

    int countByApplianceId(Long applianceId) throws MException;

    /**
     * Maps a list of uids to Long appliance ids, complementing countByApplianceId.
     */
    List<Long> groupApplianceIdInUidList(List<String> uidList) throws MException;
}
