/*
 * Refreshes the store's value-added services when update is called, by starting one
 * StoreValueAddedServiceListDownloadTask through DataDownloadTaskManager.getInstance().
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreValueAddedServiceListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新商家增值服务下载
 *
 */
public class UpdateValueAddedServiceObserver extends BaseMessageObserver {

    public UpdateValueAddedServiceObserver() {
        super("update_value_added_service");
    }

    @Override
    public void update(MessagePush messagePush) {
        // messagePush is unused. The lone task is placed in a list and passed to startDataDownload
        // with null as the second argument.
        List<AbsDownloadTask> list = Lists.newArrayList();
        StoreValueAddedServiceListDownloadTask storeValueAddedServiceListDownloadTask = new StoreValueAddedServiceListDownloadTask(null);
        list.add(storeValueAddedServiceListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
