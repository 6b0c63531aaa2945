/*
 * Manages the store's printers. Each add, update or delete first sends the change to the remote
 * Api, using the store id from StoreCache. A failed call throws an MException and stops the method
 * before anything local is written. The method then writes the StorePrinter row through DbUtils
 * and clears PrinterCache, and getPrinterList reads straight from that cache. When a pass or
 * kitchen printer is added for certain business types, addPrinter also binds it to second-level
 * menu categories whose printer slot is empty or stale.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.controller.entity.setting.PrinterSettingDeleteVo;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StorePrinter;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IPrinterSettingService;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class PrinterSettingServiceImpl implements IPrinterSettingService {
	/**
	 * Injected through the project's own Autowired annotation; only addPrinter uses it, to load
	 * the menu categories.
	 */
	@Autowired
	private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
	
	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public List<PrinterVo> getPrinterList() throws MException {
		// Served from the cache, which every write method here clears after changing the printer
		// table.
		return PrinterCache.getPrinterList();
	}

	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public void addPrinter(PrinterSettingVo setting) throws MException {
		// Validation runs before any remote or local change, so a rejected setting leaves both
		// untouched.
		ValidatedResult.verify(setting);

		int storeId = StoreCache.getStoreId();
		try {
			// A Result that is not a success, or an MException from the call, is rethrown as an
			// MException, so no category or printer row is touched.
			Result result = Api.printerAddSync(storeId, setting.departID, setting.departName, setting.attributeConfigJson);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
		
		// Parsed only to read scenarios, which decides whether categories get bound and which slot
		// is used.
		PrinterAttributeConfig printerAttributeConfig = JsonUtils.from(setting.attributeConfigJson, PrinterAttributeConfig.class);
		// 更新菜单分类上新增该打印机的绑定
		if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), 3, 2, 999, 100)
				&& CheckUtils.isOrEquals(printerAttributeConfig.scenarios, "pass", "kitchen")) {
			List<MenuSecondCategoryVo> menuSecondCategoryVoList = this.mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoList();
			if (!CheckUtils.isEmpty(menuSecondCategoryVoList)) {
				for (MenuSecondCategoryVo menuSecondCategoryVo : menuSecondCategoryVoList) {
					// "pass" fills passDepartId and "kitchen" fills partDepartId. A slot is
					// overwritten only when it is empty or the cache returns null for the id it
					// holds; otherwise continue skips the category. Example: a slot holding "5"
					// with printer 5 cached stays, while an empty slot becomes setting.departID.
					if (CheckUtils.isEquals(printerAttributeConfig.scenarios, "pass")) {
						if (CheckUtils.isEmpty(menuSecondCategoryVo.passDepartId) || PrinterCache.getPrinterList(menuSecondCategoryVo.passDepartId) == null) {
							menuSecondCategoryVo.passDepartId = setting.departID;
						} else continue;
					} else {
						if (CheckUtils.isEmpty(menuSecondCategoryVo.partDepartId) || PrinterCache.getPrinterList(menuSecondCategoryVo.partDepartId) == null) {
							menuSecondCategoryVo.partDepartId = setting.departID;
						} else continue;
					}
					
					// Rebuilt from the mutated category so the remote update carries the new
					// binding.
					menuSecondCategoryVo.attributeConfigJson = JsonUtils.to(MappingUtils.mapping(menuSecondCategoryVo, MenuSecondCategoryAttributeConfig.class));
					try {
						Result result = Api.menuSecondCategoryUpdateSync(storeId, menuSecondCategoryVo.DepartTypeID, menuSecondCategoryVo.MenuTypeID, menuSecondCategoryVo.MenuTypeName, menuSecondCategoryVo.attributeConfigJson);
						// The local category row is updated only after its remote update succeeds.
						// A failure ends the loop with an MException, leaving earlier categories
						// changed and the printer not yet inserted.
						if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
						else DbUtils.update(MappingUtils.mapping(menuSecondCategoryVo, StoreMenuSecondCategory.class));
					} catch (MException e) {
						e.printStackTrace();
						throw MExceptionBuilder.buildException(e);
					}
				}
			}
		}
		
		// Reached only after the remote add and every category update have succeeded.
		StorePrinter storePrinter = new StorePrinter();
		storePrinter.DepartID = setting.departID;
		storePrinter.DepartName = setting.departName;
		storePrinter.attributeConfigJson = setting.attributeConfigJson;
		DbUtils.insert(storePrinter);
		
		// Cleared last so the next read reloads the printer list including the new one.
		PrinterCache.clear();
	}

	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public void updatePrinter(PrinterSettingVo setting) throws MException {
		ValidatedResult.verify(setting);

		// A departID of "0" skips the remote update, so only the local row changes.
		if (!CheckUtils.isEquals(setting.departID, "0")) {
			int storeId = StoreCache.getStoreId();
			try {
				Result result = Api.printerUpdateSync(storeId, setting.departID, setting.departName, setting.attributeConfigJson);
				if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
			} catch (MException e) {
				e.printStackTrace();
				throw MExceptionBuilder.buildException(e);
			}
		}
		
		// A fresh StorePrinter carries just the id, name and config from the setting into the
		// update.
		StorePrinter storePrinter = new StorePrinter();
		storePrinter.DepartID = setting.departID;
		storePrinter.DepartName = setting.departName;
		storePrinter.attributeConfigJson = setting.attributeConfigJson;
		DbUtils.update(storePrinter);
		
		PrinterCache.clear();
	}

	@Monitor(MonitorEnum.BUSINESS)
	@Override
	public void deletePrinter(PrinterSettingDeleteVo setting) throws MException {
		ValidatedResult.verify(setting);

		int storeId = StoreCache.getStoreId();
		try {
			// Only departID is sent, and the local row is deleted only if this remote delete
			// succeeds.
			Result result = Api.printerDeleteSync(storeId, setting.departID);
			if (!ResultHelper.isSuccess(result)) throw MExceptionBuilder.buildException(result);
		} catch (MException e) {
			e.printStackTrace();
			throw MExceptionBuilder.buildException(e);
		}
		
		DbUtils.deleteById(StorePrinter.class, setting.departID);
		
		PrinterCache.clear();
	}
	
}
