/*
 * Handles the push message keyed "update_menu_set" by queueing two downloads together, a
 * MenuSetListDownloadTask and a MenuCustomSetListDownloadTask, through the DataDownloadTaskManager
 * singleton; the MessagePush contents are not used.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MenuCustomSetListDownloadTask;
import com.norrilio.controller.manager.data.download.MenuSetListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMenuSetObserver extends BaseMessageObserver {

	public UpdateMenuSetObserver() {
		super("update_menu_set");
	}

	/**
	 * Both tasks go into one list, set list first and custom set list second, and are handed over
	 * in a single startDataDownload call, so any matching message starts both; obj is ignored.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		MenuSetListDownloadTask task = new MenuSetListDownloadTask(null);
		downloadList.add(task);
		MenuCustomSetListDownloadTask mcst = new MenuCustomSetListDownloadTask(null);
		downloadList.add(mcst);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}

}
