/*
 * Handles the push message keyed "update_dishes_order_status" by queueing a
 * QrOrderPageListDownloadTask through the DataDownloadTaskManager singleton; only the message's
 * arrival matters, because its payload is not read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.QrOrderPageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateDishesOrderStatusObserver extends BaseMessageObserver {
	
	/**
	 * Passes the fixed key "update_dishes_order_status" to BaseMessageObserver.
	 */
	public UpdateDishesOrderStatusObserver() {
		super("update_dishes_order_status");
	}

	/**
	 * Each call creates a new task and a new one-element list and hands them over in a single
	 * startDataDownload call; obj is unused.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		QrOrderPageListDownloadTask task = new QrOrderPageListDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
