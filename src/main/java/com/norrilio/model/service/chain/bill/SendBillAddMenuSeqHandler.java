/*
 * Numbers the items being added to a bill when the menu sequence switch is on. Numbering continues
 * from the menu count the DAO reports for the bill. It reads bp.realBillItemList and writes
 * menuSeq on each item and its set items in place.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.MenuSeqManager;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.util.List;

/**
 * 加菜编号处理
 */
public class SendBillAddMenuSeqHandler implements IHandler<BillParam> {

    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;

    public SendBillAddMenuSeqHandler() {
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        if (!MenuSeqManager.getInstance().menuSeqSwitch()) {
            return bp;
        }

        List<BillItemVo> billItemList = bp.realBillItemList;
        if (CheckUtils.isEmpty(billItemList)) {
            return bp;
        }

        // 要加菜的菜编号的序号从此开始
        int start = mStoreBillItemDao.getMenuCountByBillId(bp.BillID);

        // Example: with a stored count of 3 and two new items, the second holding two set items,
        // the items get "4" and "5" and the set items "5-1" and "5-2". start is pre-incremented,
        // so set items reuse their parent's number.
        for (int i = 0; i < billItemList.size(); i++) {
            BillItemVo item = billItemList.get(i);
            item.menuSeq = String.valueOf(++start);
            // Items with no set items get only their own number.
            if (CheckUtils.isEmpty(item.setItemList)) {
                continue;
            }
            for (int y = 0; y < item.setItemList.size(); y++) {
                BillItemVo setItem = item.setItemList.get(y);
                setItem.menuSeq = String.format("%s-%s", start, y + 1);
            }
        }

        LogUtils.d("exit...............................");
        return bp;
    }
}
