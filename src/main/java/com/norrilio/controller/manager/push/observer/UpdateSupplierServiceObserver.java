/*
 * Queues a supplier list download whenever update runs, using a SupplierPageListDownloadTask
 * wrapped in a list for DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.SupplierPageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新供应商
 *
 */
public class UpdateSupplierServiceObserver extends BaseMessageObserver {

    public UpdateSupplierServiceObserver() {
        super("update_supplier");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The push payload is not read. One task, built with null, is started through the list
        // overload with null as the second argument.
        List<AbsDownloadTask> list = Lists.newArrayList();
        SupplierPageListDownloadTask supplierListDownloadTask = new SupplierPageListDownloadTask(null);
        list.add(supplierListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
