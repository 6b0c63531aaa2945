/*
 * Reads bill items as StoreBillItem entities or BillItemVo views by bill id, primary key, menu-set
 * parent or unshifted state. Also deletes a bill's items and counts menus in a bill.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.impl.StoreBillItemDaoImpl;

import java.util.List;

@Repository(StoreBillItemDaoImpl.class)
public interface IStoreBillItemDao {

    List<StoreBillItem> getStoreBillItemListByBillID(String billID) throws MException;

    BillItemVo getBillItemVoByPrimaryKey(String billItemId) throws MException;

    StoreBillItem getStoreBillItemByPrimaryKey(String billItemId) throws MException;

    List<StoreBillItem> getUnShiftStoreBillItemList() throws MException;

    List<BillItemVo> getBillItemVoListByBillID(String billID) throws MException;

    void deleteStoreBillItemByBillID(String billID) throws MException;

    List<StoreBillItem> getChildStoreBillItemListByMenuSetItemID(String menuSetItemId) throws MException;

    /**
     * Returns a plain int count, so callers have no null to handle.
     */
    int getMenuCountByBillId(String billId) throws MException;

    List<StoreBillItem> getUnShiftBackGoodsStoreBillItemList() throws MException;
}
