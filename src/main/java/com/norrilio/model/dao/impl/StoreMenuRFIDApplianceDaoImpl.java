/*
 * Pages through RFID appliance records, newest first, and fetches a single record by its id.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.menuRFID.MenuRFIDApplianceVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuRFIDApplianceDao;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StoreMenuRFIDApplianceDaoImpl implements IStoreMenuRFIDApplianceDao {
    @Override
    public List<MenuRFIDApplianceVo> getList(int page, int pageSize) throws MException {
        // The two trailing arguments are an offset and a row count. For example, page 3 with
        // pageSize 20 gives 40 and 20, so page numbering starts at 1.
        return DbUtils.queryList(MenuRFIDApplianceVo.class, "select * from StoreMenuRFIDAppliance order by createTime desc", (page - 1) * pageSize, pageSize);
    }

    @Override
    public MenuRFIDApplianceVo getById(Long id) throws MException {
        // The Long id is converted with String.valueOf, so a null id becomes the text "null".
        return DbUtils.queryObject(MenuRFIDApplianceVo.class, "select * from StoreMenuRFIDAppliance where id=?", String.valueOf(id));
    }
}
