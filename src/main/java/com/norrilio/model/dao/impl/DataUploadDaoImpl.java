/*
 * Gathers locally stored records for upload and sets upload or notify flags on rows. Most reads
 * run a named query from DbQuery and map every result row onto the matching entity class; the
 * stored statements decide which rows are returned. The update methods bind every argument as a
 * String through String.valueOf, so numeric ids and flags reach the SQL as text. The methods share
 * no state, and each call is one independent statement.
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IDataUploadDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;

import java.util.List;

public class DataUploadDaoImpl implements IDataUploadDao {
	
	@Override
	public List<SystemValueAddedServiceRecord> getUploadSystemValueAddedServiceRecordReceiveList() throws MException{
		// The selection criteria live in the named statement, so changing which rows are returned
		// means editing the DbQuery entry, not this method.
		return DbUtils.queryList(SystemValueAddedServiceRecord.class, DbQuery.getSql("getUploadSystemValueAddedServiceRecordReceiveList"));
	}

	@Override
	public List<StoreGoodsStockBatchRecord> getUploadGoodsStockBatchRecordList() throws MException{
		return DbUtils.queryList(StoreGoodsStockBatchRecord.class, DbQuery.getSql("getUploadGoodsStockBatchRecordList"));
	}

	@Override
	public List<StoreMenu> getUploadMenuCostPriceList() throws MException{
		return DbUtils.queryList(StoreMenu.class, DbQuery.getSql("getUploadMenuCostPriceList"));
	}

	@Override
	public List<StoreMenuUnit> getUploadMenuUnitStockNumberList() throws MException{
		return DbUtils.queryList(StoreMenuUnit.class, DbQuery.getSql("getUploadMenuUnitStockNumberList"));
	}

	@Override
	public List<StoreCountingCardConsume> getUploadCountingCardConsumeList() throws MException{
		return DbUtils.queryList(StoreCountingCardConsume.class, DbQuery.getSql("getUploadCountingCardConsumeList"));
	}

	@Override
	public List<StoreCommissionRecord> getUploadCommissionRecordList() throws MException{
		return DbUtils.queryList(StoreCommissionRecord.class, DbQuery.getSql("getUploadCommissionRecordList"));
	}

	@Override
	public List<StorePromoteActiveRecord> getUploadPromoteActiveRecordList() throws MException{
		return DbUtils.queryList(StorePromoteActiveRecord.class, DbQuery.getSql("getUploadPromoteActiveRecordList"));
	}

	@Override
	public List<StoreMemberPayRecord> getUploadMemberPayRecordList() throws MException{
		return DbUtils.queryList(StoreMemberPayRecord.class, DbQuery.getSql("getUploadMemberPayRecordList"));
	}

	@Override
	public List<StoreBillOperateReport> getUploadBillOperateReportList() throws MException{
		return DbUtils.queryList(StoreBillOperateReport.class, DbQuery.getSql("getUploadBillOperateReportList"));
	}

	@Override
	public List<StoreStockBillReport> getUploadStockBillReportList() throws MException{
		return DbUtils.queryList(StoreStockBillReport.class, DbQuery.getSql("getUploadStockBillReportList"));
	}
	
	@Override
	public List<StoreOpenCashBoxRecord> getUploadOpenCashBoxRecordList() throws MException{
		String sql = "select * from StoreOpenCashBoxRecord";
		// Unlike the other reads, this one has no filter and no order. It passes 0 and 10 as the
		// paging arguments that other queries take as startIndex and limit, so each call is capped
		// at one batch of ten rows from the start.
		return DbUtils.queryList(StoreOpenCashBoxRecord.class, sql, 0, 10);
	}

	@Override
	public void updateSystemValueAddedServiceRecordNotifyPosFlag(long id) throws MException{
		// The long id is converted to text before binding, e.g. 42 becomes "42".
		DbUtils.execSql(DbQuery.getSql("updateSystemValueAddedServiceRecordNotifyPosFlag"), String.valueOf(id));
	}

	@Override
	public void updateStoreMenuCostPriceUpload(String menuId, int upload) throws MException{
		// menuId is already a String, so String.valueOf leaves it as is, except that null becomes
		// the text "null".
		DbUtils.execSql(DbQuery.getSql("updateStoreMenuCostPriceUpload"), String.valueOf(menuId), String.valueOf(upload));
	}

	@Override
	public void updateStoreMenuUnitStockNumberUpload(String menuUnitPriceId, int upload) throws MException{
		DbUtils.execSql(DbQuery.getSql("updateStoreMenuUnitStockNumberUpload"), String.valueOf(menuUnitPriceId), String.valueOf(upload));
	}

	@Override
	public void updateStoreQrDishesConfigUpload(int upload) throws MException{
		DbUtils.execSql(DbQuery.getSql("updateStoreQrDishesConfigUpload"), String.valueOf(upload));
	}

	@Override
	public void updateStoreQrMealConfigUpload(int upload) throws MException{
		// Rows whose upload column equals the argument are set to 1, because the target value is
		// fixed in the SQL. For example, passing 0 changes every row with upload=0 to upload=1.
		String sql = "UPDATE StoreQrMealOrderConfig SET upload=1 WHERE upload=?";
		DbUtils.execSql(sql, String.valueOf(upload));
	}

	@Override
	public void updateStoreTakeoutConfigUpload(int upload) throws MException{
		DbUtils.execSql(DbQuery.getSql("updateStoreTakeoutConfigUpload"), String.valueOf(upload));
	}

}
