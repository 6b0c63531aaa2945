/*
 * On an "update_advert" push, builds a one-element task list holding an
 * AdvertConfigListDownloadTask and hands it to the DataDownloadTaskManager singleton. Both the
 * task and the manager call get null as their extra argument, and the push message itself is never
 * read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.AdvertConfigListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 广告
 *
 */
public class UpdateAdvertObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateAdvertObserver() {
        super("update_advert");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new AdvertConfigListDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
