/*
 * Syncs QR order details changed since the last dishes operate time and saves each page as soon as
 * it arrives. doBackgroundStart returns a code 1 stub without any request when MultiDeviceManager
 * says this device may not receive QR dishes orders. Otherwise it pages through results 100 at a
 * time with no pause. It calls doBackgroundSuccess itself for each non-empty page, which saves the
 * page through IDataDownloadService and posts a QrOrderNewChangeEvent. It returns at the first
 * empty page and throws on a failed one.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PageQrOrderDetailListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.support.eventBus.QrOrderNewChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.util.Date;

public class QrOrderPageListDownloadTask extends
		AbsDownloadTask<PageQrOrderDetailListRsp> {

	@Autowired
	private IDataDownloadService mService;
	@Autowired
	private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;

	public QrOrderPageListDownloadTask(OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(PageQrOrderDetailListRsp rsp)
			throws Throwable {
		mService.saveQrDishesOrderList(rsp.data, false);
		EventBusUtils.post(new QrOrderNewChangeEvent(true));
	}

	@Override
	protected PageQrOrderDetailListRsp doBackgroundStart() throws Throwable {
		if (!MultiDeviceManager.getInstance().canReceiveQrDishesOrder()) {
			LogUtils.e("multi main device, current device can not receive dishes order:"
					+ QrOrderConfigCache.getPushDeviceArray()
					+ " current:"
					+ StoreDeviceCache.currentDevNum());
			PageQrOrderDetailListRsp rsp = new PageQrOrderDetailListRsp();
			rsp.code = 1;
			return rsp;
		}

		// The sync starts from the newest operate time the DAO holds for dishes orders. With none
		// stored, it starts from a time three days before now.
		String lastOperateTime = mStoreQrDishesOrderDao.getLastOperateTimeByDishes();
		if (CheckUtils.isEmpty(lastOperateTime)) {
			lastOperateTime = TimeUtils.getDateTime(TimeUtils.addDay(new Date(), -3).getTime());
		}
		int pageNum = 1;
		int pageSize = 100;

		// tempRsp gets code 1 but no data list. The pages were already saved inside the loop, so
		// the returned object only signals success.
		PageQrOrderDetailListRsp tempRsp = new PageQrOrderDetailListRsp();
		tempRsp.code = 1;

		while (true) {
			PageQrOrderDetailListRsp rsp = Api.getPageQrOrderDetailListSync(
					StoreCache.getStoreId(), pageNum, pageSize, lastOperateTime);

			if (!ResultHelper.isFailed(rsp)) {
				if (CheckUtils.isEmpty(rsp.data)) {
					return tempRsp;
				} else {
					// Because saving happens per page, a failure on page 3 throws after pages 1
					// and 2 are stored and their change events posted.
					doBackgroundSuccess(rsp);
				}

				pageNum++;
			} else {
				throw MExceptionBuilder.buildException(rsp);
			}
		}
	}
}
