/*
 * Links menu items to AI picture labels in StoreMenuAIPictureBindConfig. Callers can find or
 * delete a binding from either side, by menuId or by labelIndex. Each method runs one inline SQL
 * statement through DbUtils.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IMenuAIPictureBindConfigDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuAIPictureBindConfig;

public class MenuAIPictureBindConfigDaoImpl implements
		IMenuAIPictureBindConfigDao {

	@Override
	public void deleteByMenuId(String menuId) throws MException {
		DbUtils.execSql("delete from StoreMenuAIPictureBindConfig where menuId=?", menuId);
	}

	@Override
	public void deleteByLabelIndex(String labelIndex) throws MException {
		DbUtils.execSql("delete from StoreMenuAIPictureBindConfig where labelIndex=?", labelIndex);
	}

	@Override
	public StoreMenuAIPictureBindConfig getByLabelIndex(String labelIndex)
			throws MException {
		// Returns one binding mapped by DbUtils.queryObject; it is the reverse of getByMenuId
		// below.
		return DbUtils.queryObject(StoreMenuAIPictureBindConfig.class, "select * from StoreMenuAIPictureBindConfig where labelIndex=?", labelIndex);
	}

	@Override
	public StoreMenuAIPictureBindConfig getByMenuId(String menuId)
			throws MException {
		return DbUtils.queryObject(StoreMenuAIPictureBindConfig.class, "select * from StoreMenuAIPictureBindConfig where menuId=?", menuId);
	}

}
