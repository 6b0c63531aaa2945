/*
 * Carries a booking request, and everything resolved for it, from one handler to the next. The
 * verify handlers fill user, table and area, the add handlers fill storeTableBook, storeBill and
 * storeBillItemList, and the print handler reads them.
 */
package com.norrilio.model.service.chain.tableBook;

import com.norrilio.controller.entity.TableBookVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTableBook;
import com.norrilio.model.dao.entity.StoreUser;

import java.util.List;

public class TableBookParam {
    // 用户id
    public String UserID;

    public String BookID;

    public StoreUser user;
    public StoreTableArea tableArea;
    public StoreTable table;

    public TableBookVo tableBook;

    public StoreTableBook storeTableBook;

    public StoreBill storeBill;

    public List<StoreBillItem> storeBillItemList;

    public List<BillItemVo> billItemList;

    public boolean isNotifyKitchen;

}
