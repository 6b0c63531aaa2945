/*
 * On an "update_commission_recharge_config" push, places one CommissionRechargeConfigDownloadTask
 * in a list and starts it through the DataDownloadTaskManager singleton. The task constructor and
 * the manager call each receive null as their extra argument, and the push message contents are
 * never read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.CommissionRechargeConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 佣金充值配置
 *
 */
public class UpdateCommissionRechargeConfigObserver extends BaseMessageObserver {

    /**
     * 构造方法
     */
    public UpdateCommissionRechargeConfigObserver() {
        super("update_commission_recharge_config");
    }

    @Override
    public void update(MessagePush push) {
        List<AbsDownloadTask> tasks = Lists.newArrayList();
        tasks.add(new CommissionRechargeConfigDownloadTask(null));
        DataDownloadTaskManager.getInstance().startDataDownload(tasks, null);
    }

}
