/*
 * Handles the push message keyed "update_menu_size_category" by starting a
 * GoodsSizeCategoryListDownloadTask through the DataDownloadTaskManager singleton, ignoring the
 * payload.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.GoodsSizeCategoryListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

public class UpdateMenuSizeCategoryObserver extends BaseMessageObserver {

	public UpdateMenuSizeCategoryObserver() {
		super("update_menu_size_category");
	}

	/**
	 * Passes one new task to the single-task startDataDownload overload; nothing from obj is used.
	 */
	@Override
	public void update(MessagePush obj) {
		GoodsSizeCategoryListDownloadTask task = new GoodsSizeCategoryListDownloadTask(null);
		DataDownloadTaskManager.getInstance().startDataDownload(task);
	}
	

}
