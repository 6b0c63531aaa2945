/*
 * Downloads the full menu list for the current store page by page and saves each page as it
 * arrives. doBackgroundStart runs the loop and calls doBackgroundSuccess itself once for each
 * non-empty page, so saving happens during the fetch rather than after it.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MenuListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class MenuListDownloadTask extends AbsDownloadTask<MenuListRsp> {
    /**
     * Sent with every page request as an int, converted through BooleanEnum.toInt.
     */
    private boolean mIsInit;

    @Autowired
    private IDataDownloadService mMenuService;

    public MenuListDownloadTask(OnDataDownloadTaskListener listener, boolean isInit) {
        super(listener);
        mIsInit = isInit;
    }

    @Override
    @MReentrantLock("LOCK_MENU_UPDATE")
    protected MenuListRsp doBackgroundStart() throws Throwable {
        int page = 1;
        int size = 3000;
        int isInit = BooleanEnum.toInt(mIsInit);
        MenuListRsp result;
        while (true) {
            result = Api.getMenuListSync(StoreCache.getStoreId(), isInit, page, size);
            // Any code other than 1 stops paging and returns that reply, while the pages already
            // saved stay saved.
            if (result.code != 1) {
                return result;
            }
            // An empty page ends the loop: with 3000, 3000 and 1000 items, the fourth request
            // comes back empty after three saves.
            if (CheckUtils.isEmpty(result.data)) {
                break;
            }
            doBackgroundSuccess(result);
            page++;
            // Pauses between pages through SystemUtils.sleep(100), and no pause follows the empty
            // page.
            SystemUtils.sleep(100);
        }

        result = new MenuListRsp();
        result.code = 1;
        return result;
    }

    @Override
    protected void doBackgroundSuccess(MenuListRsp result) throws Throwable {
        mMenuService.saveMenuList(result.data);
    }
}
