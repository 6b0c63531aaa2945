/*
 * Reuses the full-amount-discount row binding for category discounts: super.showView fills the row
 * first, then this hides the consume amount and replaces the discount text with a percentage.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.holder.PromoteFullAmountDiscountItemHolder;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class PromoteCategoryDiscountListAdapter extends PromoteFullAmountDiscountListAdapter {

    public PromoteCategoryDiscountListAdapter(Context context, List<PromoteActiveVo> mItemList) {
        super(context, mItemList);
    }

    @Override
    public void showView(int i, PromoteFullAmountDiscountItemHolder holder, PromoteActiveVo vo) {
        super.showView(i, holder, vo);

        holder.mConsumeAmountText.setVisibility(View.GONE);
        // discount is scaled by 100, so 0.85 becomes 85.0 before ParseUtils.parseDouble formats it
        // and "%" is appended.
        holder.mDiscountAmountText.setText(ParseUtils.parseDouble(vo.discount * 100.0) + "%");
    }
}
