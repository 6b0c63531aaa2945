/*
 * Fetches new QR dishes orders for the store and passes them to QrDishesOrderManager.
 * doBackgroundStart first asks MultiDeviceManager whether this device may receive such orders. If
 * not, it logs the configured push devices and this device's id, then returns a code 1 response
 * without making any request. Otherwise one synchronous request is made, with the quick hang bill
 * switch converted to an int.
 */
package com.norrilio.controller.manager.data.download;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.controller.manager.QrDishesOrderManager;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;

public class QrDishesOrderNewListDownloadTask extends
		AbsDownloadTask<QrDishesOrderListRsp> {

	public QrDishesOrderNewListDownloadTask(
			OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(QrDishesOrderListRsp rsp)
			throws Throwable {
		QrDishesOrderManager.getInstance().saveNewQrDishesOrderList(rsp.data);
	}

	@Override
	protected QrDishesOrderListRsp doBackgroundStart() throws Throwable {
		if(!MultiDeviceManager.getInstance().canReceiveQrDishesOrder()){
			LogUtils.e("multi main device, current device can not receive dishes order:" + QrOrderConfigCache.getPushDeviceArray() + " current:" + DeviceUtils.devId);
			// The stub's data is never set, and doBackgroundSuccess passes rsp.data straight to
			// saveNewQrDishesOrderList.
			QrDishesOrderListRsp rsp = new QrDishesOrderListRsp();
			rsp.code=1;
			return rsp;
		}else {
			return Api.getNewQrDishesOrderListSync(StoreCache.getStoreId(), BooleanEnum.toInt(CommonConfigCache.quickHangBillSwitch()));
		}
	}
}
