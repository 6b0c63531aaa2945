/*
 * Handles the push message keyed "update_member_config" by queueing a MemberConfigDownloadTask via
 * the DataDownloadTaskManager singleton; the payload of the MessagePush is not used.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MemberConfigDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMemberConfigObserver extends BaseMessageObserver {

	/**
	 * Passes the fixed key "update_member_config" to BaseMessageObserver.
	 */
	public UpdateMemberConfigObserver() {
		super("update_member_config");
	}

	/**
	 * One new MemberConfigDownloadTask goes into a one-element list, handed over in a single
	 * startDataDownload call; obj is ignored.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		MemberConfigDownloadTask task = new MemberConfigDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
