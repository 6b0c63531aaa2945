/*
 * Queues a fresh download of the printer list: update builds a one-element task list and hands it
 * to the shared DataDownloadTaskManager instance.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.PrinterListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新打印机列表
 *
 */
public class UpdatePrinterObserver extends BaseMessageObserver {

    public UpdatePrinterObserver() {
        super("update_printer");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The messagePush argument is never read, so the download is the same whatever the push
        // carries.
        List<AbsDownloadTask> list = Lists.newArrayList();
        PrinterListDownloadTask typeListDownloadTask = new PrinterListDownloadTask(null);
        list.add(typeListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
