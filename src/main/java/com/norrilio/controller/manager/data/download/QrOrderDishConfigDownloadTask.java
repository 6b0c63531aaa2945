/*
 * Downloads the QR order dish config for the cached store id in one request and saves its data
 * through IDataDownloadService. doBackgroundSuccess then clears QrOrderConfigCache, so the cache
 * stops holding the values read before this download.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.QrOrderDishConfigRsp;
import com.norrilio.model.service.IDataDownloadService;

public class QrOrderDishConfigDownloadTask extends
		AbsDownloadTask<QrOrderDishConfigRsp> {

	@Autowired
	private IDataDownloadService mDataDownloadService;

	public QrOrderDishConfigDownloadTask(OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected QrOrderDishConfigRsp doBackgroundStart() throws Throwable {
		return Api.getQrOrderDishConfig(StoreCache.getStoreId());
	}

	@Override
	protected void doBackgroundSuccess(QrOrderDishConfigRsp rsp)
			throws Throwable {
		mDataDownloadService.saveQrOrderDishConfig(rsp.data);
		QrOrderConfigCache.clear();
	}

}
