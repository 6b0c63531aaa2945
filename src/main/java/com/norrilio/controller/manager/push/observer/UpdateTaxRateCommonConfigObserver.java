/*
 * Refreshes the common tax rate configuration. update wraps one TaxCommonConfigDownloadTask in a
 * list and hands it to the DataDownloadTaskManager singleton.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.TaxCommonConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新常用税率下载
 *
 */
public class UpdateTaxRateCommonConfigObserver extends BaseMessageObserver {

    public UpdateTaxRateCommonConfigObserver() {
        super("update_tax_rate_common_config");
    }

    @Override
    public void update(MessagePush messagePush) {
        // Because messagePush is never read, each call starts the same download regardless of what
        // the push contained.
        List<AbsDownloadTask> list = Lists.newArrayList();
        TaxCommonConfigDownloadTask typeListDownloadTask = new TaxCommonConfigDownloadTask(null);
        list.add(typeListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
