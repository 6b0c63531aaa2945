/*
 * Handles the push message keyed "update_member_prepaid_rule" by queueing a
 * MemberRechargeRuleListDownloadTask via the DataDownloadTaskManager singleton, ignoring the
 * MessagePush contents.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.MemberRechargeRuleListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

public class UpdateMemberPrepaidRuleObserver extends BaseMessageObserver {
	
	/**
	 * The key "update_member_prepaid_rule" says prepaid while the task class says recharge; both
	 * names appear here and both must be kept when renaming.
	 */
	public UpdateMemberPrepaidRuleObserver() {
		super("update_member_prepaid_rule");
	}

	/**
	 * Builds a one-element list holding a new recharge rule list task and passes it to
	 * startDataDownload; obj is unused.
	 */
	@Override
	public void update(MessagePush obj) {
		List<AbsDownloadTask> downloadList = Lists.newArrayList();
		MemberRechargeRuleListDownloadTask task = new MemberRechargeRuleListDownloadTask(null);
		downloadList.add(task);
		DataDownloadTaskManager.getInstance().startDataDownload(downloadList, null);
	}
	

}
