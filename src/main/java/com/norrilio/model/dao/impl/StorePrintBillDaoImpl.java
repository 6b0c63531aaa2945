/*
 * Loads, deletes and checks stored print bill definitions. The list read turns each StorePrintBill
 * row into a PrintBillVo, then decodes its two JSON columns into bill items and printer settings.
 * Deletion works either by primary key or by entity class. Existence checks run either a named
 * query or inline SQL filtered by device ID.
 */
package com.norrilio.model.dao.impl;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStorePrintBillDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StorePrintBill;
import com.norrilio.model.service.template.entity.PrintBillItemVo;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class StorePrintBillDaoImpl implements IStorePrintBillDao {

	@Override
	public List<PrintBillVo> getPrintBillVoList() throws MException {

		String sql = DbQuery.getSql("getPrintBillVoList");
		List<StorePrintBill> list = DbUtils.queryList(StorePrintBill.class, sql);
		// An empty result yields null rather than an empty list, so callers must check for null
		// before iterating.
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		List<PrintBillVo> listVo = Lists.newArrayList();
		for (StorePrintBill entity : list) {
			PrintBillVo vo = MappingUtils.mapping(entity, PrintBillVo.class);
			// The vo is added before its lists are filled; the list holds the same object, so the
			// later assignments still show up in the result.
			listVo.add(vo);

			// The anonymous TypeToken subclass keeps the generic element type at runtime, so the
			// JSON decodes into a List of PrintBillItemVo.
			vo.billItemList = JsonUtils.fromType(entity.billItemListJson, new TypeToken<List<PrintBillItemVo>>() {
			}.getType());
			vo.printerConfigList = JsonUtils.fromType(entity.printerConfigListJson, new TypeToken<List<PrinterConfig>>() {
			}.getType());

		}
		return listVo;
	}

	@Override
	public void deleteStorePrintBillByPrimaryKey(String id) throws MException {
		String sql = DbQuery.getSql("deleteStorePrintBillByPrimaryKey");
		DbUtils.execSql(sql, id);
	}

	@Override
	public void deleteAllStorePrintBill() throws MException {
		// Deletes by entity class through DbUtils rather than through a named statement.
		DbUtils.delete(StorePrintBill.class);
	}

	@Override
	public boolean hasPrintBill() throws MException {
		String sql = DbQuery.getSql("hasPrintBill");
		return DbUtils.isExist(sql);
	}

	@Override
	public boolean hasPrintBillByDevId(String devId) throws MException {
		String sql = "select * from StorePrintBill where devId=?";
		return DbUtils.isExist(sql, devId);
	}
}
