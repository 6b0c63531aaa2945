/*
 * Queues a download of the screen advertisement image list whenever update is called, using the
 * shared DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.ScreenAdventImageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新后台广告素材
 *
 */
public class UpdateScreenAdvertImageObserver extends BaseMessageObserver {

    public UpdateScreenAdvertImageObserver() {
        super("update_pos_screen_advert_image");
    }

    @Override
    public void update(MessagePush messagePush) {
        // messagePush is ignored. The single task goes into a list because the list overload of
        // startDataDownload is used, with null as its second argument.
        List<AbsDownloadTask> list = Lists.newArrayList();
        // Unlike most observers here, this task takes a second argument, true; the stock inventory
        // observer passes false to its own task.
        ScreenAdventImageListDownloadTask task = new ScreenAdventImageListDownloadTask(null, true);
        list.add(task);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
