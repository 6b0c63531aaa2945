/*
 * Renders coupon rows: after alternating the background, showView maps couponType and
 * validGoodsType to display names through their enums, formats the amount according to coupon
 * type, and shows creation time, usage counts and scope. The quantity text is registered as child
 * click 0, so a tap there reports the row position.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CouponTypeEnum;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.PromoteCouponItemHolder;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class PromoteCouponListAdapter extends ArrayAdapter<PromoteCouponItemHolder, PromoteCouponVo> {

    public PromoteCouponListAdapter(Context context, List<PromoteCouponVo> mItemList) {
        super(context, R.layout.list_item_promote_coupon, mItemList);
    }

    @Override
    public PromoteCouponItemHolder buildHolder(View view) {
        return new PromoteCouponItemHolder(view);
    }

    @Override
    public void showView(int i, PromoteCouponItemHolder holder, PromoteCouponVo vo) {
        holder.setCrossBg(i);

        holder.mNameText.setText(vo.couponName);
        holder.mTypeText.setText(CouponTypeEnum.getNameById(vo.couponType));
        holder.mDiscountText.setText(getDiscountText(vo));
        holder.mValidGoodsText.setText(PromoteValidGoodsTypeEnum.getNameById(vo.validGoodsType));

        holder.mCreateTimeText.setText(TimeUtils.getDateTimeNoSec(vo.createTime));
        // Used count over created count, for example "3/10".
        holder.mQuantityText.setText(String.format("%s/%s", vo.usedNumber, vo.createNumber));

        // Coupons belonging to the store in StoreCache show a generic current-store label; coupons
        // from other stores show their store name.
        holder.mScopeText.setText(vo.storeId == StoreCache.getStoreId() ? ResUtils.getString(R.string.current_store)
                : vo.storeName);

        setChildClick(holder.mQuantityText, i, 0);
    }

    private String getDiscountText(PromoteCouponVo vo) {
        // A MONEY coupon's amount goes through ParseUtils.decimal2 into the money format.
        if (vo.couponType == CouponTypeEnum.MONEY.getId()) {
            return ResUtils.getString(R.string.money_format3, ParseUtils.decimal2(vo.amount));
        }

        if (vo.couponType == CouponTypeEnum.DISCOUNT.getId()) {
            // A DISCOUNT amount is a fraction scaled by 100, so 0.9 becomes 90.0 followed by "%";
            // any other coupon type shows "-".
            return ParseUtils.parseDouble(vo.amount * 100.0) + "%";
        }

        return "-";
    }
}
