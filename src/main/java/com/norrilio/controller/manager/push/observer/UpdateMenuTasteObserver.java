/*
 * Handles the push message keyed "update_menu_taste" by queueing a MenuTasteTypeListDownloadTask
 * via the DataDownloadTaskManager singleton, without reading the MessagePush.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MenuTasteTypeListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMenuTasteObserver extends BaseMessageObserver {
	
	public UpdateMenuTasteObserver() {
		super("update_menu_taste");
	}

	/**
	 * Wraps one new task in a list for the list form of startDataDownload; obj is unused, so every
	 * matching message starts the same download.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		MenuTasteTypeListDownloadTask task = new MenuTasteTypeListDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
