/*
 * Opens a table by creating a new bill on it and marking it occupied. Checks run in order: the
 * local date must be in sync, the table must exist and not be stopped, an occupied table is
 * refused only while it still has open bills, and the table's area and the acting user must exist
 * with the user active. The new bill ID and the updated table are returned on TableParam.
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
import com.norrilio.util.CheckUtils;

public class OpenTableHandler implements IHandler<TableParam>{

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
		
		if (!DateSyncManager.getInstance().checkLocalDateSyncState()) {
			throw MExceptionBuilder.buildFailed(R.string.date_not_sync);
		}
		
		StoreTable table = mStoreTableDao.getStoreTableByPrimaryKey(param.TableID);
		if(table == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_NULL);
		if(table.IsStop == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
		// A table flagged in use but with no unchecked-out bills is treated as free, so the state
		// flag alone does not block opening.
		if(table.TableState == 1&&
				!CheckUtils.isEmpty(mStoreBillDao.getUnCheckoutBillVoListByTableID(table.TableID)))
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_USING);
		StoreTableArea tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
		if(tableArea == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		if(user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		if(user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		// Sub-table number 0 is passed here, while TakeTableHandler passes param.SubTableID.
		StoreBill bill = BillBuilder.buildStoreBill(table, tableArea, user, param.peopleCount, param.devId, 0);
		// The table is marked occupied only after the bill insert has run.
		DbUtils.insert(bill);
		table.TableState = 1;
		DbUtils.update(table);
		param.BillID = bill.BillID;
		param.storeTable = table;
		return param;
	}

}
