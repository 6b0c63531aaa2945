/*
 * Refreshes the store's payment types by queuing a SubjectListDownloadTask, the only task update
 * builds, through the shared DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.SubjectListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新商家收款类型下载
 *
 */
public class UpdateStorePaymentObserver extends BaseMessageObserver {

    public UpdateStorePaymentObserver() {
        super("update_store_payment");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The message argument goes unused. A one-element list is built so the list overload of
        // startDataDownload can be called, with null for its second argument.
        List<AbsDownloadTask> list = Lists.newArrayList();
        SubjectListDownloadTask typeListDownloadTask = new SubjectListDownloadTask(null);
        list.add(typeListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
