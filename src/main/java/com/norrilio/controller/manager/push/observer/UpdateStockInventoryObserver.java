/*
 * Queues a stock inventory list download on each call to update, using the single-task overload of
 * startDataDownload instead of building a list.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.StockInventoryListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

/**
 * 更新库存信息
 *
 */
public class UpdateStockInventoryObserver extends BaseMessageObserver {

    public UpdateStockInventoryObserver() {
        super("update_stock_inventory");
    }

    @Override
    public void update(MessagePush messagePush) {
        // The push payload is not read. The task gets null and false, where the screen advert
        // observer passes true to its task.
        StockInventoryListDownloadTask task = new StockInventoryListDownloadTask(null, false);
        DataDownloadTaskManager.getInstance().startDataDownload(task);
    }
}
