/*
 * When isPrintObtainCode is set, builds an obtain-code receipt for the bill an earlier handler
 * placed on the parameter: it loads the bill's items, builds a QR link from store id, bill id and
 * table code, and stores the template in printBill. Otherwise the parameter passes through
 * untouched.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;

/**
 * 挂单出票据
 */
public class HangBillObtainCodePrintBuildHandler implements IHandler<BillParam> {
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        if (!bp.isPrintObtainCode) {
            return bp;
        }

        BillVo bill = MappingUtils.mapping(bp.bill, BillVo.class);
		bill.billItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(bp.bill.BillID));
		// The table code is TableID parsed as an int and zero-padded to three digits, so "7"
		// becomes "007" while 1234 stays "1234".
		String obtainQrCodeUrl = "https://api.v2.store.example/mall?p={storeId}&billId={billId}&tableCode={tableCode}&target=obtainCode"
                .replace("{storeId}", String.valueOf(StoreCache.getStoreId()))
                .replace("{billId}", bill.BillID)
                .replace("{tableCode}", String.format("%03d", Integer.valueOf(ParseUtils.parseInt(bill.TableID))));

        // The result goes into printBill, which later handlers read.
        bp.printBill = PrintTemplateBuilder.buildObtainCodeBill(bill, bp.user, obtainQrCodeUrl, bp.devId);
        return bp;
    }
}
