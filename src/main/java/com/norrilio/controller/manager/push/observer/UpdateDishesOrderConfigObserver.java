/*
 * Handles the push message keyed "update_dishes_order_config" by queueing a
 * QrOrderDishConfigDownloadTask through the shared DataDownloadTaskManager singleton; the
 * MessagePush payload is never read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.QrOrderDishConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateDishesOrderConfigObserver extends BaseMessageObserver {
	
	/**
	 * Registers under the fixed key "update_dishes_order_config", which goes to
	 * BaseMessageObserver.
	 */
	public UpdateDishesOrderConfigObserver() {
		super("update_dishes_order_config");
	}

	/**
	 * Builds a one-element list so the list form of startDataDownload can be used; obj is ignored,
	 * so any message with this key triggers the same download.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		QrOrderDishConfigDownloadTask task = new QrOrderDishConfigDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
