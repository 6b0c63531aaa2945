/*
 * Downloads the screen advert image list for the cached store id and refreshes the advert display.
 * doBackgroundSuccess stores the list through IDataDownloadService and clears AdImageManager. The
 * doSuccess override asks PresentationManager to show the advert view and posts
 * AdImageUpdateEvent.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.AdImageManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.ScreenAdvertImageListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.support.eventBus.AdImageUpdateEvent;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.util.EventBusUtils;

public class ScreenAdventImageListDownloadTask extends
		AbsDownloadTask<ScreenAdvertImageListRsp> {
	@Autowired
	private IDataDownloadService mService;
	/**
	 * Set once from the constructor and forwarded unchanged to showAdImageView. The task uses it
	 * for nothing else.
	 */
	private boolean mIsPush;

	public ScreenAdventImageListDownloadTask(
			OnDataDownloadTaskListener listener, boolean isPush) {
		super(listener);
		mIsPush = isPush;
	}

	@Override
	protected void doSuccess(ScreenAdvertImageListRsp rsp) throws MException {

		PresentationManager.getInstance().showAdImageView(mIsPush);
		EventBusUtils.post(new AdImageUpdateEvent());
	}

	@Override
	protected void doBackgroundSuccess(ScreenAdvertImageListRsp rsp) throws Throwable {
		mService.saveScreenAdventImageList(rsp.data);
		// AdImageManager is cleared only after the new list is saved.
		AdImageManager.getInstance().clear();
	}
	@Override
	protected ScreenAdvertImageListRsp doBackgroundStart() throws Throwable {
		return Api.getScreenAdvertImageList(StoreCache.getStoreId());
	}
	
	
}
