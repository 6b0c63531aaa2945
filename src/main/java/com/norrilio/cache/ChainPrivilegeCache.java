/*
 * Answers chain-store privilege questions from a lazily loaded list of StoreChainPrivilege rows.
 * Both public checks first decide by the store's role in StoreCache. Only a branch store of a
 * chain reaches getStoreChainPrivilege, which loads mList on first use and scans it by module id.
 * clear() drops the list so the next check queries the database again.
 */
package com.norrilio.cache;

import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.StoreChainPrivilegeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreChainPrivilege;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 连锁权限
 */
public class ChainPrivilegeCache {

    /**
     * Null means not loaded yet or the last query failed; each lookup tries to load again while it
     * stays null.
     */
    private static List<StoreChainPrivilege> mList;

    /***
     * 判断是否有权限
     */
    public static boolean hasPrivilege(StoreChainPrivilegeEnum privilegeEnum) {
        //连锁主店拥有所有权限
        if (StoreCache.isChainMainStore()) {
            return true;
        }
        //非连锁店拥有所有权限
        if (!StoreCache.isChain()) {
            return true;
        }
        // A branch gets the privilege only if a row with this module id exists and its state
        // converts to true; a missing row means no privilege.
        StoreChainPrivilege privilege = getStoreChainPrivilege(privilegeEnum.getId());
        return privilege != null && BooleanEnum.toBoolean(privilege.state);
    }

    /**
     * 是否启用主店会员限制权限
     */
    public static boolean isOpenMainStoreMember() {
        //连锁主店无此权限
        if (StoreCache.isChainMainStore()) {
            return false;
        }

        //非连锁店无此权限
        if (!StoreCache.isChain()) {
            return false;
        }

        StoreChainPrivilege privilege = getStoreChainPrivilege(StoreChainPrivilegeEnum.MAIN_STORE_MEMBER.getId());
        return privilege != null && BooleanEnum.toBoolean(privilege.state);
    }


    private static StoreChainPrivilege getStoreChainPrivilege(String module) {
        checkAndUpdate();
        if (CheckUtils.isEmpty(mList)) {
            return null;
        }
        // Linear scan where the first row whose module equals the id wins, so a duplicate module
        // row later in the list is never reached.
        for (StoreChainPrivilege privilege : mList) {
            if (CheckUtils.isEquals(privilege.module, module)) {
                return privilege;
            }
        }
        return null;
    }

    public static void clear() {
        mList = null;
    }

    private static void checkAndUpdate() {
        if (mList == null) {
            try {
                mList = DbUtils.queryList(StoreChainPrivilege.class);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

}
