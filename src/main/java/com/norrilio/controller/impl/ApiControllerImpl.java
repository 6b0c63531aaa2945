/*
 * Entry point for data loading. It starts the various download runs on the shared
 * DataDownloadTaskManager singleton, and after initial data is done it queues the store follow-up
 * steps as one task through XUtils.task(). Most methods forward the caller's listener to the
 * manager unchanged. Login download also starts the StoreImageManager singleton.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MainCashier;
import com.norrilio.controller.IApiController;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.StoreImageManager;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.model.service.IDataHandleService;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.XUtils;

import java.util.List;

public class ApiControllerImpl implements IApiController {

    @Autowired
    IDataHandleService mDataHandleService;

    @Override
    @MainCashier
    public void initDataFinish() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                mDataHandleService.handleStoreTableBookState();
                mDataHandleService.handleStoreTableTableState();
                mDataHandleService.addDefaultFrontPrinter();
                StoreLocaleManager.getInstance().checkAndUpdateLocale();
            }
        });
    }

    @Override
    public void startDataDownload(List<AbsDownloadTask> list, OnDataDownloadListener dataDownloadListener) {
        // The caller picks which tasks to run; both the list and the listener go to the manager as
        // given.
        DataDownloadTaskManager.getInstance().startDataDownload(list, dataDownloadListener);
    }

    @Override
    public void startInitDataDownload(OnDataDownloadListener dataDownloadListener) {
        DataDownloadTaskManager.getInstance().startInitDataDownload(dataDownloadListener);
    }

    @Override
    public void startLoginDataDownload(OnDataDownloadListener dataDownloadListener) {
        // The login download is started before the store image manager, and start is called again
        // on every login download request.
        DataDownloadTaskManager.getInstance().startLoginDataDownload(dataDownloadListener);
        StoreImageManager.getInstance().start();
    }

    @Override
    public void startMenuDataDownload(OnDataDownloadListener dataDownloadListener) {
        DataDownloadTaskManager.getInstance().startMenuDataDownload(dataDownloadListener);
    }

    @Override
    public void startAutoDataDownload() {
        // Takes no listener, so this call hands the manager no progress callback.
        DataDownloadTaskManager.getInstance().startAutoDataDownload();
    }
}
