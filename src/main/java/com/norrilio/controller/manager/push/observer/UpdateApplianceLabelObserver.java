/*
 * On an "update_menu_rfid_appliance_label" push, wraps a single ApplianceLabelPageListDownloadTask
 * in a list and starts it through the DataDownloadTaskManager singleton. The task and the manager
 * call both receive null as their extra argument, and the push content is ignored.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.ApplianceLabelPageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * RFID器具标签
 *
 */
public class UpdateApplianceLabelObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateApplianceLabelObserver() {
        super("update_menu_rfid_appliance_label");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new ApplianceLabelPageListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
