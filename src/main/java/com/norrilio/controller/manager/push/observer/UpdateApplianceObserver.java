/*
 * On an "update_menu_rfid_appliance" push, puts one AppliancePageListDownloadTask into a list and
 * starts it through the DataDownloadTaskManager singleton. The task and the manager call both
 * receive null as their extra argument, and nothing from the push message is read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.AppliancePageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * RFID器具
 *
 */
public class UpdateApplianceObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateApplianceObserver() {
        super("update_menu_rfid_appliance");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new AppliancePageListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
