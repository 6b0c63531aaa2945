/*
 * Shows returnable bill items with name, discounted price and a quantity control limited to the
 * quantity still returnable. The original price is shown struck through only for discounted items.
 * Accepted edits are written straight into item.selectNumber before the listener from
 * setOnQuantityOperateListener is called. The caller can therefore read the chosen quantities from
 * the same list objects.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.BillBackGoodsItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class BillBackGoodsListAdapter extends ArrayAdapter<BillBackGoodsItemHolder, BillItemVo> {

    /**
     * Told after each accepted quantity change, once the quantity has been stored on the item.
     */
    private QuantityOperateView.OnQuantityOperateListener mQuantityOperateListener;

    public BillBackGoodsListAdapter(Context context, List<BillItemVo> list) {
        super(context, R.layout.list_item_bill_back_goods, list);
    }

    @Override
    public BillBackGoodsItemHolder buildHolder(View convertView) {
        return new BillBackGoodsItemHolder(convertView);
    }

    @Override
    public void showView(int position, final BillBackGoodsItemHolder viewHolder, final BillItemVo item) {
        viewHolder.mNameText.setText(item.MenuName);

        viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
        viewHolder.mDiscountPriceText.setText(CommUtils.getBillItemDiscountPriceText2(item));
        viewHolder.mSrcPriceText.setText(ParseUtils.decimal2(item.MenuPrice));
        // setFlags replaces the paint's existing flags, so strike-through and anti-aliasing are
        // both set here.
        viewHolder.mSrcPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        viewHolder.mSrcPriceText.setVisibility(CommUtils.isDiscountBillItem(item) ? View.VISIBLE : View.GONE);

        // 可退数量
        final double canBackNumber = item.AmountOrder - item.amountBack - item.amountChange;
        viewHolder.mCanBackNumberText.setText(
                ResUtils.getString(R.string.can_back_number_format, ParseUtils.parseDouble(canBackNumber)));

        viewHolder.mQuantityOperateView.setOnQuantityOperateListener(new QuantityOperateView.OnQuantityOperateListener() {
            @Override
            public void onQuantityOperate(View v, double quantity, boolean isUp) {
                // When the returnable quantity is fractional by CheckUtils.isDecimal, the control
                // does not step. Plus, detected as a value above selectNumber, jumps to the full
                // amount, and minus drops to zero. For example, with 2.5 returnable and 0
                // selected, one plus press selects 2.5.
                if (CheckUtils.isDecimal(canBackNumber)) {
                    if (quantity > item.selectNumber) {
                        quantity = canBackNumber; // 加按钮，点一下就等于最大值
                    } else {
                        quantity = 0; // 减按钮，点一下就是0
                    }
                }
                // A value above the limit is not stored: the control is reset to the limit and the
                // listener is not called. For example, asking for 4 with 3 returnable shows 3 and
                // leaves selectNumber unchanged.
                if (quantity > canBackNumber) {
                    viewHolder.mQuantityOperateView.setQuantity(canBackNumber);
                    return;
                }

                item.selectNumber = quantity;
                viewHolder.mQuantityOperateView.setQuantity(item.selectNumber);
                if (mQuantityOperateListener != null) {
                    mQuantityOperateListener.onQuantityOperate(v, quantity, isUp);
                }
            }
        });
    }

    public void setOnQuantityOperateListener(QuantityOperateView.OnQuantityOperateListener listener) {
        mQuantityOperateListener = listener;
    }

}
