/*
 * Handles the push message keyed "update_category_first" by starting a
 * MenuFirstCategoryListDownloadTask through the DataDownloadTaskManager singleton; the payload is
 * not read.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.MenuFirstCategoryListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

public class UpdateMenuFirstCategoryObserver extends BaseMessageObserver {

	public UpdateMenuFirstCategoryObserver() {
		super("update_category_first");
	}

	/**
	 * Hands one new task to the single-task startDataDownload overload; obj plays no part, so each
	 * matching message triggers the same download.
	 */
	@Override
	public void update(MessagePush obj) {
		MenuFirstCategoryListDownloadTask task = new MenuFirstCategoryListDownloadTask(null);
		DataDownloadTaskManager.getInstance().startDataDownload(task);
	}
}
