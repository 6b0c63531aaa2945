/*
 * Deletes and reads the custom-set rows linked to a menu item. Each call runs one stored SQL
 * statement through DbUtils, with the menu id as its only parameter.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;

import java.util.List;

public class StoreMenuCustomSetDaoImpl implements IStoreMenuCustomSetDao {

    @Override
    public void deleteStoreMenuCustomSetByMenuID(String ID) throws MException {
        DbUtils.execSql(DbQuery.getSql("deleteStoreMenuCustomSetByMenuID"), ID);
    }

	/*
     * 根据商品ID找与其关联的加工详情
	 */

    @Override
    public List<MenuCustomSetVo> getMenuCustomSetVoListByMenuID(String origMenuID) throws MException {
        // There is no empty-id guard, so a null or empty id goes straight to the stored query.
        return DbUtils.queryList(MenuCustomSetVo.class, DbQuery.getSql("getMenuCustomSetVoListByMenuID"), origMenuID);
    }
}
