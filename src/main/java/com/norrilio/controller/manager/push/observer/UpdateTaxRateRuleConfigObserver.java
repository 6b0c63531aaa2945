/*
 * Re-downloads the tax rate rule configuration on update by queuing two tasks together, the rule
 * config list and its goods list, in one call to DataDownloadTaskManager.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.TaxRuleConfigGoodsListDownloadTask;
import com.norrilio.controller.manager.data.download.TaxRuleConfigListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新税率规则配置
 *
 */
public class UpdateTaxRateRuleConfigObserver extends BaseMessageObserver {

    public UpdateTaxRateRuleConfigObserver() {
        super("update_tax_rate_rule_config");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The message is ignored. The rule list task is added first and the goods list task
        // second, the same order the promotion config observer uses, and both are built with null.
        List<AbsDownloadTask> list = Lists.newArrayList();
        TaxRuleConfigListDownloadTask redemptionDefListDownloadTask = new TaxRuleConfigListDownloadTask(null);
        TaxRuleConfigGoodsListDownloadTask redemptionExceptionListDownloadTask = new TaxRuleConfigGoodsListDownloadTask(null);
        list.add(redemptionDefListDownloadTask);
        list.add(redemptionExceptionListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
