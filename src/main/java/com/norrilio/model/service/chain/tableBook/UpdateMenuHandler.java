/*
 * Replaces the items of an existing bill with a recalculated list. It loads the bill by
 * param.BookID and runs the submitted items through BillRecountUtils.billCalculate2. It then
 * builds store rows for them, deletes the old rows, saves the bill and inserts the new rows.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;

import java.util.List;

public class UpdateMenuHandler implements IHandler<TableBookParam> {

    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    @Override
    public TableBookParam handleRequest(TableBookParam param) throws MException {
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(param.BookID);
        if (billVo == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        List<BillItemVo> billItemVoList = BillRecountUtils.billCalculate2(billVo, param.billItemList, null);
        List<StoreBillItem> storeBillItemList = BillBuilder.buildStoreBillItemListByVo(billVo.BillID, billItemVoList);
        // Decrements IsUploaded on the in-memory bill only; the change is stored by the
        // DbUtils.update call below.
        billVo.IsUploaded--;
        // replace the bill's items with the recalculated ones
        mStoreBillItemDao.deleteStoreBillItemByBillID(billVo.BillID);
        DbUtils.update(billVo);
        // Must follow the delete by BillID; in the other order, that delete would also remove the
        // rows inserted here.
        DbUtils.insertBatch(storeBillItemList);
        return param;
    }

}
