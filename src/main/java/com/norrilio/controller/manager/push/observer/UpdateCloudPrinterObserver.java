/*
 * On an "update_cloud_printer" push, creates a CloudPrinterListDownloadTask with a null argument
 * and passes it to the single-task startDataDownload overload of the DataDownloadTaskManager
 * singleton, rather than to the list-and-callback form. The push content is not used.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.CloudPrinterListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

/**
 * 云打印机
 *
 */
public class UpdateCloudPrinterObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateCloudPrinterObserver() {
        super("update_cloud_printer");
    }

    @Override
    public void update(MessagePush push) {
        CloudPrinterListDownloadTask task = new CloudPrinterListDownloadTask(null);
        DataDownloadTaskManager.getInstance().startDataDownload(task);
    }

}
