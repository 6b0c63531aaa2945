/*
 * Converts POS bills into PayQrTicketTempOrder objects for scan-code ordering through three
 * parseToOrder overloads: one BillVo, a list of BillVos merged into a single order under the main
 * bill, and a CheckoutBillVo. Each overload skips bill items whose ordered amount is zero and maps
 * the rest to PayQrTicketTempOrderItem, with set-menu children written as a JSON list into
 * setInfoJson. It also totals the ordered quantity and copies charges and discounts into a
 * PayQrTicketTempOrderDiscount; the item list and the discount are stored on the order as JSON
 * strings. Store id, store name and device number are read from the caches at call time.
 * getImageUrl fills in a missing picture from the menu DAO, which happens only after
 * setStoreMenuDao has been called on the singleton.
 */
package com.norrilio.ui.manager;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.http.entity.PayQrTicketTempOrder;
import com.norrilio.model.http.entity.PayQrTicketTempOrderDiscount;
import com.norrilio.model.http.entity.PayQrTicketTempOrderItem;
import com.norrilio.model.http.entity.PayQrTicketTempOrderItemSet;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class PayQrTicketOrderManager {

    /**
     * Eager singleton shared by all callers; its DAO starts out null.
     */
    private static final PayQrTicketOrderManager mInstance = new PayQrTicketOrderManager();

    /**
     * Optional: while it is null, getImageUrl returns each item's own URL unchanged, even when
     * that URL is empty.
     */
    private IStoreMenuDao mStoreMenuDao;

    public static PayQrTicketOrderManager getInstance() {
        return mInstance;
    }

    /**
     * 设置服务
     *
     * @param iStoreMenuDao 菜品数据访问
     */
    public void setStoreMenuDao(IStoreMenuDao iStoreMenuDao) {
        this.mStoreMenuDao = iStoreMenuDao;
    }

    /**
     * 将pos订单实体转换为扫码点餐订单
     *
     * @param billVo 账单
     * @return 扫码点餐订单
     */
    public PayQrTicketTempOrder parseToOrder(BillVo billVo) {
        // The same BillID serves as order id, bill id and each item's orderId, so one bill maps to
        // one order.
        String orderId = billVo.BillID;//用账单id作为订单id
        double totalMenuNum = 0;
        List<PayQrTicketTempOrderItem> itemList = new ArrayList<>();
        //点餐项转换
        if (!CheckUtils.isEmpty(billVo.billItemList)) {
            PayQrTicketTempOrderItem orderItem;
            for (BillItemVo billItemVo : billVo.billItemList) {//遍历转换
                // Only an exact zero is skipped; any other amount becomes an item and is added to
                // totalMenuNum. This also keeps the discountPrice division below from dividing by
                // zero.
                if (billItemVo.AmountOrder == 0) {//没有点餐数量 不加入订单中
                    continue;
                }
                orderItem = new PayQrTicketTempOrderItem();
                // The item is added before its fields are set; the list holds the same object, so
                // the assignments that follow still reach the serialized JSON.
                itemList.add(orderItem);
                orderItem.storeId = StoreCache.getStoreId();
                orderItem.orderId = orderId;
                orderItem.menuTypeId = billItemVo.MenuTypeID;
                orderItem.menuTypeName = billItemVo.MenuTypeName;
                orderItem.menuId = billItemVo.MenuID;
                orderItem.menuName = billItemVo.MenuName;
                orderItem.menuUnitPriceCode = billItemVo.menuUnitPriceCode;
                orderItem.menuUnit = billItemVo.MenuUnitName;
                orderItem.menuNum = billItemVo.AmountOrder;
                orderItem.price = billItemVo.MenuPrice;
                orderItem.memberPrice = billItemVo.MenuPrice2;
                // Line total after discounts, computed by CommUtils from the whole bill item.
                orderItem.totalPrice = CommUtils.getDiscountPrice(billItemVo);
                // Per-unit price is the discounted line total divided by the ordered amount and
                // passed through decimal2; for example, a total of 30 over 3 units gives 10.
                orderItem.discountPrice = UnitUtils.decimal2(orderItem.totalPrice / orderItem.menuNum);
                orderItem.tasteAddPrice = billItemVo.CookWayPrice;
                orderItem.tasteInfoJson = billItemVo.CookWay;
                // Default for a plain dish; it is switched to TRUE just below when the item
                // carries set children.
                orderItem.isSet = BooleanEnum.FALSE.getValue();
                orderItem.goodsType = billItemVo.goodsType;
                orderItem.imageUrl = getImageUrl(billItemVo.picSmallUrl, billItemVo.MenuID);
                // Each set child is mapped to a sub-entry with its id, name, unit, amount and
                // taste data. Children are not filtered for zero amounts and are not counted in
                // totalMenuNum, and setType is always "fix_choice" for these items.
                if (!CheckUtils.isEmpty(billItemVo.setItemList)) {
                    orderItem.isSet = BooleanEnum.TRUE.getValue();
                    orderItem.setType = "fix_choice";
                    List<PayQrTicketTempOrderItemSet> sets = new ArrayList<>();
                    for (BillItemVo setItem : billItemVo.setItemList) {
                        PayQrTicketTempOrderItemSet orderItemSet = new PayQrTicketTempOrderItemSet();
                        sets.add(orderItemSet);
                        orderItemSet.subMenuId = setItem.MenuID;
                        orderItemSet.subMenuName = setItem.MenuName;
                        orderItemSet.menuUnit = setItem.MenuUnitName;
                        orderItemSet.amount = setItem.AmountOrder;
                        orderItemSet.tasteAddPrice = setItem.CookWayPrice;
                        orderItemSet.tasteInfoJson = setItem.CookWay;
                    }
                    orderItem.setInfoJson = JsonUtils.to(sets);
                }
                // Only top-level amounts are summed, rounded with decimal2 after each addition;
                // amounts 1.5 and 2 give 3.5.
                totalMenuNum = UnitUtils.decimal2(totalMenuNum + billItemVo.AmountOrder);
            }
        }
        //优惠转换
        PayQrTicketTempOrderDiscount discount = new PayQrTicketTempOrderDiscount();
        // Charges and discounts are copied from the bill as they stand, including the three
        // promotion fields.
        discount.balconyCost = billVo.BalconyCost;
        discount.coverCharge = billVo.coverCharge;
        discount.sumOfService = billVo.SumOfService;
        discount.totalDiscount = billVo.SumForDiscount;
        discount.couponAmount = billVo.couponAmount;
        discount.promoteActiveConfigId = billVo.promoteActiveConfigId;
        discount.promoteActiveConfigName = billVo.promoteActiveConfigName;
        discount.promoteActiveDiscount = billVo.promoteActiveDiscount;

        PayQrTicketTempOrder tempOrder = new PayQrTicketTempOrder();
        tempOrder.storeId = StoreCache.getStoreId();
        tempOrder.storeName = StoreCache.getStoreName();
        tempOrder.orderId = orderId;
        tempOrder.billId = billVo.BillID;
        tempOrder.tableCode = billVo.TableID;
        tempOrder.tableFullName = billVo.TableFullName;
        tempOrder.totalMenuNum = totalMenuNum;
        tempOrder.totalConsume = billVo.SumToPay;
        tempOrder.devNum = StoreDeviceCache.currentDevNum();
        // Discount and item list are serialized to JSON strings rather than kept as objects on the
        // order.
        tempOrder.discountConfig = JsonUtils.to(discount);
        tempOrder.itemList = JsonUtils.to(itemList);
        return tempOrder;
    }

    /**
     * 将多个账单转换为扫码点餐订单
     *
     * @param billVoInfoList 账单列表
     * @return 扫码点餐订单
     */
    public PayQrTicketTempOrder parseToOrder(List<BillVo> billVoInfoList) {
        // Stays null unless the list contains a main bill; because the item loop runs only after
        // the bill loop, every item, from whichever bill, gets the main bill's id.
        String orderId = null;
        List<PayQrTicketTempOrderItem> itemList = new ArrayList<>();
        // Items of all bills are pooled here and converted in one pass after the totals are
        // summed.
        List<BillItemVo> billItemVos = new ArrayList<>();
        PayQrTicketTempOrderDiscount discount = new PayQrTicketTempOrderDiscount();
        PayQrTicketTempOrder tempOrder = new PayQrTicketTempOrder();
        tempOrder.storeId = StoreCache.getStoreId();
        tempOrder.storeName = StoreCache.getStoreName();
        tempOrder.devNum = StoreDeviceCache.currentDevNum();
        //遍历账单 选择出其中的主账单 以及对订单内的各个点餐项汇总
        for (BillVo billVo : billVoInfoList) {
            // Each bill must carry a non-null billItemList, because ArrayList.addAll throws on a
            // null collection.
            billItemVos.addAll(billVo.billItemList);
            //优惠转换
            discount.balconyCost = UnitUtils.decimal2(discount.balconyCost + billVo.BalconyCost);
            // Money fields are summed over all bills, starting from the discount object's
            // defaults, and rounded with decimal2 after each addition; service charges of 5 and
            // 3.5 across two bills give 8.5.
            discount.coverCharge = UnitUtils.decimal2(discount.coverCharge + billVo.coverCharge);
            discount.sumOfService = UnitUtils.decimal2(discount.sumOfService + billVo.SumOfService);
            discount.totalDiscount = UnitUtils.decimal2(discount.totalDiscount + billVo.SumForDiscount);
            discount.couponAmount = UnitUtils.decimal2(discount.couponAmount + billVo.couponAmount);
            // Id and name are overwritten by every bill, so the last bill's promotion is kept,
            // while the promotion discounts of all bills are summed.
            discount.promoteActiveConfigId = billVo.promoteActiveConfigId;
            discount.promoteActiveConfigName = billVo.promoteActiveConfigName;
            discount.promoteActiveDiscount = UnitUtils.decimal2(discount.promoteActiveDiscount + billVo.promoteActiveDiscount);
            // The amount to pay is the sum of SumToPay across all bills.
            tempOrder.totalConsume = UnitUtils.decimal2(tempOrder.totalConsume + billVo.SumToPay);
            //此时为主账单 则获取当前账单作为主账单
            if (CheckUtils.isEquals(billVo.BillID, billVo.MainBillID)) {
                // A bill is the main bill when its BillID equals its MainBillID. If several bills
                // match, the last one wins; if none does, orderId, billId and the table fields are
                // left unset.
                orderId = billVo.MainBillID;//用账单id作为订单id 此处取主账单的id
                tempOrder.orderId = billVo.MainBillID;
                tempOrder.billId = billVo.MainBillID;//bill order其实对应主账单id
                tempOrder.tableCode = billVo.TableID;//订单的桌位信息 取自主账单
                tempOrder.tableFullName = billVo.TableFullName;//订单的桌位全称信息 取自主账单
            }
        }

        //点餐项转换
        if (!CheckUtils.isEmpty(billItemVos)) {
            PayQrTicketTempOrderItem orderItem;
            for (BillItemVo billItemVo : billItemVos) {//遍历转换
                if (billItemVo.AmountOrder == 0) {//没有点餐数量 不加入订单中
                    continue;
                }
                // Quantity is counted here, ahead of the item fields, but only for items that pass
                // the zero check.
                tempOrder.totalMenuNum = UnitUtils.decimal2(tempOrder.totalMenuNum + billItemVo.AmountOrder);
                orderItem = new PayQrTicketTempOrderItem();
                itemList.add(orderItem);
                orderItem.storeId = StoreCache.getStoreId();
                orderItem.orderId = orderId;
                orderItem.menuTypeId = billItemVo.MenuTypeID;
                orderItem.menuTypeName = billItemVo.MenuTypeName;
                orderItem.menuId = billItemVo.MenuID;
                orderItem.menuName = billItemVo.MenuName;
                orderItem.menuUnitPriceCode = billItemVo.menuUnitPriceCode;
                orderItem.menuUnit = billItemVo.MenuUnitName;
                orderItem.menuNum = billItemVo.AmountOrder;
                orderItem.price = billItemVo.MenuPrice;
                orderItem.memberPrice = billItemVo.MenuPrice2;
                orderItem.totalPrice = CommUtils.getDiscountPrice(billItemVo);
                orderItem.discountPrice = UnitUtils.decimal2(orderItem.totalPrice / orderItem.menuNum);
                orderItem.isSet = BooleanEnum.FALSE.getValue();
                orderItem.tasteAddPrice = billItemVo.CookWayPrice;
                orderItem.tasteInfoJson = billItemVo.CookWay;
                orderItem.goodsType = billItemVo.goodsType;
                orderItem.imageUrl = getImageUrl(billItemVo.picSmallUrl, billItemVo.MenuID);
                if (!CheckUtils.isEmpty(billItemVo.setItemList)) {
                    orderItem.isSet = BooleanEnum.TRUE.getValue();
                    orderItem.setType = "fix_choice";
                    List<PayQrTicketTempOrderItemSet> sets = new ArrayList<>();
                    for (BillItemVo setItem : billItemVo.setItemList) {
                        PayQrTicketTempOrderItemSet orderItemSet = new PayQrTicketTempOrderItemSet();
                        sets.add(orderItemSet);
                        orderItemSet.subMenuId = setItem.MenuID;
                        orderItemSet.subMenuName = setItem.MenuName;
                        orderItemSet.menuUnit = setItem.MenuUnitName;
                        orderItemSet.amount = setItem.AmountOrder;
                        orderItemSet.tasteAddPrice = setItem.CookWayPrice;
                        orderItemSet.tasteInfoJson = setItem.CookWay;
                    }
                    orderItem.setInfoJson = JsonUtils.to(sets);
                }
            }
        }
        tempOrder.discountConfig = JsonUtils.to(discount);
        tempOrder.itemList = JsonUtils.to(itemList);
        return tempOrder;
    }

    /**
     * 转换预下单实体为订单
     * @param checkoutBillVo 预下单实体
     * @return 扫码点餐订单
     */
    public PayQrTicketTempOrder parseToOrder(CheckoutBillVo checkoutBillVo) {
        // As in the single-bill overload, BillID is used as both order id and bill id.
        String orderId = checkoutBillVo.BillID;//用账单id作为订单id
        double totalMenuNum = 0;
        List<PayQrTicketTempOrderItem> itemList = new ArrayList<>();
        //点餐项转换
        if (!CheckUtils.isEmpty(checkoutBillVo.billItemList)) {
            PayQrTicketTempOrderItem orderItem;
            for (BillItemVo billItemVo : checkoutBillVo.billItemList) {//遍历转换
                if (billItemVo.AmountOrder == 0) {//没有点餐数量 不加入订单中
                    continue;
                }
                orderItem = new PayQrTicketTempOrderItem();
                itemList.add(orderItem);
                orderItem.storeId = StoreCache.getStoreId();
                orderItem.orderId = orderId;
                orderItem.menuTypeId = billItemVo.MenuTypeID;
                orderItem.menuTypeName = billItemVo.MenuTypeName;
                orderItem.menuId = billItemVo.MenuID;
                orderItem.menuName = billItemVo.MenuName;
                orderItem.menuUnitPriceCode = billItemVo.menuUnitPriceCode;
                orderItem.menuUnit = billItemVo.MenuUnitName;
                orderItem.menuNum = billItemVo.AmountOrder;
                orderItem.price = billItemVo.MenuPrice;
                orderItem.memberPrice = billItemVo.MenuPrice2;
                orderItem.totalPrice = CommUtils.getDiscountPrice(billItemVo);
                orderItem.discountPrice = UnitUtils.decimal2(orderItem.totalPrice / orderItem.menuNum);
                orderItem.isSet = BooleanEnum.FALSE.getValue();
                orderItem.tasteAddPrice = billItemVo.CookWayPrice;
                orderItem.tasteInfoJson = billItemVo.CookWay;
                orderItem.goodsType = billItemVo.goodsType;
                orderItem.imageUrl = getImageUrl(billItemVo.picSmallUrl, billItemVo.MenuID);
                if (!CheckUtils.isEmpty(billItemVo.setItemList)) {
                    orderItem.isSet = BooleanEnum.TRUE.getValue();
                    orderItem.setType = "fix_choice";
                    List<PayQrTicketTempOrderItemSet> sets = new ArrayList<>();
                    for (BillItemVo setItem : billItemVo.setItemList) {
                        PayQrTicketTempOrderItemSet orderItemSet = new PayQrTicketTempOrderItemSet();
                        sets.add(orderItemSet);
                        orderItemSet.subMenuId = setItem.MenuID;
                        orderItemSet.subMenuName = setItem.MenuName;
                        orderItemSet.menuUnit = setItem.MenuUnitName;
                        orderItemSet.amount = setItem.AmountOrder;
                        orderItemSet.tasteAddPrice = setItem.CookWayPrice;
                        orderItemSet.tasteInfoJson = setItem.CookWay;
                    }
                    orderItem.setInfoJson = JsonUtils.to(sets);
                }
                totalMenuNum = UnitUtils.decimal2(totalMenuNum + billItemVo.AmountOrder);
            }
        }
        //优惠转换
        PayQrTicketTempOrderDiscount discount = new PayQrTicketTempOrderDiscount();
        discount.balconyCost = checkoutBillVo.BalconyCost;
        discount.coverCharge = checkoutBillVo.coverCharge;
        discount.sumOfService = checkoutBillVo.SumOfService;
        discount.totalDiscount = checkoutBillVo.SumForDiscount;
        discount.couponAmount = checkoutBillVo.couponAmount;

        //销售活动数据存入对应字段
        if (checkoutBillVo.promoteActive != null) {
            // Promotion data comes from the nested promoteActive object; when that object is null,
            // the three promotion fields keep their defaults.
            discount.promoteActiveConfigId = checkoutBillVo.promoteActive.id;
            discount.promoteActiveConfigName = checkoutBillVo.promoteActive.name;
            discount.promoteActiveDiscount = checkoutBillVo.promoteActive.totalDiscount;
        }

        PayQrTicketTempOrder tempOrder = new PayQrTicketTempOrder();
        tempOrder.storeId = StoreCache.getStoreId();
        tempOrder.storeName = StoreCache.getStoreName();
        tempOrder.orderId = orderId;
        tempOrder.billId = checkoutBillVo.BillID;

        tempOrder.totalMenuNum = totalMenuNum;
        tempOrder.totalConsume = checkoutBillVo.SumToPay;
        tempOrder.devNum = StoreDeviceCache.currentDevNum();
        tempOrder.discountConfig = JsonUtils.to(discount);
        tempOrder.itemList = JsonUtils.to(itemList);

        //优先取条码作为桌号
        if (!CheckUtils.isEmpty(checkoutBillVo.barCode)) {
            // A non-empty barcode takes precedence over the table: it becomes the table code, and
            // the full name is the barcode_format string resource filled with the barcode.
            // Otherwise the checkout bill's TableID and TableFullName are used.
            tempOrder.tableCode = checkoutBillVo.barCode;//订单的桌位信息 取条码
            tempOrder.tableFullName = ResUtils.getString(R.string.barcode_format, checkoutBillVo.barCode);//订单的桌位全称信息 由条码格式化
        } else {
            tempOrder.tableCode = checkoutBillVo.TableID;//订单的桌位信息 取自账单
            tempOrder.tableFullName = checkoutBillVo.TableFullName;//订单的桌位全称信息 取自账单
        }

        return tempOrder;
    }

    /**
     * 获取主图
     *
     * @param imageUrl 账单中的图片地址
     * @param menuId 菜品id
     * @return 图片地址
     */
    private String getImageUrl(String imageUrl, String menuId) {
        // The DAO is queried only when the bill item has no URL and a DAO has been set; otherwise,
        // or when the lookup throws MException, the bill's own value is returned as is.
        if (mStoreMenuDao != null && CheckUtils.isEmpty(imageUrl)) {
            try {
                // Whatever the DAO returns, including null, becomes the item's imageUrl.
                return mStoreMenuDao.getStoreMenuImageUrlByMenuId(menuId);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
        return imageUrl;
    }
}
