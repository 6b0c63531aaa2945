/*
 * Queues a download of the store record each time update is called, by passing a one-task list to
 * DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新商家
 *
 */
public class UpdateStoreObserver extends BaseMessageObserver {

    public UpdateStoreObserver() {
        super("update_store");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The incoming messagePush is not consulted, so the same StoreDownloadTask is started for
        // any message passed in.
        List<AbsDownloadTask> list = Lists.newArrayList();
        StoreDownloadTask task = new StoreDownloadTask(null);
        list.add(task);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
