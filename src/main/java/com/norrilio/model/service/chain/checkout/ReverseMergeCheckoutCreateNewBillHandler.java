/*
 * When the store runs table business and the request sets isCreateNewBill, recreates every bill of
 * the reversed merge group as a new open bill. Each copy gets new ids under one new shared
 * MainBillID, and its member, checkout, shift, payment and promotion fields are cleared. Its items
 * are rebuilt from the old bill's items and recounted, then the items and the bill are inserted.
 * The old items are also collected on request.storeBillItemList.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class ReverseMergeCheckoutCreateNewBillHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;

    @Transactional
    @Override
    public CheckoutParam handleRequest(CheckoutParam request) throws MException {
        // If either condition fails, the handler writes nothing and leaves storeBillItemList
        // untouched.
        if (!StoreCache.isTableBusinessType() || !request.isCreateNewBill) {
            return request;
        }
        request.storeBillItemList = Lists.newArrayList();

        // One new main id shared by all copies keeps them merged with each other.
        String mainBillID = IdUtils.newId();
        for (StoreBill bill : request.billList) {
            StoreBill newStoreBill = MappingUtils.mapping(bill, StoreBill.class);
            List<StoreBillItem> storeBillItemList = mStoreBillItemDao.getStoreBillItemListByBillID(newStoreBill.BillID);
            if (!CheckUtils.isEmpty(storeBillItemList)) {
                request.storeBillItemList.addAll(storeBillItemList);
            }
            mStoreTableDao.updateTableState(newStoreBill.TableID, 1);
            // The old main bill takes mainBillID as its own id, and every other bill gets a
            // separate new id pointing to it. Example: bills A (main) and B with MainBillID A
            // become X and Y, both with MainBillID X.
            newStoreBill.BillID = CheckUtils.isEquals(bill.BillID, bill.MainBillID) ? mainBillID : IdUtils.newId();
            newStoreBill.MainBillID = mainBillID;
            newStoreBill.MemberID = "";
            newStoreBill.MemberCardID = "";
            newStoreBill.MemberName = "";
            newStoreBill.IsCheckOuting = 0;
            newStoreBill.CheckOutTime = "";
            newStoreBill.CheckOutPersonID = "";
            newStoreBill.CheckOutPerson = "";
            newStoreBill.CheckOutNull = 0;
            newStoreBill.IsUploaded = 0;
            newStoreBill.IsArchived = 0;
            newStoreBill.ShiftID = null;
            newStoreBill.Remark = null;
            // The chained assignment sets all four sums to 0 before the recount derives totals
            // from the rebuilt items.
            newStoreBill.SumPaid = newStoreBill.SumInCash = newStoreBill.SumOfInvoice = newStoreBill.SumOfCashBack = 0;
            newStoreBill.promoteActiveConfigId = 0;
            newStoreBill.promoteActiveConfigName = null;
            newStoreBill.promoteActiveDiscount = 0;
            newStoreBill.SubjectID = null;
            newStoreBill.SubjectName = null;
            newStoreBill.paymentContent = null;
            // Items pass through mappingList before BillBuilder ties them to the new bill; the
            // recount then sets the bill's totals from those built items.
            List<StoreBillItem> billItemList = BillBuilder.buildStoreBillItemList(newStoreBill, MappingUtils.mappingList(storeBillItemList, StoreBillItem.class));
            BillRecountUtils.recountStoreBill(newStoreBill, billItemList);
            // Items are inserted before their bill, one bill at a time inside the loop.
            DbUtils.insertBatch(billItemList);
            DbUtils.insert(newStoreBill);
        }
        return request;
    }
}
