/*
 * On an "update_device" push, places one StoreDeviceListDownloadTask in a list and starts it
 * through the DataDownloadTaskManager singleton. The task constructor and the manager call both
 * receive null as their extra argument, and nothing in the push message is read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreDeviceListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 设备
 *
 */
public class UpdateDeviceObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateDeviceObserver() {
        super("update_device");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new StoreDeviceListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
