package com.norrilio.controller.manager.push.observer;

import com.norrilio.controller.manager.data.DataDownloadTaskManager;
import com.norrilio.controller.manager.data.download.MenuSecondCategoryListDownloadTask;
import com.norrilio.model.http.entity.MessagePush;

/**
 * Refetches the second category list through the single-task overload. obj is never read, so every
 * push repeats it.
 */
public class UpdateMenuSecondCategoryObserver extends BaseMessageObserver {

	public UpdateMenuSecondCategoryObserver() {
		super("update_category_second");
	}

	@Override
	public void update(MessagePush obj) {
		MenuSecondCategoryListDownloadTask task = new MenuSecondCategoryListDownloadTask(null);
		DataDownloadTaskManager.getInstance().startDataDownload(task);
	}

}
