/*
 * Starts data downloads, either from a preset group for login, menu, init or automatic sync, or
 * from a task list the caller builds, and marks the end of initial sync.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.ApiControllerImpl;
import com.norrilio.controller.listener.OnDataDownloadListener;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;

import java.util.List;

@Controller(ApiControllerImpl.class)
public interface IApiController {
    void startLoginDataDownload(OnDataDownloadListener listener);

    void startMenuDataDownload(OnDataDownloadListener listener);

    void startInitDataDownload(OnDataDownloadListener listener);

    /**
     * This is the only start method with no listener parameter.
     */
    void startAutoDataDownload();

    /**
     * Here the caller chooses which AbsDownloadTask items are run.
     */
    void startDataDownload(List<AbsDownloadTask> list, OnDataDownloadListener listener);

    /**
     * 初始化数据同步完成
     */
    void initDataFinish();

}
