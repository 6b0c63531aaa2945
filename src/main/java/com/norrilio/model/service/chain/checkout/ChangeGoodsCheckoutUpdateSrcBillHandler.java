/*
 * Saves a goods-exchange checkout and then recomputes the return state of the source sale, all in
 * one call under the project's Transactional annotation. It inserts the new bill with its items,
 * payments and stock report rows, and it updates the limited-menu and unit rows. It then adds each
 * exchanged quantity onto the matching source bill item. Last, it derives a backState from the
 * items of each earlier return bill and of the source bill itself. The states it uses are 3 (none
 * returned), 5 (partly returned) and 6 (fully returned), and it keeps 4 when no item has quantity
 * left and none was returned.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * @description  换品结账，更新原单处理类
 *
 * @see IHandler
 */
public class ChangeGoodsCheckoutUpdateSrcBillHandler implements IHandler<CheckoutParam> {
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;


    @Override
    @Transactional
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        DbUtils.insert(param.backStoreBill);
        DbUtils.insertBatch(param.storeBillItemList);
        DbUtils.insertBatch(param.storeBillPaymentList);
        // 批量更新限量商品表
        DbUtils.updateBatch(param.saleLimitMenuList);
        // 更新门店商品单位
        DbUtils.updateBatch(param.storeMenuUnitList);
        DbUtils.insertBatch(param.stockBillReportList);
        // 更新原单
        if (param.srcStoreBill != null) {
            List<StoreBillItem> updateBillItemList = Lists.newArrayList();
            for (BillItemVo billItem : param.billItemList) {
                // 排除临时商品
                if (billItem.tempChangeMenuType == 1) {
                    continue;
                }
                // The selected quantity is added to the running exchanged amount: amountChange 1
                // plus selectNumber 2 gives 3.
                billItem.amountChange = UnitUtils.decimal3(billItem.amountChange + billItem.selectNumber);
                StoreBillItem updateBillItem = MappingUtils.mapping(billItem, StoreBillItem.class);
                updateBillItemList.add(updateBillItem);
                // 套菜改变数
                if (CheckUtils.isEmpty(billItem.setItemList)) {
                    continue;
                }
                for (BillItemVo setBillItem : billItem.setItemList) {
                    // Each set component takes the parent's already-updated amountChange times its
                    // own MenuSetAmount, so this must come after the parent update. A parent at 3
                    // with MenuSetAmount 2 gives 6.
                    setBillItem.amountChange = UnitUtils.decimal3(billItem.amountChange * setBillItem.MenuSetAmount);
                    StoreBillItem updateSetBillItem = MappingUtils.mapping(setBillItem, StoreBillItem.class);
                    updateBillItemList.add(updateSetBillItem);
                }
            }
            DbUtils.updateBatch(updateBillItemList);
            // 查询退账单
            List<StoreBill> backBillList = mStoreBillDao.getStoreBillListByBackSrcBillID(param.srcStoreBill.BillID);
            boolean oldHasReturned = false;
            // 检查原退账单状态
            if (!CheckUtils.isEmpty(backBillList)) {
                boolean hasReturned;
                int backState;
                for (StoreBill backBill : backBillList) {
                    // Each return bill starts at 4 and is lowered by any item that still has
                    // quantity left, which is when AmountOrder exceeds amountBack plus
                    // amountChange.
                    backState = 4;
                    hasReturned = false;
                    List<BillItemVo> backBillItemList = mStoreBillItemDao.getBillItemVoListByBillID(backBill.BillID);
                    List<BillItemVo> backBillItemVoList = CommUtils.parseToBillItemVoList(backBillItemList);
                    for (BillItemVo itemVo : backBillItemVoList) {
                        // The state follows the last item with quantity left and depends on item
                        // order. Take item A (ordered 2, none returned) followed by item B
                        // (ordered 1, returned 1): the result is 3, because hasReturned only
                        // becomes true once B is reached.
                        if (itemVo.amountBack > 0) {
                            hasReturned = true;
                        }
                        if (itemVo.AmountOrder > itemVo.amountBack + itemVo.amountChange) {
                            if (hasReturned) {
                                // 部分退
                                backState = 5;
                            } else {
                                // 无退
                                backState = 3;
                            }
                        }
                    }
                    // 全退
                    if (backState == 4 && hasReturned) {
                        backState = 6;
                    }
                    // The state computed for each return bill is written onto param.srcStoreBill,
                    // and each pass lowers IsUploaded by one.
                    StoreBill saveStoreBill = param.srcStoreBill;
                    saveStoreBill.backState = backState;
                    saveStoreBill.IsUploaded = saveStoreBill.IsUploaded - 1;
                    DbUtils.update(saveStoreBill);
                    // A return bill that ends in state 0, 1, 3 or 5 sets oldHasReturned, which is
                    // used below.
                    if (CheckUtils.isOrEquals(backState, new long[]{0L, 1L, 3L, 5L})) {
                        oldHasReturned = true;
                    }
                }
            }
            // 原销售账单
            boolean hasReturned = false;
            int backState = 4;
            // The same item scan is applied to the source bill's own items.
            List<BillItemVo> backBillItemList = mStoreBillItemDao.getBillItemVoListByBillID(param.srcStoreBill.BillID);
            List<BillItemVo> backBillItemVoList = CommUtils.parseToBillItemVoList(backBillItemList);
            for (BillItemVo itemVo : backBillItemVoList) {
                if (itemVo.amountBack > 0) {
                    hasReturned = true;
                }
                if (itemVo.AmountOrder > itemVo.amountBack + itemVo.amountChange) {
                    if (hasReturned) {
                        // 部分
                        backState = 5;
                    } else {
                        // 没有
                        backState = 3;
                    }
                }
            }
            // When an earlier return bill still has quantity left, that takes precedence over the
            // source bill's own result and forces state 5.
            if (oldHasReturned) {
                // 部分
                backState = 5;
            }
            else if (backState == 4 && hasReturned) {
                // 全退
                backState = 6;
            }
            StoreBill saveStoreBill = param.srcStoreBill;

            saveStoreBill.backState = backState;
            // This save lowers IsUploaded by one more, on top of any decrements made in the loop
            // above.
            saveStoreBill.IsUploaded = saveStoreBill.IsUploaded - 1;
            DbUtils.update(saveStoreBill);
        }
        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }


}
