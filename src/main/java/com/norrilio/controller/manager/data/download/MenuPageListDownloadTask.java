/*
 * Downloads menu details for the current store, 100 per page, filtered by the last stored update
 * time, and saves each page as it comes. doBackgroundStart reads that time for StoreMenu once and
 * sends it with every page request. It then calls doBackgroundSuccess for each non-empty page. A
 * failed reply throws an exception instead of being returned.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PageMenuDetailListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;

public class MenuPageListDownloadTask extends AbsDownloadTask<PageMenuDetailListRsp> {
    @Autowired
    private IDataDownloadService mMenuService;

    public MenuPageListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(PageMenuDetailListRsp result) throws Throwable {
        mMenuService.saveMenuDetailData(result.data);
    }

    @Override
    protected PageMenuDetailListRsp doBackgroundStart() throws Throwable {
        // Read once before paging, so every page request carries the same value.
        String lastUpdateTime = DbUtils.getLastUpdateTime(StoreMenu.class);

        int page = 1;
        PageMenuDetailListRsp result;
        // The success reply is built up front with code 1 and no data, and it is returned only
        // when paging ends on an empty page.
        PageMenuDetailListRsp finalResult = new PageMenuDetailListRsp();
        finalResult.code = 1;
        while (true) {
            result = Api.getPageMenuDetailListSync(StoreCache.getStoreId(), page, 100, lastUpdateTime);

            if (ResultHelper.isFailed(result)) {
                // Unlike the other paged tasks, a failure here throws the built exception rather
                // than returning the failed reply.
                throw MExceptionBuilder.buildException(result);
            }

            if (result.data == null || CheckUtils.isEmpty(result.data.menuList)) {
                break;
            }

            doBackgroundSuccess(result);
            page++;
        }

        return finalResult;
    }
}
