/*
 * When the applied coupon is goods-type and lists goods, appends one free item per goods to
 * param.storeBillItemList. Each goods is looked up through the menu DAO, plus its menu unit when a
 * price code is given. Prices are cleared on those objects before BillBuilder turns them into bill
 * items. Goods whose menu is not found are skipped, and the quantity is raised to at least 1.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteCouponGoodsVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckoutPromoteCouponGoodsCreateHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (param.promoteCoupon == null
                || param.promoteCoupon.couponType != CouponTypeEnum.GOODS.getId()) {
            return param;
        }
        List<PromoteCouponGoodsVo> couponGoodsList = param.promoteCoupon.goodsList;
        if (CheckUtils.isEmpty(couponGoodsList)) {
            return param;
        }
        // New items are keyed to MainBillID when set, otherwise to the current BillID;
        // CouponCheckoutPayHandler resolves the bill the same way.
        String MainBillID = CheckUtils.isEmpty(param.MainBillID)
                ? param.BillID
                : param.MainBillID;
        List<BillItemVo> billItemList = new ArrayList<>();
        for (PromoteCouponGoodsVo couponGoods : couponGoodsList) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(couponGoods.goodsId);
            if (menuVo == null) {
                // A goods whose menu record is missing is dropped silently rather than failing the
                // checkout.
                continue;
            }
            // Prices are zeroed on the looked-up objects before BillBuilder reads them, so the
            // gift line carries no charge.
            menuVo.MenuPrice0 = 0d;
            menuVo.MenuPrice1 = 0d;
            menuVo.MenuPrice3 = 0d;
            menuVo.avePrice = null;
            // The unit lookup happens only when the coupon names a price code; otherwise null is
            // passed to the builder.
            MenuUnitVo menuUnitVo = CheckUtils.isEmpty(couponGoods.menuUnitPriceCode)
                    ? null
                    : mStoreMenuUnitDao.getMenuUnitVo(couponGoods.goodsId, couponGoods.menuUnitPriceCode);
            if (menuUnitVo != null) {
                menuUnitVo.MenuPrice0 = 0d;
                menuUnitVo.MenuPrice1 = 0d;
                menuUnitVo.MenuPrice3 = 0d;
                menuUnitVo.avePrice = null;
            }
            // Quantity is clamped to at least 1: goodsNumber 0 gives 1, 3 gives 3.
            double amount = Math.max(couponGoods.goodsNumber, 1);
            BillItemVo billItemVo = BillBuilder.buildBillItemVo(menuVo, menuUnitVo, MainBillID, 1);
            billItemVo.IsSentMenu = BooleanEnum.TRUE.getValue();
            // AmountOrder is overwritten after building with the clamped coupon quantity.
            billItemVo.AmountOrder = amount;
            billItemList.add(billItemVo);
        }
        // If every goods was skipped, the param is returned untouched.
        if (CheckUtils.isEmpty(billItemList)) {
            return param;
        }
        // storeBillItemList, inherited from StockParam, must already be non-null here, since
        // addAll is called on it directly.
        param.storeBillItemList.addAll(BillBuilder.buildStoreBillItemList(billItemList));
        return param;
    }

}
