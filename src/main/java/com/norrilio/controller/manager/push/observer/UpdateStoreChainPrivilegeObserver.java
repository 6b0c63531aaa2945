/*
 * Re-downloads store chain privileges when update runs. It wraps one
 * StoreChainPrivilegeListDownloadTask in a list and hands it to the DataDownloadTaskManager
 * singleton.
 */
package com.norrilio.controller.manager.push.observer;

import com.google.common.collect.Lists;
import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.AbsDownloadTask;
import com.norrilio.controller.manager.data.download.StoreChainPrivilegeListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

import java.util.List;

/**
 * 更新连锁权限下载
 *
 */
public class UpdateStoreChainPrivilegeObserver extends BaseMessageObserver {

    public UpdateStoreChainPrivilegeObserver() {
        super("update_store_chain_privilege");
    }

    @Override
    public void update(MessagePush messagePush) {
        // messagePush is unused, so every call starts the same download. The list form of
        // startDataDownload is called with null as its second argument, as in most observers in
        // this package.
        List<AbsDownloadTask> list = Lists.newArrayList();
        StoreChainPrivilegeListDownloadTask storeChainPrivilegeListDownloadTask = new StoreChainPrivilegeListDownloadTask(null);
        list.add(storeChainPrivilegeListDownloadTask);
        DataDownloadTaskManager.getInstance().startDataDownload(list, null);
    }
}
