/*
 * Handles the push message keyed "update_menu_color" by starting a GoodsColorListDownloadTask on
 * the DataDownloadTaskManager singleton, without reading the payload.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.GoodsColorListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

public class UpdateMenuColorObserver extends BaseMessageObserver {

	public UpdateMenuColorObserver() {
		super("update_menu_color");
	}

	/**
	 * Uses the single-task overload of startDataDownload instead of building a list; obj is
	 * ignored.
	 */
	@Override
	public void update(MessagePush obj) {
		GoodsColorListDownloadTask task = new GoodsColorListDownloadTask(null);
		DataDownloadTaskManager.getInstance().startDataDownload(task);
	}
	

}
