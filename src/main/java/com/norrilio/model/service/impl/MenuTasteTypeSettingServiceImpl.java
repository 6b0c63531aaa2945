/*
 * Handles adding, updating and deleting a store's menu taste types by syncing each change to the
 * remote API first and then applying the same change to the local database. Every method checks
 * its input with ValidatedResult.verify and reads the store id from StoreCache before it calls the
 * API. The local row is written only after the API reports success. Any failure is raised as
 * MException and leaves the local table untouched.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuTasteType;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IMenuTasteTypeSettingService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.MappingUtils;

public class MenuTasteTypeSettingServiceImpl implements IMenuTasteTypeSettingService {

	@Override
	@Monitor(value = MonitorEnum.BUSINESS)
	public void addMenuTasteType(MenuTasteTypeSettingVo setting) throws MException {
		// Validation runs first, so invalid input never reaches the API or the database.
		ValidatedResult.verify(setting);

		int storeId = StoreCache.getStoreId();
		try {
			Result result;
			// Add and update share this API call; the false flag here and the true flag in
			// updateMenuTasteType are what tell them apart.
			result = Api.menuTasteTypeAddSync(storeId, setting, false);
			// The MException thrown here is caught just below, so every failure is logged and
			// rethrown through buildException(e) before the local write can run.
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}

		// The entity is mapped from the same VO that was sent to the API, so the local row holds
		// the fields that were synced.
		DbUtils.insert(MappingUtils.mapping(setting, StoreMenuTasteType.class));
	}

	@Override
	@Monitor(value = MonitorEnum.BUSINESS)
	public void updateMenuTasteType(MenuTasteTypeSettingVo setting) throws MException {
		ValidatedResult.verify(setting);

		int storeId = StoreCache.getStoreId();
		try {
			Result result;
			result = Api.menuTasteTypeAddSync(storeId, setting, true);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}

		// This runs only when the update call succeeded; a failure in the API skips it.
		DbUtils.update(MappingUtils.mapping(setting,StoreMenuTasteType.class));
	}

	@Override
	@Monitor(value = MonitorEnum.BUSINESS)
	public void deleteMenuTasteType(MenuTasteTypeSettingDeleteVo setting) throws MException {
		ValidatedResult.verify(setting);
		int storeId = StoreCache.getStoreId();
		try {
			Result result;
			// Only TasteTypeID is sent, and the same id later selects the local row to delete.
			result = Api.menuTasteTypeDeleteSync(storeId,setting.TasteTypeID);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
		DbUtils.deleteById(StoreMenuTasteType.class,setting.TasteTypeID);
	}

	

}
