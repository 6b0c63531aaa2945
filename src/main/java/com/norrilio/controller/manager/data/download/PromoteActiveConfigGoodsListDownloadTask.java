/*
 * Downloads the store's promote active config goods list page by page and saves it through
 * IDataDownloadService. doBackgroundStart requests pages of 100 for the cached store id and merges
 * each non-empty page into one response with code 1. It stops at the first empty page, and a
 * failed page aborts the download by throwing. doBackgroundSuccess saves the data list of such a
 * merged response in one call.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PromoteActiveConfigGoodsListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class PromoteActiveConfigGoodsListDownloadTask extends
		AbsDownloadTask<PromoteActiveConfigGoodsListRsp> {
	@Autowired
	private IDataDownloadService mService;

	public PromoteActiveConfigGoodsListDownloadTask(
			OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(PromoteActiveConfigGoodsListRsp rsp)
			throws Throwable {
		mService.savePromoteActiveConfigGoodsList(rsp.data);
	}

	@Override
	protected PromoteActiveConfigGoodsListRsp doBackgroundStart()
			throws Throwable {
		// Paging ends only on an empty page, not on a short one. With 250 goods, pages 1 to 3
		// return 100, 100 and 50 rows, then page 4 comes back empty and 250 rows are returned.
		int pageNum = 1;//有分页
		int pageSize = 100;
		// The accumulator starts with code 1 and an empty list, so an empty first page still
		// yields a successful response whose data is an empty list rather than null.
		PromoteActiveConfigGoodsListRsp tempRsp = new PromoteActiveConfigGoodsListRsp();
		tempRsp.code = 1;
		tempRsp.data = Lists.newArrayList();

		while (true) {
			PromoteActiveConfigGoodsListRsp rsp = Api
					.getPromoteActiveConfigGoodsList(StoreCache.getStoreId(), pageNum, pageSize);
			if (!ResultHelper.isFailed(rsp)) {
				if (CheckUtils.isEmpty(rsp.data)) {
					return tempRsp;
				}else {
					tempRsp.data.addAll(rsp.data);
				}
				pageNum++;
			} else {
				// Throwing here drops every page already gathered in tempRsp.
				throw MExceptionBuilder.buildException(rsp);
			}

			SystemUtils.sleep(200);
		}
	}
}
