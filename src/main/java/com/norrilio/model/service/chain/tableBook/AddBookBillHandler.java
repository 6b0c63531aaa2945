/*
 * Creates and stores the bill that belongs to a table booking, together with its item lines. It
 * reads the user, table and area that AddBookVerifyHandler puts on the shared TableBookParam. It
 * then builds a StoreBill keyed by the booking ID, recalculates the booked items against it,
 * inserts the bill and its items, and writes both back onto the parameter for later handlers such
 * as the kitchen print step.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class AddBookBillHandler implements IHandler<TableBookParam> {

    /**
     * 创建桌台预订对应的账单及账单明细。
     */
    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        TableBookVo tableBook = param.tableBook;
        StoreUser user = param.user;
        // A booking with no bill, or a bill with no items, passes null on to the recalculation.
        List<BillItemVo> billItemList = tableBook.bill == null ? null : tableBook.bill.billItemList;
        // PeopleCout is a string parsed here, so a non-numeric value makes Integer.valueOf throw
        // NumberFormatException before anything is stored.
        StoreBill bill = BillBuilder.buildStoreBill(param.table, param.tableArea, user, Integer.valueOf(tableBook.PeopleCout), DeviceUtils.devId, 0);
        bill.BillID = tableBook.BookID; // 设置账单号，与桌台预订的ID保持一致。
        bill.billFrom = 101; // 设置账单来自于桌台预订。
        bill.IsUploaded -= 1;
        BillVo billVo = MappingUtils.mapping(bill, BillVo.class);
        List<BillItemVo> finalBillItemList = BillRecountUtils.billCalculate2(billVo, billItemList, null);
        // The item rows are keyed by bill.BillID, which was set to the booking ID above, so each
        // item belongs to the booking's bill.
        List<StoreBillItem> storeBillItems = BillBuilder.buildStoreBillItemListByVo(bill.BillID, finalBillItemList);
        // The mapped BillVo, not the StoreBill, is inserted and placed on param.storeBill, so it
        // is what later handlers and the database see.
        DbUtils.insert(billVo);
        DbUtils.insertBatch(storeBillItems);
        param.storeBill = billVo;
        param.storeBillItemList = storeBillItems;
        return param;
    }

}
