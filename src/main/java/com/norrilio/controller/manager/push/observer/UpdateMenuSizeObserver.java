/*
 * Handles the push message keyed "update_menu_size" by starting a GoodsSizeListDownloadTask
 * through the DataDownloadTaskManager singleton; the message body is not read.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.GoodsSizeListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

public class UpdateMenuSizeObserver extends BaseMessageObserver {

	public UpdateMenuSizeObserver() {
		super("update_menu_size");
	}

	/**
	 * Uses the single-task startDataDownload overload with a freshly built task; obj is ignored.
	 */
	@Override
	public void update(MessagePush obj) {
		GoodsSizeListDownloadTask task = new GoodsSizeListDownloadTask(null);
		DataDownloadTaskManager.getInstance().startDataDownload(task);
	}
	

}
