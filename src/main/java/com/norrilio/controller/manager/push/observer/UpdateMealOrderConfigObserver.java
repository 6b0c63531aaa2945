/*
 * Handles the push message keyed "update_mp_order_dish_config" by starting a
 * QrMealOrderConfigDownloadTask through the DataDownloadTaskManager singleton, without looking at
 * the MessagePush contents.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.QrMealOrderConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMealOrderConfigObserver extends BaseMessageObserver {
	
	/**
	 * The key passed to BaseMessageObserver, "update_mp_order_dish_config", differs from the class
	 * name, so search for this literal rather than the class name.
	 */
	public UpdateMealOrderConfigObserver() {
		super("update_mp_order_dish_config");
	}

	/**
	 * Wraps one fresh task in a list for startDataDownload; the same download starts whatever obj
	 * holds.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		QrMealOrderConfigDownloadTask task = new QrMealOrderConfigDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
