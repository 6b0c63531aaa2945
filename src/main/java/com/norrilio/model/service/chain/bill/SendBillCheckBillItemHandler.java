/*
 * Builds bp.realBillItemList from bp.billItemList, keeping only items whose isPreSend matches the
 * request's, and validates the menu of each kept item. Menus are cached in a local map keyed by
 * MenuID, so each distinct menu is read once per call. The first kept item whose menu is missing,
 * has isDeleted 2, or has isSaleOut 1 outside the table business type throws an MException and
 * ends the handler.
 */
package com.norrilio.model.service.chain.bill;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.LogUtils;

import java.util.Map;

/**
 * 获取符合上菜环节的billItem
 */
public class SendBillCheckBillItemHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    public SendBillCheckBillItemHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        LogUtils.d("enter...");
        // A fresh list replaces any earlier realBillItemList on every call.
        bp.realBillItemList = Lists.newArrayList();
        // 本次上菜的菜ID与菜品的映射
        Map<Object, StoreMenu> menuIds = Maps.newHashMap();
        for (BillItemVo item : bp.billItemList){
            // 在此上菜模式下过滤不符合的item
            if (bp.isPreSend != item.isPreSend) {
                continue;
            }

            // Items are added before their menu is checked, so after a throw the list holds every
            // kept item up to and including the failing one.
            bp.realBillItemList.add(item);

            StoreMenu menu = menuIds.get(item.MenuID);
            // A missing menu is cached as null, but the check below throws on it at once.
            if (menu == null) {
                menu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                menuIds.put(item.MenuID, menu);
            }
            // 校验菜的状态
            if (menu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            if (menu.isDeleted == 2) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DROP_OFF, menu.MenuName);
            }
            // Sold-out menus pass this check when the store is the table business type.
            if (menu.isSaleOut == 1 && !StoreCache.isTableBusinessType()) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_SALE_OUT, menu.MenuName);
            }

        }
        LogUtils.d("exit...............................");
        return bp;
    }
}
