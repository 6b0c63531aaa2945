/*
 * Refreshes store users. update puts two tasks in one list, the user list and the user privilege
 * list, and passes them to DataDownloadTaskManager in a single startDataDownload call.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.UserListDownloadTask;
import com.norrilio.controller.manager.data.download.UserPrivilegeListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新商家用户
 *
 */
public class UpdateStoreUserObserver extends BaseMessageObserver {

    public UpdateStoreUserObserver() {
        super("update_store_user");
    }

    @Override
    public void update(MessagePush messagePush) {
        // messagePush is ignored. The user list task is added before the privilege task, and both
        // are built with null.
        List<AbsDownloadTask> list = Lists.newArrayList();
        UserListDownloadTask task = new UserListDownloadTask(null);
        list.add(task);
        UserPrivilegeListDownloadTask userPrivilegeListDownloadTask = new UserPrivilegeListDownloadTask(null);
        list.add(userPrivilegeListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
