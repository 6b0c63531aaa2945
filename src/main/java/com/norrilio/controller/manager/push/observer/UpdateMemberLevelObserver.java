/*
 * Handles the push message keyed "update_member_level" by starting a MemberLevelListDownloadTask
 * through the DataDownloadTaskManager singleton; the message body is never read.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MemberLevelListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMemberLevelObserver extends BaseMessageObserver {
	
	/**
	 * Passes the fixed key "update_member_level" to BaseMessageObserver.
	 */
	public UpdateMemberLevelObserver() {
		super("update_member_level");
	}

	/**
	 * Puts one freshly built task in a list and hands it to startDataDownload; nothing from obj
	 * reaches the task, so every matching message causes the same download.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		MemberLevelListDownloadTask task = new MemberLevelListDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
