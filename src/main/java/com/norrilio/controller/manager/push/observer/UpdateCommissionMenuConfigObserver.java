/*
 * On an "update_commission_menu_config" push, wraps one CommissionMenuConfigDownloadTask in a list
 * and starts it through the DataDownloadTaskManager singleton. The task constructor and the
 * manager call each receive null as their extra argument, and the push message contents play no
 * part.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.CommissionMenuConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 佣金菜单配置
 *
 */
public class UpdateCommissionMenuConfigObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateCommissionMenuConfigObserver() {
        super("update_commission_menu_config");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new CommissionMenuConfigDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
