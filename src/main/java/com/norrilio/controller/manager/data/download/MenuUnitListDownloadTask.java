/*
 * Replaces all stored menu units with a full download of 3000 per page. doBackgroundStart deletes
 * the StoreMenuUnit table once, after the first reply that is not a failure. It then saves each
 * non-empty page through doBackgroundSuccess and pauses with SystemUtils.sleep(100) between pages.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MenuUnitListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class MenuUnitListDownloadTask extends AbsDownloadTask<MenuUnitListRsp> {
    @Autowired
    private IDataDownloadService mMenuUnitService;

    public MenuUnitListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(MenuUnitListRsp result) throws Throwable {
        mMenuUnitService.saveMenuUnitList(result.data);
    }

    @Override
    protected MenuUnitListRsp doBackgroundStart() throws Throwable {
        // 如果succ，就先清空，
        // 单位现在不更新增量，直接全量更新，加这个标记为了只删除一次

        int page = 1;
        MenuUnitListRsp result;
        // Stays true until the table has been cleared. Flipping it on the first good reply keeps
        // later pages from deleting what earlier pages saved.
        boolean isSucc = true;
        while (true) {
            result = Api.getMenuUnitListSync(StoreCache.getStoreId(), page, 3000);
            // A failed reply is returned to the caller. If it is the first page, the old units are kept.
            if (ResultHelper.isFailed(result)) {
                // If a later page fails, the table has already been cleared and holds only the
                // pages saved before the failure.
                return result;
            }

            // If the first reply succeeds but is empty, the table is still cleared and nothing is
            // saved, leaving no units.
            if (isSucc) {
                isSucc = false;
                DbUtils.delete(StoreMenuUnit.class);
            }

            if (CheckUtils.isEmpty(result.data)) {
                break;
            }

            // Saving comes after the delete, so each page adds to a table that starts empty.
            doBackgroundSuccess(result);
            page++;
            SystemUtils.sleep(100);
        }

        // Returns code 1 with no data once every page has been read.
        result = new MenuUnitListRsp();
        result.code = 1;
        return result;
    }
}
