/*
 * Collects every page of the store's tax rule goods list into one response and saves the combined
 * list through the injected service. Pages are requested one at a time, from page 1 with 100 rows
 * each, and there is a 200 ms pause between requests. A failed reply on any page throws, so the
 * rows from earlier pages are dropped and nothing is saved.
 */
package com.norrilio.controller.manager.data.download;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.listener.OnDataDownloadTaskListener;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.TaxRuleConfigGoodsListRsp;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;

public class TaxRuleConfigGoodsListDownloadTask extends AbsDownloadTask<TaxRuleConfigGoodsListRsp> {

    @Autowired
    private IDataDownloadService mService;

    public TaxRuleConfigGoodsListDownloadTask(OnDataDownloadTaskListener listener) {
        super(listener);
    }

    @Override
    protected void doBackgroundSuccess(TaxRuleConfigGoodsListRsp rsp) throws Throwable {
        mService.saveTaxRuleConfigGoodsList(rsp.data);
    }

    @Override
    protected TaxRuleConfigGoodsListRsp doBackgroundStart() throws Throwable {

        int pageNo = 1;
        int pageSize = 100;

        // The combined reply starts with an empty list, so a store with no rows still yields a
        // non-null list to save.
        TaxRuleConfigGoodsListRsp rsp = new TaxRuleConfigGoodsListRsp();
        rsp.code = 1;
        rsp.data = Lists.newArrayList();

        while (true) {
            TaxRuleConfigGoodsListRsp rsp2 = Api.getTaxRuleConfigGoodsList(StoreCache.getStoreId(), pageNo, pageSize);
            if (ResultHelper.isFailed(rsp2)) {
                throw MExceptionBuilder.buildException(rsp2);
            }

            // Only an empty page ends the loop, and a short page does not. For example, 250 rows
            // take four requests: pages 1 and 2 bring 100 rows each, page 3 brings 50, and the
            // empty page 4 stops the loop.
            if (CheckUtils.isEmpty(rsp2.data)) {
                break;
            }

            rsp.data.addAll(rsp2.data);

            pageNo++;

            // Pauses 200 ms before asking for the next page.
            SystemUtils.sleep(200);
        }

        return rsp;
    }
}
