/*
 * When the reversed bill did not come from QR ordering and param.isCreateNewBill is set, builds a
 * fresh open bill from the original bill. Member, checkout, shift, remark, payment totals,
 * promotion and subject fields are cleared on the copy. The bill items are mapped, built onto the
 * new bill and used to recount it before items and bill are inserted. The whole step runs under
 * the project's @Transactional annotation.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class ReverseCheckoutCreateNewBillHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    public ReverseCheckoutCreateNewBillHandler() {
    }

    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (!CommUtils.isQrOrderBillFrom(param.bill.billFrom) && param.isCreateNewBill) {
            StoreBill newBill = MappingUtils.mapping(param.bill, StoreBill.class);
            // The table is marked with state 1 using the copy's TableID, which at this point still
            // holds the original bill's table.
            mStoreTableDao.updateTableState(newBill.TableID, 1);
            // A new id lets the copy be inserted as its own row beside the original bill.
            newBill.BillID = IdUtils.newId();
            newBill.MemberID = "";
            newBill.MemberCardID = "";
            newBill.MemberName = "";
            newBill.IsCheckOuting = 0;
            newBill.CheckOutTime = "";
            newBill.CheckOutPersonID = "";
            newBill.CheckOutPerson = "";
            // Checkout flags and upload or archive markers start at 0, so the copy behaves as an
            // unsettled, unsent bill.
            newBill.CheckOutNull = 0;
            newBill.IsUploaded = 0;
            newBill.IsArchived = 0;
            newBill.ShiftID = null;
            newBill.Remark = null;
            newBill.SumPaid = 0d;
            newBill.SumInCash = 0d;
            newBill.SumOfInvoice = 0d;
            newBill.SumOfCashBack = 0d;
            newBill.promoteActiveConfigId = 0;
            newBill.promoteActiveConfigName = null;
            newBill.promoteActiveDiscount = 0d;
            newBill.SubjectID = null;
            newBill.SubjectName = null;
            newBill.paymentContent = null;
            // Items are built onto newBill before recounting, so the totals set by
            // recountStoreBill come from the items bound to the new bill.
            List<StoreBillItem> updateBillItems = BillBuilder.buildStoreBillItemList(newBill, MappingUtils.mappingList(param.storeBillItemList, StoreBillItem.class));
            BillRecountUtils.recountStoreBill(newBill, updateBillItems);
            // Items are inserted before the bill; both are inserts, so this step adds new rows and
            // does not rewrite the original bill or its items.
            DbUtils.insertBatch(updateBillItems);
            DbUtils.insert(newBill);
        }
        return param;
    }
}
