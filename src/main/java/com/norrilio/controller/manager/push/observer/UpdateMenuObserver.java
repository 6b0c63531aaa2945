/*
 * Handles the push message keyed "update_menu" in two steps: it queues a MenuPageListDownloadTask
 * through the DataDownloadTaskManager singleton, then posts a GoodsUpdateEvent through
 * EventBusUtils; the MessagePush payload is not read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MenuPageListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.support.eventBus.GoodsUpdateEvent;
import com.norrilio.util.EventBusUtils;

import java.util.List;

public class UpdateMenuObserver extends BaseMessageObserver {

	public UpdateMenuObserver() {
		super("update_menu");
	}

	/**
	 * The download is requested first and the event posted second, both within this one call; obj
	 * is unused.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		downloadList.add(new MenuPageListDownloadTask(null));
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);

		
		// Posted as soon as startDataDownload returns; this method sets no wait for the download
		// to finish before posting.
		EventBusUtils.post(new GoodsUpdateEvent());
	}

}
