/*
 * Table setup calls (last id, single and batch add, update, delete, stop) are forwarded unchanged
 * to the injected ITableSettingService, with nothing added here. Results and MExceptions pass
 * straight through to the caller.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableSettingController;
import com.norrilio.controller.entity.setting.TableSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableSettingStopVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.entity.table.TableBatchAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableSettingService;

public class TableSettingControllerImpl implements ITableSettingController {

	@Autowired
	private ITableSettingService mTableSettingService;

	@Override
	public int getLastTableId() throws MException {
		return mTableSettingService.getLastTableId();
	}

	@Override
	public void addTable(TableSettingVo vo) throws MException {
		mTableSettingService.addTable(vo);
	}

	@Override
	public void addBatchTable(TableBatchAddVo vo) throws MException {
		mTableSettingService.addBatchTable(vo);
	}

	@Override
	public void updateTable(TableSettingVo vo) throws MException {
		mTableSettingService.updateTable(vo);
	}

	@Override
	public void deleteTable(TableSettingDeleteVo vo) throws MException {
		mTableSettingService.deleteTable(vo);
	}

	@Override
	public void stopTable(TableSettingStopVo vo) throws MException {
		mTableSettingService.stopTable(vo);
	}

}
