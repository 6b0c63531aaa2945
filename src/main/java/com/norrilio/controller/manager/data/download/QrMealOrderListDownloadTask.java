/*
 * Pulls QR meal orders changed since the last known operate time and saves each page through
 * QrMealOrderManager as it arrives. The loop ends on an empty or failed page, and the task then
 * reports success in any case. doBackgroundSuccess ignores the response and only starts
 * QrMealOrderManager's auto print.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.QrMealOrderManager;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;

import java.util.Date;

public class QrMealOrderListDownloadTask extends
		AbsDownloadTask<QrDishesOrderListRsp> {

	@Autowired
	private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;

	public QrMealOrderListDownloadTask(OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(QrDishesOrderListRsp rsp)
			throws Throwable {
		QrMealOrderManager.getInstance().startAutoPrint();
	}

	@Override
	protected QrDishesOrderListRsp doBackgroundStart() throws Throwable {
		int storeId = StoreCache.getStoreId();
		int pageNum = 1;
		int pageSize = 100;
		// Only orders with status 1 and not deleted are requested. The statuses argument is sent
		// as a bracketed list string.
		String statuses = "[1]";
		boolean isDelete = false;
		// When the DAO holds no meal order time, a time shifted back three days from now is used
		// instead.
		String lastOperateTime = mStoreQrDishesOrderDao
				.getLastOperateTimeByMeal();
		if (CheckUtils.isEmpty(lastOperateTime)) {
			lastOperateTime = TimeUtils.getDateTime(TimeUtils.addDay(new Date(), -3).getTime());
		}

		while (true) {
			QrDishesOrderListRsp rsp = Api.getQrDishesOrderListSync(storeId,
					lastOperateTime, pageNum, pageSize, statuses, isDelete);

			if (ResultHelper.isSuccess(rsp)) {
				if (CheckUtils.isEmpty(rsp.data)) {
					break;
				}

				// The page number advances before the save, and each page is stored as soon as it
				// arrives rather than at the end.
				pageNum++;
				QrMealOrderManager.getInstance().saveQrDishesOrderList(rsp.data);
			} else {
				// Pages saved before a failure stay saved, and no exception leaves this method.
				break;
			}
		}

		QrDishesOrderListRsp rsp = new QrDishesOrderListRsp();
		rsp.code = 1;// 即使出错了，也需要返回成功
		return rsp;
	}
}
