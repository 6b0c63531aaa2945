/*
 * Builds one response from all pages of the store's tax rule config list, then saves it through
 * the injected service. Each request asks for 100 rows, starting at page 1. Requests are spaced
 * 200 ms apart. The loop stops at the first empty page. Any failed page throws an exception built
 * from that reply, which discards what was gathered.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TaxRuleConfigListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class TaxRuleConfigListDownloadTask extends AbsDownloadTask<TaxRuleConfigListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public TaxRuleConfigListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TaxRuleConfigListRsp rsp) throws Throwable {
        mService.saveTaxRuleConfigList(rsp.data);
    }

    @Override
    protected TaxRuleConfigListRsp doBackgroundStart() throws Throwable {

        int pageNo = 1;
        int pageSize = 100;

        TaxRuleConfigListRsp rsp = new TaxRuleConfigListRsp();
        rsp.code = 1;
        // The merged list starts empty and is filled page by page, so zero rows still produce an
        // empty list.
        rsp.data = Lists.newArrayList();

        while (true) {
            TaxRuleConfigListRsp rsp2 = Api.getTaxRuleConfigList(StoreCache.getStoreId(), pageNo, pageSize);
            if (ResultHelper.isFailed(rsp2)) {
                throw MExceptionBuilder.buildException(rsp2);
            }

            // For example, exactly 200 rows cost three requests, because full pages 1 and 2 do not
            // end the loop and only the empty page 3 does.
            if (CheckUtils.isEmpty(rsp2.data)) {
                break;
            }

            rsp.data.addAll(rsp2.data);

            pageNo++;

            SystemUtils.sleep(200);
        }

        return rsp;
    }
}
