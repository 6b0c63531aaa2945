/*
 * Resolves, saves and deletes commission settings per position and employee, with "-1" marking the
 * shared employee record, a category-level request in the menu ID, and the default member level.
 * Lookups try ever more general records through the two DAOs, tag an inherited record by moving
 * its id aside and setting it to 0, and build an unsaved default when nothing matches. Saves and
 * deletes call the remote Api first and touch the local database through DbUtils only after
 * success; the id decides create versus update.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CommissionBaseTypeEnum;
import com.norrilio.constant.res.CommissionDeductCostTypeEnum;
import com.norrilio.constant.res.CommissionMenuTypeEnum;
import com.norrilio.constant.res.CommissionRechargeBaseTypeEnum;
import com.norrilio.constant.res.CommissionTypeEnum;
import com.norrilio.controller.ICommissionController;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreCommissionMemberRechargeConfigDao;
import com.norrilio.model.dao.IStoreCommissionMenuConfigDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.LongRsp;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CommissionControllerImpl implements ICommissionController {
	/**
	 * Neither DAO is assigned in this class; both must be set before any lookup runs. Save and
	 * delete paths use DbUtils directly instead.
	 */
	@Autowired
	private IStoreCommissionMenuConfigDao mStoreCommissionMenuConfigDao;
	@Autowired
	private IStoreCommissionMemberRechargeConfigDao mStoreCommissionMemberRechargeConfigDao;
	
	@Override
	public StoreCommissionMenuConfig getMenuConfig(long positionId,String employeeId,String categoryId,String menuId) throws MException {
		StoreCommissionMenuConfig config = null;
		// menuId "-1" means a category-level request; menuId and employeeId must be non-null,
		// since equals is called on them.
		if (menuId.equals("-1")) {
			// 分类配置
			config = mStoreCommissionMenuConfigDao.get(positionId, employeeId, 
					categoryId, CommissionMenuTypeEnum.CATEGORY.getId());
			// 如果个人设置不存在，搜索公共配置
			// 配置BaseID放入CategoryID
			if (config == null && !employeeId.equals("-1")) {
				// The shared record's id moves to categoryConfigId and becomes 0, so
				// saveMenuConfig, seeing id 0, creates a new personal record instead of
				// overwriting the shared one.
				config = mStoreCommissionMenuConfigDao.get(positionId, "-1",
						categoryId, CommissionMenuTypeEnum.CATEGORY.getId());
				if (config != null) {
					config.categoryConfigId = config.id;
					config.id = 0;
				}
			}
		} else { // 查询Menu
			// Menu配置
			config = mStoreCommissionMenuConfigDao.get(positionId, employeeId, 
					menuId, CommissionMenuTypeEnum.MENU.getId());
			// 个人设置中找不到，则查找公共商品配置
			// 配置BaseID放入CategoryID
			if (config == null && !employeeId.equals("-1")) {
				config = mStoreCommissionMenuConfigDao.get(positionId, 
						"-1",
						menuId, CommissionMenuTypeEnum.MENU.getId());
				if (config != null) {
					config.categoryConfigId = config.id;
					config.id = 0;
				}
			}
			// 如果Menu配置，找不到，则去找分类的基本配置，先是个人，再是公共
			if (config == null) {
				// Worked order for employee "E1", menu "M1", category "C1": (E1, M1, MENU), (-1,
				// M1, MENU), then here (E1, C1, CATEGORY) and (-1, C1, CATEGORY). Any category
				// result, even E1's own, has its id cleared, so saving it creates a menu-level
				// record.
				config = mStoreCommissionMenuConfigDao.get(positionId, employeeId, 
							categoryId, CommissionMenuTypeEnum.CATEGORY.getId());
				if (config == null && !employeeId.equals("-1")) {
					config = mStoreCommissionMenuConfigDao.get(positionId,
							"-1",
							categoryId, CommissionMenuTypeEnum.CATEGORY.getId());
				}
				if (config != null) {
					config.categoryConfigId = config.id;
					config.id = 0;
				}
			}
		}
		// 如果最终没有配置，初始化一下
		if (config == null) {
			// Nothing matched at any level: a fresh record with proportional types, consume base
			// and member switch off, stamped with the current time.
			config = new StoreCommissionMenuConfig();
			
			config.positionId = positionId;
			config.memberSwitch = BooleanEnum.FALSE.getValue();
			config.baseType = CommissionBaseTypeEnum.CONSUME.getId();
			config.deductCostType = CommissionDeductCostTypeEnum.PROPORTIONAL.getId();
			config.specifyType = CommissionTypeEnum.PROPORTIONAL.getId();
			config.unspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
			config.memberSpecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
			config.memberUnspecifyType = CommissionTypeEnum.PROPORTIONAL.getId();
			config.createTime = TimeUtils.nowDateTime();
		}
		// 员工ID
		config.employeeId = employeeId;
		// 配置类型
		config.menuType = menuId.equals("-1") ? CommissionMenuTypeEnum.CATEGORY.getId():CommissionMenuTypeEnum.MENU.getId();
		// 商品或者分类ID
		config.menuId = menuId.equals("-1") ? categoryId:menuId;
		// employeeId, menuType and menuId were just overwritten with the requested key, so an
		// inherited record describes the requester rather than its source.
		return config;
	}
	
	@Override
	public List<StoreCommissionMenuConfig> getMenuConfigList(long positionId, String employeeId) {
		try {
			// Only category-type records are listed; on an MException the error is printed and
			// null is returned, so callers must handle null.
			return mStoreCommissionMenuConfigDao.getList(positionId, employeeId, CommissionMenuTypeEnum.CATEGORY.getId());
		} catch (MException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<StoreCommissionMenuConfig> getMenuConfigList(long positionId, List<String> employeeIdList) {
		try {
			return mStoreCommissionMenuConfigDao.getList(positionId, employeeIdList);
		} catch (MException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public StoreCommissionMenuConfig saveMenuConfig(StoreCommissionMenuConfig config) throws MException {
		// 创建
		if (config.id <= 0) {
			// An id of 0 or less means a new record: the server-assigned id is written back before
			// the local insert, so local and remote ids match. A failed response throws before
			// anything is stored locally.
			LongRsp rsp  = Api.addCommissionMenuConfig(StoreCache.getStoreId(), config);
			if (ResultHelper.isFailed(rsp))
				throw MExceptionBuilder.buildException(rsp);
			config.id = rsp.data;
			DbUtils.insert(config);
		} else {
			// The remote update must succeed before the local row is updated, so a remote failure
			// leaves the local copy untouched.
			Result result = Api.updateCommissionMenuConfig(StoreCache.getStoreId(), config);
			if (ResultHelper.isFailed(result))
				throw MExceptionBuilder.buildException(result);
			DbUtils.update(config);
		}
		return config;
	}
	
	@Override
	public void deleteMenuConfig(long id) throws MException {
		Result result = Api.deleteCommissionMenuConfig(StoreCache.getStoreId(), id);
		if (ResultHelper.isFailed(result))
			throw MExceptionBuilder.buildException(result);
		// The id is converted to a string for DbUtils.deleteById, which runs only after the server
		// confirms.
		DbUtils.deleteById(StoreCommissionMenuConfig.class, String.valueOf(id));
	}

	@Override
	public StoreCommissionMemberRechargeConfig getRechargeConfig(long positionId,
			String employeeId, String levelId) throws MException {
		// 通过员工ID与会员等级ID获取配置，如果获取不到，搜索员工ID为公共的
		StoreCommissionMemberRechargeConfig config = mStoreCommissionMemberRechargeConfigDao.get(positionId, 
				employeeId, levelId);
		// 如果员工ID为个人，但是个人没有设置，公共有的话使用公共设置的
		if (config == null && !employeeId.equals("-1")) {
			// Fallback order for employee "E1", level "L2": (E1, L2), (-1, L2), then (E1, -1) and
			// (-1, -1). A fallback keeps its source id in defaultId and gets id 0 so saving
			// creates a new record.
			config = mStoreCommissionMemberRechargeConfigDao.get(positionId, 
					"-1", 
					levelId);
			if (config != null) {
				config.defaultId = config.id;
				config.id = 0;
			}
		}
		// 如果公共也没有设置，则找默认会员等级的
		if (config == null && !levelId.equals("-1")) {
			// Skipped when a record was found or the level is already the default "-1", whose
			// lookups just ran.
			config = mStoreCommissionMemberRechargeConfigDao.get(positionId, 
					employeeId, 
					"-1");
			// 如果员工为个人，个人默认等级里面没找到，则去找公共默认等级
			if (config == null && !employeeId.equals("-1")) {
				config = mStoreCommissionMemberRechargeConfigDao.get(positionId,
						"-1", 
						"-1");
			}
			if (config != null) {
				config.defaultId = config.id;
				config.id = 0;
			}
		}
		// 如果个人与公共都没有设置，则使用默认配置
		if (config == null) {
			// No record at any level: total-recharge base with proportional commission.
			config = new StoreCommissionMemberRechargeConfig();
			config.positionId = positionId;
			config.baseType = CommissionRechargeBaseTypeEnum.TOTAL_RECHARGE.getId();
			config.commissionType = CommissionTypeEnum.PROPORTIONAL.getId();
			config.createTime = TimeUtils.nowDateTime();
		}
		// The requested employee and level overwrite whatever the inherited record held.
		config.employeeId = employeeId;
		config.levelId = levelId;
		return config;
	}
	
	@Override
	public List<StoreCommissionMemberRechargeConfig> getRechargeConfigList(long positionId, String employeeId)
			throws MException {
		return mStoreCommissionMemberRechargeConfigDao.getList(positionId, employeeId);
	}

	@Override
	public StoreCommissionMemberRechargeConfig saveRechargeConfig(
			StoreCommissionMemberRechargeConfig config) throws MException {
		// 创建
		if (config.id <= 0) {
			// Same create-or-update scheme as saveMenuConfig, applied to recharge configs.
			LongRsp rsp  = Api.addCommissionRechargeConfig(StoreCache.getStoreId(), config);
			if (ResultHelper.isFailed(rsp))
				throw MExceptionBuilder.buildException(rsp);
			config.id = rsp.data;
			DbUtils.insert(config);
		} else {
			Result result = Api.updateCommissionRechargeConfig(StoreCache.getStoreId(), config);
			if (ResultHelper.isFailed(result))
				throw MExceptionBuilder.buildException(result);
			DbUtils.update(config);
		}
		return config;
	}

	@Override
	public void deleteRechargeConfig(long id) throws MException {
		Result result = Api.deleteCommissionRechargeConfig(StoreCache.getStoreId(), id);
		if (ResultHelper.isFailed(result))
			throw MExceptionBuilder.buildException(result);
		DbUtils.deleteById(StoreCommissionMemberRechargeConfig.class, String.valueOf(id));
	}
}
