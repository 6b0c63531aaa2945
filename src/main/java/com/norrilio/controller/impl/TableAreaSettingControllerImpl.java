/*
 * Passes table-area add, update and delete requests straight to the injected
 * ITableAreaSettingService, with no checks or changes of its own. Each method returns nothing and
 * lets that service's MException reach the caller unchanged.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.ITableAreaSettingController;
import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITableAreaSettingService;

public class TableAreaSettingControllerImpl implements
		ITableAreaSettingController {

	@Autowired
	private ITableAreaSettingService mTableAreaSettingService;

	@Override
	public void addTableArea(TableAreaSettingVo vo) throws MException {
		mTableAreaSettingService.addTableArea(vo);
	}

	@Override
	public void updateTableArea(TableAreaSettingVo vo) throws MException {
		mTableAreaSettingService.updateTableArea(vo);
	}

	@Override
	public void deleteTableArea(TableAreaSettingDeleteVo vo)
			throws MException {
		mTableAreaSettingService.deleteTableArea(vo);
	}

}
