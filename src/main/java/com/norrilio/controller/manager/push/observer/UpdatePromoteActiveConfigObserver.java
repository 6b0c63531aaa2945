/*
 * Re-downloads the promotion activity configuration. update queues two tasks, the config list and
 * its goods list, and passes both in one call to the shared DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.PromoteActiveConfigGoodsListDownloadTask;
import com.norrilio.controller.manager.data.download.PromoteActiveConfigListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新活动规则配置
 *
 */
public class UpdatePromoteActiveConfigObserver extends BaseMessageObserver {

    public UpdatePromoteActiveConfigObserver() {
        super("update_promote_active_config");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The pushed message is not read. Both tasks go into one list so that a single
        // startDataDownload call receives them together, with the config list first and the goods
        // list second.
        List<AbsDownloadTask> list = Lists.newArrayList();
        PromoteActiveConfigListDownloadTask redemptionDefListDownloadTask = new PromoteActiveConfigListDownloadTask(null);
        PromoteActiveConfigGoodsListDownloadTask redemptionExceptionListDownloadTask = new PromoteActiveConfigGoodsListDownloadTask(null);
        list.add(redemptionDefListDownloadTask);
        list.add(redemptionExceptionListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
