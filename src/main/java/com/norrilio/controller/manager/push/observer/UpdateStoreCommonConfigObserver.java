/*
 * Refreshes the store's common configuration. update builds one StoreCommonConfigDownloadTask,
 * places it in a list, and starts it through DataDownloadTaskManager.getInstance().
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreCommonConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新商家通用配置
 *
 */
public class UpdateStoreCommonConfigObserver extends BaseMessageObserver {

    public UpdateStoreCommonConfigObserver() {
        super("update_store_common_config");
    }

    @Override
    public void update(MessagePush messagePush) {
        // Nothing from the pushed message reaches the task, which is built with null, so each call
        // issues the same fresh download.
        List<AbsDownloadTask> list = Lists.newArrayList();
        StoreCommonConfigDownloadTask task = new StoreCommonConfigDownloadTask(null);
        list.add(task);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
