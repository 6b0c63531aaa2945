/*
 * Adds another bill to a table under a given sub-table number, letting several bills share one
 * table. It runs the same date-sync, table, area and user checks as OpenTableHandler but does not
 * refuse an occupied table; instead it rejects a sub-table number already taken on that table. The
 * new bill is inserted, the table is set occupied, and the bill ID and table are returned on
 * TableParam.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.DateSyncManager;

public class TakeTableHandler implements IHandler<TableParam>{

	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreTableAreaDao mStoreTableAreaDao;
	@Autowired
	private IStoreTableDao mStoreTableDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public TableParam handleRequest(TableParam param) throws MException {
		
		// Checked before any lookup, so nothing is read or written while the local date is out of
		// sync.
		if (!DateSyncManager.getInstance().checkLocalDateSyncState()) {
			throw MExceptionBuilder.buildFailed(R.string.date_not_sync);
		}
		
		StoreTable table = mStoreTableDao.getStoreTableByPrimaryKey(param.TableID);
		if(table == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
		if(table.IsStop == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
		StoreTableArea tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
		if(tableArea == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		if(user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		if(user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		// The DAO is asked with this table's ID, so the sub-table number is checked only against
		// bills on this table.
		if(mStoreBillDao.isSubTableIDExistByTableID(table.TableID, param.SubTableID))
			throw MExceptionBuilder.buildException(MExceptionEnum.SUB_TABLE_ITEM_NUMBER_EXIST);
		StoreBill bill = BillBuilder.buildStoreBill(table, tableArea, user, param.peopleCount, param.devId, param.SubTableID);
		DbUtils.insert(bill);
		// TableState is set to 1 even when the table was already occupied.
		table.TableState = 1;
		DbUtils.update(table);
		param.BillID = bill.BillID;
		param.storeTable = table;
		return param;
	}

}
