/*
 * Reads, groups, deletes and counts RFID label rows. Rows are matched either by a label uid or by
 * the id of the appliance the labels belong to.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceLabelDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuRFIDApplianceLabel;

import java.util.List;

public class StoreMenuRFIDApplianceLabelDaoImpl implements IStoreMenuRFIDApplianceLabelDao {
    @Override
    public StoreMenuRFIDApplianceLabel getByUid(String uid) throws MException {
        return DbUtils.queryObject(StoreMenuRFIDApplianceLabel.class, "select * from StoreMenuRFIDApplianceLabel where uid=?", uid);
    }

    @Override
    public List<Long> groupApplianceIdInUidList(List<String> uids) throws MException {
        // Group by returns each distinct appliance id among the given uids once. The uid list is
        // turned into IN-clause text by DbUtils.getStringInSql.
        return DbUtils.queryList(Long.class, String.format("select applianceId from StoreMenuRFIDApplianceLabel where uid in (%s) group by applianceId", DbUtils.getStringInSql(uids)));
    }

    @Override
    public void deleteByUidList(List<String> uids) throws MException {
        // Removes every label whose uid is in the list with a single statement.
        DbUtils.execSql(String.format("delete from StoreMenuRFIDApplianceLabel where uid in (%s)", DbUtils.getStringInSql(uids)));
    }

    @Override
    public int countByApplianceId(Long applianceId) throws MException {
        // DbUtils.getCount is given a select over the appliance's label rows, and the appliance id
        // is passed as text.
        return DbUtils.getCount("select * from StoreMenuRFIDApplianceLabel where applianceId=?", String.valueOf(applianceId));
    }
}
