package com.norrilio.model.service.chain.qrDishesOrder;

import com.norrilio.controller.entity.QrDishesOrderDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.service.chain.stock.StockParam;

import java.util.List;

/**
 * Mutable carrier passed through the mall or qr dishes order handlers. It extends StockParam and
 * inherits the user and member-independent stock fields from it. The request fields (user ID,
 * order ID, self-pickup flag, delivery type, company, code, phone, remark, discount config) are
 * read by the confirm handler. The confirm handler also updates qrDishesOrder, bill and
 * storeBillItemList. The print handler then reads bill, billItemList, billPaymentList,
 * qrDishesOrder and member to build tickets, so every handler sees the same object.
 */
public class QrDishesOrderParam extends StockParam {

    public String UserID;
    public String orderId;
    public String brandCode;
    public boolean isAddMenu;
    public boolean isSelfPickConfirm; // 自助自取确认
    public int deliveryType;//配送方式
    public String deliveryCompany;
    public String deliveryCode;
    public String deliveryPhone;
    public String remark;

    public QrDishesOrderDiscountConfig discountConfigInfo;

    public StoreTable table;
    public StoreTableArea tableArea;
    public StoreQrDishesOrder qrDishesOrder;
    public List<StoreQrDishesOrderItem> qrDishesOrderItemList;
    public BillVo bill;
    public List<BillItemVo> billItemList;
    public List<BillPaymentVo> billPaymentList;
    public StoreMember member;
}
