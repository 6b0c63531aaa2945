/*
 * Maintains a store's suppliers, the links between menus and suppliers, and purchase stock
 * movements. Each method validates its input with ValidatedResult.verify and calls the matching
 * Api endpoint for StoreCache.getStoreId(). If the server fails, it throws an MException built
 * from the response; only on success does it update local state. Supplier records are written
 * through DbUtils and followed by SupplierCache.clear(), menu links go through the injected menu
 * DAO, and purchase results are handed to StockInventoryManager.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.SupplierCache;
import com.norrilio.controller.ISupplierController;
import com.norrilio.controller.entity.supplier.PurchaseInVo;
import com.norrilio.controller.entity.supplier.SupplierAddVo;
import com.norrilio.controller.entity.supplier.SupplierDeleteVo;
import com.norrilio.controller.entity.supplier.SupplierMenuAddVo;
import com.norrilio.controller.entity.supplier.SupplierUpdateVo;
import com.norrilio.controller.manager.StockInventoryManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreStockSupplier;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.model.http.entity.StockInventoryListRsp;
import com.norrilio.support.validated.ValidatedResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.MappingUtils;

public class SupplierControllerImpl implements ISupplierController {

	/**
	 * Menu DAO used to set a menu's supplierId on linking and reset it to 0 on unlinking.
	 */
	@Autowired private IStoreMenuDao mMenuDao;
	
	@Override
	public StoreStockSupplier addSupplier(SupplierAddVo vo) throws MException {
		ValidatedResult.verify(vo);
		
		IntRsp intRsp = Api.addSupplier(StoreCache.getStoreId(), vo);
		if(ResultHelper.isFailed(intRsp)) {
			throw MExceptionBuilder.buildException(intRsp);
		}
		
		// The local row is copied from the request and given the id the server assigned, so both
		// sides use the same supplierId.
		StoreStockSupplier supplier = MappingUtils.mapping(vo, StoreStockSupplier.class);
		supplier.supplierId = intRsp.data;
		
		DbUtils.insert(supplier);
		SupplierCache.clear();
		
		return supplier;
	}

	@Override
	public void updateSupplier(SupplierUpdateVo vo) throws MException {
		ValidatedResult.verify(vo);
		
		Result result = Api.updateSupplier(StoreCache.getStoreId(), vo);
		if(ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		
		StoreStockSupplier supplier = MappingUtils.mapping(vo, StoreStockSupplier.class);
		// The row written locally is built entirely from the request, not merged with any stored
		// copy.
		DbUtils.insertOrUpdate(supplier);
		
		SupplierCache.clear();
	}

	@Override
	public void deleteSupplier(SupplierDeleteVo vo) throws MException {
		ValidatedResult.verify(vo);
		
		Result result = Api.deleteSupplier(StoreCache.getStoreId(), vo.supplierId);
		if(ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		
		// The supplierId is passed to deleteById in its String form.
		DbUtils.deleteById(StoreStockSupplier.class, String.valueOf(vo.supplierId));
		SupplierCache.clear();
	}

	@Override
	public void addSupplierMenu(SupplierMenuAddVo vo) throws MException {
		ValidatedResult.verify(vo);
		Result result = Api.batchAddSupplierMenu(StoreCache.getStoreId(), vo.supplierId, vo.menuIdList);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		// Menus are linked locally one call per id, and only after the batch server call has
		// succeeded.
		for(String menuId : vo.menuIdList) {
			mMenuDao.updateStoreMenuSupplierId(menuId, vo.supplierId);
		}
	}

	@Override
	public void deleteSupplierMenu(SupplierMenuAddVo vo) throws MException {
		ValidatedResult.verify(vo);
		Result result = Api.batchDeleteSupplierMenu(StoreCache.getStoreId(), vo.supplierId, vo.menuIdList);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		// As in addSupplierMenu, the local menus are unlinked (supplierId 0, no supplier) only after
		// the server succeeded.
		for(String menuId : vo.menuIdList) {
			mMenuDao.updateStoreMenuSupplierId(menuId, 0);
		}
	}

	@Override
	public void purchaseIn(PurchaseInVo vo) throws MException {
		ValidatedResult.verify(vo);
		StockInventoryListRsp result = Api.addSupplierPurchase(StoreCache.getStoreId(), vo);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		// Each returned inventory row has lastUpdateTime cleared before saving; an empty or null
		// list skips this loop but is still passed to save.
		if(!CheckUtils.isEmpty(result.data)) {
			for(StoreStockInventory i : result.data) {
				i.lastUpdateTime = null;
			}
		}
		
		StockInventoryManager.getInstance().save(result.data);
	}

	@Override
	public void purchaseBack(PurchaseInVo vo) throws MException {
		ValidatedResult.verify(vo);
		// Same flow as purchaseIn but against the return endpoint, so the returned inventory rows
		// are cleared and saved the same way.
		StockInventoryListRsp result = Api.backSupplierPurchase(StoreCache.getStoreId(), vo);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
		
		if(!CheckUtils.isEmpty(result.data)) {
			for(StoreStockInventory i : result.data) {
				i.lastUpdateTime = null;
			}
		}
		StockInventoryManager.getInstance().save(result.data);
	}

}
