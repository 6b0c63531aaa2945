/*
 * Downloads the QR meal order config for the cached store id in one request and saves it through
 * IDataDownloadService. After the save, doBackgroundSuccess clears QrMealOrderConfigCache, so the
 * cache no longer holds the values it had before this download.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.QrMealOrderConfigRsp;
import com.norrilio.model.service.IDataDownloadService;

public class QrMealOrderConfigDownloadTask extends
		AbsDownloadTask<QrMealOrderConfigRsp> {
	@Autowired
	private IDataDownloadService mDataDownloadService;

	public QrMealOrderConfigDownloadTask(OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected QrMealOrderConfigRsp doBackgroundStart() throws Throwable {
		return Api.getQrMealOrderConfig(StoreCache.getStoreId());
	}

	@Override
	protected void doBackgroundSuccess(QrMealOrderConfigRsp rsp)
			throws Throwable {
		mDataDownloadService.saveQrMealOrderConfig(rsp.data);
		QrMealOrderConfigCache.clear();
	}

}
