/*
 * Downloads the store's promote active config list in pages of 100 and saves the combined list
 * through IDataDownloadService. doBackgroundStart keeps requesting the next page for the cached
 * store id until one comes back empty, appending each page to a single response marked code 1. Any
 * failed page throws an exception built from that response instead of returning partial data.
 * doBackgroundSuccess stores the list of such a response in one call.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.PromoteActiveConfigListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class PromoteActiveConfigListDownloadTask extends AbsDownloadTask<PromoteActiveConfigListRsp> {
	
	@Autowired
	private IDataDownloadService mService;

	public PromoteActiveConfigListDownloadTask(
			OnDataDownloadTaskListener listener) {
		super(listener);
	}

	@Override
	protected void doBackgroundSuccess(PromoteActiveConfigListRsp rsp)
			throws Throwable {
		mService.savePromoteActiveConfigList(rsp.data);
	}

	@Override
	protected PromoteActiveConfigListRsp doBackgroundStart() throws Throwable {
		// Example: 120 configs take three requests (100 rows, 20 rows, then an empty page) before
		// the 120 merged rows are returned.
		int pageNum = 1;//有分页
		int pageSize = 100;
		PromoteActiveConfigListRsp tempRsp = new PromoteActiveConfigListRsp();
		tempRsp.code = 1;
		tempRsp.data = Lists.newArrayList();

		while (true) {
			PromoteActiveConfigListRsp rsp = Api
					.getPromoteActiveConfigList(StoreCache.getStoreId(), pageNum, pageSize);
			if (!ResultHelper.isFailed(rsp)) {
				if (CheckUtils.isEmpty(rsp.data)) {
					return tempRsp;
				}else {
					tempRsp.data.addAll(rsp.data);
				}
				pageNum++;
			} else {
				throw MExceptionBuilder.buildException(rsp);
			}

			// The pause runs only after a successful non-empty page, before the next page is
			// requested.
			SystemUtils.sleep(200);
		}
	}

}
