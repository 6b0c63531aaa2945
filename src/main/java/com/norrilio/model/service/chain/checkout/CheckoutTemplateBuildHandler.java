/*
 * Builds the checkout receipt data into param.printBill. It maps param.bill to a BillVo and
 * reloads that bill's items from the database. For clothing stores it adds article numbers, then
 * normalises the items through CommUtils. It attaches payments, counting card lists, discount
 * config and YunPos result from param before calling PrintTemplateBuilder.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CheckoutTemplateBuildHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        BillVo billVo = MappingUtils.mapping(param.bill, BillVo.class);
        // Items come from the stored bill by BillID, not from param.billItemList, so the receipt
        // shows what is saved for the bill.
        List<BillItemVo> billItemList = mStoreBillItemDao.getBillItemVoListByBillID(param.bill.BillID);
        // Runs before parseToBillItemVoList, so the article numbers are on the list that gets
        // normalised.
        setArticleNumber(billItemList);
        billItemList = CommUtils.parseToBillItemVoList(billItemList);
        billVo.billItemList = billItemList;
        billVo.billPaymentList = param.billPaymentList;
        // These are the lists CountingCardCheckoutHandler leaves in param when it ran; otherwise
        // they pass through as they are.
        billVo.countingCardPayItemList = param.countingCardPayItemList;
        billVo.countingCardList = param.countingCardList;
        billVo.billDiscountConfig = param.billDiscountConfig;
        billVo.yunPosResult = param.yunPosResult;
        param.printBill = PrintTemplateBuilder.buildCheckout(billVo, param.user, param.member, param.account, param.devId);
        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }

    /**
     * Does nothing unless the store is clothing-type or the list is empty; otherwise it makes one
     * DAO lookup per item, keyed by MenuID.
     */
    private void setArticleNumber(List<BillItemVo> billItemList) throws MException {
        if (!StoreCache.isClothingBusinessType()){
            return;
        }

        if(CheckUtils.isEmpty(billItemList)){
            return;
        }

        for(BillItemVo billItem : billItemList){
            billItem.articleNumber = mStoreMenuDao.getArticleNumberByMenuId(billItem.MenuID);
        }
    }

}
