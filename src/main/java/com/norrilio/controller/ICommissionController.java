/*
 * Reads, saves and deletes commission settings for a store, kept as two separate kinds: one for
 * menu items and one for member recharges.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.CommissionControllerImpl;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;

import java.util.List;

@Controller(CommissionControllerImpl.class)
public interface ICommissionController {
    // 查询配置
    List<StoreCommissionMenuConfig> getMenuConfigList(long storeId, String menuId);

    /**
     * This overload takes several menu IDs in one call. Neither menu list lookup declares
     * MException, unlike the other lookups.
     */
    List<StoreCommissionMenuConfig> getMenuConfigList(long storeId, List<String> menuIds);

    /**
     * Narrows the menu lookup to one specification and goods package and returns a single config.
     */
    StoreCommissionMenuConfig getMenuConfig(long storeId, String menuId, String specificationId, String goodsPackageId) throws MException;

    List<StoreCommissionMemberRechargeConfig> getRechargeConfigList(long storeId, String rechargeId) throws MException;

    /**
     * Narrows the recharge lookup to one staff ID.
     */
    StoreCommissionMemberRechargeConfig getRechargeConfig(long storeId, String rechargeId, String staffId) throws MException;

    // 保存配置
    StoreCommissionMenuConfig saveMenuConfig(StoreCommissionMenuConfig menuConfig) throws MException;

    /**
     * Both save methods return a config of the same type they were given.
     */
    StoreCommissionMemberRechargeConfig saveRechargeConfig(StoreCommissionMemberRechargeConfig rechargeConfig) throws MException;

    /**
     * Deletion uses the numeric record id, not the store and menu or recharge keys.
     */
    void deleteMenuConfig(long id) throws MException;

    void deleteRechargeConfig(long id) throws MException;
}
