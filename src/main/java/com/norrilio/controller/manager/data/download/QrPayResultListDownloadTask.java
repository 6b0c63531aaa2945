/*
 * Fetches the QR code pay result list for the cached store id in one request, and
 * doBackgroundSuccess hands its data to QrPayResultManager.save. No paging or device check happens
 * here, so the single response is all that gets saved.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.QrPayResultListRsp;

public class QrPayResultListDownloadTask extends
		AbsDownloadTask<QrPayResultListRsp> {

	public QrPayResultListDownloadTask(OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(QrPayResultListRsp rsp)
			throws Throwable {
		QrPayResultManager.getInstance().save(rsp.data);
	}

	@Override
	protected QrPayResultListRsp doBackgroundStart() throws Throwable {		
		return Api.getQrCodePayResultList(StoreCache.getStoreId());
	}
}
